/*
 * Decides whether the feature behind the R.string.pkgPluginNOW package may run for this alarm and,
 * if so, posts device and plugin details to the auth service and appends the reply to
 * changes.text. When that package is installed, execute starts its service with a Messenger to
 * ReplyHandler and blocks on the shared lock until ReplyHandler stores the reply bundle and
 * notifies. Otherwise a stored "nowp" counter decides. The static fields are shared with
 * ReplyHandler and with every AuthStep instance.
 */
package zalvolin.android.zalarm.horoscope;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Messenger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.ToggleState;
import zalvolin.android.zalarm.utils.HttpLibrary;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * This class manage plugin auth step
 * 
 */
public class AuthStep extends BaseStep {
	/**
	 * Static, so each new AuthStep replaces the context that every instance and requestAuth use.
	 */
	private static Context context;
	private static Messenger messenger;
	/**
	 * Written by ReplyHandler under lock and read by execute after the wait; pluginReply is the
	 * bundle that requestAuth reads sign, resp and pvc from.
	 */
	static boolean pluginEnabled = false;
	static Bundle pluginReply;
	static final Object lock = new Object();

	/**
	 * Sent as the lang parameter of the auth request; 0 unless changed.
	 */
	public int language = 0;

	public AuthStep(Context ctx) {
		super();
		context = ctx;
	
	}

	/**
	 * Posts the auth request and returns the body, which can be "" or null when no usable reply
	 * came. The loop stops after 7 tries, on interrupt, or once a reply of two or more characters
	 * arrives. An "expired" reply zeroes "nowp" and is reset to "", so the next try repeats the
	 * request.
	 */
	private String requestAuth() {
		int attempts = 0;
		String response = "";
		String url = "https://alarm-service.example/app/auth2.php";
		try {
			// retry until a usable response arrives, at most 7 attempts
			while ((response == null || response.length() < 2
					&& !Thread.interrupted())
					&& attempts < 7) {
				// Waits 5 seconds between tries but not before the first; an interrupt during the
				// sleep restores the flag and leaves the loop.
				if (attempts > 0) {
					if (Thread.interrupted())
						break;
					try {
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
					if (Thread.interrupted())
						break;
				}
				attempts++;
				Map<String, String> params = new HashMap<String, String>();
				params.put("plugin", context.getString(R.string.pkgPluginNOW));
				params.put("subPlugin", "1");
				if (SharedLibUtils.isPackageInstalled(
						context.getString(R.string.pkgPluginNOW), context)) {
					// pluginReply is set by ReplyHandler only when the plugin answered with arg1
					// equal to 1.
					params.put("sign", pluginReply.getString("sign"));
					params.put("resp", pluginReply.getString("resp"));
					params.put("pvc", pluginReply.getString("pvc"));
				}
				params.put("avc", "" + AppUtils.getVersionCode(context));
				String aid = SharedLibUtils.getAndroidId(context
						.getContentResolver());
				params.put("aid", aid);
				// get phone IMEI
				String imie = SharedLibUtils.getDeviceId(context);

				params.put("im", imie);
				params.put("lang", "" + language);
				response = HttpLibrary.postRequest(url, params, null, 200, null,
						null, 0, 20000);

				// parse response
				if (response != null) {
					if (response.equals("expired")) {
						PreferencesHelper.getInstance(context).putValueCommit(
								"nowp", 0, true);
						response = "";
					} else {
						// Without the package installed, each non-null, non-expired reply uses one
						// "nowp" credit: from the default 40, forty such replies bring it to 0,
						// and execute then leaves pluginEnabled false.
						if (!SharedLibUtils.isPackageInstalled(
								context.getString(R.string.pkgPluginNOW),
								context)) {
							int nowCount = (Integer) PreferencesHelper
									.getInstance(context).get("nowp", 40);
							nowCount--;

							PreferencesHelper.getInstance(context).putValueCommit(
									"nowp", nowCount, true);
						}
					}
				}
			}
		} catch (MalformedURLException mEx) {
			// Any exception ends the loop, and the method returns whatever the last request left
			// in response; only some kinds are also sent to CrashReporter.
			AppUtils.logError("WAD-Step", "eccezzione", mEx);
			CrashReporter.logException(mEx);
		} catch (SocketException sEx) {
			AppUtils.logError("WAD-Step", "eccezzione", sEx);
			CrashReporter.logException(sEx);
		} catch (UnknownHostException uhEx) {
			AppUtils.logError("WAD-Step", "eccezzione", uhEx);
		} catch (ParseException pEx) {
			AppUtils.logError("WAD-Step", "eccezzione", pEx);
		} catch (IOException ioEx) {
			AppUtils.logError("WAD-Step", "eccezzione", ioEx);
		} catch (Exception ex) {
			CrashReporter.logException(ex);
			AppUtils.logError("WAD-Step", "eccezzione", ex);

		}
		return response;
	}

	@Override
	public ToggleState execute(AlarmChanges changes) {
		ToggleState toggleState = new ToggleState();
		try {
			if (!SharedLibUtils.isPackageInstalled(
					context.getString(R.string.pkgPluginNOW), context)) {
				// With no package installed, the step runs while the stored "nowp" count, 40 if
				// never set, is above zero.
				int count = (Integer) PreferencesHelper
						.getInstance(context).get("nowp", 40);

				if (count > 0)
					pluginEnabled = true;
				else
					pluginEnabled = false;
			} else {
				Intent intent = new Intent(
						context.getString(R.string.pkgPluginNOW) + ".ACCESS");
				intent.setComponent(new ComponentName(context
						.getString(R.string.pkgPluginNOW), context
						.getString(R.string.pkgPluginNOW) + ".Service"));

				// Created once and reused across runs, so every request points the plugin at the
				// same ReplyHandler.
				if (messenger == null)
					messenger = new Messenger(new ReplyHandler());

				intent.putExtra("handler", messenger);

				// wait for the plugin reply
				try {
					synchronized (lock) {
						// Asked under the lock, so ReplyHandler can only notify once this thread
						// waits; a plugin that never replies leaves it waiting until it is
						// interrupted.
						context.startService(intent);
						lock.wait();
					}
				} catch (InterruptedException ex) {
					// Restores the interrupt, so the check below skips the request and the
					// returned state reports it.
					Thread.currentThread().interrupt();
				} catch (Exception ex) {
					AppUtils.logError("WAD-Step", "eccezzione", ex);
				}
			}
			
			
			// The reply is placed between a "5:" prefix and a "||.||" separator; a null reply is
			// appended as the text "null".
			if (pluginEnabled && !Thread.currentThread().isInterrupted()) {
				changes.text += "5:" + requestAuth() + "||.||";
			}
		} catch (Exception ex) {
			AppUtils.logError("WAD-Step", "eccezzione", ex);
		}
		// Thread.interrupted() both reports and clears the interrupt flag, so the returned state
		// carries the interrupt instead of the thread.
		toggleState.enabled = Thread.interrupted();

		toggleState.level = 0;

		return toggleState;
	}

}
