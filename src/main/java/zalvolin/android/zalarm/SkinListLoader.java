/*
 * Feeds a SkinListAdapter batch by batch through AdapterWrapper. loadPendingItems fetches the next
 * batch into items, and addPendingItems appends that batch to the wrapped adapter and then clears
 * it. Mode 2 lists local skins with the delete-row layout. Modes 0 and 1 fetch remote skins with
 * the online layout and differ only in the third argument passed.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import java.util.List;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.utils.AdapterWrapper;

class SkinListLoader extends AdapterWrapper
{
	int mode;
	int day;
	int month;
	List<ClockStyle> items;

    /**
     * setDayMonth and setYear are stored as day and month and passed on to every fetch.
     */
    SkinListLoader(int type, int setDayMonth, int setYear, List<ClockStyle> remoteData, DialogInterface.OnClickListener deleteListener)
	{
		super(ClockActivity.mActivity, new SkinListAdapter(remoteData, type==2 ? R.layout.skin_list_item : R.layout.skin_list_net_item, deleteListener), R.layout.pending);
		this.mode=type;
		this.day=setDayMonth;
		this.month=setYear;
	}

	@Override
	protected boolean loadPendingItems()
	{
		boolean result=false;
		if (ClockActivity.loadingSkins)
		{
			switch (mode)
			{
				case 0:
					// The wrapped adapter's current row count is passed along (for example, 20
					// once 20 rows are shown), so each fetch is told how many rows already exist.
					items=ClockActivity.fetchRemoteSkins(day, month, 1, getWrappedAdapter().getCount(), null);
					break;
				case 1:
					items=ClockActivity.fetchRemoteSkins(day, month, 0, getWrappedAdapter().getCount(), null);
					break;
				case 2:
					items=ClockActivity.queryLocalSkins(day, month);
					break;
			}
			// Reports more data only when the batch is non-empty; nothing is fetched while
			// ClockActivity.loadingSkins is false.
			if (items.size()>0)
				result=true;
		}
		return result;
	}

	@Override
	protected void addPendingItems()
	{
		if (items != null)
		{
			try
			{
				@SuppressWarnings("unchecked")
				ArrayAdapter<ClockStyle> actualAdapter=(ArrayAdapter<ClockStyle>)getWrappedAdapter();
				for (int i=0; i<items.size(); i++)
				{
					actualAdapter.add(items.get(i));
				}
				// Clearing the batch keeps a repeated addPendingItems call from adding the same
				// rows twice.
				items.clear();
			}
			catch (Exception ex)
			{
				CrashReporter.logException(ex);
			}
		}
	}
}
