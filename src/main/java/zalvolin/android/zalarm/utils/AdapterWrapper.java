package zalvolin.android.zalarm.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import zalvolin.android.zalarm.log.AppUtils;

/**
 * Wraps a list adapter and shows a pending row after its items; when that row is shown, a
 * LoaderTask loads the next items in the background and they are added to the wrapped adapter.
 */
public abstract class AdapterWrapper extends BaseAdapter {
	private final ListAdapter wrapped;
	private final Context context;
	private final int pendingResource;
	/**
	 * While true, one pending row follows the wrapped items.
	 */
	private boolean keepLoading = true;
	/**
	 * Non-null while a load runs, which keeps getView from starting a second load.
	 */
	View pendingView = null;

	public AdapterWrapper(Context context, ListAdapter wrapped, int pendingResource) {
		this.context = context;
		this.wrapped = wrapped;
		this.pendingResource = pendingResource;
	}

	/**
	 * Runs on the background thread; returns true while more items may follow.
	 */
	protected abstract boolean loadPendingItems() throws Exception;

	/**
	 * Runs on the main thread after a successful load.
	 */
	protected abstract void addPendingItems();

	protected ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	void setKeepLoading(boolean keepLoading) {
		this.keepLoading = keepLoading;
	}

	void onLoadComplete() {
		// Clearing it lets the next display of the pending row start another load.
		pendingView = null;
		notifyDataSetChanged();
	}

	/**
	 * A failed load stops further loading.
	 */
	static boolean handleError(AdapterWrapper wrapper, View pendingView, Exception e) {
		// Always returns false.
		AppUtils.logError("WAD-AdapterWrapper", e);
		return false;
	}

	@Override
	public int getCount() {
		// The pending row is counted only while keepLoading is set.
		return wrapped.getCount() + (keepLoading ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < wrapped.getCount() ? wrapped.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
	}

	@Override
	public int getViewTypeCount() {
		// One type more than the wrapped adapter reports.
		return wrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// IGNORE_ITEM_VIEW_TYPE keeps the pending view out of recycling, so it is never handed to
		// the wrapped adapter as convertView.
		return position < wrapped.getCount() ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// The pending row cannot be clicked.
		return position < wrapped.getCount() && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the row just past the wrapped items is the pending one, and only while keepLoading
		// is set.
		if (position == wrapped.getCount() && keepLoading) {
			// The pending row starts one load; it is shown until onLoadComplete.
			if (pendingView == null) {
				pendingView = LayoutInflater.from(context).inflate(pendingResource, parent, false);
				new LoaderTask(this).execute();
			}
			return pendingView;
		}
		return wrapped.getView(position, convertView, parent);
	}
}
