package zalvolin.android.zalarm;

import android.widget.RadioGroup;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Saves the chosen clock style when a theme radio button is checked, closes the skin dialog and
 * restarts the app so the style is applied.
 */
class ThemeRadioListener implements RadioGroup.OnCheckedChangeListener
{
	final ClockActivity activity;

	ThemeRadioListener( ClockActivity activity )
	{
		this.activity = activity;
	}


	public void onCheckedChanged( RadioGroup group, int checkedId ) {
		// checkedId is the RadioButton selected
		switch( checkedId ) {
			case R.id.radioAnalog:
				PreferencesHelper.getInstance( ClockActivity.mActivity ).putValueCommit( "themeClockSelected", 0, true );
				break;
			case R.id.radioDigital:
				PreferencesHelper.getInstance( ClockActivity.mActivity ).putValueCommit( "themeClockSelected", 1, true );
				break;
			case R.id.radioHolo:
				PreferencesHelper.getInstance( ClockActivity.mActivity ).putValueCommit( "themeClockSelected", 2, true );
				break;
		}
		// Errors from dismissing are ignored, so the restart always follows.
		try {
			if( ClockActivity.skinDialog != null && ClockActivity.skinDialog.isShowing() ) {
				ClockActivity.skinDialog.dismiss();
			}
		} catch( Exception e ) {
			// nothing to do
		}
		AppUtils.logDebug( "WAD-ClockActivity", "restartApp3" );
		SharedLibUtils.restartApp( true, ClockActivity.mActivity );
	}
}
