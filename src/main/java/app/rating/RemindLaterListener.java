/*
 * Dialog button handler that sets date_firstlaunch to now and launch_count to zero, marks
 * remindmelater true and clears dontshowagain, saves through RateHelper, then closes the dialog;
 * with a null editor it only closes.
 */
package app.rating;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RemindLaterListener implements DialogInterface.OnClickListener {

  final SharedPreferences.Editor editor;

  RemindLaterListener(SharedPreferences.Editor editor) {
    this.editor = editor;
  }

  public void onClick(DialogInterface dialog, int arg1) {
    if (this.editor != null) {
      Long currentTime = System.currentTimeMillis();
      this.editor.putLong("date_firstlaunch", currentTime);
      this.editor.putLong("launch_count", 0L);
      this.editor.putBoolean("remindmelater", true);
      this.editor.putBoolean("dontshowagain", false);
      RateHelper.saveEditor(this.editor);
    }
    dialog.dismiss();
  }

}
