/*
 * Array adapter for saved feeds that builds each row in code instead of from a layout: a switch, a
 * title over a single-line URL, and a delete button. The selected-feeds string sets each switch's
 * state through SharedLibUtils.containsListItem, and setSelectedFeeds replaces that string for
 * rows bound afterwards. The switch and the delete button both carry the feed URL as a tag under
 * rssItemUrl, and the shared listeners use that tag to tell which feed a row belongs to.
 */
package zalvolin.android.zalarm.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.model.SettingEntry;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * The profile's feed list: title and URL of each saved feed (key and extra), a switch that is on
 * when the URL is in the selected list, and a delete button. Switch and button carry the URL in
 * their rssItemUrl tag for the listeners.
 */
public class FeedRssAdapter extends ArrayAdapter<SettingEntry> {

    private final FragmentActivity activity;
    private final View.OnClickListener deleteListener;
    private final CompoundButton.OnCheckedChangeListener switchListener;
    /**
     * Not final: setSelectedFeeds changes it, and rows already on screen keep their old switch
     * state until they are bound again.
     */
    private String selectedFeeds;

    public FeedRssAdapter(FragmentActivity activity, SettingEntry[] feeds, String selectedFeeds,
                          View.OnClickListener deleteListener, CompoundButton.OnCheckedChangeListener switchListener) {
        // Resource 0 is passed because getView builds its own rows and never lets the superclass
        // inflate one.
        super(activity, 0, feeds);
        this.activity = activity;
        this.selectedFeeds = selectedFeeds;
        this.deleteListener = deleteListener;
        this.switchListener = switchListener;
    }

    public void setSelectedFeeds(String selectedFeeds) {
        this.selectedFeeds = selectedFeeds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedRowHolder holder;
        if (convertView == null) {
            // Eight density-independent pixels converted to pixels for this screen; used for the
            // row padding and the side padding of the text block.
            int padding = (int) SharedLibUtils.dpToPx(8, activity);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            holder = new FeedRowHolder();
            holder.enabled = new SwitchCompat(activity);
            row.addView(holder.enabled, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            holder.title = new TextView(activity);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.url = new TextView(activity);
            holder.url.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.url.setSingleLine(true);
            texts.addView(holder.title);
            texts.addView(holder.url);
            // Width 0 with weight 1 lets the text block take all the space left between the switch
            // and the delete button.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            holder.delete = new ImageButton(activity);
            holder.delete.setImageResource(android.R.drawable.ic_menu_delete);
            // Background resource 0 removes the button background, leaving only the delete icon.
            holder.delete.setBackgroundResource(0);
            row.addView(holder.delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The holder is stored in the row's tag, so a recycled row is rebound without
            // rebuilding its views.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (FeedRowHolder) convertView.getTag();
        }

        SettingEntry feed = getItem(position);
        holder.title.setText(feed.key);
        holder.url.setText(feed.extra);
        // The URL tags are set again on every bind, since a recycled row may have shown another
        // feed.
        holder.enabled.setTag(R.id.rssItemUrl, feed.extra);
        holder.delete.setTag(R.id.rssItemUrl, feed.extra);
        // The listener is detached while the recycled switch is set, so binding stores nothing.
        holder.enabled.setOnCheckedChangeListener(null);
        // Checked when the feed's URL is found in the selected-list string.
        holder.enabled.setChecked(SharedLibUtils.containsListItem(selectedFeeds, feed.extra));
        holder.enabled.setOnCheckedChangeListener(switchListener);
        holder.delete.setOnClickListener(deleteListener);
        return convertView;
    }

    /**
     * Views of one built row, found again through the row's tag.
     */
    static class FeedRowHolder {
        SwitchCompat enabled;
        TextView title;
        TextView url;
        ImageButton delete;
    }
}
