/*
 * Dispatches messages posted to the alarm screen's Handler by switching on msg.what, and acts
 * directly on the fields and methods of the AlarmActivityTabHost it holds. Code 1 first flushes
 * the queued outgoing messages, then replays a snooze or stop action carried by the launching
 * intent. Other codes show dialogs, toggle the stop and snooze buttons, stop voice input and
 * video, finish the screen or redraw its background gradient. Button visibility changes are copied
 * into alarmExtras. Unknown codes are ignored.
 */
package zalvolin.android.zalarm;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.LockManagerHelper;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;
import zalvolin.android.zalarm.utils.SystemUiFlags;

// custom handler
class ActivityMessageHandler extends Handler {
	
	final AlarmActivityTabHost activity;

	ActivityMessageHandler(final AlarmActivityTabHost activity){
		
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		
		// A missing bundle is replaced so the putBoolean calls in cases 10, 12 and 13 cannot fail
		// on null, and the gap is still reported.
		if (this.activity.alarmExtras == null) {
			this.activity.alarmExtras = new Bundle();
			CrashReporter.logException(new Exception("handleMessage callerIntentExtras is null"));
		}
		
		switch (msg.what) {
		
			case 1:
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "registrato correttamente al service");
				
				// Holding messageLock for the whole block serialises the flush and the intent
				// handling with any other code that synchronises on the same lock.
				synchronized (activity.messageLock) {
					
					if (activity.pendingMessages != null) {
						AppUtils.logDebug("WAD-AlarmActivityTabHost", "ci sono " + activity.pendingMessages.size() + " messaggi in coda");
						
						// The head goes out as many times as there were queued, in order; one that
						// fails again is queued anew at the end.
						for (int i = 0, n = activity.pendingMessages.size(); i < n; i++) {
							
							AppUtils.logDebug("WAD-AlarmActivityTabHost", "invio messaggio " + i);							
							// Each pass takes index 0, and n is read once before the loop, so the
							// work is bounded by the original count: three queued messages give
							// exactly three sends, even if some are appended again.
							activity.sendToService(activity.pendingMessages.remove(0), false);
						}
					}
					
					String intentAction = activity.getIntent().getAction();
					if (intentAction != null && intentAction.trim().length() > 0) {
						AppUtils.logDebug("WAD-AlarmActivityTabHost", "getIntent con action " + intentAction + " e service isBound " + activity.serviceBound);
						AppUtils.logDebug("WAD-AlarmActivityTabHost", "getIntent gestisco");
						
					    // The action is carried out by clicking the matching on-screen button, so
					    // it takes the same path as a user tap; an exception is logged and
					    // reported instead of escaping the handler.
					    if (intentAction.equals("snooze")) {							
							try {
								activity.snoozeButton.performClick();
							} catch (Exception ex) {
								AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", ex);
								CrashReporter.logException(ex);
							}
						} else if (intentAction.equals("stop")) {
							try {
								activity.stopButton.performClick();
							} catch (Exception ex) {
								AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", ex);
								CrashReporter.logException(ex);
							}
						} else {
							AppUtils.logDebug("WAD-AlarmActivityTabHost", "ATTENZIONE: action " + intentAction + " NOT SUPPOTED!");
						}
						// Clearing the action stops a later code-1 message from replaying the same
						// snooze or stop.
						activity.setIntent(activity.getIntent().setAction(null));						
					} else {
						AppUtils.logDebug("WAD-AlarmActivityTabHost", "getIntent SENZA action");
					}
				}
				
				break;
		
			case 3:	
			case 9:	
				
				activity.stopVoiceThread();
				activity.stopSpeechRecognizer();
				break;
				
			case 4:				
				
				activity.mathType = msg.arg2;
			    activity.showMathDialog(msg.arg1, 0);
				break;
				
			case 5:
				
				activity.showSetAlarmDialog();
				break;		
				
			case 6:
				
				activity.showStopDialog();
				break;	
				
			case 8:				
				
				LockManagerHelper.manageScreenKeepOn(activity.activity, false);
				// Resetting videoCheckCount lets YoutubeStateListener apply the fullscreen
				// preference again on the next video start; the screen is finished before
				// shutdown(true) runs.
				activity.videoCheckCount = 0;
				activity.activity.finish();
				activity.shutdown(true);
				
				break;	
				
			case 10:	
				
				LockManagerHelper.manageScreenKeepOn(activity.activity, false);
				activity.snoozeButton.setVisibility(View.GONE);
				// Storing snooze_show false in the extras records the hidden snooze button, and
				// the voice commands and video are then stopped as well.
				activity.alarmExtras.putBoolean("snooze_show", false);
				activity.snoozed = true;
				
				activity.stopVoiceThread();
				activity.stopSpeechRecognizer();
				
				activity.stopVideoPlayer(false, true, false);
			
				break;
				
			case 12:
				
				activity.showStop = false;
				if (activity.stopButton != null) {					
					activity.stopButton.setVisibility(View.GONE);
				}
				activity.alarmExtras.putBoolean("show_stop", activity.showStop);
				break;
				
			case 13:
				
				activity.showStop = true;
				if (activity.stopButton != null) {					
					activity.stopButton.setVisibility(View.VISIBLE);
				}
				activity.alarmExtras.putBoolean("show_stop", activity.showStop);
				break;
				
			case 14:
				
				// snooze minutes picker (1..60)
				SnoozeDurationSelectListener selectListener = new SnoozeDurationSelectListener(this);
				SnoozeDialogCancelListener cancelListener = new SnoozeDialogCancelListener(this);
				activity.currentDialog = SharedLibUtils.createNumberPickerDialog(activity.activity, 0, 1, 60,
						activity.activity.getString(R.string.minutisnooze), selectListener,
						activity.createKeyListener(activity.activity), cancelListener);
				SharedLibUtils.showDialog(activity.currentDialog, activity.activity);
				break;
				
			case 21:	
				
				activity.speakRequested = false;
				// invalidateOptionsMenu makes the activity recreate its options menu after
				// speakRequested changes.
				activity.activity.invalidateOptionsMenu();

			    break;
			    
			case 22:		
				
				activity.speakRequested = true;
				activity.activity.invalidateOptionsMenu();

			    break;
			    
			case 69:			
				
				View back = activity.activity.findViewById(R.id.alarmActivityBackground);
				
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "MSG_UPDATE_CLOCK_POSITION metto view height " + back.getHeight() + " e width " + back.getWidth() + " e msg.arg1 " + msg.arg1 + " arg2 " + msg.arg2);
				
