/*
 * Plain holder for the views of one alarm row, so binding does not need to search the layout
 * again. Apart from the adapter, every field is a view except alarmId.
 */
package zalvolin.android.zalarm.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the child views of one alarm row; set once in AlarmCursorAdapter.newView.
 */
final class AlarmViewHolder {
    final AlarmCursorAdapter adapter;
    /**
     * Not final; CollapseClickListener reads it at click time, so it gives the alarm the row shows
     * when tapped.
     */
    int alarmId;
    View itemLayout;
    View expandArea;
    View infoArea;
    View profileLayout;
    ViewGroup collapseView;
    TextView labelView;
    TextView labelView2;
    TextView dateView;
    TextView snoozeTimeView;
    TextView vibrationInfoView;
    TextView volumeInfoView;
    TextView repetitionView;
    TextView profileView;
    ImageView deleteButton;
    ImageView snoozeIcon;
    ImageView vibrationIcon;
    ImageView volumeIcon;
    ImageView feedRssIcon;
    ImageView proverbiIcon;
    ImageView ttsIcon;
    ImageView biscottoIcon;
    ImageView kamasutraIcon;
    ImageView weatherIcon;
    ImageView zodiacIcon;
    ImageView presvegliaIcon;
    ImageView postItIcon;
    SwitchCompat alarmSwitch;

    AlarmViewHolder(AlarmCursorAdapter adapter) {
        this.adapter = adapter;
    }
}
