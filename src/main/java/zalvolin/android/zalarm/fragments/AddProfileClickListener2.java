/*
 * Builds a weather condition from the add-condition dialog when its confirm button is pressed. It
 * adds the condition to the fragment's shared static conditions list and saves it only when the
 * delay is valid and the condition does not overlap an existing one. The dialog is cancelled in
 * every case.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.model.WeatherCondition;

class AddProfileClickListener2 implements DialogInterface.OnClickListener {

	AddProfileClickListener2(WeatherProfileFragment fragment) {
		this.fragment = fragment;
	}

	final WeatherProfileFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The ifEnabled mode comes from fragment.dialogShown, which the radio button listeners
		// set. Labels are read from string resources, so each condition carries the text it
		// displays.
		WeatherCondition w = new WeatherCondition();

		w.ifEnabled = fragment.dialogShown;
		w.sunEnabled = ((CheckBox) ((AlertDialog) dialog).findViewById(R.id.checkBox1)).isChecked();
		w.rainEnabled = ((CheckBox) ((AlertDialog) dialog).findViewById(R.id.checkBox2)).isChecked();
		w.cloudyEnabled = ((CheckBox) ((AlertDialog) dialog).findViewById(R.id.checkBox3)).isChecked();
		w.snowEnabled = ((CheckBox) ((AlertDialog) dialog).findViewById(R.id.checkBox4)).isChecked();
		w.sunLabel = fragment.getString(R.string.sole);
		w.rainLabel = fragment.getString(R.string.pioggia);
		w.snowLabel = fragment.getString(R.string.neve);
		w.cloudyLabel = fragment.getString(R.string.nuvoloso);
		w.ifLabel = fragment.getString(R.string.se);
		w.ifNotLabel = fragment.getString(R.string.senon);
		w.alwaysLabel = fragment.getString(R.string.sempre);
		w.delayText = ((EditText) ((AlertDialog) dialog).findViewById(R.id.editText1)).getText().toString();

		// Both checks must pass. An invalid delay or an overlap drops the condition without any
		// message.
		if (w.isValidDelay() && !fragment.overlapsExisting(w)) {
			WeatherProfileFragment.conditions.add(w);
			fragment.saveConditions();
		}

		dialog.cancel();
	}

}
