package app.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import zalvolin.android.zalarm.R;

/**
 * Asks the user to rate the app once it has been opened often enough and long enough. The answers
 * are kept in the preferences dontshowagain, remindmelater, date_firstlaunch and launch_count.
 */
public final class RateHelper {

  /**
   * Private preferences file holding dontshowagain, launch_count and date_firstlaunch.
   */
  private static final String PREFS_NAME = "app_rating";
  private static final int LAUNCHES_UNTIL_PROMPT = 10;
  /**
   * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
   */
  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

  private static boolean showLaterButton;
  private static boolean showNeverButton;
  private static boolean showTitle;
  private static boolean cancelable = true;
  /**
   * Stays 0 unless set, so by default only the launch count holds the prompt back.
   */
  private static int daysUntilPrompt;
  /**
   * One-shot flag: countLaunch() sets it and the next showIfDue clears it, so each countLaunch()
   * adds at most one launch.
   */
  private static boolean countLaunch;

  private RateHelper() {
  }

  public static void setShowLaterButton(boolean show) {
    showLaterButton = show;
  }

  public static void setShowNeverButton(boolean show) {
    showNeverButton = show;
  }

  public static void setShowTitle(boolean show) {
    showTitle = show;
  }

  public static void setCancelable(boolean value) {
    cancelable = value;
  }

  public static void setDaysUntilPrompt(int days) {
    daysUntilPrompt = days;
  }

  /**
   * The next showIfDue call counts one launch before it decides.
   */
  public static void countLaunch() {
    countLaunch = true;
  }

  /**
   * Shows the prompt unless the user said never or rated, and only when at least
   * LAUNCHES_UNTIL_PROMPT launches and daysUntilPrompt days have passed since the first launch.
   */
  public static void showIfDue(Activity activity) {
    SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // Once dontshowagain is true, nothing is counted or stored any more.
    if (prefs.getBoolean("dontshowagain", false)) {
      return;
    }
    SharedPreferences.Editor editor = prefs.edit();
    long launches = prefs.getLong("launch_count", 0L);
    long firstLaunch = prefs.getLong("date_firstlaunch", 0L);
    if (countLaunch) {
      countLaunch = false;
      launches++;
      editor.putLong("launch_count", launches);
    }
    // The first showIfDue call stamps the start of the day window. A stored 0 means it was never
    // stamped.
    if (firstLaunch == 0L) {
      firstLaunch = System.currentTimeMillis();
      editor.putLong("date_firstlaunch", firstLaunch);
    }
    // Saved before the check, so the count and start time persist whether or not the dialog opens.
    saveEditor(editor);
    // The int days widen to long before multiplying, so there is no int overflow. Example: with 3
    // days set, the 10th launch prompts only after start + 259,200,000 ms.
    if (launches >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= firstLaunch + daysUntilPrompt * DAY_MILLIS) {
      showDialog(activity, editor);
    }
  }

  /**
   * Every button listener receives the same editor that showIfDue used.
   */
  private static void showDialog(Activity activity, SharedPreferences.Editor editor) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    if (showTitle) {
      builder.setTitle(activity.getString(R.string.rate_title, AppInfo.fromContext(activity).getApplicationName()));
    }
    builder.setMessage(R.string.rate_message);
    builder.setCancelable(cancelable);
    builder.setPositiveButton(R.string.rate_now, new RateListener(activity, editor));
    if (showLaterButton) {
      builder.setNeutralButton(R.string.rate_later, new RemindLaterListener(editor));
    }
    if (showNeverButton) {
      builder.setNegativeButton(R.string.rate_never, new DismissListener(editor));
    }
    builder.show();
  }

  /**
   * With no app able to show the page, the exception is swallowed and the click does nothing.
   */
  public static void openMarket(Activity activity) {
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, new MarketUriProvider().getUri(activity)));
    } catch (ActivityNotFoundException e) {
    }
  }

  /**
   * apply() writes in the background and reports no failure.
   */
  public static void saveEditor(SharedPreferences.Editor editor) {
    editor.apply();
  }

}
