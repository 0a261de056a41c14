/*
 * Click handler for one expandable area of the weather profile form. When direct is true it asks
 * the fragment to collapse the area at index inside container, otherwise to expand it, so each
 * instance always performs the same one of the two actions.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

class DateOptionClickListener implements View.OnClickListener {
    final WeatherProfileFragment fragment;
    final boolean direct;
    final int index;
    final View container;
    DateOptionClickListener(WeatherProfileFragment fragment, boolean direct, int index, View container) {this.fragment = fragment; this.direct = direct; this.index = index; this.container = container;}
    public void onClick(View buttonPlus) {
        if(direct){
            fragment.collapseArea(index, container);
        } else {
            fragment.expandArea(index, container);
        }
    }
}
