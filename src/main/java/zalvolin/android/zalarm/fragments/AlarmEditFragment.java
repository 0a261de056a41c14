/*
 * Drives the alarm editing screen. It fills the static alarmValues and repetitionValues held by
 * ProfileTabHostActivity, either with defaults for a new alarm or from the alarm and repetition
 * content providers for an existing one, then binds those values to the time, tone, snooze,
 * vibration, repetition and volume rows. Clicks on those rows go to separate listener classes, and
 * picker results arriving in onActivityResult write the chosen tone or profile back into the same
 * shared values. Profiles come from a CursorLoader started in onResume and are rebuilt into a
 * spinner cursor framed by a none row and a new row; onItemSelected keeps id_profile and the
 * activity's profile tabs in step with the selection. Because alarmValues lives outside the
 * fragment, a recreated view reuses what was already loaded, while flags kept in the saved state
 * decide when the time picker opens and how the first spinner event is handled.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.model.RepetitionContract;
import zalvolin.android.zalarm.ui.LabelSpinnerAdapter;
import zalvolin.android.zalarm.utils.FileUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;
import app.diagnostics.CrashReporter;

/**
 * Implements the raw LoaderCallbacks interface, so the loader callbacks receive an untyped Loader
 * and Object data and cast them; it also listens to the profile spinner's selection.
 */
