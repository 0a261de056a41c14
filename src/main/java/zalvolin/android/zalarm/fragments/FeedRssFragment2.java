/*
 * Shows a list of entries parsed from a string argument and keeps the list's scroll position
 * across pauses and recreation. onCreate reads the saved position and the feedrss_cond argument.
 * onCreateView inflates the layout and styles its header with the host's font and color. onResume
 * builds the adapter once and restores the position. onPause records the first visible row, and
 * onSaveInstanceState writes it to the bundle under the key position.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.diagnostics.CrashReporter;

import zalvolin.android.zalarm.AlarmActivityTabHost;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.SettingEntry;
import zalvolin.android.zalarm.ui.FeedAdapter;
import zalvolin.android.zalarm.utils.PreferencesHelper;

public class FeedRssFragment2 extends Fragment {
	
	/**
	 * Kept so that onPause and onResume can reach the list. It stays null until onCreateView runs.
	 */
	private View rootView = null;
	/**
	 * Index of the first visible row. A value of 0 means the top, and it is never applied
	 * explicitly.
	 */
	private int scrollPosition = 0;
	private String feedCondition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		//leggo la posizione della lista
		if (savedInstanceState != null) {
			// Only a positive value is taken. A missing key makes getInt return 0, which leaves
			// the default in place.
			if (savedInstanceState.getInt("position")>0) {
				scrollPosition = savedInstanceState.getInt("position");
			}
		}
		AppUtils.logDebug("WAD-AlarmActivityFeedRss","onCreate.InitFragment");
		//recupero il parametro
		feedCondition = getArguments().getString("feedrss_cond");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("position", scrollPosition);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		AppUtils.logDebug("WAD-AlarmActivityFeedRss","onCreateView.InitFragment");
		//inflate fragment
        rootView = inflater.inflate(R.layout.alarm_activity_feedrss, container, false);
        //impostare il font
        try {
        	((TextView)rootView.findViewById(R.id.textView1)).setTypeface(((AlarmActivityTabHost)getActivity()).font);
        } catch (Exception e) {
		}
        //impostare il colore del testo
        try {
        	// When the host's fontColor is -1 the call is skipped and the layout's own color
        	// stays. Exceptions in both styling blocks are swallowed, so the view is still
        	// returned.
        	if (((AlarmActivityTabHost)getActivity()).fontColor != -1) {
        		((TextView)rootView.findViewById(R.id.textView1)).setTextColor(((AlarmActivityTabHost)getActivity()).fontColor);
        	}
        } catch (Exception e) {
        	
		}
        return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Read while the list is still attached. onResume applies it again only when it builds a
		// fresh adapter.
		scrollPosition = ((ListView)rootView.findViewById(R.id.listView1feed_alarmactivity)).getFirstVisiblePosition();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		scrollPosition = 0;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppUtils.logDebug("WAD-AlarmActivityFeedRss","** onResume.InitFragment");
        //imposta il tema dell'app
        switch (((AlarmActivityTabHost)getActivity()).backgroundTheme) {
			// Only theme 2 takes action here. When the stored themeGradientType is non-zero,
			// message 69 with both arguments set to -1 goes to the host's messenger.
			case 2: //imposta i gradient
				// The cast assumes the stored preference is an Integer. With the default of 0, no
				// message is sent.
				int colourType = (Integer) PreferencesHelper.getInstance(getActivity()
						.getApplicationContext()).get("themeGradientType", 0);
				if (colourType != 0) {
					try {
						((AlarmActivityTabHost)getActivity()).mMessenger.send(Message.obtain(
                    			null,
    	                        69, 
    	                        -1,
    	                        -1));
					} catch (RemoteException e) {
						AppUtils.logError("WAD-AlarmActivityFeedRss", "eccezzione", e);
						CrashReporter.logException(e);
					}
				}
				break;
		}
        //generare il feed
        try {
        	// A null or empty argument leaves the list without any adapter.
        	if (feedCondition!=null && feedCondition.length()>0) {
        		// After a pause and resume on the same view, the adapter survives and the user's
        		// scroll is left alone. After onCreateView inflates a new view, the adapter is
        		// null and the list is rebuilt.
        		if ( ((ListView)rootView.findViewById(R.id.listView1feed_alarmactivity)).getAdapter()==null ) {
        			//caso che non si è mai lanciato prima
        			SettingEntry[] array = SettingEntry.parseAll(feedCondition);
            		FeedAdapter fa = new FeedAdapter(getActivity(), array);
            		((ListView)rootView.findViewById(R.id.listView1feed_alarmactivity)).setAdapter(fa);
            		if (scrollPosition>0) {
    					//se il valore è pari a 0 allora non lo toccare.
            			((ListView)rootView.findViewById(R.id.listView1feed_alarmactivity)).setSelectionFromTop(scrollPosition, 0);
    				}
        		}
        	}
        } catch (Exception e) {
        	// Any parse or adapter failure is logged and reported, and the list stays as it was.
        	AppUtils.logError("WAD-AlarmActivityFeedRss", "eccezzione", e);
        	CrashReporter.logException(e);
		}
	}
}
