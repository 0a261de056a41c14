package zalvolin.android.zalarm;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.c.a.a.b_2;
import com.c.a.f;

import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class ClockColorClickListener implements View.OnClickListener
{
	final ClockActivity activity;

	ClockColorClickListener( ClockActivity activity )
	{
		this.activity = activity;
	}


	/**
	 * Opens a color picker preset to the saved clock color, or the default color if none is saved.
	 * Confirming saves the color and restarts the app.
	 */
	public void onClick( View v ) {
		SharedLibUtils.showDialog( b_2
				.a( ClockActivity.mActivity )
				.a( activity.getString( R.string.sceglicolore ) )
				.a( (Integer) PreferencesHelper.getInstance( ClockActivity.mActivity ).get( "themeClockColorSelected",
						ContextCompat.getColor( ClockActivity.mActivity, R.color.defaultClockColor ) ) )
				.a( f.FLOWER )
				.b( 12 )
				.a( new ColorPickerNoopListener( this ) )
				.a( activity.getString( R.string.ok ), new ColorSelectedListener2( this ) )
				.a( activity.getString( R.string.annulla ), new CancelDialogClickListener( this ) )
				.a(), ClockActivity.mActivity, ClockActivity.fullscreen );
	}
}