public class AlarmEditFragment extends Fragment implements
		LoaderManager.LoaderCallbacks,
		AdapterView.OnItemSelectedListener {

	/**
	 * Adapter for the profile spinner, created in onResume and fed profileCursor each time the
	 * profile loader delivers.
	 */
	private LabelSpinnerAdapter profileAdapter;
	/**
	 * Spinner rows in order: a none row with id 0, each stored profile, then a new-profile row;
	 * onItemSelected moves it to the selected position to read the profile id from column 0.
	 */
	private MatrixCursor profileCursor;

	/**
	 * Released and cleared in onDestroyView when set.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Becomes true once the first real profile has been auto-selected for a new alarm, so that
	 * step runs at most once; it survives recreation through the saved state.
	 */
	private boolean autoProfileLoaded;
	AlarmEditFragment self;

	/**
	 * False until the first selection event of the current view has been handled; while false,
	 * onItemSelected treats the event as the spinner settling on its initial row rather than a
	 * user choice. onDestroyView sets it back to false.
	 */
	private boolean updateProfileTab = false;

	/**
	 * Counts onCreateView calls and is saved under controllosettareorario; the time picker opens
	 * only when the count equals the value required by the lite or full build.
	 */
	private int timeCheckCount = 0; // per mostrare time picker solo
									// alprimoroundo per via edel rotate

	private boolean fallbackSpinner = true; // fallback sulla selezione
											// dello spinner

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		// Restores the flags written in onSaveInstanceState; fallbackSpinner comes back false
		// because that method always writes false.
		if (savedInstanceState != null) {
			autoProfileLoaded = savedInstanceState.getBoolean("autoProfileLoaded");
			timeCheckCount = savedInstanceState.getInt("controllosettareorario");
			fallbackSpinner = savedInstanceState.getBoolean("falloSpinner");
		} else {
			// A fresh start resets both values, while fallbackSpinner keeps its initializer value
			// true.
			autoProfileLoaded = false;
			timeCheckCount = 0;
		}
	}

	/**
	 * Needs a non-null container: without one it logs and returns null, building no view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppUtils.logDebug("WAD-alarmEditFragment",
				"onCreateView.DetailsFragment");
		if (container != null) {

			View view = inflater.inflate(R.layout.alarm_edit, container, false);

			String mydate, myhour;
			AppUtils.logDebug("WAD-alarmEditFragment",
					"prima di iniziare getAlarmId " + getAlarmId()
							+ " e chiave gia presente "
							+ ProfileTabHostActivity.alarmValues.containsKey("_id"));

			// New alarm: no date in the shared values yet and no positive _id in the arguments.
			// Defaults go straight into alarmValues, so a recreated view finds date present and
			// skips this block.
			if (!ProfileTabHostActivity.alarmValues.containsKey("date")
					&& getAlarmId() <= 0) {

				// new alarm, put default values
				ProfileTabHostActivity.alarmValues
						.put("active", 1);
				// Starts from the system default alarm ringtone when the device has one.
				if (RingtoneManager.getActualDefaultRingtoneUri(getActivity(),
						RingtoneManager.TYPE_ALARM) != null) {
					ProfileTabHostActivity.alarmValues.put("tone_default",
							RingtoneManager.getActualDefaultRingtoneUri(
									getActivity(),
									RingtoneManager.TYPE_ALARM).toString());
				}
				// A tone picked earlier, stored in preferences by onActivityResult, replaces the
				// system default; an empty stored string leaves the system tone.
				if (PreferencesHelper
						.getInstance(
								getActivity().getApplicationContext())
						.get("valore_music_select_default", "").toString()
						.length() > 0) {
					ProfileTabHostActivity.alarmValues
							.put("tone_default",
									PreferencesHelper
											.getInstance(
													getActivity()
															.getApplicationContext())
											.get("valore_music_select_default",
													"").toString());
				}
				// Default time is one minute from now, stored as hour:minute:0 with both parts run
				// through AppUtils.decimalFormat; at 23:59 the calendar rolls over to midnight and
				// only the clock part is kept.
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MINUTE, 1);
				ProfileTabHostActivity.alarmValues.put("date",
						AppUtils.decimalFormat.format(cal.get(Calendar.HOUR_OF_DAY)) + ":"
								+ AppUtils.decimalFormat.format(cal.get(Calendar.MINUTE))
								+ ":0");

				// recupero volume da usare
				AudioManager audioManager = (AudioManager) getActivity()
						.getSystemService(Context.AUDIO_SERVICE);
				// Volume starts at the current alarm stream volume; a muted stream (0) is raised
				// to 1 so the new alarm can be heard.
				int volumeToSet = audioManager
						.getStreamVolume(AudioManager.STREAM_ALARM);
				if (volumeToSet == 0) {
					volumeToSet = 1;
				}

				ProfileTabHostActivity.alarmValues
						.put("volume", volumeToSet);
				// Snooze seconds come from preferences, 300 when unset; the cast expects the
				// stored value to be an Integer.
				ProfileTabHostActivity.alarmValues.put(
						"snooze",
						(Integer) PreferencesHelper
								.getInstance(
										getActivity()
												.getApplicationContext())
								.get("valore_snooze_usato_in_alarmeditfragment",
										300));
				ProfileTabHostActivity.alarmValues.put(
						"vibration", 0);

				// 0 stands for no profile and no repetition yet.
				ProfileTabHostActivity.alarmValues.put(
						"id_profile", 0);
				ProfileTabHostActivity.alarmValues.put(
						"id_repetition", 0);

			} else if (!ProfileTabHostActivity.alarmValues.containsKey("date")) {
				// Existing alarm not yet loaded: its row is read by id. If the row is missing,
				// alarmValues is left as it was, without a date.
				AppUtils.logDebug("WAD-alarmEditFragment", "faccio query su id "
						+ getAlarmId());
				Cursor mCursor = getActivity()
						.getApplicationContext()
						.getContentResolver()
						.query(Uri
								.withAppendedPath(AlarmTable.CONTENT_URI,
										String.valueOf(getAlarmId())),
								AlarmTable.ALL_COLUMNS, null, null, null);
				if (mCursor != null) {
					if (mCursor.moveToFirst()) {
						// Only populate the fields if there is data
						ProfileTabHostActivity.alarmValues = AlarmTable
								.toContentValues(mCursor);

						// alarmValues has just been replaced by the stored row; when id_repetition
						// is positive the linked repetition is loaded, with its id read again from
						// the alarm cursor's column.
						if (ProfileTabHostActivity.alarmValues
								.getAsInteger("id_repetition") > 0) {

							Cursor mCursor2 = getActivity()
									.getContentResolver()
									.query(Uri
											.withAppendedPath(
													RepetitionContract.CONTENT_URI,
													""
															+ mCursor
																	.getInt(mCursor
																			.getColumnIndex("id_repetition"))),
											RepetitionContract.PROJECTION, null,
											null, null);
							// repetitionValues is set only when that repetition row exists.
							if (mCursor2.moveToFirst()) {
								ProfileTabHostActivity.repetitionValues = RepetitionContract
										.toContentValues(mCursor2);
							}
							mCursor2.close();
						}

					}
				}
				if (mCursor != null) {
					mCursor.close();
				}
			}

			// From here on the date key must be present; its value may carry seconds as a third
			// part.
			mydate = ProfileTabHostActivity.alarmValues
					.getAsString("date");
			// Example: "7:05:0" splits into three parts, so myhour becomes "7:05"; a stored "7:05"
			// is shown unchanged.
			if (mydate.split(":").length > 2) {
				myhour = mydate.substring(0, mydate.lastIndexOf(":"));
			} else {
				myhour = mydate;
			}

			((TextView) view.findViewById(R.id.alarmTimeValue)).setText(myhour);

			// Tone values starting with MO|| are serialized MediaObject entries, as stored for
			// request codes 15 and 16; anything else is treated as a ringtone URI or file path
			// string.
			if (ProfileTabHostActivity.alarmValues.containsKey("tone_default")
					&& ProfileTabHostActivity.alarmValues.getAsString("tone_default") != null
					&& ProfileTabHostActivity.alarmValues
							.getAsString("tone_default").startsWith(
									"MO||")) {
				MediaObject mo = new MediaObject();
				try {
					mo.deserialize(ProfileTabHostActivity.alarmValues
							.getAsString("tone_default"));
					((TextView) view.findViewById(R.id.alarmToneDesc))
							.setText(mo.title);	
					SharedLibUtils.setToneLogo((ImageView)view.findViewById(R.id.alarmToneLogo), mo);
					
				} catch (Exception e) {
	        		// A tone that fails to deserialize is reported and a toast is shown; the
	        		// description and logo stay as inflated.
	        		CrashReporter.logException(e);
					AppUtils.logError("WAD-alarmEditFragment", "eccezzione", e);
					Toast.makeText(getActivity().getApplicationContext(),
							"Error", Toast.LENGTH_LONG).show();
				}
			} else {
				((TextView) view.findViewById(R.id.alarmToneDesc))
						.setText(SharedLibUtils.getToneTitle(getActivity()
								.getContentResolver(), ProfileTabHostActivity.alarmValues
								.getAsString("tone_default")));
				SharedLibUtils.setToneLogo((ImageView)view.findViewById(R.id.alarmToneLogo), ProfileTabHostActivity.alarmValues.getAsString("tone_default"));
			}

			// tonedialog
			view.findViewById(R.id.alarmToneLayout).setOnClickListener(
					new ShowDialogClickListener(this));

			// snooze
			for (int i = 0; i < getResources().getStringArray(
					R.array.snooze_value_sec_int).length; i++) {
				// Finds the index of the stored snooze seconds in snooze_value_sec_int and shows
				// snooze_human_value at that same index. Example: if 300 sits at index 2, the
				// third human label is displayed; when nothing matches, the text stays as
				// inflated.
				if (getResources().getIntArray(
						R.array.snooze_value_sec_int)[i] == ProfileTabHostActivity.alarmValues.getAsInteger(
						"snooze")) {
					((TextView) view.findViewById(R.id.alarmSnoozeValue))
							.setText(getResources().getStringArray(
									R.array.snooze_human_value)[i]);
					break;
				}
			}
			view.findViewById(R.id.alarmSnoozeLayout).setOnClickListener(
					new SnoozeClickListener(this));

			// vibration
			AppUtils.logDebug("WAD-alarmEditFragment", "vibrationValue "
					+ ProfileTabHostActivity.alarmValues.getAsInteger("vibration"));
			((TextView) view.findViewById(R.id.alarmVibrationValue))
					.setText(getResources().getStringArray(
							R.array.vibrations_human_value)[ProfileTabHostActivity.alarmValues
							.getAsInteger("vibration")]);

			// The vibration value doubles as an index into vibrations_human_value. Value 2
			// disables the volume and tone rows and dims them to half alpha; any other value
			// enables them again at full alpha.
			if (ProfileTabHostActivity.alarmValues
					.getAsInteger("vibration") == 2) {
				view.findViewById(R.id.alarmVolumeSeek).setEnabled(false);
				view.findViewById(R.id.alarmVolumeLayout).setEnabled(false);
				SharedLibUtils.setAlpha(view.findViewById(R.id.alarmVolumeLayout),
						0.5f);
				view.findViewById(R.id.alarmToneLayout).setEnabled(false);
				SharedLibUtils.setAlpha(view.findViewById(R.id.alarmToneLayout),
						0.5f);
			} else {
				view.findViewById(R.id.alarmVolumeSeek).setEnabled(true);
				view.findViewById(R.id.alarmVolumeLayout).setEnabled(true);
				SharedLibUtils.setAlpha(view.findViewById(R.id.alarmVolumeLayout),
						1);
				view.findViewById(R.id.alarmToneLayout).setEnabled(true);
				SharedLibUtils.setAlpha(view.findViewById(R.id.alarmToneLayout),
						1);
			}

			view.findViewById(R.id.alarmVibrationLayout).setOnClickListener(
					new VibrationClickListener(this, view));

			if (ProfileTabHostActivity.repetitionValues != null) {
				AppUtils.logDebug("WAD-alarmEditFragment", "repetitions id "
						+ ProfileTabHostActivity.repetitionValues.getAsInteger("_id"));
			}

			view.findViewById(R.id.alarmRepetitionLayout).setOnClickListener(
					new RepetitionClickListener(this));
			// Writes a description of repetitionValues into the repetition row; the value is null
			// for an alarm with no repetition loaded.
			SharedLibUtils.setRepetitionDescription(
					ProfileTabHostActivity.repetitionValues,
					(TextView) view.findViewById(R.id.alarmRepetitionDesc));

			view.findViewById(R.id.alarmTimeLayout).setOnClickListener(
					new TimeButtonClickListener(this, view));

			// The picker opens by itself when timeCheckCount is 1 on the full build or 0 on the
			// lite build, so each build gets it on one particular onCreateView call; the counter
			// is incremented right after and saved across recreation.
			if ( (!SharedLibUtils.isLiteVersion(getActivity().getApplicationContext()) && timeCheckCount==1) ||  (SharedLibUtils.isLiteVersion(getActivity().getApplicationContext()) && timeCheckCount==0)   ) {
				// Only for alarms not yet stored, meaning _id is absent or 0.
				if (!ProfileTabHostActivity.alarmValues.containsKey("_id")
						|| ProfileTabHostActivity.alarmValues
								.getAsInteger("_id") == 0) {
					SharedLibUtils
							.showTimePicker(
									getActivity().getSupportFragmentManager(),getActivity(),
									new TimeSetListener(this, view),0, false,
									((TextView) view
											.findViewById(R.id.alarmTimeValue)),
									ProfileTabHostActivity.alarmValues.getAsString("date"));
				}
			}
			timeCheckCount++;

			// The seek bar mirrors the alarm stream: progress comes from the stored volume, the
			// maximum from the stream's maximum volume, and changes go to VolumeSeekListener2.
			SharedLibUtils.tintSeekBar(getActivity(),
					((SeekBar) view.findViewById(R.id.alarmVolumeSeek)));
			((SeekBar) view.findViewById(R.id.alarmVolumeSeek))
					.setProgress(ProfileTabHostActivity.alarmValues.getAsInteger(
							"volume"));
			AppUtils.logDebug("WAD-alarmEditFragment",
					"setto seek massimo "
							+ ((AudioManager) getActivity()
									.getSystemService(Context.AUDIO_SERVICE))

							.getStreamMaxVolume(AudioManager.STREAM_ALARM));
			((SeekBar) view.findViewById(R.id.alarmVolumeSeek)).setMax(
					((AudioManager) getActivity().getSystemService(
							Context.AUDIO_SERVICE))
							.getStreamMaxVolume(AudioManager.STREAM_ALARM));

			((SeekBar) view.findViewById(R.id.alarmVolumeSeek))
					.setOnSeekBarChangeListener(new VolumeSeekListener2(this));

			return view;
		}

		AppUtils.logDebug("WAD-alarmEditFragment", "container null!");

		return null;
	}

	/**
	 * The Object data is the profile Cursor from the loader built in onCreateLoader.
	 */
	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader,
			Object data) {
		populateProfileSpinner((Loader<Cursor>) loader, (Cursor) data);
	}

	/**
	 * Reads the alarm id from the fragment arguments; it is 0 when the key is absent, which marks
	 * a new alarm.
	 */
	private int getAlarmId() {
		return getArguments().getInt("_id", 0);
	}

	public void onResume() {
		super.onResume();
		AppUtils.logDebug("WAD-alarmEditFragment", "onresume");
		// Rebuilds the spinner adapter and starts the loader when no adapter exists or its cursor
		// is null or closed, as on the first resume.
		if (profileAdapter == null
			|| profileAdapter.getCursor() == null
			|| profileAdapter.getCursor().isClosed() ) {

			// The spinner is looked up through the activity, so the fragment's view must already
			// be attached to it.
			Spinner profileSpinner = (Spinner) getActivity().findViewById(
					R.id.alarmProfileSpinner);
			profileSpinner.setOnItemSelectedListener(this);
			profileAdapter = new LabelSpinnerAdapter(getActivity(), null);
			profileSpinner.setAdapter(profileAdapter);
			AppUtils.logDebug("WAD-alarmEditFragment", "faccio initloader cursore");
			// Loader id 1 is the profile list; onDestroyView destroys it by the same id.
			getLoaderManager().initLoader(1, null, this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		AppUtils.logDebug("WAD-alarmEditFragment", "onSaveInstanceState.AlarmEditFragment");
		outState.putBoolean("autoProfileLoaded", autoProfileLoaded);
		// Writes false whatever the field holds, so after recreation the first selection of a
		// stored profile does not seed the profile tabs.
		outState.putBoolean("falloSpinner", false);

		outState.putInt("controllosettareorario", timeCheckCount);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		AppUtils.logDebug("WAD-alarmEditFragment", "onDestroyView.DetailsFragment");

		super.onDestroyView();
		
		// Makes the next view's first spinner event count as the initial one again.
		updateProfileTab = false;
		
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Stops the profile loader started in onResume.
		getLoaderManager().destroyLoader(1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		AppUtils.logDebug("WAD-alarmEditFragment", "onActivityResult con requestCode "
				+ requestCode + " e resultcode" + resultCode + " activityok="
				+ Activity.RESULT_OK);

		// Request code 1 returns from profile creation, 11 to 14 from tone pickers that deliver a
		// URI, and 15 and 16 from pickers that deliver a serialized MediaObject.
		switch (requestCode) {
		case 1: // new profile
			if (resultCode == Activity.RESULT_OK) {
				try {
					AppUtils.logDebug("WAD-alarmEditFragment", "action new profile tornato id profilo "
							+ resultIntent.getExtras().getInt("_id"));
					// The id of the new profile from the result extras becomes the alarm's
					// profile.
					ProfileTabHostActivity.alarmValues.put("id_profile",
							resultIntent.getExtras().getInt("_id"));
				} catch (Exception e) {
					AppUtils.logError("WAD-alarmEditFragment", "eccezzione", e);
	        		CrashReporter.logException(e);
				}
			} else {
				// return from create new profile without saving
				AppUtils.logDebug("WAD-alarmEditFragment",
						"scelto nuovo ma non salvato, rimetto quello precedente "
								+ getActivity()
										.findViewById(R.id.alarmProfileLayout)
										.getTag(R.id.alarmProfileLayout));

				// Cancelled creation: reselects the spinner row whose item id equals the alarm's
				// current id_profile, using the ids that profileAdapter reads from profileCursor.
				for (int i = 0; i < profileAdapter.getCursor().getCount(); i++) {
					AppUtils.logDebug("WAD-alarmEditFragment", "analizzo adapterItemId "
							+ profileAdapter.getItemId(i));
					if (profileAdapter.getItemId(i) == ProfileTabHostActivity.alarmValues.getAsInteger(
							"id_profile")) {
						AppUtils.logDebug("WAD-alarmEditFragment", "set selection " + i);
						((Spinner) getActivity().findViewById(
								R.id.alarmProfileSpinner)).setSelection(i,
								true);
					}
				}

			}
			break;
		case 11:
		case 12:
		case 13:
		case 14:
			if (resultCode == Activity.RESULT_OK) {
				try {
					AppUtils.logDebug("WAD-alarmEditFragment", "SCELTO TONO ");
					Uri uri;
					// Codes 11 and 14 return the URI as the intent data; 12 and 13 return it in
					// the ringtone picker's EXTRA_RINGTONE_PICKED_URI extra.
					if (requestCode == 11 || requestCode == 14) {
						uri = resultIntent.getData();
						// mantiene il permesso di lettura sull'uri scelto
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
							// From API 23 on, keeps read access to the chosen document after this
							// result; a failure is logged and the tone is still used.
							try {
								getContext()
										.getContentResolver()
										.takePersistableUriPermission(
												uri,
												Intent.FLAG_GRANT_READ_URI_PERMISSION);
							} catch (Exception e) {
								CrashReporter.logException(e);
								AppUtils.logError("WAD-alarmEditFragment", e);
							}
						}

					} else
						uri = (Uri) resultIntent
								.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

					if (uri != null) {

						String realPath = "";
						// From KitKat on, FileUtils.getPath tries to turn the URI into a file
						// path; a null result, or an older API, falls back to the URI string.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
							String sdCardDirectory = FileUtils.getPath(
									getActivity().getApplicationContext(), uri);
							if (sdCardDirectory != null) {
								realPath = sdCardDirectory;
							} else
								realPath = uri.toString();
						} else {
							realPath = uri.toString();
						}

						AppUtils.logDebug("WAD-alarmEditFragment", "scelto tono default "
								+ uri.toString() + " con path " + realPath);
						((TextView) getActivity().findViewById(R.id.alarmToneDesc))
								.setText(SharedLibUtils.getToneTitleFromUri(
										getActivity().getContentResolver(),uri));
						// Stored both on the alarm and as the preference that seeds tone_default
						// for the next new alarm.
						ProfileTabHostActivity.alarmValues.put("tone_default", realPath);

						PreferencesHelper
								.getInstance(
										getActivity().getApplicationContext())
								.putValueCommit("valore_music_select_default",
										realPath,true);
						
						SharedLibUtils.setToneLogo((ImageView)getActivity().findViewById(R.id.alarmToneLogo), requestCode);
					
					} else {

						// A null URI only brings up a toast, leaving tone_default unchanged.
						Toast.makeText(getActivity().getApplicationContext(),"Error",
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					AppUtils.logError("WAD-alarmEditFragment", "eccezzione", e);
	        		CrashReporter.logException(e);
				}
			}
			break;
			
		case 15:
		case 16:

			if (resultCode == Activity.RESULT_OK) {
				
				try {
					// The extra holds the serialized MediaObject; the string is stored unchanged,
					// and onCreateView deserializes it later when it carries the MO|| prefix.
					String mo_string= resultIntent.getStringExtra("mediaObject");
					MediaObject mo = new MediaObject();
					mo.deserialize(mo_string);
					AppUtils.logDebug("WAD-alarmEditFragment", "scelto tono default "+mo.title);
	
					((TextView) getActivity().findViewById(R.id.alarmToneDesc)).setText(mo.title);
					SharedLibUtils.setToneLogo( (ImageView)getActivity().findViewById(R.id.alarmToneLogo), mo );
					
					ProfileTabHostActivity.alarmValues.put("tone_default", mo_string);
	
					PreferencesHelper.getInstance(
									getActivity().getApplicationContext())
							.putValueCommit("valore_music_select_default",
									mo_string,true);
				} catch (Exception e) {
					CrashReporter.logException(e);
					AppUtils.logError("WAD-alarmEditFragment", "eccezzione", e);
				}

			}
			break;
	
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		AppUtils.logDebug("WAD-alarmEditFragment", "onCreateLoader.ProfileListSpinner");
		// Reads only the _id and label columns of every profile in ascending id order;
		// populateProfileSpinner depends on these two columns.
		return new CursorLoader(getActivity(), ProfileContract.CONTENT_URI,
				new String[] { "_id", "label" },
				null, null, "_id ASC");
	}

	public void populateProfileSpinner(Loader<Cursor> loader, Cursor data) {
		AppUtils.logDebug("WAD-alarmEditFragment", "onLoadFinished.ProfileListSpinner");

		// Position 0 is the none row with id 0, then one row per profile, then a new row whose id
		// is the profile count plus one. Example: profiles 5 and 8 give rows (0, none), (5, …),
		// (8, …), (3, new).
		profileCursor = new MatrixCursor(new String[] { "_id", "label" });
		profileCursor.addRow(new String[] { "" + 0,
				getActivity().getString(R.string.nessuno) });

		AppUtils.logDebug("WAD-alarmEditFragment", "ci sono " + data.getCount() + " profili");

		// Copies each profile's id and label in loader order.
		while (data.moveToNext()) {

			AppUtils.logDebug("WAD-alarmEditFragment", "profilo id "
					+ data.getInt(data.getColumnIndex("_id"))
					+ " e label "
					+ data.getString(data.getColumnIndex("label")));

			profileCursor.addRow(new String[] { ""
					+ data.getInt(data.getColumnIndex("_id")),
					data.getString(data.getColumnIndex("label")) });
		}

		AppUtils.logDebug("WAD-alarmEditFragment", "aggiungo nuovo con num "
				+ data.getCount() + "1");
		profileCursor.addRow(new String[] { "" + (data.getCount() + 1),
				getActivity().getString(R.string.nuovo) });
		// Hands the rebuilt cursor to the spinner adapter.
		profileAdapter.swapCursor(profileCursor);

		AppUtils.logDebug("WAD-alarmEditFragment", "ci sono " + profileCursor.getCount()
				+ " elementi");

		// Exactly two rows means there are no stored profiles, so none is selected.
		if (profileCursor.getCount() == 2) {
			// Imposto seleziona nessuno e diamo priorità a nuovo profile al
			// tap, cosi abbiamo subito sotto i tab sub item di crea nuovo

			((Spinner) getActivity().findViewById(R.id.alarmProfileSpinner)).setSelection(0,true);

		} else {
			// An alarm with no _id in alarmValues is a new one; when at least one profile exists,
			// the first real profile at position 1 is selected.
			if (!ProfileTabHostActivity.alarmValues.containsKey("_id")) {
				// Appunto APRE NUOVO ALLARME
				if (profileCursor.getCount() >= 3)
					((Spinner) getActivity()
							.findViewById(R.id.alarmProfileSpinner))
							.setSelection(1, true);
			} else {
				// Existing alarm: searches from position 1 for the row whose id equals id_profile
				// and selects it; with the example rows and id_profile 8 the loop stops at
				// position 2. An alarm lacking id_profile falls through to the none row.
				if (ProfileTabHostActivity.alarmValues.containsKey("id_profile")) {
					int targetId = (int) ProfileTabHostActivity.alarmValues
							.getAsInteger("id_profile");
					profileCursor.moveToFirst();
					// searching item
					do {
						// Running past the last row ends the search and leaves the selection
						// unchanged.
						if (!profileCursor.moveToNext())
							return;
					} while (profileCursor.getInt(0) != targetId); // >
																	// its a
																	// cursor,
																	// not an
																	// adapter
																	// interface

					((Spinner) getActivity().findViewById(
							R.id.alarmProfileSpinner)).setSelection(
							profileCursor.getPosition(), true); // set position
																// and call
																// parent
																// activity
																// fetch
					return;
				}

				((Spinner) getActivity()
						.findViewById(R.id.alarmProfileSpinner)).setSelection(0,
						true);
			}
		}

	}

	@Override
	public void onLoaderReset(Loader loader) {
		AppUtils.logDebug("WAD-alarmEditFragment", "onLoadReset.ProfileListSpinner");
		// Drops the adapter's hold on the loader data when the loader resets.
		profileAdapter.swapCursor(null);
	}



	/**
	 * Maps a spinner position to a profile: 0 is none, the last position is new, and anything
	 * between is a stored profile read from profileCursor. The first event of a view, with
	 * updateProfileTab false, mostly records the initial state; later events clean and repopulate
	 * the activity's profile tabs.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		AppUtils.logDebug("WAD-alarmEditFragment",
				"on onItemSelected profile arg2 " + position + " e arg3 " + id
						+ " e childcount " + parent.getCount()
						+ " e updateprofiletab " + updateProfileTab
						+ " e currentSelectedProfileId "
						+ ProfileTabHostActivity.initialProfileId);

		// None row: the alarm's id_profile becomes -1.
		if (position == 0) {

			ProfileTabHostActivity.alarmValues.put("id_profile", -1);

			if (!updateProfileTab) {
				
				// initialProfileId -1 means no profile was chosen yet; 0 means the new-profile row
				// was in use.
				switch (ProfileTabHostActivity.initialProfileId) {
				case -1:
					// For an alarm whose _id is 0, with at least one stored profile (more than two
					// rows), the first real profile is selected once and its id goes to
					// initialProfileId, the tabs and id_profile.
					if (!autoProfileLoaded
							&& ProfileTabHostActivity.alarmValues.containsKey("_id")
							&& ProfileTabHostActivity.alarmValues.getAsInteger("_id") == 0
							&& parent.getCount() > 2) {

						autoProfileLoaded = true;
						AppUtils.logDebug("WAD-alarmEditFragment", "setto primo profilo automaticamente");
						parent.setSelection(1);
						profileCursor.moveToPosition(1);
						ProfileTabHostActivity.initialProfileId = profileCursor
								.getInt(0);
						 ProfileTabHostActivity.populateProfileTabs(profileCursor
								.getInt(0));

						ProfileTabHostActivity.alarmValues.put("id_profile",
								profileCursor.getInt(0));

					}
					break;
				case 0:
					// A profile that was being created is restored by moving to the last row, the
					// new row.
					parent.setSelection(parent.getCount() - 1);
				}
				updateProfileTab = true;
			} else {
				// A later choice of none clears the tabs, profileValues and initialProfileId.
				AppUtils.logDebug("WAD-alarmEditFragment", "resetto profilevalu");
				ProfileTabHostActivity.initialProfileId = (int) -1;
				ProfileTabHostActivity.cleanProfileTabs();
				ProfileTabHostActivity.profileValues = null;
			}

		} else if (position == parent.getCount() - 1) {

			// could be new profile or first init of profile,check previous
			// selected profile
			AppUtils.logDebug("WAD-alarmEditFragment",
					"faccio nuovo profilo con updateprofiletab a "
							+ updateProfileTab);
			// The first event on the new row only marks initialization as done.
			if (!updateProfileTab) {
				updateProfileTab = true;
			} else {
				// A later choice builds default profileValues with _id 0 and shows them in the
				// tabs, unless the new profile is already current (initialProfileId 0).
				if (ProfileTabHostActivity.initialProfileId != 0) {
					ProfileTabHostActivity.cleanProfileTabs();

					ProfileTabHostActivity.initialProfileId = 0;

					ProfileTabHostActivity.profileValues = SharedLibUtils
							.createProfileValues(getActivity()
									.getApplicationContext(), false);
							ProfileTabHostActivity.profileValues.put("_id",
							0);
					ProfileTabHostActivity.alarmValues.put("id_profile", 0);
					ProfileTabHostActivity.populateProfileTabs(0);
				}
			}

		} else {
			// Middle rows line up with profileCursor positions, so column 0 at that position is
			// the chosen profile id.
			profileCursor.moveToPosition(position);
			AppUtils.logDebug("WAD-alarmEditFragment", "scelto profilo posizione "
					+ position + " e id " + profileCursor.getInt(0)
					+ " con updateprofiletab a " + updateProfileTab);

			ProfileTabHostActivity.alarmValues.put("id_profile",
					profileCursor.getInt(0));

			if (!updateProfileTab) {
				// On the initial event the tabs are seeded for this profile only if none was
				// chosen before and fallbackSpinner is still true, which holds on a fresh start
				// but not after restoring state.
				if (ProfileTabHostActivity.initialProfileId == -1 && fallbackSpinner) {
					ProfileTabHostActivity.profileValues = new ContentValues();
					ProfileTabHostActivity.profileValues.put("_id",
							profileCursor.getInt(0));
					ProfileTabHostActivity.initialProfileId = profileCursor
							.getInt(0);
					ProfileTabHostActivity.populateProfileTabs(profileCursor
							.getInt(0));

				}

				updateProfileTab = true;
			} else {
				// A user choice first clears the existing tabs when a profile or new profile was
				// shown (initialProfileId 0 or more), then loads the picked one, with
				// profileValues holding only its _id.
				if (ProfileTabHostActivity.initialProfileId >= 0
						&& parent.getCount() > 1) {
					ProfileTabHostActivity.cleanProfileTabs();
				}
				ProfileTabHostActivity.profileValues = new ContentValues();
				ProfileTabHostActivity.profileValues.put("_id",
						profileCursor.getInt(0));
				ProfileTabHostActivity.initialProfileId = profileCursor
						.getInt(0);
				ProfileTabHostActivity.populateProfileTabs(profileCursor
						.getInt(0));

			}

		}

		// On the lite build the whole profile row is hidden after every selection.
		if (SharedLibUtils.isLiteVersion(getActivity().getApplication()
				.getApplicationContext()))
			getActivity().findViewById(R.id.alarmProfileLayout).setVisibility(View.GONE);

	}

	/**
	 * Clearing the selection changes no values; the event is only logged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		AppUtils.logDebug("WAD-alarmEditFragment", "on profileItem nothingSelected");

	}

}
