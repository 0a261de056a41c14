/*
 * Tests for the post-it notes of a profile. One drawing is made in PostItCanvasActivity, returned
 * as a result string, saved in post_it_blob and shown again when the alarm rings. Other tests draw
 * with two fingers, page through and delete text notes both in the profile and on the ringing
 * screen, and check the note is redrawn after the keyboard closes. Two touch helpers build single-
 * or multi-pointer MotionEvents and dispatch them straight to a view, bypassing the window. Static
 * state is reset before each test.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import zalvolin.android.zalarm.fragments.PostItFragment;
import zalvolin.android.zalarm.fragments.PostItFragment2;
import zalvolin.android.zalarm.model.PathPoint;
import zalvolin.android.zalarm.utils.SharedLibUtils;

@RunWith(RobolectricTestRunner.class)
public class PostItTest {

  @Before
  public void freshPreferences() {
    AlarmListTest.resetStatics();
  }

  static ContentValues profile() {
    return SharedLibUtils.createProfileValues(RuntimeEnvironment.getApplication(), true);
  }

  static void touch(View v, int action, float x, float y) {
    // Down time and event time are both "now" and the meta state is 0, which is enough for the
    // views under test.
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
  }

  @Test
  public void aDrawingMadeInTheProfileIsSavedAndShownWhenTheAlarmRings() {
    // Runs AsyncTasks inline, so any background work they start is done before the next assertion.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    ProfileTabHostActivity a = WeatherToneTest.openProfile(profile(), R.string.postit);
    PostItFragment2 postIt = WeatherToneTest.fragment(a, PostItFragment2.class);
    // The clear button opens the drawing canvas for a result instead of only clearing.
    postIt.getView().findViewById(R.id.postitclear).performClick();
    Intent draw = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(PostItCanvasActivity.class.getName(), draw.getComponent().getClassName());

    ActivityController<PostItCanvasActivity> c = Robolectric.buildActivity(PostItCanvasActivity.class, draw).setup();
    PostItCanvasActivity canvas = c.get();
    // One stroke: down at (10, 10), move to (40, 50), up there.
    touch(canvas.drawingView, MotionEvent.ACTION_DOWN, 10, 10);
    touch(canvas.drawingView, MotionEvent.ACTION_MOVE, 40, 50);
    touch(canvas.drawingView, MotionEvent.ACTION_UP, 40, 50);
    ((ViewGroup) ((ViewGroup) canvas.drawingView.getParent()).getChildAt(0)).getChildAt(0).performClick(); // "save"
    ShadowLooper.idleMainLooper();
    assertTrue(canvas.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(canvas).getResultCode());
    Intent result = shadowOf(canvas).getResultIntent();
    String drawing = result.getStringExtra("datipostit");
    // The serialized drawing holds at least one POINT_SEPARATOR, so it is not empty.
    assertTrue(drawing, drawing.contains(PathPoint.POINT_SEPARATOR));

    // Hands the canvas's result back to the profile activity as the reply to its request.
    shadowOf(a).receiveResult(draw, Activity.RESULT_OK, result);
    ContentValues row = WeatherToneTest.saveAndRead(a);
    assertEquals(1, (int) row.getAsInteger("postit_enabled"));
    // The stored blob begins with the drawing; the check uses startsWith, so the blob may carry
    // more after it.
    assertTrue(row.getAsString("post_it_blob").startsWith(drawing));

    row.remove("_id");
    RingTest.Ringing r = RingTest.ring(row);
    r.screen.tabHost.setCurrentTabByTag("postitAlarmTab");
    ShadowLooper.idleMainLooper();
    PostItFragment page = null;
    for (Fragment f : r.screen.getSupportFragmentManager().getFragments())
      if (f instanceof PostItFragment) page = (PostItFragment) f;
    // On the ringing screen the drawing canvas is shown, with a page counter of "1/1".
    assertEquals(View.VISIBLE, page.getView().findViewById(R.id.canvasView).getVisibility());
    assertEquals("1/1", ((TextView) page.getView().findViewById(R.id.textView1ps)).getText().toString());
  }

  /** A touch of several fingers, the one at index i at points[i]. */
  static void touch(View v, int action, float[]... points) {
    MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[points.length];
    MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[points.length];
    for (int i = 0; i < points.length; i++) {
      ids[i] = new MotionEvent.PointerProperties();
      // Pointer ids are 0 to n-1 in argument order, so index and id coincide.
      ids[i].id = i;
      at[i] = new MotionEvent.PointerCoords();
      at[i].x = points[i][0];
      at[i].y = points[i][1];
    }
    long t = SystemClock.uptimeMillis();
    // After the pointer arrays, the obtain arguments are meta state 0, button state 0, x and y
    // precision 1, device 0, edge flags 0, source 0 and flags 0.
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, points.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  @Test
  public void twoFingersDrawTwoStrokes() {
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    Intent draw = new Intent(RuntimeEnvironment.getApplication(), PostItCanvasActivity.class).putExtra("datipostit", "");
    PostItCanvasActivity canvas = Robolectric.buildActivity(PostItCanvasActivity.class, draw).setup().get();
    // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP below
    // refer to the second finger.
    int secondFinger = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    // The first finger goes down at (10, 10) and the second at (200, 10). Both move to y = 90,
    // then the second lifts and finally the first, giving two strokes.
    touch(canvas.drawingView, MotionEvent.ACTION_DOWN, new float[] {10, 10});
    touch(canvas.drawingView, MotionEvent.ACTION_POINTER_DOWN | secondFinger, new float[] {10, 10}, new float[] {200, 10});
    touch(canvas.drawingView, MotionEvent.ACTION_MOVE, new float[] {10, 50}, new float[] {200, 50});
    touch(canvas.drawingView, MotionEvent.ACTION_MOVE, new float[] {10, 90}, new float[] {200, 90});
    touch(canvas.drawingView, MotionEvent.ACTION_POINTER_UP | secondFinger, new float[] {10, 90}, new float[] {200, 90});
    touch(canvas.drawingView, MotionEvent.ACTION_UP, new float[] {10, 90});
    ((ViewGroup) ((ViewGroup) canvas.drawingView.getParent()).getChildAt(0)).getChildAt(0).performClick(); // "save"
    ShadowLooper.idleMainLooper();
    String drawing = shadowOf(canvas).getResultIntent().getStringExtra("datipostit");
    // The saved string is deserialized and must count exactly two strokes.
    assertEquals(drawing, 2, new PathPoint().countStrokes(new PathPoint().deserialize(drawing)));
  }

  @Test
  public void theRingingNotesPageAndADeletedPageStaysDeleted() {
    ContentValues p = profile();
    p.put("postit_enabled", 1);
    // A blob with two text pages, "one" and "two"; the assertions below rely on that order.
    p.put("post_it_blob", "one|;0;|two|;0;|0");
    RingTest.Ringing r = RingTest.ring(p);
    r.screen.tabHost.setCurrentTabByTag("postitAlarmTab");
    ShadowLooper.idleMainLooper();
    View v = null;
    for (Fragment f : r.screen.getSupportFragmentManager().getFragments())
      if (f instanceof PostItFragment) v = f.getView();
    TextView text = v.findViewById(R.id.editTextpostIt), count = v.findViewById(R.id.textView1ps);
    // Moves to page two and deletes it, leaving "one" as the only page.
    v.findViewById(R.id.postitright).performClick();
    assertEquals("two", text.getText().toString());
    v.findViewById(R.id.postdelete).performClick();
    assertEquals("one", text.getText().toString());
    assertEquals("1/1", count.getText().toString());

    // back from the lock screen the notes are read again from the first
    r.screenController.pause().resume();
    // After pause and resume the page count is "2/2" again and "two" can be reached, so the
    // deletion made while ringing is not kept.
    v.findViewById(R.id.postitright).performClick();
    assertEquals("two", text.getText().toString());
    assertEquals("2/2", count.getText().toString());
  }

  @Test
  public void theNoteIsShownAgainEachTimeTheKeyboardCloses() {
    ProfileTabHostActivity a = WeatherToneTest.openProfile(profile(), R.string.postit);
    EditText text = WeatherToneTest.fragment(a, PostItFragment2.class).getView().findViewById(R.id.editTextpostIt);
    text.setText("Buy milk");
    View content = a.findViewById(android.R.id.content);
    int height = content.getHeight();
    for (int round = 0; round < 2; round++) {
      // The cursor is put at the start each round, so finding it at the end proves a redraw.
      text.setSelection(0);
      for (int shown : new int[] {0, 200, 0}) { // laid out, keyboard open, keyboard closed
        // Shrinking the content by 200 px and restoring it, with a global-layout dispatch each
        // time, mimics the keyboard opening and closing; two rounds check this happens on every
        // close.
        content.layout(content.getLeft(), content.getTop(), content.getRight(), content.getTop() + height - shown);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
      }
      // 8 is the length of "Buy milk", i.e. the cursor sits after the last character.
      assertEquals("redrawn, with the cursor at the end", 8, text.getSelectionStart());
    }
  }

  @Test
  public void textNotesArePagedWithoutBlankPagesPilingUpAndDeleted() {
    ProfileTabHostActivity a = WeatherToneTest.openProfile(profile(), R.string.postit);
    View v = WeatherToneTest.fragment(a, PostItFragment2.class).getView();
    TextView text = v.findViewById(R.id.editTextpostIt), count = v.findViewById(R.id.textView1ps);
    text.setText("Buy milk");
    v.findViewById(R.id.postitright).performClick();
    // Going right from a page with text adds a page, but going right from a blank page does not
    // add another.
    v.findViewById(R.id.postitright).performClick(); // the new page is still blank: no third one
    assertEquals("2/2", count.getText().toString());
    text.setText("Call mom");
    v.findViewById(R.id.postitleft).performClick();
    assertEquals("Buy milk", text.getText().toString());
    // Deleting the first page leaves "Call mom" as the only page, and the stored blob keeps just
    // that one entry.
    v.findViewById(R.id.postdelete).performClick();
    assertEquals("Call mom", text.getText().toString());
    assertEquals("1/1", count.getText().toString());
    assertEquals("Call mom|;0;|0", ProfileTabHostActivity.profileValues.getAsString("post_it_blob"));
  }
}
