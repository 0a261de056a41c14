/*
 * Starts recording the vocal snooze phrase once record permission is granted. It sets the
 * fragment's counter to 0, which VoiceRecognitionListener treats as "save as snooze phrase". It
 * then disables the sub-buttons and keeps the recognizer that startSpeechRecognition returns on
 * the fragment.
 */
package zalvolin.android.zalarm.fragments;

import android.speech.RecognitionListener;
import android.view.View;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class VocalSnoozeRecognizeClickListener implements View.OnClickListener {
    final OptionsProfileFragment fragment;
    final RecognitionListener listener;

    VocalSnoozeRecognizeClickListener(OptionsProfileFragment fragment, RecognitionListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {

        if (fragment.checkRecordPermission(fragment.instance.getActivity())) {
            AppUtils.logDebug("WAD-OptionsProfile", "provo vocal snooze testo");
            // The counter must be set before recognition starts, because the results are
            // dispatched on its value.
            fragment.counter = 0;
            fragment.setSubButtonsEnabled(false);
            fragment.speechRecognizer =
                    SharedLibUtils.startSpeechRecognition(fragment.getActivity(), getClass().getPackage().getName(), listener);
        }
    }
}
