/*
 * Adds two action-bar items to the host activity's menu: one shares a text taken from the fragment
 * arguments, and one turns speech on or off through the host. onCreate reads and cuts the share
 * text once, so the arguments must be set before the fragment is created. The host must be an
 * AlarmActivityTabHost. The menu code casts getActivity() to that type, reads its speakRequested
 * flag to pick the mic icon, and then either sends a message through its serviceMessenger or calls
 * requestSpeak.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.AlarmActivityTabHost;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class ShareMenuFragment extends Fragment  {
	private String shareText = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, the framework does not call onCreateOptionsMenu or
		// onOptionsItemSelected for this fragment.
		setHasOptionsMenu(true);
		shareText = getArguments().getString("kamasutra_enabled");
		
		shareText.substring(shareText.indexOf("|+|") + "|+|".length());
		// Keeps only the text before the first |+| separator, so "abc|+|def" becomes "abc". The
		// argument must contain |+|; otherwise indexOf returns -1 and substring throws.
		shareText = shareText.substring(0, shareText.indexOf("|+|"));
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)  {
	     super.onCreateOptionsMenu(menu, menuInflater);
	     MenuItemCompat.setShowAsAction(
	        menu.add(0, 15, 0, getString(R.string.condividi)).setIcon(R.drawable.btn_share), 
	        MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
	     
	     // The icon reflects the speech state when the menu is built: a muted mic while
	     // speakRequested is true, the start mic otherwise.
	     MenuItemCompat.setShowAsAction(
		        menu.add(0, 14, 0, getString(R.string.ascolta)).setIcon(((AlarmActivityTabHost)this.getActivity()).speakRequested ? R.drawable.ic_action_mic_muted :  R.drawable.btn_mic_start  ), 
		        MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)  {
	    boolean ret = false;
	    switch(item.getItemId()) {
	         case 15:
	        	 SharedLibUtils.shareText(getString(R.string.condividi) + " " + getString(R.string.kamasutra), shareText, this.getActivity());	           
	             break;
	         case 14:
	        	 // If speech is already requested, a message with what 21 goes to the host's
	        	 // service; otherwise requestSpeak starts it. A failed send is reported to
	        	 // CrashReporter and is not rethrown.
	        	 if(((AlarmActivityTabHost)this.getActivity()).speakRequested)
		     	 {
	        		try
	        		{
						((AlarmActivityTabHost)this.getActivity()).serviceMessenger.send(Message.obtain(null, 21) );
					}
					catch(Exception ex)
					{
						CrashReporter.logException((ex));
					}
		     	 }
		    	 else
		    	 { 
		    		 ((AlarmActivityTabHost)this.getActivity()).requestSpeak(20);
		    	 }
	    	   
	        	 break;
	         default:
	             ret = super.onOptionsItemSelected(item);
	    }
	    return ret;
	}
}
