/*
 * Button handler that forwards every click to the tab host's stop().
 */
package zalvolin.android.zalarm;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final AlarmActivityTabHost tabHost;

    StopClickListener(AlarmActivityTabHost host) {
        tabHost = host;
    }

    @Override
    public void onClick(View view) {
        tabHost.stop();
    }
}
