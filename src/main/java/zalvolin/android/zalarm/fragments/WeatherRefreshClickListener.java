package zalvolin.android.zalarm.fragments;

import android.view.View;

/**
 * A click opens the add-condition dialog on the fragment's activity.
 */
class WeatherRefreshClickListener implements View.OnClickListener {
  final WeatherProfileFragment fragment;
  WeatherRefreshClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}

  @Override
  public void onClick(View view) {	// handles add (+) action
    fragment.showAddConditionDialog(fragment.getActivity());
  }
}
