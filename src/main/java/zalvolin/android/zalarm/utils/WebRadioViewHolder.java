/*
 * Holds one list row's logo, language, name and url views for reuse.
 */
package zalvolin.android.zalarm.utils;

import android.widget.ImageView;
import android.widget.TextView;

public class WebRadioViewHolder {
	ImageView logoView; 
	ImageView langView; 
	TextView nameView;
	TextView urlView;
}
