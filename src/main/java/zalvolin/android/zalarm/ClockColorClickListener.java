/*
 * Opens the clock color picker, seeded with the stored "themeClockColorSelected" value or the
 * defaultClockColor resource, and shows it through SharedLibUtils with the activity's fullscreen
 * flag.
 */
package zalvolin.android.zalarm;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class ClockColorClickListener implements View.OnClickListener
{
	final ClockActivity activity;

	ClockColorClickListener( ClockActivity activity )
	{
		this.activity = activity;
	}


	public void onClick( View v ) {
		// A flower wheel of density 12 is shown; the three handlers are each built with this
		// listener, and what OK does is left to ColorSelectedListener2.
		SharedLibUtils.showDialog( ColorPickerDialogBuilder
				.with( ClockActivity.mActivity )
				.setTitle( activity.getString( R.string.sceglicolore ) )
				.initialColor( (Integer) PreferencesHelper.getInstance( ClockActivity.mActivity ).get( "themeClockColorSelected",
						ContextCompat.getColor( ClockActivity.mActivity, R.color.defaultClockColor ) ) )
				.wheelType( ColorPickerView.WHEEL_TYPE.FLOWER )
				.density( 12 )
				.setOnColorSelectedListener( new ColorPickerNoopListener( this ) )
				.setPositiveButton( activity.getString( R.string.ok ), new ColorSelectedListener2( this ) )
				.setNegativeButton( activity.getString( R.string.annulla ), new CancelDialogClickListener( this ) )
				.build(), ClockActivity.mActivity, ClockActivity.fullscreen );
	}
}
