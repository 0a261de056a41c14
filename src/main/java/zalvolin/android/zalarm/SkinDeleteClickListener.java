/*
 * Forwards a tap on a row's delete icon to the adapter's deleteListener, passing the stored row
 * position and a null dialog.
 */
package zalvolin.android.zalarm;

import android.view.View;

class SkinDeleteClickListener implements View.OnClickListener {
    final SkinListAdapter adapter;
    final int position;

    SkinDeleteClickListener(SkinListAdapter actualAdapter, int i) {
        adapter=actualAdapter;
        position=i;
    }

    @Override
    public void onClick(View view) {
        adapter.deleteListener.onClick(null, position);
    }
}
