/*
 * Click listener for a layout that opens the fragment's tone choice dialog with the fixed code 35.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

class SunToneLayoutClickListener implements View.OnClickListener {
    final WeatherProfileFragment fragment;
    SunToneLayoutClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}
    public void onClick(View arg0) {	// handles options click
        fragment.showToneChoiceDialog(35);
    }
}
