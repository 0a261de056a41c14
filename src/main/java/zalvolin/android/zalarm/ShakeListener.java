/*
 * Counts shakes reported by the seismic ShakeDetector into counters kept on the AlarmService. Once
 * the count reaches AlarmService.shakeNumber, it stops the shake listener and then snoozes or
 * dismisses the alarm, as chosen by AlarmService.shakeFunction.
 */
package zalvolin.android.zalarm;

import android.os.Message;

import com.squareup.seismic.ShakeDetector;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

class ShakeListener implements ShakeDetector.Listener {
  final AlarmService service;

  ShakeListener(AlarmService service) {
    this.service = service;
  }

  @Override
  public void hearShake() {
    // Restart counting when more than a second has passed since the last shake
    if (service.lastShakeTime > 0 && System.currentTimeMillis() - service.lastShakeTime > 1000)
      service.shakeCount = 0;
    service.shakeCount ++;
    service.lastShakeTime = System.currentTimeMillis();
    AppUtils.logDebug("WAD-AlarmService", "hearShake con totalShakeTest " + service.shakeCount + " e shake_number da fare "
        + AlarmService.shakeNumber);
    if (service.shakeCount >= AlarmService.shakeNumber) {
      try {
        service.stopShakeListener();
        // Function 0 sends message 9 and snoozes, 1 sends message 3 and dismisses; any other value
        // only stops the listener.
        if (AlarmService.shakeFunction == 0) {
          AppUtils.logDebug("WAD-AlarmService", "onShake invio messaggio richiesta snooze");
          service.sendMessage(Message.obtain(null, 9));
          service.snooze(0);
        } else if (AlarmService.shakeFunction == 1) {
          AppUtils.logDebug("WAD-AlarmService", "onShake invio messaggio richiesta stop");
          service.sendMessage(Message.obtain(null, 3));
          service.dismissAlarm();
        }
      } catch (Exception e) {
        CrashReporter.logException(e);
        AppUtils.logError("WAD-AlarmService", e);
      }
    }
  }
  
}
