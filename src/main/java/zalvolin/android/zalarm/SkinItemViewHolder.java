/*
 * Caches a skin row's child views; downArrow, dimension and votes are filled only for online rows.
 */
package zalvolin.android.zalarm;

import android.widget.ImageView;
import android.widget.TextView;

public class SkinItemViewHolder
{
	ImageView logo;
	ImageView downArrow;
	TextView dimension;
	TextView name;
	TextView votes;
}
