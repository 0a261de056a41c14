/*
 * Edits the presveglia part of a profile held in the static ProfileTabHostActivity.profileValues,
 * which every listener in this package reads and writes. onCreateView inflates the layout into the
 * static rootView, and onStart attaches the row and switch listeners. onResume fills in defaults
 * or loads the stored profile row once, then refreshes the shown time, duration, tone title and
 * volume percentage. The listeners and onActivityResult write each change back to profileValues
 * and set update to true. The static rootView and maxVolume are shared with the dialog listeners,
 * so they must hold the current view and stream maximum when a dialog closes.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.utils.FileUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class PresvegliaProfileFragment extends Fragment{
	/**
	 * Static so the dialog listeners can reach the views without a fragment reference; it is
	 * replaced on each onCreateView.
	 */
	static View rootView=null;
	/**
	 * Maximum alarm stream volume, refreshed in onResume and again before the volume dialog opens.
	 * It is used to turn a raw volume into a percentage.
	 */
	static int maxVolume=0; 
	/**
	 * Self reference that the music listener passes to the sound chooser.
	 */
	PresvegliaProfileFragment instance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
	}
	@Override
	public void onResume() {
		super.onResume();
		// This block runs only while presveglia_enabled is absent. Later resumes therefore keep
		// the values the listeners have changed instead of resetting them.
		if (!ProfileTabHostActivity.profileValues.containsKey("presveglia_enabled")){
			ProfileTabHostActivity.profileValues.put("presveglia_enabled", 0);
			ProfileTabHostActivity.profileValues.put("presveglia_suoneria_enabled", 0);
			// Defaults are both switches off, time -30, duration 2, an empty tone and volume 1.
			ProfileTabHostActivity.profileValues.put("presveglia_tempo", -30);
			ProfileTabHostActivity.profileValues.put("presveglia_dissolvenza", 2);
			ProfileTabHostActivity.profileValues.put("presveglia_suoneria", "");
			ProfileTabHostActivity.profileValues.put("presveglia_volume", 1);
			// An _id of 0 skips the query and keeps the defaults; any other id loads that
			// profile's row by appending the id to the content URI.
			if (ProfileTabHostActivity.profileValues.getAsInteger("_id")!=0){
				Cursor profiloc=getActivity().getContentResolver().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI, ProfileTabHostActivity.profileValues.getAsString("_id")), null, null, null, null);
				if (profiloc!=null){
									// Only the first row is read. If the query returns no row, the
									// defaults stay, and the cursor is closed either way.
									if (profiloc.moveToFirst()){
										ProfileTabHostActivity.profileValues.put("presveglia_enabled", profiloc.getInt(profiloc.getColumnIndex("presveglia_enabled")));
										ProfileTabHostActivity.profileValues.put("presveglia_suoneria_enabled", profiloc.getInt(profiloc.getColumnIndex("presveglia_suoneria_enabled")));
										ProfileTabHostActivity.profileValues.put("presveglia_tempo", profiloc.getInt(profiloc.getColumnIndex("presveglia_tempo")));
										ProfileTabHostActivity.profileValues.put("presveglia_dissolvenza", profiloc.getInt(profiloc.getColumnIndex("presveglia_dissolvenza")));
										ProfileTabHostActivity.profileValues.put("presveglia_suoneria", profiloc.getString(profiloc.getColumnIndex("presveglia_suoneria")));
										ProfileTabHostActivity.profileValues.put("presveglia_volume", profiloc.getInt(profiloc.getColumnIndex("presveglia_volume")));
								        
								}
									profiloc.close();
								}
			}
			// The switches are set only inside this first-load block; on later resumes they keep
			// their own checked state.
			if (ProfileTabHostActivity.profileValues.getAsInteger("presveglia_enabled")==1){
				((SwitchCompat)rootView.findViewById(R.id.PresvegliaSwitch)).setChecked(true);
			}
			else
				((SwitchCompat)rootView.findViewById(R.id.PresvegliaSwitch)).setChecked(false);
			// If setChecked changes the state, the check listener attached in onStart runs and
			// sets update to true. The main switch uses a click listener, which setChecked does
			// not trigger.
			if (ProfileTabHostActivity.profileValues.getAsInteger("presveglia_suoneria_enabled")==1)
				((SwitchCompat)rootView.findViewById(R.id.PresvegliaSwitch2)).setChecked(true);
			else
				((SwitchCompat)rootView.findViewById(R.id.PresvegliaSwitch2)).setChecked(false);
		}

		((TextView)rootView.findViewById(R.id.textView1)).setText(""+ProfileTabHostActivity.profileValues.getAsInteger("presveglia_tempo"));
		((TextView)rootView.findViewById(R.id.textView12)).setText(""+ProfileTabHostActivity.profileValues.getAsInteger("presveglia_dissolvenza"));
		// The tone value has two forms: a serialized MediaObject starting with "MO||", or any
		// other string, whose title getToneTitle looks up.
		String tempoR=ProfileTabHostActivity.profileValues.getAsString("presveglia_suoneria");
		if (tempoR.startsWith("MO||")){
			MediaObject mo = new MediaObject();
            try {
                mo.deserialize(tempoR);
                ((TextView) rootView.findViewById(R.id.textView14)).setText(mo.title);
            }catch(Exception e){
                // If deserialize fails, the old title stays and a toast appears; the exception is
                // logged and reported, not thrown.
                Toast.makeText(getActivity().getApplicationContext(), "errore", Toast.LENGTH_LONG).show();
                AppUtils.logError("WAD-PresvegliaProfileNew","eccezzione", e);
                CrashReporter.logException(e);
            }
		}else{
			String title = SharedLibUtils.getToneTitle(getActivity().getContentResolver(), tempoR);
			((TextView)rootView.findViewById(R.id.textView14)).setText(title);
		}
		
		AudioManager	audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// Read on every resume so that the percentage and the volume dialog use the current stream
		// maximum.
		maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		// Float division keeps the fraction. Volume 3 with a maximum of 7 gives 100*3/7 = 42.86,
		// shown as "42%" after the int cast, where integer division would have given 0.
		float percentuale = 100 * (((float)ProfileTabHostActivity.profileValues.getAsInteger("presveglia_volume"))/((float) maxVolume));
		((TextView)rootView.findViewById(R.id.textView123)).setText((int)percentuale+"%");

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.presveglia_profile_edit,
				container, false);
		return rootView;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 15 and 16 return a serialized MediaObject in the "mediaObject" extra, codes 11 to
		// 14 return a Uri, and any other code is ignored.
		switch(requestCode){
		case 15:
		case 16:
			if (resultCode == Activity.RESULT_OK){
				try{
					// The raw serialized string is stored, not the title; onResume deserializes it
					// again only if it starts with "MO||".
					String tempo=data.getStringExtra("mediaObject");
					MediaObject moObj=new MediaObject();
					moObj.deserialize(tempo);
					((TextView)rootView.findViewById(R.id.textView14)).setText(moObj.title);
					ProfileTabHostActivity.profileValues.put("presveglia_suoneria", tempo);
					ProfileTabHostActivity.profileValues.put("update", true);
                }catch(Exception e){
                    // A failure before the puts, including a null data intent, is logged and
                    // reported and leaves profileValues unchanged.
                    AppUtils.logError("WAD-PresvegliaProfileNew","eccezzione", e);
                    CrashReporter.logException(e);
                }
			}
		break;
		case 11:
		case 12:
		case 13:
		case 14:
			if (resultCode == Activity.RESULT_OK){
                Uri tempo;
				// Codes 11 and 14 carry the Uri as the intent data; codes 12 and 13 carry it in
				// the ringtone picker's EXTRA_RINGTONE_PICKED_URI extra.
				if (requestCode == 11 || requestCode == 14){
                    tempo =    data.getData();
                    // On API 23 and later the read grant is made persistent so the Uri stays
                    // readable after this result. A failure is logged and reported, and the Uri is
                    // still used.
                    if (Build.VERSION.SDK_INT>=23) {
                        try {
                            getContext().getContentResolver().takePersistableUriPermission(tempo, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                            AppUtils.logError("WAD-PresvegliaProfileNew", e);
                        }
                    }
				}else
					tempo =    data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (tempo!=null){
                    String ta=tempo.toString();

					// From API 19 the stored value becomes whatever FileUtils.getPath returns,
					// while the title below is still read from the Uri.
					if (Build.VERSION.SDK_INT>=19)
                        ta=FileUtils.getPath(getActivity().getApplicationContext(), tempo);

	                String title = SharedLibUtils.getToneTitleFromUri(getActivity().getContentResolver(), tempo);
					((TextView)rootView.findViewById(R.id.textView14)).setText(title);
					ProfileTabHostActivity.profileValues.put("presveglia_suoneria", ta);
					ProfileTabHostActivity.profileValues.put("update", true);
                }else{
                    // A null Uri stores nothing and only shows an error toast.
                    Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                }
			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// onStart runs before onResume, so all listeners are in place before onResume first sets
		// the switches and texts.
		rootView.findViewById(R.id.PresvegliaSwitch).setOnClickListener(new PresvegliaSwitchClickListener(this));
		((SwitchCompat)rootView.findViewById(R.id.PresvegliaSwitch2)).setOnCheckedChangeListener(new PresvegliaSwitch2CheckListener(this));
		rootView.findViewById(R.id.PresvegliaMusicaLayout).setOnClickListener(new PresvegliaMusicaClickListener(this));
		rootView.findViewById(R.id.PresvegliaTempoLayout).setOnClickListener(new PresvegliaTempoClickListener(this));
		rootView.findViewById(R.id.PresvegliaDurataLayout).setOnClickListener(new PresvegliaDurataClickListener(this));
		rootView.findViewById(R.id.PresvegliaVolumeLayout).setOnClickListener(new PresvegliaVolumeClickListener(this));
		fragmentTransaction.commit();
	}
}
