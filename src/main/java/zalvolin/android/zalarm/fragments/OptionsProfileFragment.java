/*
 * Edits the wake-up options of one profile, held in the shared
 * ProfileTabHostActivity.profileValues map rather than in the fragment. onCreate fills defaults
 * once per map and, for an existing profile, overlays the stored row; onStart attaches listeners,
 * and onResume then copies the map into the views. Voice buttons are disabled while recognition
 * runs, and setSubButtonsEnabled re-enables them through a delayed runnable or on pause.
 * onActivityResult takes a chosen tone either as a picked URI or as a serialized MediaObject and
 * writes it into the map. The record-audio permission uses request code 123, and a grant only lets
 * the user tap again.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.seismic.ShakeDetector;

import app.diagnostics.CrashReporter;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.utils.FileUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Profile edit tab. Reads and writes the shared ProfileTabHostActivity.profileValues map;
 * listeners set "update" to true after a change.
 */
public class OptionsProfileFragment extends Fragment {

	int counter = 0;
	/**
	 * Dismissed in onPause if it is still showing.
	 */
	AlertDialog dialog;
	/**
	 * Set in onCreateView; onStart, onResume and setSubButtonsEnabled all find views through it,
	 * so they need the view to exist.
	 */
	View rootView = null;
	int state = 0;
	long timestamp = 0;
	OptionsProfileFragment instance;
	ShakeDetector helper;
	/**
	 * Cleared to null by stopSpeechRecognition, which is how later code tells that no recognizer
	 * is active.
	 */
	SpeechRecognizer speechRecognizer;
	
	public OptionsProfileFragment() {
		super();
	}


	/**
	 * Show a toast with the given string
	 * @param s string to show
	 */
	void showToast(String s)
	{
		// Uses the application context, but getActivity must still be non-null, so the fragment
		// has to be attached.
		Toast.makeText(getActivity().getApplicationContext(), s, Toast.LENGTH_SHORT).show();
	}
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		// Self-reference kept for the helper listeners; it is the same object as this.
		instance = this;
		
