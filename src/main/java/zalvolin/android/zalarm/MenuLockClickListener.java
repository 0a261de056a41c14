/*
 * On a tap, starts voice recognition and then toggles the floating action menu so that it
 * collapses.
 */
package zalvolin.android.zalarm;

import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class MenuLockClickListener implements View.OnClickListener
{
	final ClockActivity activity;
	final FloatingActionsMenu menu;

	MenuLockClickListener( ClockActivity activity, FloatingActionsMenu menu )
	{
		this.activity = activity;
		this.menu = menu;
	}


	public void onClick( View v ) {
		SharedLibUtils.startVoiceRecognition( ClockActivity.mActivity );
		menu.toggle();
	}
}
