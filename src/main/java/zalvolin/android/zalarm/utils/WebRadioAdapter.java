/*
 * ArrayAdapter of LabelEntry rows that inflates webradio_list_item, caches its four views in a
 * WebRadioViewHolder stored as the row tag, and fills name and url text plus flag and logo images
 * loaded with Picasso.
 */
package zalvolin.android.zalarm.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.model.LabelEntry;

class WebRadioAdapter extends ArrayAdapter<LabelEntry> {
	List<LabelEntry> items;
	LayoutInflater mInflater;
	
	WebRadioAdapter(List<LabelEntry> list, Activity activity, LayoutInflater inflater) {
		super(activity, R.layout.webradio_list_item, R.id.rssItemName, list);
		items = list;
		mInflater = inflater;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		WebRadioViewHolder wrapper = null;

		// A recycled convertView already carries its holder in the tag, so inflation and view
		// lookups happen only for new rows.
		if (row == null) {
			row = mInflater.inflate(R.layout.webradio_list_item, parent, false);
			wrapper = new WebRadioViewHolder();
			wrapper.logoView = (ImageView) row.findViewById(R.id.rssItemLogo);
			wrapper.langView = (ImageView) row.findViewById(R.id.rssItemLang);
			wrapper.nameView = (TextView) row.findViewById(R.id.rssItemName);
			wrapper.urlView = (TextView) row.findViewById(R.id.rssItemUrl);
			row.setTag(wrapper);
		} else {
			wrapper = (WebRadioViewHolder) row.getTag();
		}
		
		int logoResId = SharedLibUtils.getFlagResource(items.get(position).note);
		// A resource id of 0 skips loading into the language image.
		if(logoResId != 0){
		    com.squareup.picasso.Picasso.with(row.getContext()).load(logoResId).into(wrapper.langView);
		}
		
		// The entry's key fills the name line and extra the url line.
		wrapper.nameView.setText(items.get(position).key);
		wrapper.urlView.setText(items.get(position).extra);
		String uri = items.get(position).uri;
	    if(uri != null && uri.length()>0){
			// The logo loads only for a non-empty uri, resized to 24dp converted to pixels,
			// centred inside, with the radio icon as placeholder.
			int sizeInDP = 24;
			int sizeInPX = (int) SharedLibUtils.dpToPx(sizeInDP, row.getContext());
			com.squareup.picasso.Picasso.with(row.getContext()).load(items.get(position).uri)
					.placeholder(R.drawable.ic_action_radio)
					.resize(sizeInPX, sizeInPX)
					.centerInside()
					.into(wrapper.logoView);
	    }
	    
		return row;
	}
}