		/**
		 * Don't overwrite the values if already present.
		 */
		if (!ProfileTabHostActivity.profileValues.containsKey("chiusura_sveglia"))
		{
			// The presence of chiusura_sveglia is taken as proof that every key below is already
			// in the map, so all of them are set together.
			ProfileTabHostActivity.profileValues.put("chiusura_sveglia", 1);
			ProfileTabHostActivity.profileValues.put("musica_sveglia_graduale_enabled", 1);
			ProfileTabHostActivity.profileValues.put("musica_sveglia_graduale_tempo", 20);
			ProfileTabHostActivity.profileValues.put("vocal_snooze_enabled", 0);
			ProfileTabHostActivity.profileValues.put("vocal_stop_enabled", 0);
			ProfileTabHostActivity.profileValues.put("vocal_snooze_testo", "");
			ProfileTabHostActivity.profileValues.put("vocal_stop_testo", "");
			ProfileTabHostActivity.profileValues.put("snooze_stop_max", 0);
			
			//SUPER SVEGLIA
			ProfileTabHostActivity.profileValues.put("super_sveglia_enabled", 1);
			ProfileTabHostActivity.profileValues.put("super_sveglia_tempo", "5");
			ProfileTabHostActivity.profileValues.put("super_sveglia_tone", "maxalarm.mp3");

			//SHAKE
			ProfileTabHostActivity.profileValues.put("shake_enabled", 0);
			ProfileTabHostActivity.profileValues.put("shake_func", 0);
			ProfileTabHostActivity.profileValues.put("shake_number", 3);
			
			// An _id of 0 means a new profile, which keeps the defaults above. A nonzero _id loads
			// the stored row over them. getAsInteger returns null when _id is absent, and unboxing
			// it here would throw.
			if (ProfileTabHostActivity.profileValues.getAsInteger("_id") != 0)
			{
				// The row is addressed by appending the _id string to the content URI, so _id 7
				// queries ".../7".
				Cursor c = this.getActivity().getContentResolver().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI, ProfileTabHostActivity.profileValues.getAsString("_id")), 
						null, null, null, null);
				// An empty cursor leaves the defaults in place; the cursor is closed either way.
				if (c != null)
					if (c.moveToFirst())
					{
						// Each named column must exist in the returned row, since getColumnIndex
						// gives -1 for an unknown name.
						ProfileTabHostActivity.profileValues.put("chiusura_sveglia", c.getInt(c.getColumnIndex("chiusura_sveglia")));
						ProfileTabHostActivity.profileValues.put("musica_sveglia_graduale_enabled", c.getInt(c.getColumnIndex("musica_sveglia_graduale_enabled")));
						ProfileTabHostActivity.profileValues.put("vocal_snooze_enabled", c.getInt(c.getColumnIndex("vocal_snooze_enabled")));
						ProfileTabHostActivity.profileValues.put("vocal_stop_enabled", c.getInt(c.getColumnIndex("vocal_stop_enabled")));
						ProfileTabHostActivity.profileValues.put("vocal_stop_testo", c.getString(c.getColumnIndex("vocal_stop_testo")));
						ProfileTabHostActivity.profileValues.put("vocal_snooze_testo", c.getString(c.getColumnIndex("vocal_snooze_testo")));
						ProfileTabHostActivity.profileValues.put("musica_sveglia_graduale_tempo", c.getInt(c.getColumnIndex("musica_sveglia_graduale_tempo")));
						ProfileTabHostActivity.profileValues.put("snooze_stop_max", c.getInt(c.getColumnIndex("snooze_stop_max")));
		
						//SUPER SVEGLIA
						ProfileTabHostActivity.profileValues.put("super_sveglia_enabled", c.getInt(c.getColumnIndex("super_sveglia_enabled")));
						// The stored value is read as an int, while the default above is the
						// string "5". onResume compares it through getAsInteger, which accepts
						// either form.
						ProfileTabHostActivity.profileValues.put("super_sveglia_tempo", c.getInt(c.getColumnIndex("super_sveglia_tempo")));
						ProfileTabHostActivity.profileValues.put("super_sveglia_tone", c.getString(c.getColumnIndex("super_sveglia_tone")));
							
						//SHAKE
						ProfileTabHostActivity.profileValues.put("shake_enabled", c.getInt(c.getColumnIndex("shake_enabled")));
						ProfileTabHostActivity.profileValues.put("shake_func", c.getInt(c.getColumnIndex("shake_func")));
						ProfileTabHostActivity.profileValues.put("shake_number", c.getInt(c.getColumnIndex("shake_number")));
		
					}
				// Closed whether or not a row was found.
				if (c != null)
					c.close();
			}
		}
		
	}


	@Override
	public void onPause() {

		super.onPause();
		
		AppUtils.logDebug("WAD-OptionsProfile", "onPause.InitFragment");

		// Re-enables the voice buttons, cancels the pending stop and releases any recognizer, so
		// nothing keeps listening after the tab leaves the screen.
		setSubButtonsEnabled(true);
		
		// Dismissing a dialog while the activity is going away can throw; the error is reported
		// rather than crashing the pause.
		try
		{
		if (dialog != null)
			if (dialog.isShowing())
				dialog.dismiss();
		} catch (Exception e)
		{
			CrashReporter.logException(e);
			AppUtils.logError("WAD-OptionsProfile", e);
		}

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		AppUtils.logDebug("WAD-OptionsProfile", "onViewCreated.InitFragment");

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		AppUtils.logDebug("WAD-OptionsProfile", "onCreateView.InitFragment");

	    // Inflated without attaching, since the fragment manager adds the view to the container
	    // itself.
	    View v = inflater.inflate(R.layout.options_profile_edit, container, false);
	    rootView = v;
		
		return v;
		
	}
	
	@Override
	public void onResume() {

		super.onResume();
		
		AppUtils.logDebug("WAD-OptionsProfile", "onResume.InitFragment");

		try {
		
		String d = "chiusura sveglia tipo " + ProfileTabHostActivity.profileValues.get("chiusura_sveglia");
		AppUtils.logDebug("WAD-OptionsProfile", d);
		// chiusura_sveglia is used as an index into the label array, so the default 1 shows the
		// second label; a value outside the array throws and is caught below.
		String[] chiusuraStrings = getResources().getStringArray(R.array.chiusura_sveglia_human_value);
		((TextView) this.getActivity().findViewById(R.id.chiusuraSvegliaDialogValue)).setText(chiusuraStrings[ProfileTabHostActivity.profileValues.getAsInteger("chiusura_sveglia")]);
		
		View v = rootView.findViewById(R.id.chiusuraSvegliaLayout);
		
		v.setOnClickListener(new CloseModeClickListener(this));
		
		d = "setto svegliaGradualeTempo con " + ProfileTabHostActivity.profileValues.get("musica_sveglia_graduale_tempo");
		AppUtils.logDebug("WAD-OptionsProfile", d);
		((TextView) (rootView.findViewById(R.id.svegliaGradualeTempo))).setText("" + ProfileTabHostActivity.profileValues.get("musica_sveglia_graduale_tempo"));
		
		((TextView) (rootView.findViewById(R.id.maxSnoozeValue))).setText("" + ProfileTabHostActivity.profileValues.getAsInteger("snooze_stop_max"));

		CheckBox cb = null;
		cb = (CheckBox) rootView.findViewById(R.id.snoozeVocale);
		// Only exactly 1 checks the box; any other stored value unchecks it.
		if (ProfileTabHostActivity.profileValues.getAsInteger("vocal_snooze_enabled") == 1)
			cb.setChecked(true);
		else
			cb.setChecked(false);
		
		cb = (CheckBox) rootView.findViewById(R.id.stopVocale);
		if (ProfileTabHostActivity.profileValues.getAsInteger("vocal_stop_enabled") == 1)
			cb.setChecked(true);
		else
			cb.setChecked(false);
		
		// Switches are only ever turned on here, never off; they rely on the layout starting
		// unchecked.
		if (ProfileTabHostActivity.profileValues.getAsInteger("shake_enabled") == 1)
		{
			SwitchCompat sw = (SwitchCompat) rootView.findViewById(R.id.shakeSettingsCheckbox);
			sw.setChecked(true);
		}
		
		((TextView) (rootView.findViewById(R.id.shakeSettingsValue))).setText("" + ProfileTabHostActivity.profileValues.getAsInteger("shake_number"));

		rootView.findViewById(R.id.shakeSettingsValueLayout).setOnClickListener(new ShakeNumberClickListener(this));
		
		// Found through the activity rather than rootView, unlike most views here.
		RadioGroup rgp = (RadioGroup) this.getActivity().findViewById(R.id.shakeSettingsRadioGroup);
		// A shake_func of 0 selects snooze; any other value selects stop.
		if (ProfileTabHostActivity.profileValues.getAsInteger("shake_func") == 0)
			rgp.check(R.id.shakeSettingsRadioSnooze);
		else
			rgp.check(R.id.shakeSettingsRadioStop);
		// Attached after the check, so the first onResume's selection does not reach this
		// listener.
		rgp.setOnCheckedChangeListener(new ShakeFuncCheckedListener(this));
		
		View v0 = rootView.findViewById(R.id.shaketest);
		v0.setOnClickListener(new ShakeTestClickListener(this));
		
		//SUPER SVEGLIA
		if (ProfileTabHostActivity.profileValues.getAsInteger("super_sveglia_enabled") == 1)
		{
			SwitchCompat ssw = (SwitchCompat) rootView.findViewById(R.id.superSvegliaCheckbox);
			ssw.setChecked(true);
		}
		
		int i = 0;
		
		// Array entries are parsed as integers; a non-numeric entry throws and is caught below.
		String[] superSveglia = getResources().getStringArray(R.array.super_sveglia_value_min);
				
		// Maps the stored minutes to a label through matching positions in two parallel arrays. If
		// no entry matches, the label text stays as it was.
		for ( ; i < superSveglia.length ; i++)
			if ((Integer.parseInt(superSveglia[i])) == (ProfileTabHostActivity.profileValues.getAsInteger("super_sveglia_tempo")))
			{
				((TextView) this.getActivity().findViewById(R.id.superSvegliaTempoValue)).setText(getResources().getStringArray(R.array.super_sveglia_human_value)[i]);
				break;
			}
		
		
		View v1;
		v1 = rootView.findViewById(R.id.superSvegliaTempoLayout);
		v1.setOnClickListener(new SuperSvegliaTimeClickListener(this));

		AppUtils.logDebug("WAD-OptionsProfile", "AOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO2");
		
		String toneStr = (String) ProfileTabHostActivity.profileValues.getAsString("super_sveglia_tone");
		String toneTitle = null;
		
		if (toneStr != null)
		{
			// A "MO||" prefix marks a serialized MediaObject; anything else is treated as a
			// content URI or path and its title is looked up.
			if (toneStr.startsWith("MO||"))
			{
				MediaObject mo = new MediaObject();
				try {
					// Any exception from deserialize is caught just below, so the label is left
					// unchanged.
					mo.deserialize(toneStr);
					((TextView) rootView.findViewById(R.id.superSvegliaTone)).setText(mo.title);
				} catch (Exception e) {
					Toast.makeText(this.getActivity().getApplicationContext(), this.getString(R.string.errore), Toast.LENGTH_SHORT).show();
					CrashReporter.logException(e);
					AppUtils.logError("WAD-OptionsProfile", e);
					// On a failed parse, the rest of onResume is skipped.
					return;
				}
			}
			else
			{
				// Reached for any value without the prefix, including a path stored by
				// onActivityResult.
				toneTitle = SharedLibUtils.getToneTitle(this.getActivity().getContentResolver(), toneStr);
				((TextView) rootView.findViewById(R.id.superSvegliaTone)).setText(toneTitle);
			}
		}
		
		} catch (Exception e)
		{
			// Any failure in the setup above, such as a missing view, a bad index or a missing key
			// unboxed, is logged, and the remaining views stay as they were.
			CrashReporter.logException(e);
			AppUtils.logError("WAD-OptionsProfile", e);
		}
		
	}
	
	final void showInfoDialog(String msg)
	{
		AlertDialog.Builder b0 = new AlertDialog.Builder(this.getActivity(), R.style.ActivityDialog);
		
		b0.setTitle(R.string.info);
		
		b0.setMessage(msg);
		
		// The only button is a negative OK that dismisses the dialog.
		b0.setNegativeButton(R.string.ok, new DialogDismissListener(this));
		
        // The dialog is not stored in the dialog field, so onPause does not dismiss it.
        b0.create().show();
	}
	
	@Override
	public void onStart() {

		super.onStart();
		
		AppUtils.logDebug("WAD-OptionsProfile", "onStart.InitFragment");

		try {
		
			// The transaction is committed empty; only the listener wiring in this method has any
			// effect.
			FragmentManager fm = this.getActivity().getSupportFragmentManager();
	
		    FragmentTransaction ft = fm.beginTransaction();
			
		    // onStart runs after onCreateView, so rootView is set; each start replaces the earlier
		    // listeners.
		    View v = rootView.findViewById(R.id.chiusuraSvegliaImage);
		    v.setOnClickListener(new FirstOptionClickListener(this));
		
		    v = rootView.findViewById(R.id.svegliaGradualeImage);
			v.setOnClickListener(new SecondOptionClickListener(this));
			
			v = rootView.findViewById(R.id.maxSnoozeImage);
			v.setOnClickListener(new ThirdOptionClickListener(this));
			
			v = rootView.findViewById(R.id.ImageView01);
			v.setOnClickListener(new Help4ClickListener(this));
			
			v = rootView.findViewById(R.id.superSvegliaImage);
			v.setOnClickListener(new Help5ClickListener(this));
			
			SwitchCompat sw = (SwitchCompat) rootView.findViewById(R.id.shakeSettingsCheckbox);
			// Because onStart runs before onResume, turning this switch on in onResume reaches
			// this listener.
			sw.setOnCheckedChangeListener(new ShakeEnabledListener(this));
			
			v = rootView.findViewById(R.id.shakeSettingsImage);
			v.setOnClickListener(new Help6ClickListener(this));
			
			v = rootView.findViewById(R.id.svegliaGradualeLayout);
			v.setOnClickListener(new GradualeTempoClickListener(this));
			
			v = rootView.findViewById(R.id.maxSnoozeLayout);
			v.setOnClickListener(new SnoozeMaxClickListener(this));
			
			CheckBox cb = (CheckBox) rootView.findViewById(R.id.snoozeVocale);
			// As with the switches, onResume's setChecked reaches this listener whenever it
			// changes the box's state.
			cb.setOnCheckedChangeListener(new VocalSnoozeCheckListener(this));
			
			cb = (CheckBox) rootView.findViewById(R.id.stopVocale);
			cb.setOnCheckedChangeListener(new VocalStopCheckListener(this));
			
			// One recognition listener is shared by all four voice buttons.
			VoiceRecognitionListener listener = new VoiceRecognitionListener(this);
			
			v = rootView.findViewById(R.id.vocalsnoozetesto);
			v.setOnClickListener(new VocalSnoozeRecognizeClickListener(this, listener));
			
			v = rootView.findViewById(R.id.vocalsnoozetest);
			v.setOnClickListener(new VocalSnoozeTestClickListener(this, listener));
			
			v = rootView.findViewById(R.id.vocalstoptesto);
			v.setOnClickListener(new VocalStopRecognizeClickListener(this, listener));
			
			v = rootView.findViewById(R.id.vocalstoptest);
			v.setOnClickListener(new VocalStopTestClickListener(this, listener));
			
			sw = (SwitchCompat) rootView.findViewById(R.id.superSvegliaCheckbox);
			sw.setOnCheckedChangeListener(new SuperAlarmCheckListener(this));
			
			v = rootView.findViewById(R.id.superSvegliaToneLayout);
			v.setOnClickListener(new SuperAlarmToneClickListener(this));
	
			ft.commit();
		} catch (Exception e)
		{
			CrashReporter.logException(e);
			AppUtils.logError("WAD-OptionsProfile", e);
		}
		
	}
	
	
	/**
	 * Returns true when recording is allowed now. Below API 23 the permission comes from the
	 * manifest, so it is always true. On API 23 and above, a missing grant starts a request with
	 * code 123 and returns false, so the caller must retry after the result.
	 */
	final boolean checkRecordPermission(Activity currentActivity)
	{
		 			
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    	
	    	int permissionCheck = ContextCompat.checkSelfPermission(currentActivity,
	    	        android.Manifest.permission.RECORD_AUDIO);

	    	String d = "checkAndAskForPermission con permissionCheck " + permissionCheck;
	    	AppUtils.logDebug("WAD-OptionsProfile", d);
	    	
	    	if (permissionCheck != PackageManager.PERMISSION_GRANTED)
	    	{
	    		// The fragment's own requestPermissions is used, so the result comes back to this
	    		// fragment's onRequestPermissionsResult with code 123.
	    		requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 123);
	            return false;
	    	}
    		
	    	return true;
	    }
	    
	    return true;
	}
	
	
	@Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {

		AppUtils.logDebug("WAD-OptionsProfile", "onRequestPermissionsResult con requestcode " + requestCode);
		
		switch (requestCode) {
	        // A grant needs no further action here; the user taps the button again. A denial, or a
	        // cancelled request with empty arrays, only shows a toast.
	        case 123: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

	            } else {
	            	showToast(getString(R.string.permesso_negato));
	            }

	        } break;

	        // Other request codes are passed to the superclass unchanged.
	        default:  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
		
	}


	/**
	 * Holds the most recently posted close runnable so it can be removed when the buttons are
	 * re-enabled.
	 */
	Runnable stopSpeechRunnable;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that built the fragment.
	 */
	Handler handler = new Handler();
	
	/**
	 * Stops, destroys and clears the recognizer so a later start creates a new one. Safe to call
	 * when it is already null.
	 */
	private void stopSpeechRecognition()
	{
		try {
			if (speechRecognizer != null)
			{
				AppUtils.logDebug("WAD-OptionsProfile", "chiudiSpeechRecognition stopListening");
				// The recognizer is stopped, then destroyed, then dropped; a second call sees null
				// and only logs.
				speechRecognizer.stopListening();
				AppUtils.logDebug("WAD-OptionsProfile", "chiudiSpeechRecognition destroy");
				speechRecognizer.destroy();
				AppUtils.logDebug("WAD-OptionsProfile", "chiudiSpeechRecognition metto a null");
				speechRecognizer = null;
			}
			else
				AppUtils.logDebug("WAD-OptionsProfile", "chiudiSpeechRecognition null");
		} catch(Exception e)
		{
			AppUtils.logError("WAD-OptionsProfile", e);
		}
	}
	
	/**
	 * Passing false disables the four voice buttons and schedules recognition to be closed after
	 * 6000 ms. Passing true cancels that schedule and re-enables the buttons. In both cases any
	 * current recognizer is released first.
	 */
	final void setSubButtonsEnabled(boolean b)
	{
		AppUtils.logDebug("WAD-OptionsProfile", "settaenabledsubottoni con " + b);
		
		if (b)
			try {
				// Cancels the pending timed close before the buttons come back on.
				handler.removeCallbacks(stopSpeechRunnable);
			} catch (Exception e)
			{
				AppUtils.logError("WAD-OptionsProfile", e);
			}
		
		stopSpeechRecognition();
		
		// Needs rootView, so it must not run before onCreateView; onPause calls it with true.
		rootView.findViewById(R.id.vocalstoptesto).setEnabled(b);
		rootView.findViewById(R.id.vocalstoptest).setEnabled(b);
		rootView.findViewById(R.id.vocalsnoozetesto).setEnabled(b);
		rootView.findViewById(R.id.vocalsnoozetest).setEnabled(b);
		
		if (b == false)
		{
			AppUtils.logDebug("WAD-OptionsProfile", "avvio postDelayed per stoppare speechregognition");
			// Only this latest runnable is kept for removal.
			stopSpeechRunnable = new CloseSpeechRecognitionRunnable(this);
			// After 6000 ms the runnable closes recognition, unless a true call removed it first.
			handler.postDelayed(stopSpeechRunnable, 6000L);
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		AppUtils.logDebug("WAD-OptionsProfile", "*** onActivityResult con requestCode " + requestCode + " e resultcode" + resultCode );
		
		switch (requestCode) {
		
		case 11:
		case 12:
		case 13:
		case 14:
	    	// -1 is Activity.RESULT_OK.
	    	if (resultCode == -1) {
				
	    		Uri pickedUri;
	    		
				// Codes 11 and 14 return a document URI in getData(); 12 and 13 return a ringtone
				// picker URI in an extra.
				if (requestCode==11||requestCode==14)
				{
					// data must be non-null here; a missing Intent would throw.
					pickedUri = data.getData();
					    
					if (Build.VERSION.SDK_INT >= 23)
					{
	    				try
	    				{
	    				  // Keeps read access to the picked document across restarts; if this
	    				  // fails, the tone is still saved.
	    				  getContext().getContentResolver().takePersistableUriPermission(pickedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    				}
	    				catch (Exception e)
	    				{
	    					CrashReporter.logException(e);
	    					AppUtils.logError("WAD-OptionsProfile", e);
	    				}
					}
				}
				else
				    pickedUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				
				// A cancelled pick or an empty extra gives null, which only shows a toast.
				if (pickedUri != null)
				{
					
					String tonePath;
					
					// From KITKAT on, the URI is resolved to a file path; earlier versions store
					// the URI string itself.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						tonePath = FileUtils.getPath(this.getActivity().getApplicationContext(), pickedUri);
					}
					else
						tonePath = pickedUri.toString();
					
					String d = "scelto tono default " + pickedUri.toString() + " con path " + tonePath;
					AppUtils.logDebug("WAD-OptionsProfile", d);
	    			((TextView) rootView.findViewById(R.id.superSvegliaTone)).setText(SharedLibUtils.getToneTitleFromUri(this.getActivity().getContentResolver(), pickedUri));
					// The stored path has no "MO||" prefix, so onResume later resolves its title
					// through getToneTitle.
					ProfileTabHostActivity.profileValues.put("super_sveglia_tone", tonePath);
					AppUtils.logDebug("WAD-OptionsProfile", "faccio update 12");
					// Flags the map as changed for whoever saves the profile.
					ProfileTabHostActivity.profileValues.put("update", true);
	    			
				}
				else
					Toast.makeText(this.getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
	    	}
	    	break;
	    	
		// Codes 15 and 16 return a serialized MediaObject. The raw string is stored, which is why
		// onResume checks for the "MO||" prefix.
		case 15:
		case 16:
			if (resultCode == -1)
			{
				try {
					// The raw serialized string is what gets stored, not the parsed object.
					String returnedStr = data.getStringExtra("mediaObject");
					
					MediaObject mo = new MediaObject();
					
					mo.deserialize(returnedStr);
					
					String d = "scelto tono default " + mo.title;
					AppUtils.logDebug("WAD-OptionsProfile", d);
		    		((TextView) rootView.findViewById(R.id.superSvegliaTone)).setText(mo.title);
					ProfileTabHostActivity.profileValues.put("super_sveglia_tone", returnedStr);
					AppUtils.logDebug("WAD-OptionsProfile", "faccio update 12");
					ProfileTabHostActivity.profileValues.put("update", true);
				} catch (Exception e) {
					// On failure both the map and the label are left unchanged.
					CrashReporter.logException(e);
					AppUtils.logError("WAD-OptionsProfile", e);
				}
			}
			break;
		}
		
	}
	
	
}
