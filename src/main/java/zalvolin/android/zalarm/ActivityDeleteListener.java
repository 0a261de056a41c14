/*
 * Confirm-button handler that closes the dialog, shows the progress indicator and starts a
 * background delete of the given paths.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

class ActivityDeleteListener implements DialogInterface.OnClickListener {
	final SelectImageActivity activity;
	/**
	 * Typed as Object because it may hold either a framework or a support action mode; the delete
	 * task tries each cast.
	 */
	final Object actionMode;
	final ArrayList paths;
	ActivityDeleteListener(SelectImageActivity pActivity, Object pActionMode, ArrayList pPaths) {
		activity = pActivity;
		actionMode = pActionMode;
		paths = pPaths;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		activity.findViewById(R.id.selectImageProgress).setVisibility(View.VISIBLE);
		DeleteImageTask deleteImageTask = new DeleteImageTask(this);
		deleteImageTask.execute(new ArrayList[]{paths});
	}
}
