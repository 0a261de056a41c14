/*
 * Checks that a close mode picked in the profile editor's options tab is shown on its row and
 * stored in the profile's chiusura_sveglia column when the editor saves.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zalvolin.android.zalarm.model.ProfileContract;

@RunWith(RobolectricTestRunner.class)
public class ProfileOptionsTest {

  @Before
  public void fresh() {
    AlarmListTest.resetStatics();
  }

  @Test
  public void closeModeChosenInOptionsIsSavedWithTheProfile() {
    ProfileTabHostActivity editor = ProfileEditorTest.openEditor("Morning");
    ((TabHost) editor.findViewById(R.id.tabhost)).setCurrentTab(7);
    ShadowLooper.idleMainLooper();

    editor.findViewById(R.id.chiusuraSvegliaLayout).performClick();
    ShadowLooper.idleMainLooper();
    AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
    // The dialog's list is clicked by position with no row view; position and id are both 3.
    modes.getListView().performItemClick(null, 3, 3); // sum buttons
    ShadowLooper.idleMainLooper();
    String[] labels = editor.getResources().getStringArray(R.array.chiusura_sveglia_human_value);
    // The row shows the label at the same index of the string array as the chosen position.
    assertEquals(labels[3], ((TextView) editor.findViewById(R.id.chiusuraSvegliaDialogValue)).getText().toString());

    shadowOf(editor).clickMenuItem(6); // save
    ShadowLooper.idleMainLooper();
    assertTrue(editor.isFinishing());
    Cursor c = AlarmListTest.app().getContentResolver().query(ProfileContract.CONTENT_URI, null, "label = 'Morning'", null, null);
    c.moveToFirst();
    // The column stores the chosen index, not the label text.
    assertEquals(3, c.getInt(c.getColumnIndex("chiusura_sveglia")));
    c.close();
  }
}
