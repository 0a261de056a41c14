package zalvolin.android.zalarm;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;
import app.diagnostics.CrashReporter;

/**
 * Confirm handler of the clock color picker. It writes the chosen color to preferences, closes the
 * skin dialog if it is open, and restarts the app so that the new color is applied. The allColors
 * argument is not read.
 */
class ColorSelectedListener2 implements ColorPickerClickListener
{
	final ClockColorClickListener owner;

	ColorSelectedListener2( ClockColorClickListener owner )
	{
		this.owner = owner;
	}


	public void onClick( DialogInterface dialog, int color, Integer[] allColors ) {
		// The color is written before restartApp is called, so the restarted activity can read the
		// new value.
		PreferencesHelper.getInstance( ClockActivity.mActivity ).putValueCommit( "themeClockColorSelected", color, true );
		try {
			if( ClockActivity.skinDialog != null && ClockActivity.skinDialog.isShowing() ) {
				ClockActivity.skinDialog.dismiss();
			}
		} catch( Exception e ) {
			CrashReporter.logException( e );
			AppUtils.logError( "WAD-ClockActivity", "eccezzione", e );
		}
		AppUtils.logDebug( "WAD-ClockActivity", "restartApp4" );
		SharedLibUtils.restartApp( true, ClockActivity.mActivity );

	}
}
