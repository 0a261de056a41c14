/*
 * Handles a pick in the dialog for the overall delay: it writes the picked item index as text into
 * the all-value field and ticks the all checkbox. Only after both widgets are set does it ask the
 * owning listener's fragment to rebuild condition slot 4.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import zalvolin.android.zalarm.R;

class AllTempDialogListener implements DialogInterface.OnClickListener {
  final AllDelayLayoutClickListener parent;
  AllTempDialogListener(AllDelayLayoutClickListener parent) {this.parent=parent;}
  public void onClick(DialogInterface dialog, int which) {
    ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllValue)).setText(""+which);
    ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllCheck)).setChecked(true);
    parent.fragment.rebuildConditions(4, true);
  }
}
