/*
 * Handles speech recognizer callbacks for the options fragment and acts on the fragment's counter,
 * which the click handler that started the run sets. Counter 0 saves the heard words as the snooze
 * phrase, 1 tests them against that phrase, 2 saves them as the stop phrase and 3 tests them
 * against that one. Both results and errors re-enable the sub-buttons and report to the user with
 * a toast. onReadyForSpeech prompts the user to speak, and the remaining callbacks only log.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class VoiceRecognitionListener implements RecognitionListener {
    final OptionsProfileFragment fragment;

    VoiceRecognitionListener(OptionsProfileFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Volume level updates are ignored.
     */
    @Override
    public void onRmsChanged(final float rmsdB) {
    }

    @Override
    public void onResults(final Bundle results) {
        AppUtils.logDebug("WAD-OptionsProfile", "onResults su recognitionlistener");

        try {
            // The buttons are re-enabled before anything that can throw, so the controls come back
            // even if the later steps fail.
            fragment.setSubButtonsEnabled(true);

            AppUtils.logDebug("WAD-OptionsProfile", "TORNATO VALORE");
            final ArrayList<String> matches = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // A missing RESULTS_RECOGNITION list is reported as an unrecognized word, and the
            // saved phrases stay untouched.
            if (matches == null) {
                AppUtils.logDebug("WAD-OptionsProfile", "No voice results");
                fragment.showToast(fragment.getString(R.string.parolanonriconosciuta));
            }
            else {
                AppUtils.logDebug("WAD-OptionsProfile", "*** Printing matches: ");
                // all matches joined, each followed by the "|!|" separator
                String parola = "";
                // For example, the matches "a" and "b" give parola "a|!|b|!|". An empty list gives
                // an empty string, which modes 0 and 2 would still save.
                for (final String match : matches) {
                    AppUtils.logDebug("WAD-OptionsProfile", "***: " + match);
                    parola = parola + match + "|!|";
                }

                // Saving replaces the stored phrase with every alternative the recognizer offered,
                // not only the first one. A counter outside 0 to 3 does nothing here beyond the
                // buttons already being re-enabled.
                if (fragment.counter == 0) {
                    AppUtils.logDebug("WAD-OptionsProfile", "*** snooze con : " + parola);
                    ProfileTabHostActivity.profileValues.put("vocal_snooze_testo", parola);
                    AppUtils.logDebug("WAD-OptionsProfile", "faccio update 7");
                    ProfileTabHostActivity.profileValues.put("update", true);
                    fragment.showToast(fragment.getActivity().getString(R.string.inseritocorrettamente));
                }
                else if (fragment.counter == 1) {
                    AppUtils.logDebug("WAD-OptionsProfile", "*** snooze test con : " + parola);
                    // The test modes only compare the freshly joined string with the stored phrase
                    // through SharedLibUtils.matchesPhrase and show the outcome. They write
                    // nothing and do not set update.
                    if (SharedLibUtils
                            .matchesPhrase(parola, ProfileTabHostActivity.profileValues.getAsString("vocal_snooze_testo"))) {
                        fragment.showToast(fragment.getString(R.string.corrispondenzatrovata));
                    }
                    else {
                        fragment.showToast(fragment.getString(R.string.corrispondenzanontrovata));
                    }
                }
                else if (fragment.counter == 2) {
                    AppUtils.logDebug("WAD-OptionsProfile", "*** stop con : " + parola);
                    ProfileTabHostActivity.profileValues.put("vocal_stop_testo", parola);
                    AppUtils.logDebug("WAD-OptionsProfile", "faccio update 8");
                    ProfileTabHostActivity.profileValues.put("update", true);
                    fragment.showToast(fragment.getActivity().getString(R.string.inseritocorrettamente));
                }
                else if (fragment.counter == 3) {
                    AppUtils.logDebug("WAD-OptionsProfile", "*** stop test con : " + parola);
                    if (SharedLibUtils
                            .matchesPhrase(parola, ProfileTabHostActivity.profileValues.getAsString("vocal_stop_testo"))) {
                        fragment.showToast(fragment.getString(R.string.corrispondenzatrovata));
                    }
                    else {
                        fragment.showToast(fragment.getString(R.string.corrispondenzanontrovata));
                    }
                }
            }
        }
        catch (final Exception e) {
            // Any exception from the steps above is reported and swallowed, so it does not
            // propagate out of the recognizer callback.
            CrashReporter.logException(e);
            AppUtils.logError("WAD-OptionsProfile", e);
        }
    }

    @Override
    public void onReadyForSpeech(final Bundle params) {
        // The prompt appears once the recognizer is ready to listen.
        fragment.showToast(fragment.getString(R.string.dilaparoladesiderata));
    }

    @Override
    public void onPartialResults(final Bundle partialResults) {
        AppUtils.logDebug("WAD-OptionsProfile", "onPartialResults ");
    }

    @Override
    public void onEvent(final int eventType, final Bundle params) {
        AppUtils.logDebug("WAD-OptionsProfile", "onEvent " + eventType);
    }

    @Override
    public void onError(final int error) {
        // For any recognizer error, the error code is only logged. The buttons are re-enabled and
        // the unrecognized-word toast is shown, while counter and the saved phrases are left as
        // they are.
        AppUtils.logDebug("WAD-OptionsProfile", "ERRORE " + error);
        fragment.setSubButtonsEnabled(true);
        fragment.showToast(fragment.getString(R.string.parolanonriconosciuta));
    }

    @Override
    public void onEndOfSpeech() {
        AppUtils.logDebug("WAD-OptionsProfile", "onEndOfSpeech");
    }

    @Override
    public void onBufferReceived(final byte[] buffer) {
        AppUtils.logDebug("WAD-OptionsProfile", "onBufferReceived");
    }

    @Override
    public void onBeginningOfSpeech() {
        AppUtils.logDebug("WAD-OptionsProfile", "onBeginningOfSpeech");
    }
}
