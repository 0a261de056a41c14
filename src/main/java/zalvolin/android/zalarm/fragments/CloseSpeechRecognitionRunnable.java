/*
 * Runnable that logs and then turns the options fragment's sub-buttons back on, the inverse of
 * what the recognition click handlers do before they start listening.
 */
package zalvolin.android.zalarm.fragments;

import zalvolin.android.zalarm.log.AppUtils;

class CloseSpeechRecognitionRunnable implements Runnable {
    final OptionsProfileFragment fragment;

    CloseSpeechRecognitionRunnable(OptionsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AppUtils.logDebug("WAD-OptionsProfile", "chiamo chiudiSpeechRecognition");
        fragment.setSubButtonsEnabled(true);
    }
}
