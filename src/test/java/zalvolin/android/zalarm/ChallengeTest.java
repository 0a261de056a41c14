/*
 * Plays the dismiss challenges a ringing alarm shows when "chiusura_sveglia" is 2, 3 or 4: a
 * calculation, a pairs-summing game and moving buttons. Each test presses stop through pressStop
 * and reads the challenge from the dialog views. It first answers wrongly or too early, then
 * checks that the screen finishes only after the right answer.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

  /**
   * Presses stop and idles so the challenge dialog opens; the cast assumes it is an AlertDialog.
   */
  static AlertDialog pressStop(RingTest.Ringing r) {
    r.screen.stopButton.performClick();
    ShadowLooper.idleMainLooper();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** Works out the expression the calc dialog shows, e.g. "12 + 40 - 7  =". */
  static int result(AlertDialog calc) {
    // Drops the "=" and splits on runs of spaces, so "12 + 40 - 7  =" gives [12, +, 40, -, 7].
    String[] t = ((TextView) calc.findViewById(R.id.calcolomath)).getText().toString().replace("=", "").trim().split("\\s+");
    int result = Integer.parseInt(t[0]);
    // Operators and numbers alternate, and any operator other than "+" subtracts; the example
    // gives 12 + 40 - 7 = 45.
    for (int i = 1; i < t.length; i += 2)
      result += (t[i].equals("+") ? 1 : -1) * Integer.parseInt(t[i + 1]);
    return result;
  }

  @Test
  public void calcClosesOnlyOnTheRightResult() {
    RingTest.Ringing r = RingTest.ring(RingTest.row("chiusura_sveglia", 2));
    AlertDialog calc = pressStop(r);
    ((EditText) calc.findViewById(R.id.rismath)).setText(String.valueOf(result(calc) + 1));
    // The answer typed above is the right result plus one, so submitting it must keep the screen
    // open and the music playing.
    calc.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(r.screen.isFinishing());
    assertTrue(r.service.get().mediaPlayer.isPlaying());

    // Reopens the challenge only if the wrong answer closed the dialog; the expression may then
    // differ, so the result is worked out again from the current text.
    if (!calc.isShowing()) calc = pressStop(r); // a new expression
    ((EditText) calc.findViewById(R.id.rismath)).setText(String.valueOf(result(calc)));
    calc.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(r.screen.isFinishing());
  }

  @Test
  public void sumNeedsBothPairsAddingToTheTarget() {
    RingTest.Ringing r = RingTest.ring(RingTest.row("chiusura_sveglia", 3));
    AlertDialog sum = pressStop(r);
    Button[] b = {sum.findViewById(R.id.button1math), sum.findViewById(R.id.button2math),
        sum.findViewById(R.id.button3math), sum.findViewById(R.id.button4math)};
    // Each pass checks that all dealt values are positive, then presses button 0 with a partner
    // whose sum misses the target, so up to 1000 deals are checked.
    for (int deal = 0; deal < 1000; deal++) { // a wrong pair deals anew: parts from 1 up
      for (Button x : b) assertTrue("no 0 dealt", value(x) > 0);
      // Skips partners that would form a right pair with button 0; j reaches 4 only when all three
      // do.
      int j = 1;
      while (j < 4 && value(b[0]) + value(b[j]) == target(sum)) j++;
      if (j == 4) break; // all four are half the target
      b[0].performClick();
      b[j].performClick();
    }
    int target = target(sum);
    // Two right pairs are needed; each pass picks the first enabled button and the first later
    // enabled button that completes the target with it, and relies on a pressed right pair no
    // longer being enabled.
    for (int pair = 0; pair < 2; pair++) {
      assertFalse(r.screen.isFinishing());
      int i = 0;
      while (!b[i].isEnabled()) i++;
      int j = i + 1;
      while (!b[j].isEnabled() || value(b[i]) + value(b[j]) != target) j++;
      b[i].performClick();
      b[j].performClick();
      ShadowLooper.idleMainLooper();
    }
    assertTrue(r.screen.isFinishing());
  }

  /**
   * The target is the last space-separated word of the title text; a title ending " 12" gives 12.
   */
  static int target(AlertDialog sum) {
    String title = ((TextView) sum.findViewById(R.id.textView1math)).getText().toString();
    return Integer.parseInt(title.substring(title.lastIndexOf(' ') + 1));
  }

  static int value(Button b) {
    return Integer.parseInt(b.getText().toString());
  }

  @Test
  public void movingButtonsMustBePressedInOrder() throws Exception {
    RingTest.Ringing r = RingTest.ring(RingTest.row("chiusura_sveglia", 4));
    pressStop(r);
    // A press on button5 before dialogViews.ready is set must not close the screen.
    r.screen.dialogViews.button5.performClick();
    assertFalse("ignored while the buttons still move", r.screen.isFinishing());
    // Polls up to 200 times, 100 ms apart (about 20 seconds), idling the looper so the moving
    // buttons' posted work can set ready.
    for (int w = 0; w < 200 && !r.screen.dialogViews.ready; w++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    // Presses button1 through button5 in order; the screen must stay open until the last press.
    Button[] order = {r.screen.dialogViews.button1, r.screen.dialogViews.button2, r.screen.dialogViews.button3,
        r.screen.dialogViews.button4, r.screen.dialogViews.button5};
    for (Button b : order) {
      assertFalse(r.screen.isFinishing());
      b.performClick();
    }
    ShadowLooper.idleMainLooper();
    assertTrue(r.screen.isFinishing());
  }
}
