/*
 * Dialog button handler that opens the market listing first, then, if an editor was supplied, sets
 * dontshowagain and saves it before closing the dialog.
 */
package app.rating;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateListener implements DialogInterface.OnClickListener {

  final SharedPreferences.Editor editor;
  final Activity activity;

  RateListener(Activity activity, SharedPreferences.Editor editor) {
    this.activity = activity;
    this.editor = editor;
  }

  public void onClick(DialogInterface dialog, int arg1) {
    RateHelper.openMarket(this.activity);
    if (this.editor != null) {
      this.editor.putBoolean("dontshowagain", true);
      RateHelper.saveEditor(this.editor);
    }
    dialog.dismiss();
  }

}
