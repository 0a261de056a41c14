/*
 * Binds ClockStyle entries into list rows using one of two layouts, chosen by resource id. The
 * online layout shows the name, a remote image loaded with Picasso, the shape field as the size
 * line, the texture field after the votes label, and a download arrow. Any other layout shows the
 * name and a delete icon. Row views are recycled through a SkinItemViewHolder stored as the view
 * tag, and delete taps go to deleteListener with the row position.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.squareup.picasso.Picasso;
import zalvolin.android.zalarm.model.ClockStyle;

/**
 * Adattatore per la lista skin, locali o online.
 */
class SkinListAdapter extends ArrayAdapter<ClockStyle> {
    /**
     * getView reads each row's data from this list by position.
     */
    List<ClockStyle> items;
    DialogInterface.OnClickListener deleteListener;
    int layoutRes;

    /**
     * ClockActivity.mActivity supplies the context, and skinNetItemName is the text view
     * ArrayAdapter fills by default.
     */
    SkinListAdapter(List<ClockStyle> remoteData, int resource, DialogInterface.OnClickListener listener) {
        super(ClockActivity.mActivity, resource, R.id.skinNetItemName, remoteData);
        items=remoteData;
        layoutRes=resource;
        deleteListener=listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        SkinItemViewHolder skinItem;
        // Inflates only when no recycled row is offered; the holder is stored as the view tag so
        // later calls can skip findViewById.
        if (v == null) {
            LayoutInflater vi = ClockActivity.mActivity.getLayoutInflater();
            v = vi.inflate(layoutRes, null, false);
            skinItem = new SkinItemViewHolder();
            skinItem.name = (TextView)v.findViewById(R.id.skinNetItemName);
            skinItem.logo = (ImageView)v.findViewById(R.id.skinNetItemLogo);
            if (layoutRes==R.layout.skin_list_net_item) {
                skinItem.downArrow=(ImageView)v.findViewById(R.id.skinNetItemDown);
                skinItem.dimension = (TextView)v.findViewById(R.id.skinNetItemDimensione);
                skinItem.votes = (TextView)v.findViewById(R.id.skinNetItemVoti);
            }
            v.setTag(skinItem);
        }
        else
            skinItem = (SkinItemViewHolder)v.getTag();
        skinItem.name.setText(items.get(position).name);
        if (layoutRes==R.layout.skin_list_net_item) {
            // The arrow is shown only while the style's visible flag is set; otherwise it takes no
            // space.
            if (items.get(position).visible)
                skinItem.downArrow.setVisibility(View.VISIBLE);
            else
                skinItem.downArrow.setVisibility(View.GONE);
            Picasso.with(ClockActivity.mActivity).load(items.get(position).imageName).into(skinItem.logo);
            skinItem.dimension.setText(items.get(position).shape);
            skinItem.votes.setText(ClockActivity.mActivity.getString(R.string.voti) + " " + items.get(position).texture);
        }
        else {
            skinItem.logo.setImageResource(android.R.drawable.ic_menu_delete);
            // A new listener is set on each bind so that a recycled row deletes its current
            // position, not the one it was first built for.
            skinItem.logo.setOnClickListener(new SkinDeleteClickListener(this, position));
        }
        return v;
    }
}
