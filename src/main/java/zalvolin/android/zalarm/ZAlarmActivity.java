/*
 * Routes the launch and shows no screen of its own. It opens TabHostActivity when SharedLibUtils
 * reports a start from the list and neither a "skinEdit" nor a "profileEdit" key is present;
 * otherwise it opens ClockActivity. Then it finishes itself.
 */
package zalvolin.android.zalarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class ZAlarmActivity extends AppCompatActivity
{

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setTheme(R.style.Activity);
        super.onCreate(savedInstanceState);

        Bundle extras=getIntent().getExtras();
        // When present, saved instance state replaces the intent extras for the key checks below.
        if(savedInstanceState!=null) extras=savedInstanceState;

        AppUtils.logDebug("WAD-zalarmActivity", "startFromAlarmList " + SharedLibUtils.startedFromList(getApplicationContext()));
        if(extras!=null)
            AppUtils.logDebug("WAD-zalarmActivity", "skinEdit "+extras.containsKey("skinEdit")+" e profileEdit "+extras.containsKey("profileEdit"));
        // For example, a start from the list with a "profileEdit" extra goes to ClockActivity,
        // while a start from the list with no extras goes to TabHostActivity.
        if(SharedLibUtils.startedFromList(getApplicationContext())
                && (extras==null || (!extras.containsKey("skinEdit") && !extras.containsKey("profileEdit"))))
        {
           //faccio partire l'allarme
            Intent i = new Intent(getApplicationContext(), TabHostActivity.class);
            startActivity(i);
        }
        else{
            //apro interfaccia orologio
            Intent i = new Intent(getApplicationContext(), ClockActivity.class);
            startActivity(i);
        }

        // Finishing removes this router from the back stack, so pressing Back on the target screen
        // does not land here.
        finish();
    }
}
