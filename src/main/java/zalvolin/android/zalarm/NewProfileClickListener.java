package zalvolin.android.zalarm;

import android.content.Intent;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * On a tap, opens ProfileTabHostActivity in a new task with _id set to 0, then collapses the
 * floating menu. OpenProfileClickListener passes the current alarm's id instead of 0.
 */
class NewProfileClickListener implements View.OnClickListener
{
	final ClockActivity activity;
	final FloatingActionsMenu menu;

	NewProfileClickListener( ClockActivity activity, FloatingActionsMenu menu )
	{
		this.activity = activity;
		this.menu = menu;
	}


	public void onClick( View v ) {
		Intent intent = new Intent();
		intent.setClass( activity.getApplicationContext(), ProfileTabHostActivity.class ).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK );
		// The value 0 is what tells this launch apart from opening an existing profile.
		intent.putExtra( "_id", 0 );
		activity.startActivity( intent );
		menu.toggle();
	}
}
