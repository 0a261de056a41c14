/*
 * Reads the progress of the seek bar with id seekBardialog inside the given view, passes it to an
 * optional listener as which, and dismisses the dialog.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;

import zalvolin.android.zalarm.R;

final class SeekBarDialogClickListener implements DialogInterface.OnClickListener {

	final DialogInterface.OnClickListener listener;
	final View view;
	
	SeekBarDialogClickListener(View view, DialogInterface.OnClickListener listener) {
		this.view = view;
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The view must contain that seek bar; e.g. a bar at 40 gives onClick(dialog, 40).
		int progress = ((SeekBar)view.findViewById(R.id.seekBardialog)).getProgress();
		if(listener != null) listener.onClick(dialog, progress);
		dialog.dismiss();
	}
}
