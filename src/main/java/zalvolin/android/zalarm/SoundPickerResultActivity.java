/*
 * Returns its own launching intent to the caller as a RESULT_OK result and finishes at once; with
 * no intent, it finishes without setting a result.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SoundPickerResultActivity extends AppCompatActivity {

	@Override
	  public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Activity);
	    super.onCreate(savedInstanceState);
	   
	    Intent intent = getIntent();
	    if (intent!=null) {
	      setResult(Activity.RESULT_OK,intent);
	    }
	    finish();
	  }
}
