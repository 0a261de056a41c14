/*
 * Array adapter for feed messages on the platform's two-line list layout. Null entries of the
 * given array are filtered out before the superclass gets the list.
 */
package zalvolin.android.zalarm.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalvolin.android.zalarm.model.SettingEntry;

/**
 * The feed messages of the ringing tab: title (key) over description (value) and date (extra).
 * Entries that SettingEntry.parseAll left empty are not shown.
 */
public class FeedAdapter extends ArrayAdapter<SettingEntry> {

    public FeedAdapter(FragmentActivity activity, SettingEntry[] messages) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, withoutEmpty(messages));
    }

    /**
     * Copies the non-null entries in their order; for example, [a, null, b] becomes [a, b], so
     * positions match the visible rows.
     */
    private static List<SettingEntry> withoutEmpty(SettingEntry[] messages) {
        List<SettingEntry> list = new ArrayList<SettingEntry>();
        for (SettingEntry message : messages) {
            if (message != null) {
                list.add(message);
            }
        }
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and fills text1 from toString; that text is
        // then replaced by the key.
        View row = super.getView(position, convertView, parent);
        SettingEntry message = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(message.key);
        String details = message.value;
        // The date line is added only when extra is non-empty; an entry with an empty extra shows
        // just its value.
        if (message.extra != null && message.extra.length() > 0) {
            details = details + "\n" + message.extra;
        }
        ((TextView) row.findViewById(android.R.id.text2)).setText(details);
        return row;
    }
}
