/*
 * On a tap, opens the skin edit dialog and then toggles the floating action menu so that it
 * collapses.
 */
package zalvolin.android.zalarm;

import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

class ClockMenuClickListener implements View.OnClickListener
{
	final ClockActivity activity;
	final FloatingActionsMenu menu;

	ClockMenuClickListener( ClockActivity activity, FloatingActionsMenu menu )
	{
		this.activity = activity;
		this.menu = menu;
	}


	public void onClick( View v ) {
		activity.showSkinEditDialog();
		menu.toggle();
	}
}
