package zalvolin.android.zalarm;

import android.view.View;

class TabSelectListener implements View.OnClickListener {
    final AlarmActivityTabHost tabHost;

    TabSelectListener(AlarmActivityTabHost host) {
        tabHost = host;
    }

    @Override
    public void onClick(View view) {
        // The snooze button snoozes with the default delay.
        tabHost.snooze(0);
    }
}
