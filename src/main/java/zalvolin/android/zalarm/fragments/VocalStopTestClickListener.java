/*
 * Starts a recognition run that tests spoken words against the saved stop phrase. It needs record
 * permission and a non-empty vocal_stop_testo. It then sets counter to 3, disables the sub-buttons
 * and starts recognition. Without a phrase it only shows a toast.
 */
package zalvolin.android.zalarm.fragments;

import android.speech.RecognitionListener;
import android.view.View;
import android.widget.Toast;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class VocalStopTestClickListener implements View.OnClickListener {
    final OptionsProfileFragment fragment;
    final RecognitionListener listener;

    VocalStopTestClickListener(OptionsProfileFragment fragment, RecognitionListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {

        if (fragment.checkRecordPermission(fragment.instance.getActivity())) {
            if (ProfileTabHostActivity.profileValues.getAsString("vocal_stop_testo") != null &&
                    !ProfileTabHostActivity.profileValues.getAsString("vocal_stop_testo").equals("")) {
                // Counter 3 selects the stop-phrase comparison in VoiceRecognitionListener, so
                // nothing is saved on this run.
                fragment.counter = 3;
                fragment.setSubButtonsEnabled(false);
                fragment.speechRecognizer =
                        SharedLibUtils.startSpeechRecognition(fragment.getActivity(), getClass().getPackage().getName(), listener);
            }
            else {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.primainserireunaparola), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
