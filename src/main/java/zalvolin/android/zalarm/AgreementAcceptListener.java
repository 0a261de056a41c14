/*
 * Handles acceptance of the skin sharing agreement. It records the acceptance in preferences, then
 * passes the skin, its row values and the database row id to the activity's saveSkin.
 */
package zalvolin.android.zalarm;

import android.content.ContentValues;
import android.content.DialogInterface;

import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.utils.PreferencesHelper;

class AgreementAcceptListener implements DialogInterface.OnClickListener {
    final SaveSkinClickListener parent;
    final ClockStyle skinData;
    final ContentValues values;
    final int rowId;

    AgreementAcceptListener(SaveSkinClickListener parent, ClockStyle skinData, ContentValues values, int rowId) {
        this.parent = parent;
        this.skinData = skinData;
        this.values = values;
        this.rowId = rowId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is committed before saving. SaveSkinClickListener checks this same key, so later
        // shares skip the agreement dialog.
        PreferencesHelper.getInstance(ClockActivity.mActivity).putValueCommit("skin_agreement", true, true);
        parent.parent.activity.saveSkin(skinData, values, rowId);
    }
}
