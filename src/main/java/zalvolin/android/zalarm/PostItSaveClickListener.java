/*
 * Starts a save. It cancels any running save task and shows a non-cancelable progress dialog kept
 * in activity.progressDialog. It then runs a new PostItSaveTask on the current strokes, and that
 * task dismisses the dialog when done.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Clic su pulsante salva.
 */
class PostItSaveClickListener implements View.OnClickListener {
    final PostItCanvasActivity activity;

    PostItSaveClickListener(PostItCanvasActivity parent) {
        activity=parent;
    }

    @Override
    public void onClick(View v) {
        
        try {
	        // A failure while cancelling the previous task is ignored so that a new save can still
	        // start.
	        if (activity.saveTask!=null)
	        	activity.saveTask.cancel(true);
        } catch (Exception ex) {}

        AlertDialog.Builder builder = new AlertDialog.Builder(activity.mActivity, R.style.ActivityDialog);
        builder.setView(SharedLibUtils.createProgressBar((activity.mActivity)));
        builder.setTitle(activity.getString(R.string.waitingdrawing));
        builder.setCancelable(false);
        activity.progressDialog=builder.create();
        activity.progressDialog.show();
        
		activity.saveTask=new PostItSaveTask(activity);
		activity.saveTask.execute(activity.drawingView.strokes);
        
    }
}
