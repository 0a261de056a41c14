/*
 * Opens the fragment's tone choice dialog with code 37, where the rain tone row uses 36.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

class CloudyToneLayoutClickListener implements View.OnClickListener {
    final WeatherProfileFragment fragment;
    CloudyToneLayoutClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}
    public void onClick(View arg0) {	// handles options click
        fragment.showToneChoiceDialog(37);
    }
}
