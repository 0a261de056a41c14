package zalvolin.android.zalarm;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Handles the text font spinner. A selected font that differs from the value saved when the
 * listener was built is committed under themeFontSelected, and then the skin dialog closes and the
 * app restarts.
 */
class ThemeFontSpinnerListener implements AdapterView.OnItemSelectedListener
{
	final ClockActivity activity;
	final List items;
	final String savedValue;

	ThemeFontSpinnerListener( ClockActivity activity, List items, String savedValue )
	{
		this.activity = activity;
		this.items = items;
		this.savedValue = savedValue;
	}


	public void onItemSelected( AdapterView<?> adapter, View selectedView, int position, long id ) {
		// While ignoreTextSpinner is false, a selection only sets it to true and is otherwise
		// ignored. Only later selections, made while it is true, are processed.
		if( !activity.ignoreTextSpinner ) {
			activity.ignoreTextSpinner = true;
		} else {
			String fontName = (String) items.get( position );
			// Position 0 always maps to "Default", whatever text that item shows.
			if( position == 0 ) fontName = "Default";

			AppUtils.logDebug( "WAD-ClockActivity",
					"cazzo ho selezionato posizione " + position + " e stringa " + fontName + " e precedentemente impostato " + savedValue );
			// Example: if savedValue is "Default" and position 0 is chosen, nothing is written and
			// the app does not restart.
			if( !fontName.equals( savedValue ) ) {
				PreferencesHelper.getInstance( ClockActivity.mActivity ).putValueCommit( "themeFontSelected", fontName, true );
				try {
					if( ClockActivity.skinDialog != null && ClockActivity.skinDialog.isShowing() ) {
						ClockActivity.skinDialog.dismiss();
					}
				} catch( Exception e ) {
					// nothing to do
				}
				AppUtils.logDebug( "WAD-ClockActivity", "restartApp5" );
				SharedLibUtils.restartApp( true, ClockActivity.mActivity );
			}

		}
	}


	public void onNothingSelected( AdapterView<?> adapter ) {
	}
}
