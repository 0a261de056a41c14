/*
 * Positive-button handler that ProfileTabPagerAdapter sets on its weather-tab trial dialog; a
 * click only dismisses that dialog.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final ProfileTabPagerAdapter pagerAdapter;

    DismissDialogClickListener(final ProfileTabPagerAdapter profileTabPagerAdapter) {
        pagerAdapter = profileTabPagerAdapter;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
