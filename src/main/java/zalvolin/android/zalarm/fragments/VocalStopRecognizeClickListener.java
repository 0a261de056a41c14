/*
 * Records a new stop phrase. After the permission check, it sets counter to 2, which
 * VoiceRecognitionListener treats as "save to vocal_stop_testo". It then disables the sub-buttons
 * and starts recognition. Unlike the test handler, it needs no existing phrase.
 */
package zalvolin.android.zalarm.fragments;

import android.speech.RecognitionListener;
import android.view.View;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class VocalStopRecognizeClickListener implements View.OnClickListener {
    final OptionsProfileFragment fragment;
    final RecognitionListener listener;

    VocalStopRecognizeClickListener(OptionsProfileFragment fragment, RecognitionListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        if (fragment.checkRecordPermission(fragment.instance.getActivity())) {
            fragment.counter = 2;

            fragment.setSubButtonsEnabled(false);
            fragment.speechRecognizer =
                    SharedLibUtils.startSpeechRecognition(fragment.getActivity(), getClass().getPackage().getName(), listener);
        }
    }
}
