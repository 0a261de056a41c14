/*
 * Handles the save button of the title dialog. With a non-empty title, it uploads the station for
 * sharing if the checkbox is ticked, then starts the result activity with a serialized media
 * object for the URL. The activity starts whether or not sharing was chosen, and the upload runs
 * on its own. An empty title only shows a toast.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.SoundPickerResultActivity;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.MediaType;

class WebradioSubmitListener implements DialogInterface.OnClickListener {

	final WebradioDialogClickListener parent;
	final View dialogView;
	final String url;
	
	WebradioSubmitListener(WebradioDialogClickListener parent, View dialogView, String url) {
		this.parent = parent;
		this.dialogView = dialogView;
		this.url = url;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String title = ((EditText)dialogView.findViewById(R.id.radioTitleText)).getText().toString();
		if(title.length() > 0) {
			if(((CheckBox)dialogView.findViewById(R.id.radioShareCheckBox)).isChecked()) {
				// invia radio
				final Map<String, String> params = new HashMap<>();
				params.put("url", url);
				params.put("name", title);
				// The spinner position indexes the language-code array, so the two must line up,
				// e.g. position 2 picks the third code.
				params.put("lang", parent.outer.owner.fragment.getActivity().getResources()
						.getStringArray(R.array.nazioni_code_lang)[((Spinner)dialogView.findViewById(R.id.radioLangSpinner)).getSelectedItemPosition()]);
				// img is always sent empty.
				params.put("img", "");
				params.put("aid", SharedLibUtils.getAndroidId(parent.outer.owner.fragment.getActivity().getContentResolver()));
				params.put("im", SharedLibUtils.getDeviceId(parent.outer.owner.fragment.getActivity()));

				// Runs in the background; its outcome is reported in its own onPostExecute, not
				// here.
				new WebradioUploadTask(this, params).execute();
			}

			final Intent i = new Intent(parent.outer.owner.fragment.getActivity(), SoundPickerResultActivity.class);
			MediaObject media = new MediaObject();
			media.url = url;
			media.title = title;
			media.type = MediaType.audioHttp;
			// The media object travels in serialized form under the "mediaObject" extra.
			i.putExtra("mediaObject", media.serialize());
			try {
				// The request code comes from codes.get(16) when codes is non-null, otherwise it
				// is 16 itself; a failed start only shows an error toast.
				parent.outer.owner.fragment.startActivityForResult(i, parent.outer.owner.codes != null? parent.outer.owner.codes.get(16) : 16);
			} catch (Exception e) {
				Toast.makeText(parent.outer.owner.fragment.getActivity(), R.string.erroretonoallarme, Toast.LENGTH_LONG).show();
				CrashReporter.logException(e);
			}
		} else {
			Toast.makeText(parent.outer.owner.fragment.getActivity(), R.string.inseriscinomeradio, Toast.LENGTH_LONG).show();
		}
	}

}
