/*
 * Adds, for this tab fragment, an action bar item (id 8) leading back to the clock, shown only
 * when the launch came from the list. That item and the Up/home button both start ClockActivity
 * with FLAG_ACTIVITY_CLEAR_TOP, so an existing clock activity in the task is brought back by
 * finishing the activities above it.
 */
package zalvolin.android.zalarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class ClockMenuFragment8 extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so the host calls onCreateOptionsMenu for this fragment at all.
		setHasOptionsMenu(true);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Reads the static tab host's context, so the tab host must already exist when the menu is
		// built.
		if (SharedLibUtils.startedFromList(TabHostActivity.tabHost.getContext())) {
			// Id 8 is what onOptionsItemSelected switches on.
			MenuItem menuShowClock = menu.add(0, 8, 8, getString(R.string.go_to_clock)).setIcon(R.drawable.btn_go_to_clock);
			try {
				MenuItemCompat.setShowAsAction(menuShowClock,
						MenuItem.SHOW_AS_ACTION_ALWAYS
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			} catch (Exception e) {
				AppUtils.logError("WAD-TabHost", "eccezzione", e);
				CrashReporter.logException(e);
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 8:
				Intent intentClock = new Intent(getActivity().getApplicationContext(), ClockActivity.class);
				intentClock.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentClock);
				return true;
			case android.R.id.home:
				intentClock = new Intent(getActivity().getApplicationContext(), ClockActivity.class);
				intentClock.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentClock);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
