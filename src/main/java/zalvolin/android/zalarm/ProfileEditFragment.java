/*
 * Edits an alarm or a profile held in ProfileTabHostActivity's static alarmValues and
 * profileValues. A non-null alarmValues selects alarm mode; otherwise the profile is edited.
 * onCreate settles the alarm label from saved state or the content provider. onCreateOptionsMenu
 * adds the save and delete actions and binds the action-bar label field, and onOptionsItemSelected
 * carries them out. onSaveInstanceState writes ids and labels to the bundle, but onCreate restores
 * only the alarm label from it.
 */
package zalvolin.android.zalarm;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Pagina modifica allarme o profilo.
 */
public class ProfileEditFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only alarm mode touches the label here. It first gets the translated default name plus a
        // trailing space, which is replaced below whenever a saved label or a stored row exists;
        // profile labels are left unchanged.
        if (ProfileTabHostActivity.alarmValues!=null) {
        	//mette il nome allarme predefinito "sveglia" (tradotto)
        	ProfileTabHostActivity.alarmValues.put("label", getString(R.string.sveglia) + " ");
        	// A recreated fragment takes the label written by onSaveInstanceState, replacing the
        	// default.
        	if (savedInstanceState!=null) {
        	  try
            {
        	    //nome allarme
        		ProfileTabHostActivity.alarmValues.put("label", savedInstanceState.getString("label"));
            }
        	  catch (Exception e) {
        		  // On failure the error is logged and reported, and the default label is kept.
        		  AppUtils.logError("WAD-ProfileTabHost", "eccezzione", e);
        		  CrashReporter.logException(e);
        	  }
        	}
        	else
        	{
        		//prima apertura, recupero singolo dato label per mostrarlo in edit label
        		if (ProfileTabHostActivity.alarmValues.containsKey("_id")) {
        			// Only stored alarms (_id above zero) have a row to read; new alarms keep the
        			// default label.
        			if (ProfileTabHostActivity.alarmValues.getAsInteger("_id")>0) {
        				// Queries the single alarm row by appending the id to
        				// AlarmTable.CONTENT_URI (for example, id 12 gives CONTENT_URI/12),
        				// projecting only the label column.
        				Cursor alarm = getActivity().getContentResolver().query(Uri.withAppendedPath(AlarmTable.CONTENT_URI, ""+ProfileTabHostActivity.alarmValues.getAsInteger("_id")), new String[] {"label"}, null, null, null);
						if (alarm!=null) {
							// An empty cursor leaves the default label; a non-null cursor is
							// closed either way.
							if (alarm.moveToFirst()==true)
								ProfileTabHostActivity.alarmValues.put("label", alarm.getString(0));
							alarm.close();
						}
        			}
        		}
				AppUtils.logDebug("WAD-ProfileTabHost", "savedInstanceState null recuperati da activity/sql id label da sql per allarme");
        	}
        }
        // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    	super.onCreateOptionsMenu(menu, inflater);
    	
		// Item id 6 is the save action matched in onOptionsItemSelected; it is always shown in the
		// action bar with its text.
		MenuItemCompat.setShowAsAction(menu.add(0, 6, 6, getString(R.string.salva)).setIcon(R.drawable.btn_save), MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

		// Delete (id 7) is added only for an existing record. That means an alarm with _id above
		// zero, or, when there is no alarm, a profile with _id above zero. A record with no _id or
		// an _id of 0 gets no delete action.
		if ((ProfileTabHostActivity.alarmValues!=null && ProfileTabHostActivity.alarmValues.containsKey("_id") && ProfileTabHostActivity.alarmValues.getAsInteger("_id")>0) || (ProfileTabHostActivity.alarmValues==null && ProfileTabHostActivity.profileValues!=null && ProfileTabHostActivity.profileValues.containsKey("_id") && ProfileTabHostActivity.profileValues.getAsInteger("_id")>0))
			MenuItemCompat.setShowAsAction(menu.add(0, 7, 7, getString(R.string.delete)).setIcon(R.drawable.btn_discard), MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
    	
    	//campo etichetta nella actionbar
	    EditText labelEdit=(EditText)ProfileTabHostActivity.activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbarEditText);
	    // The label field lives in the action bar's custom view. Alarm mode shows the alarm label
	    // and hint; otherwise the profile label is used, so profileValues must be non-null
	    // whenever alarmValues is null.
	    if (ProfileTabHostActivity.alarmValues!=null) {
	    	labelEdit.setText(ProfileTabHostActivity.alarmValues.getAsString("label"));
	    	labelEdit.setHint(getString(R.string.inserirenomesveglia));        	
	    }
	    else {
	    	labelEdit.setText(ProfileTabHostActivity.profileValues.getAsString("label"));
	    	labelEdit.setHint(getString(R.string.profilohint));
	    }
	    //selezione intera stringa  
	    int tlen=labelEdit.getText().length();
	    // Selecting the whole text (0 to 7 for a seven-character label) lets the first keystroke
	    // replace it; the watcher added next tracks later edits.
	    labelEdit.setSelection(0, tlen);
	    //cambiamenti stringa label
	    labelEdit.addTextChangedListener(new LabelTextWatcher(this, labelEdit));

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Dispatches on the item ids assigned in onCreateOptionsMenu.
    	switch (item.getItemId()) {             
         	case 6:
             	// Closes the screen only when saveAlarm reports success; otherwise it stays open.
             	// Either way it returns true to consume the event.
             	if (ProfileTabHostActivity.saveAlarm()) {
                    getActivity().finish();
                }
                 return true;
         	// Opens the matching delete confirmation for an alarm (its id and profile id) or a
         	// profile (its id). The passed listener handles finishing, so nothing is finished
         	// here.
         	case 7:
         		//selettore di allarme/profilo singolo, rimozione
         		if (ProfileTabHostActivity.alarmValues!=null) { //allarme
         			SharedLibUtils.showDeleteAlarmDialog(getActivity(), ProfileTabHostActivity.alarmValues.getAsInteger("_id"), ProfileTabHostActivity.alarmValues.getAsInteger("id_profile"), new FinishActivityClickListener(this));
         		}
         		else //profilo
             		SharedLibUtils.showDeleteProfileDialog(getActivity(), ProfileTabHostActivity.profileValues.getAsInteger("_id"), new FinishActivityOkListener(this));
     	    	return true;
         	// Up navigation shows a short toast and finishes without saving anything.
         	case android.R.id.home:
                Toast.makeText(ProfileTabHostActivity.activity, getString(R.string.uscitosenzasalvare), Toast.LENGTH_SHORT).show();
         	   getActivity().finish();
                 return true;
            default:
                return super.onOptionsItemSelected(item);
    	}
    }

    /**
     * Salva id ed etichetta di allarme e profilo nello stato dell'istanza.
     * @param savedInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	// Alarm id and label go under _id and label, and profile id and label under profiles_id
    	// and profileslabel. Each is written only if present, so a record without an id saves
    	// none.
    	if (ProfileTabHostActivity.alarmValues!=null) {
    		if (ProfileTabHostActivity.alarmValues.containsKey("_id"))
    			savedInstanceState.putInt("_id", ProfileTabHostActivity.alarmValues.getAsInteger("_id"));
    		if (ProfileTabHostActivity.alarmValues.containsKey("label"))
    			savedInstanceState.putString("label", ProfileTabHostActivity.alarmValues.getAsString("label"));
    	}
    	if (ProfileTabHostActivity.profileValues !=null) {
    		if (ProfileTabHostActivity.profileValues.containsKey("_id"))
    			savedInstanceState.putInt("profiles_id", ProfileTabHostActivity.profileValues.getAsInteger("_id"));
    		if (ProfileTabHostActivity.profileValues.containsKey("label"))
    			savedInstanceState.putString("profileslabel", ProfileTabHostActivity.profileValues.getAsString("label"));
    	}
        super.onSaveInstanceState(savedInstanceState);
    }

}
