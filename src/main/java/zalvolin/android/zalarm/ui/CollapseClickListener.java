/*
 * Click listener that collapses an alarm row: it drops the alarm from the adapter's expanded set
 * and swaps the expanded area for the info area.
 */
package zalvolin.android.zalarm.ui;

import android.view.View;

/**
 * Collapses the row back to its info area.
 */
final class CollapseClickListener implements View.OnClickListener {
    final AlarmCursorAdapter adapter;
    final AlarmViewHolder holder;

    CollapseClickListener(AlarmCursorAdapter adapter, AlarmViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Uses holder.alarmId at click time, so it follows the alarm currently bound to the row.
        adapter.removeExpanded(holder.alarmId);
        holder.expandArea.setVisibility(View.GONE);
        holder.infoArea.setVisibility(View.VISIBLE);
    }
}
