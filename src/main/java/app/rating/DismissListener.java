/*
 * Dialog button handler that sets dontshowagain, clears remindmelater, sets date_firstlaunch to
 * now and launch_count to zero, saves through RateHelper and closes the dialog; with a null editor
 * it only closes.
 */
package app.rating;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class DismissListener implements DialogInterface.OnClickListener {

  final SharedPreferences.Editor editor;

  DismissListener(SharedPreferences.Editor editor) {
    this.editor = editor;
  }

  public void onClick(DialogInterface dialog, int arg1) {
    if (this.editor != null) {
      this.editor.putBoolean("dontshowagain", true);
      this.editor.putBoolean("remindmelater", false);
      long currentTime = System.currentTimeMillis();
      this.editor.putLong("date_firstlaunch", currentTime);
      this.editor.putLong("launch_count", 0L);
      RateHelper.saveEditor(this.editor);
    }
    dialog.dismiss();
  }

}
