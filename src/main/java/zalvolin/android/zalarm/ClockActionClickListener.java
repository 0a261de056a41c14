/*
 * Click handler that opens the skin chooser through the static activity reference rather than the
 * stored activity field.
 */
package zalvolin.android.zalarm;

import android.view.View;

class ClockActionClickListener implements View.OnClickListener {

    final ClockActivity activity;

    ClockActionClickListener(ClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClockActivity.showChooseSkinDialog(ClockActivity.mActivity);
    }
}
