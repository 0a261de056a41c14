/*
 * Receives the number picked for a pause and appends it to "tts_list" as "10:<value>", which
 * refreshTtsList shows as the label at index 10 followed by the number; then it flags the update
 * and rebuilds the list.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class TtsPauseListener implements DialogInterface.OnClickListener {

    final TtsChoiceListener self;

    TtsPauseListener(TtsChoiceListener in) {
        self = in;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ProfileTabHostActivity.profileValues.put("tts_list",
                SharedLibUtils.appendItem(10 + ":" + which,
                        ProfileTabHostActivity.profileValues.getAsString("tts_list")));
        ProfileTabHostActivity.profileValues.put("update", true);
        self.self.self.refreshTtsList();
    }
}
