/*
 * Shows every alarm row from the alarm content provider in a list. It builds an adapter with no
 * cursor and then loads the rows through a CursorLoader sorted by date, swapping each result into
 * the adapter. A click records the chosen row id and opens the editor activity for that id. The
 * chosen id lives in a static field and is saved and restored across instance state.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.ZUtils;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.ui.AlarmCursorAdapter;
import zalvolin.android.zalarm.utils.PreferencesHelper;

import app.diagnostics.CrashReporter;

import static zalvolin.android.zalarm.log.AppUtils.logDebug;
import static zalvolin.android.zalarm.log.AppUtils.logError;

public class AlarmListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onActivityCreated; the loader callbacks and the click handler assume it exists.
     */
    AlarmCursorAdapter adapter;
    /**
     * Static, so it is shared by all instances and outlives a single fragment.
     */
    static int currentChoice = 0;

    public static AlarmListFragment newInstance() {
        logDebug("WAD-AlarmListFragment", "newInstance.AlarmListFragment");
        return new AlarmListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logDebug("WAD-AlarmListFragment", "onCreate.AlarmListFragment");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logDebug("WAD-AlarmListFragment", "onCreateView.AlarmListFragment");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            logDebug("WAD-AlarmListFragment", "onActivityCreated.AlarmListFragment");
        } else {
            logDebug("WAD-AlarmListFragment", "onActivityCreated.AlarmListFragment con state");
            // Restores the id saved in onSaveInstanceState; the default is 0.
            currentChoice = savedInstanceState.getInt("curChoice", 0);
        }

        // Setup runs only while the fragment is not yet resumed, so a resumed fragment keeps its
        // adapter and loader.
        if (!isResumed()) {
            // create empty adapter
            setEmptyText(getString(R.string.nessunallarme));
            // The cursor starts as null, so the list stays empty until onLoadFinished swaps in the
            // query result.
            adapter = new AlarmCursorAdapter(getActivity(), null, getListView());
            setListAdapter(adapter);

            getListView().setDivider(ContextCompat.getDrawable(getContext(),
                    R.drawable.transparent_dot));
            // The height is in pixels, and it is set after setDivider so that it holds.
            getListView().setDividerHeight(10);
            // A hint of 0 (transparent) keeps the list background from being painted over while
            // scrolling.
            getListView().setCacheColorHint(0);

            getListView().requestFocus(0);
            // The list is shown at once, with the empty text, instead of the progress indicator.
            this.setListShown(true);
            // kick off loader
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        logDebug("WAD-AlarmListFragment", "onSaveInstanceState.AlarmListFragment");
        outState.putInt("curChoice", AlarmListFragment.currentChoice);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // avvio activity
        logDebug("WAD-AlarmListFragment", "onListItemClick.AlarmListFragment con position " + position + " e id " + id);
        adapter.onDataChanged(position);
        // Stores the database row id, not the list position, cast to int.
        currentChoice = (int) id;
        logDebug("WAD-AlarmListFragment", "avvio activity");
        try {

            Intent intent = new Intent();
            // The NEW_TASK flag lets the start succeed with a non-activity context.
            intent.setClass(getContext(), ProfileTabHostActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The editor receives the row id under "_id"; the add button sends 0.
            intent.putExtra("_id", (int) id);
            startActivity(intent);
        } catch (Exception e) {
            CrashReporter.logException(e);
            logError("WAD-AlarmListFragment", e);
        }
    }

    // create a new CursorLoader with the following query parameters
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        logDebug("WAD-AlarmListFragment", "onCreateLoader.AlarmListFragment");
        // No selection, so every row is returned, oldest date first.
        return new CursorLoader(getActivity(), AlarmTable.CONTENT_URI,
                AlarmTable.ALL_COLUMNS, null, null,
                "date ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        logDebug("WAD-AlarmListFragment", "onLoadFinished.AlarmListFragment");
        adapter.swapCursor(cursor);
        // The list appears with animation only when the fragment is already resumed; otherwise it
        // appears without one.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
        try {
            // Only an empty result restyles the empty-view text, with the small item size and the
            // saved font, which defaults to "Default".
            if (cursor.getCount() == 0) {
                TextView tv = (TextView) getListView().getEmptyView();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.list_item_small));
                // setto il font corrente
                String cff = (String) PreferencesHelper.getInstance(tv.getContext()).get("themezFontSelected", "Default");
                ZUtils.setCurrentFont(cff, tv);
            }
        } catch (Exception e) {
            logError("WAD-AlarmListFragment", "eccezzione", e);
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        logDebug("WAD-AlarmListFragment", "onLoadReset.AlarmListFragment");
        // Drops the reference to the cursor when the loader is reset, so the adapter stops reading
        // it.
        adapter.swapCursor(null);
    }
}
