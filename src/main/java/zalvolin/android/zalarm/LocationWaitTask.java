/*
 * Runnable that re-posts itself through the wizard's static handler and reads the static
 * permission helper; once a nonzero latitude arrives, it cancels the wait dialog and passes the
 * position to Wizard.saveGpsWeather. Nothing happens at all unless the helper exists and has
 * updates requested.
 */
package zalvolin.android.zalarm;

import zalvolin.android.zalarm.log.AppUtils;

// Polls the tracker every second while the dialog is showing, until a position is available.
final class LocationWaitTask
    implements Runnable
{
  public void run()
  {
    if ((Wizard.permissionHelper != null) && (Wizard.permissionHelper.updatesRequested)) {
      AppUtils.logDebug("WAD-Wizard", "OK QUI IN TASK");
      double lat = Wizard.permissionHelper.getLatitude();
      double lon = Wizard.permissionHelper.getLongitude();
      // A latitude of exactly 0.0 counts as no fix yet. A dismissed or missing dialog ends the
      // polling without saving.
      if (lat != 0.0D) {
        AppUtils.logDebug("WAD-Wizard", "OK QUI CHIUDO DAVVERO");
        Wizard.dialog.cancel();
        Wizard.saveGpsWeather(lat, lon);
      } else if ((Wizard.dialog != null) && (Wizard.dialog.isShowing())) {
        AppUtils.logDebug("WAD-Wizard", "OK QUI CHIUDO MA RIPARTO IN TEORIA");
        Wizard.handler.postDelayed(this, 1000L);
      }
    }
  }
}
