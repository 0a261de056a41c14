package zalvolin.android.zalarm;

import android.content.Intent;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * On a tap, starts TabHostActivity using the static mActivity as the context, without extra flags,
 * then toggles the floating action menu so that it collapses.
 */
class OpenTabHostClickListener implements View.OnClickListener
{
	final ClockActivity activity;
	final FloatingActionsMenu menu;

	OpenTabHostClickListener( ClockActivity activity, FloatingActionsMenu menu )
	{
		this.activity = activity;
		this.menu = menu;
	}


	public void onClick( View v ) {
		Intent intent = new Intent( ClockActivity.mActivity, TabHostActivity.class );
		activity.startActivity( intent );
		menu.toggle();
	}
}
