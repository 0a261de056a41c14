/*
 * Binds online feed entries to list rows. Each row shows a name, a URL, a language flag, a favicon
 * and a checkbox whose state mirrors FeedRssFragment.feedItems. Rows are recycled through a
 * FeedItemHolder kept in the row's tag.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.model.SettingEntry;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class NetFeedItemAdapter extends ArrayAdapter<SettingEntry>{
	
	List<SettingEntry> feeds;
	NetFeedItemAdapter(List<SettingEntry> f){
		// The layout and text view id satisfy ArrayAdapter's default binding, which getView below
		// replaces.
		super(FeedRssFragment.instance.getActivity().getApplicationContext(), R.layout.feedrss_list_net_item, R.id.rssItemName, f);
		this.feeds=f;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView=convertView;
		FeedItemHolder holder;
		// A new row is inflated and its holder cached; a recycled row reuses the holder it already
		// carries.
		if (rowView==null){
			rowView = FeedRssFragment.instance.getActivity().getLayoutInflater().inflate(R.layout.feedrss_list_net_item, parent, false);
			holder = new FeedItemHolder();
			holder.logo = (ImageView) rowView.findViewById(R.id.rssItemLogo);
			holder.language=(ImageView) rowView.findViewById(R.id.rssItemLang);
			holder.name=(TextView)rowView.findViewById(R.id.rssItemName);
			holder.url=(TextView)rowView.findViewById(R.id.rssItemUrl);
			holder.checkbox=(CheckBox)rowView.findViewById(R.id.rssItemCheckbox);
			rowView.setTag(holder);
		}else{
			holder=(FeedItemHolder) rowView.getTag();
		}
		// The checked state is rebuilt from feedItems on every bind, because a recycled row may
		// still show another position's state.
		holder.checkbox.setChecked(FeedRssFragment.feedItems.indexOfKey(position)>=0);
		// A click listener is used rather than a checked-change one, so the setChecked call above
		// leaves feedItems alone; it is made again each bind because a recycled row's position
		// changes.
		holder.checkbox.setOnClickListener(new FeedItemCheckListener(this, position));
		int drawableLang = SharedLibUtils.getFlagResource(this.feeds.get(position).tag);
		// A resource id of zero means there is no flag for that tag, so no image is loaded.
		if (drawableLang!=0){
			com.squareup.picasso.Picasso.with(rowView.getContext()).load(drawableLang).into(holder.language);
		}
		holder.name.setText(this.feeds.get(position).key);
		holder.url.setText(this.feeds.get(position).extra);

		// The favicon URL is derived from the feed URL only when one is present; otherwise the
		// logo is left as it is.
		String icon=(this.feeds.get(position).extra!=null && this.feeds.get(position).extra.length()>0)?SharedLibUtils.getFaviconUrl(this.feeds.get(position).extra):null;
		if (icon!=null){
			// The logo is scaled to fit 24dp, converted to pixels for this screen.
			int size=(int)SharedLibUtils.dpToPx(24, rowView.getContext());
			com.squareup.picasso.Picasso.with(rowView.getContext()).load(icon).placeholder(R.drawable.ic_action_feed).resize(size,size).centerInside().into(holder.logo);
		}
		return rowView;
	}


}
