/*
 * Opens the fragment's add-condition dialog each time the control is tapped, passing the
 * fragment's activity as its context.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

class AddConditionClickListener implements View.OnClickListener {
  final WeatherProfileFragment fragment;
  AddConditionClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}

  @Override
  public void onClick(View view) {	// handles add (+) action
    fragment.showAddConditionDialog(fragment.getActivity());
  }
}
