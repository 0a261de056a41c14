/*
 * On a tap, shows the market dialog for a fixed package name, with the string resource
 * nessunsoftwarericvoc as its message, then collapses the floating menu.
 */
package zalvolin.android.zalarm;

import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class SearchAppMarketClickListener implements View.OnClickListener
{
	final ClockActivity activity;
	final FloatingActionsMenu menu;

	SearchAppMarketClickListener( ClockActivity activity, FloatingActionsMenu menu )
	{
		this.activity = activity;
		this.menu = menu;
	}


	public void onClick( View v ) {
		SharedLibUtils.showMarketDialog( ClockActivity.mActivity, "com.google.android.googlequicksearchbox", true,
				ClockActivity.mActivity.getString( R.string.nessunsoftwarericvoc ) );
		menu.toggle();
	}
}
