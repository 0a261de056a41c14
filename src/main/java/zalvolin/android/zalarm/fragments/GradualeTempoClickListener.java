/*
 * Logs the current "musica_sveglia_graduale_tempo" value, then opens a number picker seeded with
 * that value. The picker gets the literal range 0 to 60, a title and a GradualWakeClickListener
 * built around this listener to receive the result.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class GradualeTempoClickListener implements OnClickListener
{
	final OptionsProfileFragment fragment;
	
	GradualeTempoClickListener(OptionsProfileFragment f)
	{
		fragment = f;
	}
	
	@Override
	public void onClick(View v) {

		GradualWakeClickListener n = new GradualWakeClickListener(this);
		
		String d = "chiamo numberPicker con valore attuale " + ProfileTabHostActivity.profileValues.getAsInteger("musica_sveglia_graduale_tempo");
		AppUtils.logDebug("WAD-OptionsProfile", d);
	    // The value is read from profileValues again here instead of reusing the one read for the
	    // log line.
	    SharedLibUtils.showNumberPicker(fragment.getActivity(), ProfileTabHostActivity.profileValues.getAsInteger("musica_sveglia_graduale_tempo"), 0, 60, fragment.getString(R.string.svegliagradualetitolo), n);
			
	}
}
