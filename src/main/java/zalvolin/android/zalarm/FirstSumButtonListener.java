/*
 * Handles a press on the first number button of the sum dialog by handing its value to the host's
 * sum check.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

//posticipazioni
class FirstSumButtonListener implements View.OnClickListener
{
    final AlarmActivityTabHost host;
    final Button one,two,three,four;
    final AlertDialog dialog;

    FirstSumButtonListener(AlarmActivityTabHost AlarmActivityTabHost,Button one,Button two,Button three,Button four,AlertDialog dialog){
        this.host=AlarmActivityTabHost;
        this.one=one;
        this.two=two;
        this.three=three;
        this.four=four;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View button)
    {
        // Disabled before the check, so further presses on it no longer reach this listener.
        one.setEnabled(false);

        TextView btt=(TextView)button;
        //gestisco posponi
        int minuti=Integer.parseInt(btt.getText().toString());
        // This listener passes its disabled button first; FourthSumButtonListener passes its own
        // last.
        host.checkSumSelection(one,two,three,four,dialog,minuti);
    }
};
