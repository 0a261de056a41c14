/*
 * Caches the subviews of one online-feed row, so NetFeedItemAdapter can rebind recycled rows
 * without looking them up again.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FeedItemHolder {
	ImageView logo;
	ImageView language;
	TextView name;
	TextView url;
	CheckBox checkbox;

}