				if (msg.arg1 >= -1 && msg.arg2 >= -1) {
					
					// A positive arg2 has the action bar height subtracted, so arg2 300 with a
					// 56-pixel bar gives 244, while 0 or -1 pass unchanged. The colours, the
					// gradient factor (default 50) and the tile mode come from preferences, with
					// resource or SystemUiFlags defaults.
					Drawable gradient = SharedLibUtils.createRadialGradient(back.getHeight(), 
												back.getWidth(),
												msg.arg1, 
												(msg.arg2 - (msg.arg2 > 0 ? activity.activity.getSupportActionBar().getHeight() : 0)) + (msg.arg2 > 0 ? 0 : 0), 
												(Integer) PreferencesHelper.getInstance(activity.activity.getApplicationContext()).get("themeBackgroundColor1", ContextCompat.getColor(activity.activity, R.color.gradientStart)), 
												(Integer) PreferencesHelper.getInstance(activity.activity.getApplicationContext()).get("themeBackgroundColor2", ContextCompat.getColor(activity.activity, R.color.gradientEnd)), 
												(Integer) PreferencesHelper.getInstance(activity.activity.getApplicationContext()).get("themeGradientFactor", 50), 
												(String) PreferencesHelper.getInstance(activity.activity.getApplicationContext()).get("themeGradientTile", SystemUiFlags.tileModeName), 
												activity.activity.getApplicationContext());
							
					View backLayout = activity.activity.findViewById(R.id.alarmActivityBackgroundLayout);
					SharedLibUtils.setBackground(backLayout, gradient);
				}				
				
				break;
				
			default: break;
		}
	}

}
