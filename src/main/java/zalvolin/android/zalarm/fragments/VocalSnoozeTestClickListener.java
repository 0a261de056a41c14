/*
 * Starts a recognition run that tests spoken words against the saved snooze phrase. It needs
 * record permission and a non-empty vocal_snooze_testo. It then sets counter to 1, so
 * VoiceRecognitionListener compares rather than saves, disables the sub-buttons and starts
 * recognition. Without a phrase it only shows a toast.
 */
package zalvolin.android.zalarm.fragments;

import android.speech.RecognitionListener;
import android.view.View;
import android.widget.Toast;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class VocalSnoozeTestClickListener implements View.OnClickListener {
    final OptionsProfileFragment fragment;
    final RecognitionListener listener;

    VocalSnoozeTestClickListener(OptionsProfileFragment fragment, RecognitionListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {

        if (fragment.checkRecordPermission(fragment.instance.getActivity())) {
            if (ProfileTabHostActivity.profileValues.getAsString("vocal_snooze_testo") != null &&
                    !ProfileTabHostActivity.profileValues.getAsString("vocal_snooze_testo").equals("")) {
                fragment.counter = 1;
                // VoiceRecognitionListener turns the buttons back on in both onResults and
                // onError.
                fragment.setSubButtonsEnabled(false);
                fragment.speechRecognizer =
                        SharedLibUtils.startSpeechRecognition(fragment.getActivity(), getClass().getPackage().getName(), listener);
            }
            else {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.primainserireunaparola),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
