/*
 * Handles the clock font spinner. A selection is turned into a font name and compared with the
 * value saved when the listener was built. Only a different name is committed to preferences,
 * which is followed by closing the skin dialog and restarting the app.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class FontSpinnerListener implements AdapterView.OnItemSelectedListener
{
	final ClockActivity activity;
	final List items;
	final String savedValue;

	FontSpinnerListener( ClockActivity activity, List items, String savedValue )
	{
		this.activity = activity;
		this.items = items;
		this.savedValue = savedValue;
	}


	public void onItemSelected( AdapterView<?> adapter, View selectedView, int position, long id ) {
		// This flag consumes one selection event and then clears itself, so a selection made by
		// code is not treated as a user choice.
		if( activity.ignoreDigitalSpinner ) {
			activity.ignoreDigitalSpinner = false;
		} else {
			String fontName = (String) items.get( position );
			// Position 0 always maps to "Digital", whatever text that item shows.
			if( position == 0 ) fontName = "Digital";

			// Example: if savedValue is "Digital" and position 0 is chosen, nothing is written and
			// the app does not restart.
			if( !fontName.equals( savedValue ) ) {
				PreferencesHelper.getInstance( ClockActivity.mActivity ).putValueCommit( "themeClockFontSelected", fontName, true );
				try {
					if( ClockActivity.skinDialog != null && ClockActivity.skinDialog.isShowing() ) {
						ClockActivity.skinDialog.dismiss();
					}
				} catch( Exception e ) {
					// nothing to do
				}
				AppUtils.logDebug( "WAD-ClockActivity", "restartApp2" );
				SharedLibUtils.restartApp( true, ClockActivity.mActivity );
			}

		}
	}


	public void onNothingSelected( AdapterView<?> adapter ) {
	}
}
