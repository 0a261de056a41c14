/*
 * Feeds a grid of ItemEntry objects, where each cell shows the entry's title and a picture. The
 * picture comes from a content-resolver thumbnail looked up by the entry's position field; when
 * there is none, Picasso loads the file named by the title inside the description path. Selected
 * entries get a half-transparent tint on both the picture and the title, and the adapter keeps the
 * list reference it was given.
 */
package zalvolin.android.zalarm.ui;

import app.diagnostics.CrashReporter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ItemEntry;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class ImageGridAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<ItemEntry> items;
    private LayoutInflater inflater;

    public ImageGridAdapter(Activity activity, List<ItemEntry> items) {

        mActivity = activity;
        inflater = activity.getLayoutInflater();
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    public ItemEntry getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell gets its holder and a tinted progress bar once; recycled cells take the
        // holder back from the tag.
        View view = convertView;
        ImageGridViewHolder holder;
        if (view == null) {

            view = inflater.inflate(R.layout.select_image_grid_item, parent, false);

            holder = new ImageGridViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.text);
            holder.pictureView = (ImageView) view.findViewById(R.id.picture);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.pView);

            SharedLibUtils.tintIndeterminate(mActivity, holder.progressBar);

            view.setTag(holder);
        } else {
            holder = (ImageGridViewHolder) view.getTag();
        }
        try {

            // The thumbnail lookup uses the entry's position field, not the grid position.
            Bitmap bitmap = SharedLibUtils.getThumbnail(mActivity.getContentResolver(), items.get(position).position);

            if (bitmap != null) {
                AppUtils.logDebug("WAD-SelectImageGridAdapter", "provo immagine se null " + (bitmap == null) + " su id " + items.get(position).position);
                holder.pictureView.setImageBitmap(bitmap);
            } else {
                AppUtils.logDebug("WAD-SelectImageGridAdapter", "picasso load " + items.get(position).title);

                // Picasso fits the image within 100 by 100 without enlarging smaller images, and
                // shows the picture icon until the load finishes.
                com.squareup.picasso.Picasso.with(mActivity)
                        .load(new File(items.get(position).description, items.get(position).title))
                        .resize(100, 100)
                        .onlyScaleDown()
                        .centerInside()
                        .noFade()
                        .placeholder(R.drawable.ic_action_picture)
                        .into(holder.pictureView);
            }

        } catch (Exception e) {
            // Any failure leaves the picture icon in place and is both logged and reported.
            AppUtils.logError("WAD-SelectImageGridAdapter", "eccezzione", e);
            holder.pictureView.setImageResource(R.drawable.ic_action_picture);
            CrashReporter.logException(e);
        }

        // Hidden after every bind, whichever image path ran.
        holder.progressBar.setVisibility(View.GONE);
        // Tint and text colour are set in both cases because cells are recycled.
        if (items.get(position).selected) {

            holder.pictureView.setColorFilter(Color.argb(125, 51, 181, 229), PorterDuff.Mode.SRC_ATOP);
            holder.titleView.setTextColor(Color.argb(125, 51, 181, 229));
        } else {
            holder.pictureView.clearColorFilter();
            holder.titleView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }

        holder.titleView.setText(items.get(position).title);

        return view;
    }

}
