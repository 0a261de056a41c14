package zalvolin.android.zalarm;

import android.view.View;

class TabSelectListener implements View.OnClickListener {
    final AlarmActivityTabHost tabHost;

    TabSelectListener(AlarmActivityTabHost host) {
        tabHost = host;
    }

    @Override
    public void onClick(View view) {
        // Always switches to the first tab, whichever view was clicked.
        tabHost.selectTab(0);
    }
}
