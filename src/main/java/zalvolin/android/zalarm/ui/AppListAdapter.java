/*
 * Array adapter that shows each ResolvedApp as the label and icon of the platform's
 * activity_list_item layout.
 */
package zalvolin.android.zalarm.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the app chooser: icon and label of each ResolvedApp.
 */
public class AppListAdapter extends ArrayAdapter<ResolvedApp> {
    final LayoutInflater inflater;

    /**
     * A null inflater means the activity's own.
     */
    public AppListAdapter(Activity activity, List<ResolvedApp> apps, LayoutInflater inflater) {
        super(activity, android.R.layout.activity_list_item, android.R.id.text1, apps);
        this.inflater = inflater != null ? inflater : activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a null convertView inflates a new row, which is
        // not attached to the parent because the list adds it.
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(android.R.layout.activity_list_item, parent, false);
        }
        // Label and icon are set on every call, so a reused row never keeps the previous app's
        // content.
        ResolvedApp app = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(app.label);
        ((ImageView) row.findViewById(android.R.id.icon)).setImageDrawable(app.icon);
        return row;
    }
}
