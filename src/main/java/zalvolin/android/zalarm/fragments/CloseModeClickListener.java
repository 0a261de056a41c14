/*
 * Opens a single-choice dialog listing the close-mode labels, with the stored "chiusura_sveglia"
 * index preselected. Picks go to a CloseModeChoiceListener, which reaches the fragment through
 * this listener's fragment field.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class CloseModeClickListener implements OnClickListener
{
	
	final OptionsProfileFragment fragment;
	
	CloseModeClickListener(OptionsProfileFragment f)
	{
		fragment = f;
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder b = new AlertDialog.Builder(fragment.getActivity(), R.style.ActivityDialog);
		
		b.setTitle(fragment.getString(R.string.conferma_stop));
		
		// getAsInteger returns an Integer that is unboxed to the checked-item int here, so a
		// missing "chiusura_sveglia" key would give null and throw before the dialog is shown.
		b.setSingleChoiceItems(fragment.getResources().getStringArray(R.array.chiusura_sveglia_human_value), ProfileTabHostActivity.profileValues.getAsInteger("chiusura_sveglia"), new CloseModeChoiceListener(this));
		
        b.show();
			
		
	}
}
