/*
 * Holds a grid cell's three child views so ImageGridAdapter looks them up once.
 */
package zalvolin.android.zalarm.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ImageGridViewHolder {
    ProgressBar progressBar;
    TextView titleView;
    ImageView pictureView;
}
