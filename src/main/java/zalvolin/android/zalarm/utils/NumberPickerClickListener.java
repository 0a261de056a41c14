/*
 * Reads the number picker's current value, hands it to an optional listener in place of the button
 * index, then dismisses the dialog.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;

import zalvolin.android.zalarm.ui.numberpicker.NumberPicker;

/**
 * Click listener for the number picker
 */
final class NumberPickerClickListener implements DialogInterface.OnClickListener {

	final NumberPicker picker;
	final DialogInterface.OnClickListener listener;
	
	NumberPickerClickListener(NumberPicker picker, DialogInterface.OnClickListener listener) {
		this.picker = picker;
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int value = picker.getValue();
		// The picked number, not the pressed button, is passed as which, e.g. a picker at 15 gives
		// onClick(dialog, 15).
		if(listener != null) listener.onClick(dialog, value);
		dialog.dismiss();
	}
}
