package zalvolin.android.zalarm.fragments;

import zalvolin.android.zalarm.ui.dslv.RemoveListener;

/**
 * Only drops the row from the adapter. "tts_list" in profileValues stays unchanged.
 */
final class TtsRemoveListener implements RemoveListener {

    @Override
    public void remove(int which) {
        TtsProfileFragment.ttsAdapter.remove(TtsProfileFragment.ttsAdapter.getItem(which));
    }


}
