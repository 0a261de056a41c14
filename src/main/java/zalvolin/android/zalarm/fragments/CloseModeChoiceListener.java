/*
 * Handles a pick in the close-mode dialog that CloseModeClickListener opens: it closes the dialog,
 * stores the picked index under "chiusura_sveglia" and shows the matching label in the fragment's
 * value view.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class CloseModeChoiceListener implements DialogInterface.OnClickListener
{

	final CloseModeClickListener parent;

	CloseModeChoiceListener(CloseModeClickListener p)
	{
		parent = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The raw index is stored, so it must stay aligned with the chiusura_sveglia_human_value
		// array used for the label below.
		ProfileTabHostActivity.profileValues.put("chiusura_sveglia", which);
		((TextView) parent.fragment.getActivity().findViewById(R.id.chiusuraSvegliaDialogValue)).setText(parent.fragment.getResources().getStringArray(R.array.chiusura_sveglia_human_value)[which]);
	}
	

}
