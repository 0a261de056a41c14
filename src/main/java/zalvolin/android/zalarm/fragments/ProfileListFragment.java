/*
 * Lists stored profiles from the profile content provider through a CursorLoader sorted by _id,
 * and opens the profile editor when a row is tapped. onActivityCreated sets up the adapter, empty
 * text and list look, then starts loader 0. Each finished load swaps the cursor into the adapter
 * and styles the empty view when there are no rows. A static instance, set in onCreate, lets the
 * static openProfile start activities, so openProfile works only after a list fragment has been
 * created.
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.ZUtils;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.ui.ProfileCursorAdapter;
import zalvolin.android.zalarm.utils.PreferencesHelper;

public class ProfileListFragment extends ListFragment  implements LoaderManager.LoaderCallbacks {
    /**
     * Static, so it outlives a single fragment. openProfile writes the opened profile id here, and
     * it is saved and restored under "curChoice".
     */
    static int selectedPosition = 0;
    ProfileCursorAdapter adapter;
    static ListFragment instance;


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

    public static ProfileListFragment newInstance() {
        ProfileListFragment profileListFragment = new ProfileListFragment();
        return profileListFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs only while the fragment is not yet resumed.
        if (!isResumed()){
            setEmptyText(getString(R.string.noprofililistaprofili));
            // The adapter starts without a cursor, and rows appear once the loader delivers one.
            adapter = new ProfileCursorAdapter(getActivity(), null);
            setListAdapter(adapter);
            getListView().setDivider(ContextCompat.getDrawable(getContext(), R.drawable.transparent_dot));
            getListView().setDividerHeight(10);
            getListView().setCacheColorHint(0);
            getListView().requestFocus(0);
            setListShown(true);
            // initLoader reuses an existing loader with id 0 if there is one, and otherwise calls
            // onCreateLoader.
            getLoaderManager().initLoader(0 , null, this);
            if (savedInstanceState != null) {
                selectedPosition = savedInstanceState.getInt("curChoice", 0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", selectedPosition);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Highlights the tapped row, then opens the profile whose row id was clicked.
        adapter.selectPosition(position);
        openProfile((int)id);
    }

    public static void openProfile(int profID){
        selectedPosition = profID;
        Intent i = new Intent();
        // The intent is built from the application context of the most recently created list
        // fragment; profiles_id carries the row id and _id is -1.
        i.setClass(instance.getActivity().getApplicationContext(), ProfileTabHostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("_id",-1);
        i.putExtra("profiles_id",profID);
        instance.startActivity(i);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), ProfileContract.CONTENT_URI,
                ProfileContract.PROJECTION, null, null,
                "_id ASC");
    }

    public void bindCursor(Loader<Cursor> loader, Cursor data){
        adapter.swapCursor(data);
        // A resumed fragment reveals the list with an animation; otherwise the list is shown at
        // once.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
        // Any failure while styling the empty view is reported and does not stop the bind.
        try {
            // Only an empty result styles the empty text. Its size comes from the list_item_small2
            // dimension and its font from the themezFontSelected preference, which falls back to
            // "Default".
            if (data.getCount() == 0) {
                TextView tv = (TextView) getListView().getEmptyView();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, instance.getResources().getDimension(R.dimen.list_item_small2));
                ZUtils.setCurrentFont((String) PreferencesHelper.getInstance(tv.getContext()).get("themezFontSelected", "Default"), tv);
            }
        }catch(Exception e){
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Swapping in null drops the adapter's hold on the cursor the loader is resetting.
        adapter.swapCursor(null);
    }
}
