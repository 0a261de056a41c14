/*
 * Wraps a WebRadioAdapter as an AdapterWrapper: loadPendingItems fetches the next batch into
 * items, and addPendingItems moves them into the wrapped adapter.
 */
package zalvolin.android.zalarm.utils;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.model.LabelEntry;

class PendingItemsAdapter extends AdapterWrapper{
	List<LabelEntry> items = null;
	
	PendingItemsAdapter(List<LabelEntry> list, Activity activity) {
		super(activity, new WebRadioAdapter(list, activity, activity.getLayoutInflater()), R.layout.pending);
	}

	@Override
	protected boolean loadPendingItems() {
		if(SharedLibUtils.searching){
		    // The wrapped adapter's current count goes to searchWebradios; loading continues only
		    // while the returned batch is non-empty.
		    items = SharedLibUtils.searchWebradios(SharedLibUtils.searchBaseUrl, getWrappedAdapter().getCount(), null, "");
		    return (items.size()>0);
		}
		return false;
	}

	@Override
	protected void addPendingItems() {
		if(items != null){
			try {
				ArrayAdapter<LabelEntry> adapter = ((ArrayAdapter<LabelEntry>) getWrappedAdapter());
				for(int j=0 ; j<items.size() ; j++){
				    adapter.add(items.get(j));
				}
				// Clearing the list stops a later call from adding the same batch twice.
				items.clear();
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
	    }
	}
}
