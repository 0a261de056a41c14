/*
 * Confirms deletion of one row of the speech list: it removes the tts_list entry at the row
 * position captured on the tap, flags the update and rebuilds the list.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class TtsDeleteListener implements DialogInterface.OnClickListener {

    final TtsItemClickListener self;
    /**
     * Adapter position of the tapped row, used directly as the index into tts_list.
     */
    final int which;

    TtsDeleteListener(TtsItemClickListener in, int w) {
        self = in;
        which = w;
    }

    @Override
    public void onClick(DialogInterface dialog, int which2) {
        ProfileTabHostActivity.profileValues.put("tts_list",
                SharedLibUtils.removeItemAt(which,
                        ProfileTabHostActivity.profileValues.getAsString("tts_list")));
        ProfileTabHostActivity.profileValues.put("update", true);
        self.self.refreshTtsList();
    }
}
