/*
 * Shows the opz6 help string in the fragment's info dialog on click; the fragment is kept only to
 * resolve the string and show it.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import zalvolin.android.zalarm.R;

class Help6ClickListener implements OnClickListener
{
	final OptionsProfileFragment fragment;
	
	Help6ClickListener(OptionsProfileFragment f)
	{
		fragment = f;
	}
	
	@Override
	public void onClick(View v) {
		String msg = fragment.getString(R.string.opz6);
		fragment.showInfoDialog(msg);
	}
}
