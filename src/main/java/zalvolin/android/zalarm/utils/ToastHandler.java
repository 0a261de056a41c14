/*
 * Handler bound to a given looper that shows each message's "text" bundle string as a long toast.
 * It uses the context in ServiceHolder.mContext, which must be set before any message arrives.
 */
package zalvolin.android.zalarm.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
	
	final AlarmManagerHelper owner;
	
	ToastHandler(AlarmManagerHelper owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(ServiceHolder.mContext, msg.getData().getString("text"), Toast.LENGTH_LONG).show();
	}
	
}
