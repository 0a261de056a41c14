/*
 * The row position is used both for the adapter and as the index into tts_list, relying on rows
 * matching tts_list entries position for position.
 */
package zalvolin.android.zalarm.fragments;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.ui.dslv.RemoveListener;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Drops the swiped row from the adapter and its entry from "tts_list" in profileValues.
 */
final class TtsRemoveListener implements RemoveListener {

    @Override
    public void remove(int which) {
        TtsProfileFragment.ttsAdapter.remove(TtsProfileFragment.ttsAdapter.getItem(which));
        ProfileTabHostActivity.profileValues.put("tts_list",
                SharedLibUtils.removeItemAt(which,
                        ProfileTabHostActivity.profileValues.getAsString("tts_list")));
        ProfileTabHostActivity.profileValues.put("update", true);
    }


}
