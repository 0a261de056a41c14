/*
 * Applies dialog and voice changes on the handler's thread, chosen by which marker key the
 * message's data bundle carries. The if-else chain handles only the first matching key, so a
 * bundle with several keys acts once. The dialog branches go through the strongly held activity
 * and do nothing while its dialogViews is null. The voice branch goes through the weak reference
 * and does nothing once that activity is gone.
 */
package zalvolin.android.zalarm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

@SuppressLint("HandlerLeak")
class WorkerThreadHandler extends Handler {

	final AlarmActivityTabHost activity;
	/**
	 * Used only by the voice branch, which is skipped when this reference has been cleared.
	 */
	private final WeakReference<AlarmActivityTabHost> activityRef;

	/**
	 * The first argument is stored directly, the second only behind a WeakReference.
	 */
	public WorkerThreadHandler(final AlarmActivityTabHost activity, final AlarmActivityTabHost activityRef) {

		super();
		this.activity = activity;
		this.activityRef = new WeakReference<AlarmActivityTabHost>(activityRef);
	}

	@Override
	public void handleMessage(Message msg) {

		// Read once per message; null after the weakly held activity is collected, which makes the
		// voice key fall through with no effect.
		AlarmActivityTabHost host = activityRef.get();
		Bundle extras = msg.getData();

		if (extras.containsKey("MV_BT1")) {

			if (this.activity.dialogViews != null) {
				// Fresh WRAP_CONTENT params each time: the stored X and Y become left and top
				// margins in pixels and the others stay 0, so button1X 40 and button1Y 120 place
				// button1 40 px from the left and 120 px from the top of its RelativeLayout.
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Left, Top, Right, Bottom
				params1.setMargins(this.activity.dialogViews.button1X, this.activity.dialogViews.button1Y, 0, 0);
				this.activity.dialogViews.button1.setLayoutParams(params1);
			}
		} else if (extras.containsKey("MV_BT2")) {

			if (this.activity.dialogViews != null) {
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params2.setMargins(this.activity.dialogViews.button2X, this.activity.dialogViews.button2Y, 0, 0);
				this.activity.dialogViews.button2.setLayoutParams(params2);
			}
		} else if (extras.containsKey("MV_BT3")) {

			if (this.activity.dialogViews != null) {
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params3.setMargins(this.activity.dialogViews.button3X, this.activity.dialogViews.button3Y, 0, 0);
				this.activity.dialogViews.button3.setLayoutParams(params3);
			}
		} else if (extras.containsKey("MV_BT4")) {

			if (this.activity.dialogViews != null) {
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params4.setMargins(this.activity.dialogViews.button4X, this.activity.dialogViews.button4Y, 0, 0);
				this.activity.dialogViews.button4.setLayoutParams(params4);
			}
		} else if (extras.containsKey("MV_BT5")) {

			if (this.activity.dialogViews != null) {
				RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params5.setMargins(this.activity.dialogViews.button5X, this.activity.dialogViews.button5Y, 0, 0);
				this.activity.dialogViews.button5.setLayoutParams(params5);
			}
		} else if (extras.containsKey("INIZIODIALOGMATH3")) {

			if (this.activity.dialogViews != null) {

				// Clears all five labels and sets ready.
				this.activity.dialogViews.button1.setText("");
				this.activity.dialogViews.button2.setText("");
				this.activity.dialogViews.button3.setText("");
				this.activity.dialogViews.button4.setText("");
				this.activity.dialogViews.button5.setText("");
				this.activity.dialogViews.ready = true;

			}
		} else if (extras.containsKey("alarm_voice_request") && host != null) {

			// Without a recognizer the request is skipped silently.
			if (SharedLibUtils.hasVoiceRecognizer(host.getApplicationContext())) {

				AppUtils.logDebug("WAD-AlarmActivityTabHost", "MA PORCO GIUDA QUI ATTIVO COMANDI VOCALI");
				host.startVoiceRequest(this.getClass().getPackage().getName());
			}
		}
	}


}
