/*
 * Handles voice commands for a ringing alarm. Each set of recognition results is joined into one
 * string and matched against the host's snooze and stop phrases, which then snooze or stop the
 * alarm. No match, missing results or a recognition error restarts listening through
 * host.startVoiceThread. Once host.snoozed is true, both results and errors are ignored and no new
 * listening starts, which ends the loop. The remaining callbacks do nothing.
 */
package zalvolin.android.zalarm;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

//RECOGNITION-VOCE
class SpeechResultListener implements RecognitionListener
{
    final AlarmActivityTabHost host;

    SpeechResultListener(AlarmActivityTabHost AlarmActivityTabHost){this.host=AlarmActivityTabHost;}

    @Override
    public void onBeginningOfSpeech() {
    }
    @Override
    public void onEndOfSpeech() {
    }

    // Called when the endpointer is ready for the user to start speaking.
    public void onReadyForSpeech(Bundle params)
    {
    }

    public void onBufferReceived(byte[] buffer)
    {
    }

    // A network or recognition error occurred.
    public void onError(int error)
    {
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "error speech 0 RISULTATI " + error + " e premutosnoozeebastacomandivocali " + host.snoozed);

        // A recognition error restarts listening unless the alarm is already snoozed.
        if (!host.snoozed)
            host.startVoiceThread();
    }

    //Called after every sound change, with the RMS dB value
    public void onRmsChanged(float rmsdB) {
    }

    //Called when partial recognition results are available.
    public void onPartialResults(Bundle partialResults) {
    }

    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onResults(Bundle bundle) {
        String str = "";
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "QUI ENTRO E ARRIVO AI RISULTATI e analizzo se premutosnoozeebastacomandivocali non false "+ host.snoozed);
        if(!host.snoozed) {
            // A bundle without RESULTS_RECOGNITION yields null, which restarts listening instead
            // of counting as a failed match.
            ArrayList<String> returnArrayList = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (returnArrayList == null)
                host.startVoiceThread();
            else {

                for (String s : returnArrayList) {
                    AppUtils.logDebug("WAD-AlarmActivityTabHost", "RISULTATI " + s);
                    // Every hypothesis is appended with a "|!|" separator, e.g. ["stop", "top"]
                    // becomes "stop|!|top|!|", so a single matchesPhrase call checks all of them.
                    str = str + s + "|!|";
                }

                boolean snooze = false, dismiss = false;
                // An empty configured phrase turns that command off. Stop is tried only when
                // snooze did not match, so when both phrases match, snooze wins.
                if (!host.vocalSnoozeText.equals(""))
                    snooze = SharedLibUtils.matchesPhrase(host.vocalSnoozeText, str);
                if (!snooze && !host.vocalStopText.equals(""))
                    dismiss = SharedLibUtils.matchesPhrase(host.vocalStopText, str);

                if (snooze)
                    host.snooze(0);
                else if (dismiss)
                    host.stop();
                else
                    host.startVoiceThread();

            }
        }
    }
};
