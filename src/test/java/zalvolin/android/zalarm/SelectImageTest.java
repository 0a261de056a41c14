/*
 * Robolectric tests of the picker that supplies the clock's background image. They cover picking
 * an image, copying it into app storage, previewing it, saving it as the theme background,
 * cropping it to screen size and deleting images with a warning for the one in use. AsyncTasks are
 * routed to a PausedExecutorService, so the test decides when background work runs. settle then
 * drains that executor together with the main looper.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;

import uk.co.chrisjenx.calligraphy.ZUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class SelectImageTest {

  /**
   * Background tasks queue here and run only when runAll is called; each test installs it with
   * overrideExecutor before creating activities.
   */
  final PausedExecutorService background = new PausedExecutorService();

  /** Runs the background tasks and their results on the main thread until nothing is left. */
  void settle() {
    // The loop repeats because a result handled on the main looper can queue a further background
    // task; it ends only after a pass leaves nothing queued.
    do {
      background.runAll();
      ShadowLooper.idleMainLooper();
    } while (background.hasQueuedTasks());
  }

  @Before
  @After
  public void freshPreferences() {
    AlarmListTest.resetStatics();
  }

  @Test
  public void pickedImageIsCopiedPreviewedAndSetAsBackground() throws Exception {
    // The executor must be installed before the picker is built, otherwise its listing task would
    // not be held in the queue.
    ShadowPausedAsyncTask.overrideExecutor(background);
    ClockActivity clock = ClockScreenTest.openClock();
    clock.findViewById(R.id.fabSkinMod).performClick();
    ClockActivity.skinDialog.findViewById(R.id.opzioniSfondoImageBtnLayout).performClick();
    // The skin editor's image button starts the picker for a result with request code 40.
    ShadowActivity.IntentForResult open = shadowOf(clock).getNextStartedActivityForResult();
    assertEquals(40, open.requestCode);
    SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, open.intent).setup().get();
    // The first settle runs the listing task; no image exists yet, so the empty layout is
    // expected.
    settle();
    assertEquals(View.VISIBLE, picker.findViewById(R.id.selectImageEmptyLayout).getVisibility());

    // the document picker answers request 39 with the chosen image
    Uri image = Uri.parse("content://com.android.providers.media.documents/document/image%3A12");
    // The three registered bytes let the copy be checked by its length, which is 3.
    shadowOf(picker.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
    picker.onActivityResult(39, Activity.RESULT_OK, new Intent().setData(image));
    settle();

    assertEquals(View.VISIBLE, picker.findViewById(R.id.selectImagePreviewLayout).getVisibility());
    // imagePath is a file name relative to the storage directory from
    // ZUtils.getMyStorageDirectory(true, ...).
    File copy = new File(ZUtils.getMyStorageDirectory(true, picker), picker.imagePath);
    assertEquals(3, copy.length());

    // Saving stores imagePath under themeBackgroundImage, restarts ClockActivity and finishes the
    // picker.
    picker.getWindow().getDecorView().findViewById(R.id.menu_select_image_save).performClick();
    assertEquals(picker.imagePath, PreferencesHelper.getInstance(picker).get("themeBackgroundImage", ""));
    Intent restart = shadowOf(picker).getNextStartedActivity();
    assertEquals(ClockActivity.class.getName(), restart.getComponent().getClassName());
    assertTrue(picker.isFinishing());
  }

  @Test
  public void cropGoesToScreenSizeAndAnImageInUseWarnsBeforeDelete() throws Exception {
    ShadowPausedAsyncTask.overrideExecutor(background);
    // Two empty files are created in the files directory, and used.jpg is marked as the current
    // background so deleting it must warn.
    android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
    File used = new File(app.getFilesDir(), "used.jpg");
    File other = new File(app.getFilesDir(), "other.png");
    new java.io.FileOutputStream(used).close();
    new java.io.FileOutputStream(other).close();
    PreferencesHelper.getInstance(app).putValueCommit("themeBackgroundImage", "used.jpg", true);
    SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
    settle();
    // The grid lists both files once the listing task has run.
    assertEquals(2, picker.gridView.getAdapter().getCount());

    Uri image = Uri.parse("content://com.android.providers.media.documents/document/image%3A12");
    // A result for request 41 leads to a crop request 42 on the same uri instead of a copy.
    picker.onActivityResult(41, Activity.RESULT_OK, new Intent().setData(image));
    ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
    assertEquals(42, crop.requestCode);
    assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
    assertEquals(image, crop.intent.getData());
    android.util.DisplayMetrics screen = app.getResources().getDisplayMetrics();
    // The crop output width is the screen width in pixels and aspectY is the screen height, so the
    // cropped image matches the display.
    assertEquals(screen.widthPixels, crop.intent.getIntExtra("outputX", 0));
    assertEquals(screen.heightPixels, crop.intent.getIntExtra("aspectY", 0));
    // the crop app answers with the output file in the action
    Uri output = crop.intent.getParcelableExtra("output");
    // The picker takes the path of the uri carried in the result's action as imagePath and shows
    // the preview.
    picker.onActivityResult(42, Activity.RESULT_OK, new Intent(output.toString()));
    assertEquals(output.getPath(), picker.imagePath);
    assertEquals(View.VISIBLE, picker.findViewById(R.id.selectImagePreviewLayout).getVisibility());
    // Back while a preview is shown hides it and returns to the grid; a null KeyEvent is passed.
    picker.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
    settle();
    assertEquals(View.GONE, picker.findViewById(R.id.selectImagePreviewLayout).getVisibility());

    // Grid order is not fixed, so the position of used.jpg is looked up by its title.
    int usedAt = "used.jpg".equals(((zalvolin.android.zalarm.model.ItemEntry) picker.gridView.getAdapter().getItem(0)).title) ? 0 : 1;
    picker.gridView.setItemChecked(usedAt, true);
    // Deleting a selection that holds the background image first shows a dialog whose message
    // names the file.
    picker.deleteSelectedImages(picker.gridView, null);
    settle();
    android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertTrue(((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString().contains("used.jpg"));
    ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    // Only the checked file is removed, and the grid reloads with the one remaining entry.
    assertTrue(!used.exists() && other.exists());
    assertEquals(1, picker.gridView.getAdapter().getCount());
  }
}
