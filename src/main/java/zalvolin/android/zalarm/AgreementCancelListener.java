/*
 * Negative button of the agreement dialog. Declining leaves the already inserted skin row in place
 * and does not call saveSkin.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

class AgreementCancelListener implements DialogInterface.OnClickListener {
    final SaveSkinClickListener parent;

    AgreementCancelListener(SaveSkinClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //non succede nulla
    }
}
