/*
 * Click listener that passes the row's holder to the adapter's expandItem, which expands that row.
 */
package zalvolin.android.zalarm.ui;

import android.view.View;

/**
 * Expands the tapped row.
 */
final class ExpandClickListener implements View.OnClickListener {
    final AlarmCursorAdapter adapter;
    final AlarmViewHolder holder;

    ExpandClickListener(AlarmCursorAdapter adapter, AlarmViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.expandItem(holder);
    }
}
