/*
 * Takes the text of the given field as the stream URL and opens a second dialog asking for a title
 * and sharing options. That dialog's save button goes to WebradioSubmitListener with the URL, and
 * OkButtonWatcher enables save only while the title field is non-empty.
 */
package zalvolin.android.zalarm.utils;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import zalvolin.android.zalarm.R;

/**
 * Dialog for entering a webradio title and share options
 */
class WebradioDialogClickListener implements View.OnClickListener {

	final EditText titleText;
	final AddWebradioUrlDialogListener outer;
	final AlertDialog dialog;
	
	WebradioDialogClickListener(AddWebradioUrlDialogListener owner, EditText titleText, AlertDialog dialog) {
		this.outer = owner;
		this.titleText = titleText;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// The URL is captured now, so later edits in the first dialog do not change what is saved.
		final String url = this.titleText.getText().toString();
		View dialogView = outer.owner.inflater.inflate(R.layout.dialog_add_webradio_info, null, false);
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.outer.owner.fragment.getActivity(), R.style.ActivityDialog);
		builder.setView(dialogView);
		builder.setTitle(R.string.aggiungiradio);
		builder.setNegativeButton(R.string.annulla, new NoOpClickListener(this));
		builder.setPositiveButton(R.string.salva, new WebradioSubmitListener(this, dialogView, url));

		// This local dialog shadows the field; the field still refers to the first dialog, which
		// WebradioUploadTask dismisses after a successful upload.
		final AlertDialog dialog = builder.create();
		
		((EditText)dialogView.findViewById(R.id.radioTitleText)).addTextChangedListener(new OkButtonWatcher(this, dialog));

		dialog.show();
		// Must follow show(), because the button exists only once the dialog is shown; it starts
		// disabled because the title is still empty.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}

}
