package zalvolin.android.zalarm;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Video;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.MediaType;
import zalvolin.android.zalarm.ui.VideoCursorAdapter;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Lists device videos from the media store and offers to pick or edit the tapped one.
 */
public class VideoListFragment extends ListFragment implements LoaderManager.LoaderCallbacks {

	//La lista dei risultati
	VideoCursorAdapter adapter;
	
	@Override
    public void onLoadFinished(Loader loader, Object data) {
		setCursor(loader, (Cursor)data);
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		AppUtils.logDebug("WAD-videoSearch", "cliccata pos " + position + " e id " + id);
				
		final MediaObject item = new MediaObject();
		
	    item.type = MediaType.videoUri;
        // Builds a content URI for one video by appending its row id to the external video table.
        item.url = Video.Media.EXTERNAL_CONTENT_URI + "/" + id;
		item.title = ((TextView)v.findViewById(R.id.mediaItemTitle)).getText().toString();
		// The tag holds the duration in milliseconds; dividing by 1000 gives whole seconds, e.g.
		// "95400" becomes 95.
		item.position = (int) (Long.parseLong(v.getTag(R.id.youtubebtnstop).toString())/1000);
		item.startTime = AppUtils.formatSeconds(item.position);
	
		// The dialog is built here but shown only after the thumbnail task finishes.
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoSearch.mActivity, R.style.ActivityDialog);
		
		builder.setTitle(getString(R.string.conferma));
		
		LayoutInflater inflater = VideoSearch.mActivity.getLayoutInflater();
		// The local view is reused for the dialog layout; the list row is no longer needed past
		// this point.
		v = inflater.inflate(R.layout.dialog_video_confirm, null, false);
		
		((TextView) (v.findViewById(R.id.textView))).setText(item.title);
		
		// Set up the buttons
		builder.setView(v);

		// OK returns the item right away; the negative button opens the editor instead.
		builder.setPositiveButton(R.string.ok, new SelectVideoListener(this, item));
		
		builder.setNegativeButton(R.string.youtube_search_option2, new EditVideoListener(this, item));
		builder.setNeutralButton(R.string.annulla, null);
	
		//Il task in background che carica le thumbnail
		new ThumbnailLoadTask(this, v, builder).execute(id);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
			
        // Give some text to display if there is no data.
        if (!isResumed()) {
        	// Set up only when not yet resumed, so the adapter and loader are created just once.
        	setEmptyText(getString(R.string.nessunvideo));
            // Create an empty adapter we will use to display the loaded data.
            adapter = new VideoCursorAdapter(getActivity(), null, getListView());
            setListAdapter(adapter);
            // A zero cache hint stops a solid colour showing behind the list while it scrolls.
            getListView().setCacheColorHint(0);
            getListView().requestFocus(0);
		
            setListShown(true);
            
            // Prepare the loader.  Either re-connect with an existing one,
            // or start a new one. Without storage permission there is no loader (support 28 rejects a null one).
            if (SharedLibUtils.checkStoragePermission(VideoSearch.mActivity))
                getLoaderManager().initLoader(0, null, this);
        }
   }
	
	@Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		
		// Without permission no loader is returned and the list stays empty.
		boolean havePermission = SharedLibUtils.checkStoragePermission(VideoSearch.mActivity);
		
		if (havePermission) {
			String[] projection = new String[] {
			    	Video.Media._ID,
		    		Video.Media.DATA,
		    		Video.Media.TITLE,
			    	Video.Media.MIME_TYPE,
			    	Video.Media.DURATION
			    };
	
			// Now create and return a CursorLoader that will take care of
			// creating a Cursor for the data being displayed.
			 String select = null;
		    
			// A null selection and sort order return every external video in the provider's
			// default order.
			return new CursorLoader(getActivity(), Video.Media.EXTERNAL_CONTENT_URI,
			        projection, select, null,
		        null);
		}
		
		return null;
    }


	public void setCursor(Loader<Cursor> loader, Cursor data) {
    	
        // Swap the new cursor in.  (The framework will take care of closing the
        // old cursor once we return.)
		adapter.swapCursor(data);
		
        // Animates the list in only when the fragment is visible.
        if (VideoListFragment.this.isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }
    
	@Override
    public void onLoaderReset(Loader loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
    	adapter.swapCursor(null);
    }
	 
}
