package zalvolin.android.zalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows charger and unlock broadcasts for the clock activity. Connecting or disconnecting power
 * updates pluggedIn and then re-applies the window flags. A USER_PRESENT broadcast finishes the
 * activity, and any other action is ignored.
 */
class PowerStateReceiver extends BroadcastReceiver
{
	final ClockActivity activity;


	PowerStateReceiver( ClockActivity activity )
	{
		this.activity = activity;
	}


	@Override
	public void onReceive( Context context, Intent intent ) {
		if( intent.getAction().equals( Intent.ACTION_POWER_CONNECTED ) ) {
			// pluggedIn is set before applyWindowFlags so that the flags are computed from the new
			// state.
			activity.pluggedIn = true;
			activity.applyWindowFlags();
		} else if( intent.getAction().equals( Intent.ACTION_POWER_DISCONNECTED ) ) {
			activity.pluggedIn = false;
			activity.applyWindowFlags();
		} else if( intent.getAction().equals( "android.intent.action.USER_PRESENT" ) ) {
			activity.finish();
		}
	}
}
