/*
 * A long press removes the condition at that position from the static conditions list and saves
 * the list.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.AdapterView;

class ConditionLongClickListener implements AdapterView.OnItemLongClickListener {
  final WeatherProfileFragment fragment;
  ConditionLongClickListener(WeatherProfileFragment fragment) {this.fragment=fragment;}

  @Override
  public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) { // handle delete condition
    WeatherProfileFragment.conditions.remove(position);
    fragment.saveConditions();
    // false reports the long press as not consumed.
    return false;
  }
}
