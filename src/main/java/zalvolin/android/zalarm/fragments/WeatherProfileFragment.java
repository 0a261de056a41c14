/*
 * Edits the weather part of an alarm profile. It has a main weather switch with a city, a music
 * area that assigns a tone to each of four weather kinds (sun, rain, cloudy, snow), and a date
 * area that shows the alarm time moved by a per-weather delay in minutes. All state lives in
 * ProfileTabHostActivity.profileValues: onCreateView fills it from the stored profile row when it
 * is absent, and every edit writes back with "update" set. Delay rules are held in the static
 * conditions list, parsed in onResume from the "blob" value (entries joined by |??|) and
 * reserialized by saveConditions after each change. The same list has two views, per-weather
 * checkbox rows rebuilt by rebuildConditions and a free list shown when geekEnabled; hasConflicts
 * forces the list view when the rows cannot express the rules. Pickers started with
 * startActivityForResult report back through onActivityResult, keyed by request code.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.WeatherCityActivity;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.model.WeatherCondition;
import zalvolin.android.zalarm.utils.FileUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class WeatherProfileFragment extends Fragment {

	/**
	 * Set by enableSoundCondition when a tone is chosen. The next onResume then runs
	 * applyWeatherSwitch(true, null) once and clears the flag, so the music area is switched on
	 * after the picker returns.
	 */
	public boolean pendingSwitchUpdate = false;
	/**
	 * Delay rules of the profile, kept static so listeners and the static helpers reach them.
	 * saveConditions keeps them sorted ascending by delay. They are emptied in onPause and
	 * onDestroy and refilled from "blob" in onResume, so each resume parses the stored value once
	 * without adding duplicates.
	 */
	static ArrayList<WeatherCondition> conditions = new ArrayList<WeatherCondition>();
	/**
	 * True shows the free condition list (expand_area_geek), false shows the per-weather checkbox
	 * rows (expand_area_date_2); refreshModeVisibility applies it. onStart and onResume set it
	 * from hasConflicts.
	 */
	private static boolean geekEnabled = false;
	/**
	 * Set to this in onCreate and handed to SharedLibUtils.showSoundChooser in pickRingtone.
	 */
	WeatherProfileFragment owner;
	boolean dialogShown = true;
	/**
	 * Static so the static updateHourLabel can reach the views; replaced on each onCreateView.
	 */
	static View rootView = null;

	/**
	 * Delay value that checkOverlap skips in any mode other than 0 when it compares stored rules;
	 * onCreateView assigns the same number again.
	 */
	static int noneValue = -9999;

	private static final String LOG_TAG = "WAD-WheaterProfile";

	public WeatherProfileFragment() {
	}

	/**
	 * Clears the shared rules and returns to checkbox mode. It runs on pause and destroy so that
	 * onResume rebuilds the list from the stored blob instead of appending to old entries.
	 */
	public void resetConditions() {
		conditions.clear();
		geekEnabled=false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.logDebug(LOG_TAG,"QUI ON DESTROY");
		resetConditions();
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtils.logDebug(LOG_TAG,"QUI ON PAUSE");
		resetConditions();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this instance through the static ProfileTabHostActivity.weatherFragment field.
		ProfileTabHostActivity.weatherFragment = this;
		owner = this;
	}

	/**
	 * Opens one collapsible area: viewID 0 is the music area and 1 the date area; any other value
	 * changes nothing. The header label is hidden, the area shown and the arrow pointed up. The
	 * header's click listener is then replaced by a DateOptionClickListener built with the
	 * expanded flag true and the same viewID.
	 */
	void expandArea(int viewID, View rootView) {
    ImageView icon = null;
    View area = null;
    TextView labelText = null;

    switch(viewID) {
      case 0:
        area = (View) rootView.findViewById(R.id.expand_area_music);
        icon = (ImageView) ((View)rootView.findViewById(R.id.info_area_music)).findViewById(R.id.expandMusic);
        labelText = (TextView)rootView.findViewById(R.id.labelWeatherMusic);
        break;
      case 1:
        area = (View) rootView.findViewById(R.id.expand_area_date);
        icon = (ImageView) ((View)rootView.findViewById(R.id.info_area_date)).findViewById(R.id.expandDate);
        labelText = (TextView)rootView.findViewById(R.id.labelWeatherDate);
        break;
    }

    if(area != null && icon != null) {
      labelText.setVisibility(View.GONE);
      area.setVisibility(View.VISIBLE);
      icon.setImageResource(R.drawable.ic_action_expand_up);

      View clickableView = null;

      switch(viewID) {
        case 0:
          clickableView = rootView.findViewById(R.id.info_area_music);
          break;
        case 1:
          clickableView = rootView.findViewById(R.id.info_area_date);
          break;
      }

			// The header listener is replaced on each call and carries the state just set.
			if(clickableView != null) {
				clickableView.setOnClickListener(new DateOptionClickListener(this, true, viewID, rootView));
			}
    };
  }

	/**
	 * Mirror of expandArea. For viewID 0 or 1 it shows the header label, hides the area, points
	 * the arrow down and rebinds the header with a DateOptionClickListener built with false.
	 */
	final void collapseArea(int viewID, View rootView) {
    ImageView icon = null;
    View area = null;
    TextView labelText = null;

    switch(viewID) {
      case 0:
        area = (View) rootView.findViewById(R.id.expand_area_music);
        icon = (ImageView) ((View)rootView.findViewById(R.id.info_area_music)).findViewById(R.id.expandMusic);
        labelText = (TextView)rootView.findViewById(R.id.labelWeatherMusic);
        break;
      case 1:
        area = (View) rootView.findViewById(R.id.expand_area_date);
        icon = (ImageView) ((View)rootView.findViewById(R.id.info_area_date)).findViewById(R.id.expandDate);
        labelText = (TextView)rootView.findViewById(R.id.labelWeatherDate);
        break;
    }

    if(area != null && icon != null) {
      labelText.setVisibility(View.VISIBLE);
      area.setVisibility(View.GONE);
      icon.setImageResource(R.drawable.ic_action_expand_down);
      View clickableView = null;

      switch(viewID) {
        case 0:
          clickableView = rootView.findViewById(R.id.info_area_music);
          break;
        case 1:
          clickableView = rootView.findViewById(R.id.info_area_date);
            break;
      }

			if(clickableView != null) {
				clickableView.setOnClickListener(new DateOptionClickListener(this, false, viewID, rootView));
			}
    };
  }

	/**
	 * Inflates a fresh layout and starts an empty rules list. Profile flags are read from the
	 * content provider only when profileValues has no "weather_enabled" yet, so values already
	 * edited in this session survive a recreated view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppUtils.logDebug(LOG_TAG,"onCreateView.InitFragment");
		noneValue = -9999;
		rootView = inflater.inflate(R.layout.weather_profile_edit, container, false);
		conditions = new ArrayList<WeatherCondition>();

		if (!ProfileTabHostActivity.profileValues.containsKey("weather_enabled")) {
			// For a nonzero _id the row with that id is queried; for _id 0 no query is made and
			// the three weather flags start at 0.
			if (!(ProfileTabHostActivity.profileValues.getAsInteger("_id") == 0)) {
				Cursor cur = getActivity().getContentResolver().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI, ProfileTabHostActivity.profileValues.getAsString("_id")),
					null,
					null,
					null,
					null);

				// Copies the weather columns into profileValues. An empty cursor leaves them
				// absent, which onResume treats as switched off.
				if (cur != null && cur.moveToFirst()) {
					ProfileTabHostActivity.profileValues.put("weather_enabled", cur.getInt(cur.getColumnIndex("weather_enabled")));
					ProfileTabHostActivity.profileValues.put("weather_sound_cond", cur.getInt(cur.getColumnIndex("weather_sound_cond")));
					ProfileTabHostActivity.profileValues.put("weather_cond", cur.getInt(cur.getColumnIndex("weather_cond")));
					ProfileTabHostActivity.profileValues.put("city", cur.getString(cur.getColumnIndex("city")));
					ProfileTabHostActivity.profileValues.put("cityCode", cur.getString(cur.getColumnIndex("cityCode")));

					String valore;

					valore = cur.getString(cur.getColumnIndex("sunTone"));
					AppUtils.logDebug(LOG_TAG,"CONTROLLO : "+valore);

					// Tone columns holding null or the literal "default ring" are not copied, so
					// onResume finds no tone and leaves that song label as laid out.
					if ((valore != null) && (!valore.equals("default ring"))) {
						ProfileTabHostActivity.profileValues.put("sunTone", valore);
					}

					valore = cur.getString(cur.getColumnIndex("rainTone"));

					if ((valore != null) && (!valore.equals("default ring"))) {
						ProfileTabHostActivity.profileValues.put("rainTone", valore);
					}

					valore = cur.getString(cur.getColumnIndex("snowTone"));

					if ((valore != null) && (!valore.equals("default ring"))) {
						ProfileTabHostActivity.profileValues.put("snowTone", valore);
					}

					valore = cur.getString(cur.getColumnIndex("cloudyTone"));

					if ((valore != null) && (!valore.equals("default ring"))) {
						ProfileTabHostActivity.profileValues.put("cloudyTone", valore);
					}
					// The serialized rules are copied unchanged; onResume parses them.
					ProfileTabHostActivity.profileValues.put("blob", cur.getString(cur.getColumnIndex("blob")));
				}

				// Closed whether or not a row was found.
				if (cur != null) {
					cur.close();
				}

			} else {
				ProfileTabHostActivity.profileValues.put("weather_enabled", 0);
				ProfileTabHostActivity.profileValues.put("weather_sound_cond", 0);
				ProfileTabHostActivity.profileValues.put("weather_cond", 0);
			}
		}

		return rootView;
	}

	/**
	 * Pushes profileValues into the widgets: the three switches and their areas, the city, the
	 * four tone titles, the alarm time labels and the rules parsed from "blob". It ends by
	 * choosing checkbox or list mode from hasConflicts, so a stored list the rows cannot express
	 * opens in list mode.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		try {
			AppUtils.logDebug(LOG_TAG,"onResume con weather_enabled "+ProfileTabHostActivity.profileValues.getAsInteger("weather_enabled"));
			AppUtils.logDebug(LOG_TAG,"onResume con weather_sound_cond enabled "+ProfileTabHostActivity.profileValues.getAsInteger("weather_sound_cond"));
			AppUtils.logDebug(LOG_TAG,"onResume con weather_cond enabled "+ProfileTabHostActivity.profileValues.getAsInteger("weather_cond"));
		} catch (Exception e) {
			AppUtils.logError(LOG_TAG,"eccezzione",e);
			CrashReporter.logException(e);
		}

		// A flag counts as on only when present and equal to 1; an absent key or 0 unchecks the
		// switch.
		if (ProfileTabHostActivity.profileValues.containsKey("weather_enabled") && (ProfileTabHostActivity.profileValues.getAsInteger("weather_enabled") == 1)) {
			((SwitchCompat) rootView.findViewById(R.id.weatherProfileSwitch)).setChecked(true);
		} else {
			((SwitchCompat) rootView.findViewById(R.id.weatherProfileSwitch)).setChecked(false);
		}

		// The music switch also opens or closes the music area, so the tone rows follow it.
		if (ProfileTabHostActivity.profileValues.containsKey("weather_sound_cond") && (ProfileTabHostActivity.profileValues.getAsInteger("weather_sound_cond") == 1)) {
			((SwitchCompat) rootView.findViewById(R.id.switchMusicWeather)).setChecked(true);
      expandArea(0, rootView);
		} else {
			((SwitchCompat) rootView.findViewById(R.id.switchMusicWeather)).setChecked(false);
      collapseArea(0, rootView);
		}

		// Likewise the date switch opens or closes the date area.
		if (ProfileTabHostActivity.profileValues.containsKey("weather_cond") && (ProfileTabHostActivity.profileValues.getAsInteger("weather_cond") == 1)) {
			((SwitchCompat) rootView.findViewById(R.id.switchDateWeather)).setChecked(true);
      expandArea(1, rootView);
		} else {
			((SwitchCompat) rootView.findViewById(R.id.switchDateWeather)).setChecked(false);
      collapseArea(1, rootView);
		}

		// Consumes a request left by enableSoundCondition during onActivityResult, which runs
		// before onResume. With a city of more than one character the music switch is turned on;
		// otherwise the city picker starts with request code 3.
		if (pendingSwitchUpdate) {
			applyWeatherSwitch(true, null);
			pendingSwitchUpdate = false;
		}

    rootView.findViewById(R.id.buttoninfoweather).setOnClickListener(new WeatherHintDialogListener(this));

		((TextView) rootView.findViewById(R.id.weatherProfileCity)).setText(ProfileTabHostActivity.profileValues.getAsString("city"));

		String valore;

		valore = ProfileTabHostActivity.profileValues.getAsString("sunTone");
		AppUtils.logDebug(LOG_TAG,"controllo sole:"+valore);

		// A tone value takes one of three forms. A string starting with MO|| is deserialized as a
		// MediaObject and its title shown. A string containing ARTISTARINGTONE: shows the text
		// after that prefix length, so ARTISTARINGTONE:Foo shows Foo. Anything else is resolved
		// through SharedLibUtils.getToneTitle with the content resolver. A failed deserialization
		// shows an error toast, reports the exception and leaves the label unchanged.
		if (valore != null && valore.length() > 0) {

      if(valore.startsWith("MO||")) {
        MediaObject mediaObj = new MediaObject();
        try {
          mediaObj.deserialize(valore);
          ((TextView) rootView.findViewById(R.id.weatherProfileSunSong)).setText(mediaObj.title);
        } catch(Exception e) {
          Toast.makeText(getActivity().getApplicationContext(), getString(R.string.errore), Toast.LENGTH_LONG).show();
          AppUtils.logError(LOG_TAG,"eccezzione",e);
			    CrashReporter.logException(e);
        }
      } else {
        if(valore.indexOf("ARTISTARINGTONE:") < 0)
          ((TextView) rootView.findViewById(R.id.weatherProfileSunSong)).setText(SharedLibUtils.getToneTitle(getActivity().getContentResolver(), valore));
        else
          ((TextView) rootView.findViewById(R.id.weatherProfileSunSong)).setText(valore.substring("ARTISTARINGTONE:".length()));
      }
		}

		// Same three forms as the sun tone, for the cloudy row.
		valore = ProfileTabHostActivity.profileValues.getAsString("cloudyTone");

		if (valore != null && valore.length() > 0) {

      if(valore.startsWith("MO||")) {
        MediaObject mediaObj = new MediaObject();
        try {
          mediaObj.deserialize(valore);
          ((TextView) rootView.findViewById(R.id.weatherProfileCloudySong)).setText(mediaObj.title);
        } catch(Exception e) {
          Toast.makeText(getActivity().getApplicationContext(), getString(R.string.errore), Toast.LENGTH_LONG).show();
          AppUtils.logError(LOG_TAG,"eccezzione",e);
			    CrashReporter.logException(e);
        }
      } else {
        if(valore.indexOf("ARTISTARINGTONE:") < 0)
          ((TextView) rootView.findViewById(R.id.weatherProfileCloudySong)).setText(SharedLibUtils.getToneTitle(getActivity().getContentResolver(), valore));
        else
          ((TextView) rootView.findViewById(R.id.weatherProfileCloudySong)).setText(valore.substring("ARTISTARINGTONE:".length()));
      }

		}

		// Same three forms as the sun tone, for the rain row.
		valore = ProfileTabHostActivity.profileValues.getAsString("rainTone");

		if (valore != null && valore.length() > 0) {

      if(valore.startsWith("MO||")) {
        MediaObject mediaObj = new MediaObject();
        try {
          mediaObj.deserialize(valore);
          ((TextView) rootView.findViewById(R.id.weatherProfileRainSong)).setText(mediaObj.title);
        } catch(Exception e) {
          Toast.makeText(getActivity().getApplicationContext(), getString(R.string.errore), Toast.LENGTH_LONG).show();
          AppUtils.logError(LOG_TAG,"eccezzione",e);
			    CrashReporter.logException(e);
        }
      } else {
        if(valore.indexOf("ARTISTARINGTONE:") < 0)
          ((TextView) rootView.findViewById(R.id.weatherProfileRainSong)).setText(SharedLibUtils.getToneTitle(getActivity().getContentResolver(), valore));
        else
          ((TextView) rootView.findViewById(R.id.weatherProfileRainSong)).setText(valore.substring("ARTISTARINGTONE:".length()));
      }

		}

		// Same three forms as the sun tone, for the snow row.
		valore = ProfileTabHostActivity.profileValues.getAsString("snowTone");

		if (valore != null && valore.length() > 0) {

      if(valore.startsWith("MO||")) {
        MediaObject mediaObj = new MediaObject();

        try {
          mediaObj.deserialize(valore);
          ((TextView) rootView.findViewById(R.id.weatherProfileSnowSong)).setText(mediaObj.title);
        } catch(Exception e) {
          Toast.makeText(getActivity().getApplicationContext(), getString(R.string.errore), Toast.LENGTH_LONG).show();
          AppUtils.logError(LOG_TAG,"eccezzione",e);
			    CrashReporter.logException(e);
        }
      } else {
        if(valore.indexOf("ARTISTARINGTONE:") < 0)
          ((TextView) rootView.findViewById(R.id.weatherProfileSnowSong)).setText(SharedLibUtils.getToneTitle(getActivity().getContentResolver(), valore));
        else
          ((TextView) rootView.findViewById(R.id.weatherProfileSnowSong)).setText(valore.substring("ARTISTARINGTONE:".length()));
      }

		}

		((TextView) rootView.findViewById(R.id.weatherProfileDateSunValue)).setText("0");

		// Starts empty, so a profile without alarmValues shows blank hour labels.
		valore="";

		if (ProfileTabHostActivity.alarmValues != null) {
			valore = ProfileTabHostActivity.alarmValues.getAsString("date");
		}

		// Cuts the text at the last colon, so 07:30:00 becomes 07:30. Strings of four characters
		// or fewer are shown whole.
		if (valore.length()>4) {
			valore = valore.substring(0,valore.lastIndexOf(":"));
		}

		((TextView) rootView.findViewById(R.id.weatherProfileDateSunLabelhouralarm)).setText(valore);
		((TextView) rootView.findViewById(R.id.weatherProfileDateRainLabelHourAlarm)).setText(valore);
		((TextView) rootView.findViewById(R.id.weatherProfileDateCloudyLabelHourAlarm)).setText(valore);
		((TextView) rootView.findViewById(R.id.weatherProfileDateSnowLabelHourAlarm)).setText(valore);
		((TextView) rootView.findViewById(R.id.weatherProfileDateRainValue)).setText("0");
		((TextView) rootView.findViewById(R.id.weatherProfileDateCloudyValue)).setText("0");
		((TextView) rootView.findViewById(R.id.weatherProfileDateSnowValue)).setText("0");

		// Stored rules are joined by |??|. Each piece gets the localized labels before it is
		// deserialized into a WeatherCondition. Values of two characters or fewer are ignored and
		// leave the list empty.
		String paramCondWeather = ProfileTabHostActivity.profileValues.getAsString("blob");
		if ((paramCondWeather != null) && (paramCondWeather.length()>2)) {

			// Example: A|!|x|??|B|!|y adds A|!|x in this loop and leaves B|!|y for the tail check
			// below.
			while (paramCondWeather.indexOf("|??|") >= 0) {
				String app = paramCondWeather.substring(0, paramCondWeather.indexOf("|??|"));
				WeatherCondition toAdd = new WeatherCondition();
				toAdd.sunLabel = getString(R.string.sole);
				toAdd.rainLabel = getString(R.string.pioggia);
				toAdd.snowLabel = getString(R.string.neve);
				toAdd.cloudyLabel = getString(R.string.nuvoloso);
				toAdd.ifLabel = getString(R.string.se);
				toAdd.ifNotLabel = getString(R.string.senon);
				toAdd.alwaysLabel = getString(R.string.sempre);
				toAdd.deserialize(app);
				conditions.add(toAdd);
				paramCondWeather = paramCondWeather.substring(paramCondWeather.indexOf("|??|") + "|??|".length());
			}

			// The tail after the last |??| is added only if it contains |!| after its first
			// character, so an empty or separator-free remainder adds nothing.
			if (paramCondWeather.indexOf("|!|") > 0) {
				WeatherCondition toAdd = new WeatherCondition();
				toAdd.sunLabel = getString(R.string.sole);
				toAdd.rainLabel = getString(R.string.pioggia);
				toAdd.snowLabel = getString(R.string.neve);
				toAdd.cloudyLabel = getString(R.string.nuvoloso);
				toAdd.ifLabel = getString(R.string.se);
				toAdd.ifNotLabel = getString(R.string.senon);
				toAdd.alwaysLabel = getString(R.string.sempre);
				toAdd.deserialize(paramCondWeather);
				conditions.add(toAdd);
			}

			// Resorts and reserializes the parsed list, refreshes the condition list view and sets
			// "update".
			saveConditions();
			refreshModeVisibility();
		}

		// Without the weather plugin, the title gets the stored "weather" preference (40 when
		// unset) and the gratis string appended.
		if (!ProfileTabHostActivity.hasWeatherPlugin) {
			((TextView) rootView.findViewById(R.id.textViewTitlePay)).setText(getString(R.string.meteo) + " (" + PreferencesHelper.getInstance(getActivity().getApplicationContext()).get("weather", 40) + " " + getString(R.string.gratis) + ")");
		}

		// List mode is forced when the parsed rules contain something the checkbox rows cannot
		// show.
		geekEnabled=hasConflicts();
		AppUtils.logDebug(LOG_TAG,"QUI CON GEEK "+geekEnabled);
		refreshModeVisibility();
	}

	/**
	 * Projects the rules onto the five checkbox rows. First every box is cleared and the four hour
	 * labels are reset to the plain alarm time; then each rule checks one row. A rule with all
	 * four weather kinds goes to the All row. Otherwise only the first enabled kind in the order
	 * sun, rain, cloudy, snow gets the rule, so a sun-and-rain rule shows only in the sun row.
	 * Value fields of rows without a rule keep their text.
	 */
	public void refreshCheckboxes() {
		((CheckBox) rootView.findViewById(R.id.weatherProfileDateAllCheck)).setChecked(false);
		((CheckBox) rootView.findViewById(R.id.weatherProfileDateSunCheck)).setChecked(false);
		((CheckBox) rootView.findViewById(R.id.weatherProfileDateRainCheck)).setChecked(false);
		((CheckBox) rootView.findViewById(R.id.weatherProfileDateClodyCheck)).setChecked(false);
		((CheckBox) rootView.findViewById(R.id.weatherProfileDateSnowCheck)).setChecked(false);
		updateHourLabel(0, 0);
		updateHourLabel(1, 0);
		updateHourLabel(2, 0);
		updateHourLabel(3, 0);

		AppUtils.logDebug(LOG_TAG,"CONDIZIONI METEO NORMALI "+conditions.size());
		for (int i = 0; i < conditions.size(); i++) {

			if (conditions.get(i).sunEnabled && conditions.get(i).cloudyEnabled && conditions.get(i).rainEnabled && conditions.get(i).snowEnabled) {
				((TextView) rootView.findViewById(R.id.weatherProfileDateAllValue)).setText(conditions.get(i).delayText);
				((CheckBox) rootView.findViewById(R.id.weatherProfileDateAllCheck)).setChecked(true);
			} else {

				if (conditions.get(i).sunEnabled) {
					// delayText is parsed as whole minutes for the hour label; Integer.parseInt
					// accepts a leading sign such as +5.
					updateHourLabel(0, Integer.parseInt(conditions.get(i).delayText));
					((TextView) rootView.findViewById(R.id.weatherProfileDateSunValue)).setText(conditions.get(i).delayText);
					((CheckBox) rootView.findViewById(R.id.weatherProfileDateSunCheck)).setChecked(true);
				} else {
					if (conditions.get(i).rainEnabled) {
						updateHourLabel(1, Integer.parseInt(conditions.get(i).delayText));
						((TextView) rootView.findViewById(R.id.weatherProfileDateRainValue)).setText(conditions.get(i).delayText);
						((CheckBox) rootView.findViewById(R.id.weatherProfileDateRainCheck)).setChecked(true);
					} else {
						if (conditions.get(i).cloudyEnabled) {
							updateHourLabel(2, Integer.parseInt(conditions.get(i).delayText));
							((TextView) rootView.findViewById(R.id.weatherProfileDateCloudyValue)).setText(conditions.get(i).delayText);
							((CheckBox) rootView.findViewById(R.id.weatherProfileDateClodyCheck)).setChecked(true);
						} else {
							if (conditions.get(i).snowEnabled) {
								updateHourLabel(3, Integer.parseInt(conditions.get(i).delayText));
								((TextView) rootView.findViewById(R.id.weatherProfileDateSnowValue)).setText(conditions.get(i).delayText);
								((CheckBox) rootView.findViewById(R.id.weatherProfileDateSnowCheck)).setChecked(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the row indices (0 sun, 1 rain, 2 cloudy, 3 snow) whose box is checked and whose
	 * text in delayList equals delay, the asking row included. Example: with sun and cloudy
	 * checked at 10 and rain checked at 5, delay 10 gives [0, 2]. delayList must hold four entries
	 * in that row order.
	 */
	private ArrayList<Integer> matchingDayIndices(String delay, int excludeIndex, ArrayList<String> delayList) {
		ArrayList<Integer> result = new ArrayList<Integer>();

		for (int e = 0; e < 4; e++) {
			switch (e) {
				case 0:
					if ((((CheckBox) rootView.findViewById(R.id.weatherProfileDateSunCheck)).isChecked()) && (delayList.get(e).equals(delay))) {
						result.add(0);
					}
					break;

				case 1:
					if ((((CheckBox) rootView.findViewById(R.id.weatherProfileDateRainCheck)).isChecked()) && (delayList.get(e).equals(delay))) {
						result.add(1);
					}
					break;

				case 2:
					if ((((CheckBox) rootView.findViewById(R.id.weatherProfileDateClodyCheck)).isChecked()) && (delayList.get(e).equals(delay))) {
						result.add(2);
					}
					break;

				case 3:
					if ((((CheckBox) rootView.findViewById(R.id.weatherProfileDateSnowCheck)).isChecked()) && (delayList.get(e).equals(delay))) {
						result.add(3);
					}
					break;
			}
		}

		return result;
	}

	/**
	 * Checks a row's current delay before it is accepted: indices 0 to 3 are the weather rows and
	 * 4 is the All row. The probe passes only if WeatherCondition.isValidDelay accepts the text
	 * and checkOverlap in mode 1 finds no stored rule within two of it with a different delay. A
	 * rule with exactly the same delay does not block it. Any other index leaves the probe's
	 * default delay text.
	 */
	public boolean isSlotValid(int index) {
		WeatherCondition toCheck = new WeatherCondition();
		toCheck.sunEnabled = true;
		switch(index)
		{
		case 0:
			toCheck.delayText = ((TextView) rootView.findViewById(R.id.weatherProfileDateSunValue)).getText().toString();
			break;
		case 1:
			toCheck.delayText = ((TextView) rootView.findViewById(R.id.weatherProfileDateRainValue)).getText().toString();
			break;
		case 2:
			toCheck.delayText = ((TextView) rootView.findViewById(R.id.weatherProfileDateCloudyValue)).getText().toString();
			break;
		case 3:
			toCheck.delayText = ((TextView) rootView.findViewById(R.id.weatherProfileDateSnowValue)).getText().toString();
			break;
		case 4:
			toCheck.delayText = ((TextView) rootView.findViewById(R.id.weatherProfileDateAllValue)).getText().toString();
			break;
		}
		if (toCheck.isValidDelay()) {
			if (!checkOverlap(toCheck, 1)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stricter test used when rules are added: any stored rule whose delay lies within two of the
	 * new one, equal included, counts as an overlap.
	 */
	boolean overlapsExisting(WeatherCondition newCondition) {
		return checkOverlap(newCondition, 0);
	}

	/**
	 * Rebuilds the rules from the checkbox rows. Checked rows sharing the same delay text merge
	 * into one rule. A rule is kept only if its delay is valid and at least three away from every
	 * rule already added; a rejected row is unchecked with an error toast. The All row, if
	 * checked, is added last as a rule for all four kinds under the same test, so it is refused
	 * whenever a weather rule lies within two of its delay.
	 */
	public void rebuildConditions(int targetSlot, boolean forceReconcile) {

		conditions.clear();
		ArrayList<Integer> alreadyProcessed = new ArrayList<Integer>();
		// Delay texts of the four rows in sun, rain, cloudy, snow order, read once for
		// matchingDayIndices.
		ArrayList<String> uncheckedLabels = new ArrayList<String>();
		uncheckedLabels.add(((TextView) rootView.findViewById(R.id.weatherProfileDateSunValue)).getText().toString());
		uncheckedLabels.add(((TextView) rootView.findViewById(R.id.weatherProfileDateRainValue)).getText().toString());
		uncheckedLabels.add(((TextView) rootView.findViewById(R.id.weatherProfileDateCloudyValue)).getText().toString());
		uncheckedLabels.add(((TextView) rootView.findViewById(R.id.weatherProfileDateSnowValue)).getText().toString());
		CheckBox checkObj = null;
		// With forceReconcile, the main weather switch logic runs first, with no clicked switch to
		// flip back.
		if (forceReconcile) {
			handleWeatherSwitch((CompoundButton) null);
		}
		// Rows are visited in sun, rain, cloudy, snow order, so the earliest row of a group builds
		// its rule. Example: with sun 0, rain 0 and snow 1 all checked, row 0 forms a sun-and-rain
		// rule at 0, row 1 is skipped as processed, and row 3 is rejected because 1 lies within
		// two of 0.
		for (int u = 0; u < 4; u++) {
			WeatherCondition newEntry = new WeatherCondition();
			newEntry.ifEnabled = true;
			newEntry.sunEnabled = false;
			newEntry.snowEnabled = false;
			newEntry.rainEnabled = false;
			newEntry.cloudyEnabled = false;
			newEntry.sunLabel = getString(R.string.sole);
			newEntry.rainLabel = getString(R.string.pioggia);
			newEntry.snowLabel = getString(R.string.neve);
			newEntry.cloudyLabel = getString(R.string.nuvoloso);
			newEntry.ifLabel = getString(R.string.se);
			newEntry.ifNotLabel = getString(R.string.senon);
			newEntry.alwaysLabel = getString(R.string.sempre);
			switch (u) {
				case 0:
					newEntry.delayText = ((TextView) rootView.findViewById(R.id.weatherProfileDateSunValue)).getText().toString();
					checkObj = ((CheckBox) rootView.findViewById(R.id.weatherProfileDateSunCheck));
					break;

				case 1:
					newEntry.delayText = ((TextView) rootView.findViewById(R.id.weatherProfileDateRainValue)).getText().toString();
					checkObj = ((CheckBox) rootView.findViewById(R.id.weatherProfileDateRainCheck));
					break;

				case 2:
					newEntry.delayText = ((TextView) rootView.findViewById(R.id.weatherProfileDateCloudyValue)).getText().toString();
					checkObj = ((CheckBox) rootView.findViewById(R.id.weatherProfileDateClodyCheck));
					break;

				case 3:
					newEntry.delayText = ((TextView) rootView.findViewById(R.id.weatherProfileDateSnowValue)).getText().toString();
					checkObj = ((CheckBox) rootView.findViewById(R.id.weatherProfileDateSnowCheck));
					break;
			}
			// Rows already merged into an earlier rule are skipped, so no weather kind appears in
			// two rules built here.
			if (!alreadyProcessed.contains(u) && (checkObj.isChecked())) {
				ArrayList<Integer> matchingIndices = matchingDayIndices(newEntry.delayText, u, uncheckedLabels);
				for (int i = 0; i < matchingIndices.size(); i++) {
					switch (matchingIndices.get(i)) {
						case 0:
							newEntry.sunEnabled = true;
							alreadyProcessed.add(matchingIndices.get(i));
							break;
						case 1:
							newEntry.rainEnabled = true;
							alreadyProcessed.add(matchingIndices.get(i));
							break;
						case 2:
							newEntry.cloudyEnabled = true;
							alreadyProcessed.add(matchingIndices.get(i));
							break;
						case 3:
							newEntry.snowEnabled = true;
							alreadyProcessed.add(matchingIndices.get(i));
							break;
					}
				}

				// On rejection, uncheckConflict unchecks row u again and shows the toast; the
				// other rows merged into this rule keep their checked state.
				if (matchingIndices.size() > 0) {
					if (newEntry.isValidDelay() && !overlapsExisting(newEntry)) {
						conditions.add(newEntry);
					} else {
						checkObj.setChecked(false);
						uncheckConflict(u);
					}
				}
			}
		}
		// Saved before the All row is considered, so the stored blob and the list reflect the
		// weather rows even when the All rule is refused.
		saveConditions();
		if (((CheckBox) rootView.findViewById(R.id.weatherProfileDateAllCheck)).isChecked()) {
			WeatherCondition newEntry = new WeatherCondition();
			newEntry.ifEnabled = true;
			newEntry.sunEnabled = true;
			newEntry.snowEnabled = true;
			newEntry.rainEnabled = true;
			newEntry.cloudyEnabled = true;
			newEntry.sunLabel = getString(R.string.sole);
			newEntry.rainLabel = getString(R.string.pioggia);
			newEntry.snowLabel = getString(R.string.neve);
			newEntry.cloudyLabel = getString(R.string.nuvoloso);
			newEntry.ifLabel = getString(R.string.se);
			newEntry.ifNotLabel = getString(R.string.senon);
			newEntry.alwaysLabel = getString(R.string.sempre);
			newEntry.delayText = ((TextView) rootView.findViewById(R.id.weatherProfileDateAllValue)).getText().toString();
			if (newEntry.isValidDelay() && !overlapsExisting(newEntry)) {
				conditions.add(newEntry);
				saveConditions();
			} else {
				// Only the "All" box is cleared, by uncheckConflict(4); the weather rows keep their
				// state.
				uncheckConflict(4);
			}
		}
	}

	/**
	 * Orders the rules ascending by getDelay, in place. For each position a, every earlier element
	 * with a larger delay is swapped with it, and the element now at a is carried on. Example:
	 * delays 10, 0, 5 become 0, 10, 5 at a = 1 and 0, 5, 10 at a = 2.
	 */
	private void sortConditions() {
		for (int a = 0; a < conditions.size(); a++) {
			WeatherCondition curr = conditions.get(a);
			for (int b = 0; b < conditions.size(); b++) {
				if ((curr.getDelay() < conditions.get(b).getDelay()) && (a > b)) {
					WeatherCondition later = conditions.get(b);
					conditions.set(b, curr);
					conditions.set(a, later);
					curr = later;
				}
			}
		}
	}

	/**
	 * Sorts the rules, then serializes them joined by |??|, the format onResume parses. The first
	 * rule is written without a separator, and an empty list stores an empty string. The condition
	 * list view is refreshed and "update" is set so the profile is written back.
	 */
	final void saveConditions() {
		sortConditions();
		String serialized = "";
		String displayed = "";
		for (int r = 0; r < conditions.size(); r++) {
			if (displayed.length() == 0) {
				displayed = conditions.get(r).describe();
				serialized = conditions.get(r).serialize();
			} else {
				displayed = displayed + "\n" + conditions.get(r).describe();
				serialized = serialized + "|??|" + conditions.get(r).serialize();
			}
		}
		refreshConditionList();
		ProfileTabHostActivity.profileValues.put("blob", serialized);
		ProfileTabHostActivity.profileValues.put("update", true);
	}

	/**
	 * Reports whether the rules fall outside what the checkbox rows can show: a rule with
	 * ifEnabled false, two rules both covering sun, rain, cloudy or snow, or two all-kinds rules.
	 * Slots 0 to 3 track sun, rain, cloudy and snow, and slot 4 tracks the all-kinds rule, so one
	 * all-kinds rule next to a sun rule is no conflict. An empty list returns false.
	 */
	private boolean hasConflicts() {
		boolean[] coverageFlags = new boolean[5];
		for (int init = 0; init < 5; init++) {
			coverageFlags[init] = false;
		}
		boolean issueFound = false;
		AppUtils.logDebug(LOG_TAG,"QUI DENTRO GEEKSI CON LISTA LUNGA "+conditions.size());
		for (int item = 0; item < conditions.size(); item++) {
			WeatherCondition check = conditions.get(item);
			if (check.ifEnabled) {
				if (check.sunEnabled && check.snowEnabled && check.cloudyEnabled && check.rainEnabled) {
					if (!coverageFlags[4]) {
						coverageFlags[4] = true;
					} else {
						issueFound = true;
					}
				} else {
					if (check.sunEnabled) {
						if (!coverageFlags[0]) {
							coverageFlags[0] = true;
						} else {
							issueFound = true;
						}
					}
					if (check.rainEnabled) {
						if (!coverageFlags[1]) {
							coverageFlags[1] = true;
						} else {
							issueFound = true;
						}
					}
					if (check.cloudyEnabled) {
						if (!coverageFlags[2]) {
							coverageFlags[2] = true;
						} else {
							issueFound = true;
						}
					}
					if (check.snowEnabled) {
						if (!coverageFlags[3]) {
							coverageFlags[3] = true;
						} else {
							issueFound = true;
						}
					}
				}
			} else {
				issueFound = true;
			}
		}
		return issueFound;
	}

	/**
	 * Unchecks row 0 sun, 1 rain, 2 cloudy, 3 snow or 4 All. The conflict toast is shown for every
	 * value, including ones outside that range.
	 */
	final void uncheckConflict(int dimension) {
		switch (dimension) {
			case 0:
				((CheckBox) rootView.findViewById(R.id.weatherProfileDateSunCheck)).setChecked(false);
				break;
			case 1:
				((CheckBox) rootView.findViewById(R.id.weatherProfileDateRainCheck)).setChecked(false);
				break;
			case 2:
				((CheckBox) rootView.findViewById(R.id.weatherProfileDateClodyCheck)).setChecked(false);
				break;
			case 3:
				((CheckBox) rootView.findViewById(R.id.weatherProfileDateSnowCheck)).setChecked(false);
				break;
			case 4:
				((CheckBox) rootView.findViewById(R.id.weatherProfileDateAllCheck)).setChecked(false);
				break;
		}
		Toast.makeText(getActivity().getApplicationContext(), R.string.errorecondizionigeek, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Compares the candidate delay with each stored rule over a window of two on either side, ends
	 * included. Mode 0 flags any rule in the window. Any other mode skips rules with exactly the
	 * same delay or with the noneValue delay. Example: a candidate of 10 against a stored 8
	 * conflicts in both modes, against a stored 10 only in mode 0, and against 13 in neither. An
	 * exception from getDelay is reported, and the result found so far is returned.
	 */
	private boolean checkOverlap(WeatherCondition candidate, int mode) {
		boolean anyConflicts = false;
		try {
			int baseVal = candidate.getDelay();
			for (int n = 0; n < conditions.size(); n++) {
				int iterVal = conditions.get(n).getDelay();
				if (mode == 0) {
					if ((iterVal >= baseVal - 2) && (iterVal <= baseVal + 2)) {
						anyConflicts = true;
					}
				} else {
					if ((iterVal >= baseVal - 2) && (iterVal <= baseVal + 2) && (iterVal != baseVal) && (iterVal != noneValue)) {
						anyConflicts = true;
					}
				}
			}
		} catch (Exception e) {
			AppUtils.logError(LOG_TAG,"eccezzione",e);
			CrashReporter.logException(e);
		}
		return anyConflicts;
	}

	/**
	 * Marks the music condition as on and leaves the switch update to onResume, because tone
	 * results arrive through onActivityResult.
	 */
	public void enableSoundCondition() {
		ProfileTabHostActivity.profileValues.put("weather_sound_cond", 1);
		pendingSwitchUpdate = true;
	}

	/**
	 * Routes picker results by request code: 0, 3 and 4 are city picks, four code groups per
	 * weather kind are tone picks, and 39 to 46 are serialized media objects. Only a result code
	 * of -1 (Activity.RESULT_OK) is applied; other results change nothing, except in the city case
	 * below.
	 */
	@Override
	public void onActivityResult(int action, int crud, Intent prev) {
		super.onActivityResult(action, crud, prev);

		Uri pickedRingtone;
		String ringtoneIdentifier;

		AppUtils.logDebug(LOG_TAG,"onActivityResult con requestCode "+action+" e resultCode "+crud);

		switch (action) {
			// city picker results
			case 0:
			case 3:
			case 4:
				// A picked city turns weather on and stores its name, code and weather_gps value
				// from the extras. Request 4 comes from handleWeatherSwitch and also sets
				// weather_cond; request 3 comes from applyWeatherSwitch and also sets
				// weather_sound_cond. Each is set only while the matching switch is off, and
				// onResume then checks the switches from these flags.
				if (crud == -1) {

					((TextView) rootView.findViewById(R.id.weatherProfileCity)).setText(prev.getExtras().getString("city"));
					ProfileTabHostActivity.profileValues.put("city", prev.getExtras().getString("city"));
					ProfileTabHostActivity.profileValues.put("cityCode", prev.getExtras().getString("cityCode"));
					ProfileTabHostActivity.profileValues.put("weather_gps", prev.getExtras().getInt("weather_gps"));
					ProfileTabHostActivity.profileValues.put("update", true);
					AppUtils.logDebug(LOG_TAG,"arrivato gps wheather "+prev.getExtras().getInt("weather_gps"));
					AppUtils.logDebug(LOG_TAG,"arrivato action num "+action);
					AppUtils.logDebug(LOG_TAG,"weatherProfileSwitch attivo? "+((SwitchCompat) rootView.findViewById(R.id.weatherProfileSwitch)).isChecked());
					ProfileTabHostActivity.profileValues.put("weather_enabled", 1);

					if (action == 4) {
						AppUtils.logDebug(LOG_TAG,"switchDateWeather attivo? "+((SwitchCompat) rootView.findViewById(R.id.switchDateWeather)).isChecked());

						if (!((SwitchCompat) rootView.findViewById(R.id.switchDateWeather)).isChecked()) {
							ProfileTabHostActivity.profileValues.put("weather_cond", 1);
						}
					} else if (action == 3) {

						AppUtils.logDebug(LOG_TAG,"switchMusicWeather attivo? "+((SwitchCompat) rootView.findViewById(R.id.switchMusicWeather)).isChecked());

						if (!((SwitchCompat) rootView.findViewById(R.id.switchMusicWeather)).isChecked()) {
							ProfileTabHostActivity.profileValues.put("weather_sound_cond", 1);
						}
					}

				} else {

					// When the picker is cancelled and no city is shown, the music condition is
					// cleared, so onResume leaves its switch off.
					try {

						if (((TextView) rootView.findViewById(R.id.weatherProfileCity)).getText().toString().length() == 0) {
							// devo disattivare l'attivabile
							ProfileTabHostActivity.profileValues.put("weather_sound_cond", 0);
						}
					} catch (Exception e) {
						CrashReporter.logException(e);
					}

				}
				break;
			// sun tone picked
			case 7:
			case 17:
			case 27:
			case 31:

				if (crud == -1) {

					// Codes 27 and 31 deliver the choice as the intent's data URI, and 7 and 17 as
					// the RingtoneManager picked-URI extra. pickRingtone maps the sound chooser's
					// options to these codes.
					if ((action == 31) || (action == 27)) {
						pickedRingtone = prev.getData();
					} else {
						pickedRingtone = prev.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					}

					if (pickedRingtone != null) {
						// From API 19 the URI is converted to a path through FileUtils.getPath;
						// older releases store the URI string. The label shows the title read from
						// the URI itself.
						if (Build.VERSION.SDK_INT >= 19) {
							ringtoneIdentifier = FileUtils.getPath(getActivity().getApplicationContext(), pickedRingtone);
						} else {
							ringtoneIdentifier = pickedRingtone.toString();
						}

						// Called here so that the following onResume turns the music switch on.
						enableSoundCondition();
						AppUtils.logDebug(LOG_TAG,"scelto brano per sole "+pickedRingtone.toString()+" e attivato checkbox");
						((TextView) rootView.findViewById(R.id.weatherProfileSunSong)).setText(SharedLibUtils.getToneTitleFromUri(getActivity().getContentResolver(), pickedRingtone));
						ProfileTabHostActivity.profileValues.put("sunTone", ringtoneIdentifier);
						ProfileTabHostActivity.profileValues.put("update", true);

					} else {
						// A null URI leaves the stored tone unchanged.
						Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
					}

				}
				break;
			// rain tone picked
			case 8:
			case 18:
			case 28:
			case 32:

				// Same handling as the sun tone: 28 and 32 read the data URI, 8 and 18 the
				// picked-URI extra, and the result is stored under rainTone.
				if (crud == -1) {

					if ((action == 32) || (action == 28)) {
						pickedRingtone = prev.getData();
					} else {
						pickedRingtone = prev.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					}

					if (pickedRingtone != null) {

						if (Build.VERSION.SDK_INT >= 19) {
							ringtoneIdentifier = FileUtils.getPath(getActivity().getApplicationContext(), pickedRingtone);
							} else {
								ringtoneIdentifier = pickedRingtone.toString();
							}

							enableSoundCondition();

							((TextView) rootView.findViewById(R.id.weatherProfileRainSong)).setText(SharedLibUtils.getToneTitleFromUri(getActivity().getContentResolver(), pickedRingtone));
							ProfileTabHostActivity.profileValues.put("rainTone", ringtoneIdentifier);
							ProfileTabHostActivity.profileValues.put("update", true);

					} else {
						Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
					}

				}

				break;
			// snow tone picked
			case 9:
			case 19:
			case 29:
			case 33:

				// Same handling as the sun tone: 29 and 33 read the data URI, 9 and 19 the
				// picked-URI extra, and the result is stored under snowTone.
				if (crud == -1) {
					if ((action == 33) || (action == 29)) {
						pickedRingtone = prev.getData();
					} else {
						pickedRingtone = prev.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					}

					if (pickedRingtone != null) {
						if (Build.VERSION.SDK_INT >= 19) {
							ringtoneIdentifier = FileUtils.getPath(getActivity().getApplicationContext(), pickedRingtone);
						} else {
							ringtoneIdentifier = pickedRingtone.toString();
						}

						enableSoundCondition();
						((TextView) rootView.findViewById(R.id.weatherProfileSnowSong)).setText(SharedLibUtils.getToneTitleFromUri(getActivity().getContentResolver(), pickedRingtone));
						ProfileTabHostActivity.profileValues.put("snowTone", ringtoneIdentifier);
						ProfileTabHostActivity.profileValues.put("update", true);
					} else {
						Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
					}

				}
				break;
			// cloudy tone picked
			case 10:
			case 20:
			case 30:
			case 34:

				// Same handling as the sun tone: 30 and 34 read the data URI, 10 and 20 the
				// picked-URI extra, and the result is stored under cloudyTone.
				if (crud == -1) {
					if ((action == 34) || (action == 30)) {
						pickedRingtone = prev.getData();
					} else {
						pickedRingtone = prev.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					}

					if (pickedRingtone != null) {
						if (Build.VERSION.SDK_INT >= 19) {
							ringtoneIdentifier = FileUtils.getPath(getActivity().getApplicationContext(), pickedRingtone);
						} else {
							ringtoneIdentifier = pickedRingtone.toString();
						}

						enableSoundCondition();

						((TextView) rootView.findViewById(R.id.weatherProfileCloudySong)).setText(SharedLibUtils.getToneTitleFromUri(getActivity().getContentResolver(), pickedRingtone));
						ProfileTabHostActivity.profileValues.put("cloudyTone", ringtoneIdentifier);
						ProfileTabHostActivity.profileValues.put("update", true);
					} else {
						Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
					}

				}
				break;
			// serialized media object for sun
			case 39:
			case 43:

				// The returned mediaObject extra is deserialized only to show its title; the raw
				// string is stored in sunTone, and onResume deserializes it again when it starts
				// with MO||. Deserialization runs before anything is stored, so a failure is
				// reported and nothing changes.
				if(crud == -1) {
					try {
						String obj = prev.getStringExtra("mediaObject");

						MediaObject mediaObj = new MediaObject();
						mediaObj.deserialize(obj);

						((TextView) rootView.findViewById(R.id.weatherProfileSunSong)).setText(mediaObj.title);
						ProfileTabHostActivity.profileValues.put("sunTone", obj);
						ProfileTabHostActivity.profileValues.put("update", true);

						enableSoundCondition();
					} catch(Exception e) {
						AppUtils.logError(LOG_TAG,"eccezzione",e);
			        	CrashReporter.logException(e);
					}

				}

				break;

			// serialized media object for cloudy
			case 42:
			case 46:

				// Same as the sun media object, stored in cloudyTone.
				if(crud == -1) {
					try {
						String obj = prev.getStringExtra("mediaObject");

						MediaObject mediaObj = new MediaObject();
						mediaObj.deserialize(obj);

						((TextView) rootView.findViewById(R.id.weatherProfileCloudySong)).setText(mediaObj.title);
						ProfileTabHostActivity.profileValues.put("cloudyTone", obj);
						ProfileTabHostActivity.profileValues.put("update", true);

						enableSoundCondition();
					} catch(Exception e) {
						AppUtils.logError(LOG_TAG,"eccezzione",e);
			        	CrashReporter.logException(e);
					}
				}
					
				break;

			// serialized media object for rain
			case 40:
			case 44:

				// Same as the sun media object, stored in rainTone.
				if(crud == -1) {
					try {
						String obj = prev.getStringExtra("mediaObject");

						MediaObject mediaObj = new MediaObject();
						mediaObj.deserialize(obj);

						((TextView) rootView.findViewById(R.id.weatherProfileRainSong)).setText(mediaObj.title);
						ProfileTabHostActivity.profileValues.put("rainTone", obj);
						ProfileTabHostActivity.profileValues.put("update", true);

						enableSoundCondition();
					} catch(Exception e) {
						AppUtils.logError(LOG_TAG,"eccezzione",e);
			        	CrashReporter.logException(e);
					}
				}

			break;

			// serialized media object for snow
			case 41:
			case 45:

				// Same as the sun media object, stored in snowTone.
				if(crud == -1) {
					try {
						String obj = prev.getStringExtra("mediaObject");

						MediaObject mediaObj = new MediaObject();
						mediaObj.deserialize(obj);

						((TextView) rootView.findViewById(R.id.weatherProfileSnowSong)).setText(mediaObj.title);
						ProfileTabHostActivity.profileValues.put("snowTone", obj);
						ProfileTabHostActivity.profileValues.put("update", true);

						enableSoundCondition();
					} catch(Exception e) {
						AppUtils.logError(LOG_TAG,"eccezzione",e);
			        	CrashReporter.logException(e);
					}
				}

				break;
		}
	}

	/**
	 * Splits on the |!| separator in two passes: one counts separators to size the array and the
	 * other copies the pieces. Example: a|!|b|!|c gives a, b, c. A string without a separator
	 * gives one element, and a trailing separator gives an empty last element.
	 */
	private String[] splitEntries(String delimited) {
		int l = 0;
		String deleter = delimited;
		while (deleter.indexOf("|!|") >= 0) {
			deleter = deleter.substring(deleter.indexOf("|!|") + "|!|".length());
			l++;
		}
		l++;
		String[] asArray = new String[l];
		String deleter1 = delimited;
		l = 0;
		while (deleter1.indexOf("|!|") >= 0) {
			String app = deleter1.substring(0, deleter1.indexOf("|!|"));
			asArray[l] = app;
			deleter1 = deleter1.substring(deleter1.indexOf("|!|") + "|!|".length());
			l++;
		}
		asArray[l] = deleter1;
		return asArray;
	}

	/**
	 * When ringtone_enabled is on for the profile, offers a dialog whose artist and song buttons
	 * receive the tone type. Otherwise it goes straight to pickRingtone with the same type: 35
	 * sun, 36 rain, 37 cloudy or 38 snow.
	 */
	public void showToneChoiceDialog(int type) {
    if(isRingtoneEnabled()) {

      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.ActivityDialog);
      dialogBuilder.setMessage(R.string.haiattivatoilplugin);
      dialogBuilder.setTitle(R.string.sceglimusica);

      DialogInterface.OnClickListener toneClickHandler = new ToneChoiceCancelListener(this);
      dialogBuilder.setNegativeButton(R.string.annulla, toneClickHandler);

      DialogInterface.OnClickListener positiveHandler = new DismissAndRemoveListener(this, type);
      dialogBuilder.setNeutralButton(R.string.artista, positiveHandler);

      DialogInterface.OnClickListener positiveClickHandler = new DismissAndSetListener(this, type);
      dialogBuilder.setPositiveButton(R.string.canzone, positiveClickHandler);

      AlertDialog dialog = dialogBuilder.create();
      dialog.show();

    } else {
      pickRingtone(type);
    }
  }

  /**
   * Lists artist names from ringtone_list_artist, split on |!|, for tone type 35 sun, 36 rain, 37
   * cloudy or 38 snow. The stored profile row is read first, and a nonempty in-memory value
   * replaces it, so edits not yet saved take precedence. The item listener receives the target
   * label, the profile key and the dialog; for any other type no listener is set and the list is
   * display only.
   */
  public void showArtistChoiceDialog(int type) {
    Context ctx = getActivity();

    LayoutInflater inflater = getActivity().getLayoutInflater();
    View dialogLayoutView = inflater.inflate(R.layout.dialog_listaartisti, null, false);

    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx, R.style.ActivityDialog);
    dialogBuilder.setView(dialogLayoutView);
    dialogBuilder.setTitle(R.string.scegliartista);

    DialogInterface.OnClickListener clickHandler = new DismissListener(this);
    dialogBuilder.setNegativeButton(R.string.annulla, clickHandler);

    AlertDialog dialog = dialogBuilder.create();

    // The row is queried with the current _id; a missing row or a null column leaves the list
    // empty.
    Cursor cur = getActivity().getContentResolver().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI, ProfileTabHostActivity.profileValues.getAsString("_id")), null, null, null, null);

    String val = "";

    if(cur != null && cur.moveToFirst()) {
      if(cur.getString(cur.getColumnIndex("ringtone_list_artist")) != null)
        val = cur.getString(cur.getColumnIndex("ringtone_list_artist"));
    }

    if(cur != null) cur.close();
  
    if(ProfileTabHostActivity.profileValues.get("ringtone_list_artist") != null && ProfileTabHostActivity.profileValues.getAsString("ringtone_list_artist").length()>0)
      val = ProfileTabHostActivity.profileValues.getAsString("ringtone_list_artist");

    // splitEntries would turn an empty string into one blank entry, so an empty value gets an
    // empty array instead.
    if((val != null) && (val.length()>0)) {
      String[] artistiNomi = splitEntries(val);
      ((ListView)dialogLayoutView.findViewById(R.id.listViewArtistiRing)).setAdapter(new ArrayAdapter<String>(rootView.getContext(),android.R.layout.simple_list_item_1, artistiNomi));
    } else
      ((ListView)dialogLayoutView.findViewById(R.id.listViewArtistiRing)).setAdapter(new ArrayAdapter<String>(rootView.getContext(),android.R.layout.simple_list_item_1, new String[0]));

    TextView fromWidget = null;
    String toProfileKey = null;

    switch(type)  {
      case 37:
        fromWidget = ((TextView) rootView.findViewById(R.id.weatherProfileCloudySong));
        toProfileKey = "cloudyTone";
      break;

      case 36:
        fromWidget = ((TextView) rootView.findViewById(R.id.weatherProfileRainSong));
        toProfileKey = "rainTone";
      break;

      case 38:
        fromWidget = ((TextView) rootView.findViewById(R.id.weatherProfileSnowSong));
        toProfileKey = "snowTone";
      break;

      case 35:
        fromWidget = ((TextView) rootView.findViewById(R.id.weatherProfileSunSong));
        toProfileKey = "sunTone";
    }

    if((fromWidget != null) && (toProfileKey != null))
      ((ListView)dialogLayoutView.findViewById(R.id.listViewArtistiRing)).setOnItemClickListener(new ArtistRingtoneItemClickListener(this, fromWidget,toProfileKey, dialog));

    dialog.show();
  }

	/**
	 * Builds the option-to-request-code table for one weather kind and opens the shared sound
	 * chooser with it. Example for sun: option 12 maps to 7, which onActivityResult reads as a
	 * picked-URI extra, and option 15 maps to 39, its media-object branch. A type other than 35 to
	 * 38 opens nothing.
	 */
	public void pickRingtone(int type) {
		// maps each tone source option to the request code handled in onActivityResult
		SparseIntArray enumMapping = new SparseIntArray();
		TextView outputView = null;
		String profileKey = null;

		switch (type) {
			case 35:
				AppUtils.logDebug(LOG_TAG,"entrato in action pick sun ora rimappo i dati correttamente");
				outputView = ((TextView) rootView.findViewById(R.id.weatherProfileSunSong));

				enumMapping.put(14, 31);
				enumMapping.put(12, 7);
				enumMapping.put(13, 17);
				enumMapping.put(11, 27);
				enumMapping.put(15, 39);
				enumMapping.put(16, 43);
				profileKey = "sunTone";

				break;

			case 36:
				outputView = ((TextView) rootView.findViewById(R.id.weatherProfileRainSong));

				enumMapping.put(14, 32);
				enumMapping.put(12, 8);
				enumMapping.put(13, 18);
				enumMapping.put(11, 28);
				enumMapping.put(15, 40);
				enumMapping.put(16, 44);
				profileKey = "rainTone";

				break;

			case 38:
				outputView = ((TextView) rootView.findViewById(R.id.weatherProfileSnowSong));

				enumMapping.put(14, 33);
				enumMapping.put(12, 9);
				enumMapping.put(13, 19);
				enumMapping.put(11, 29);
				enumMapping.put(15, 41);
				enumMapping.put(16, 45);
				profileKey = "snowTone";

				break;

			case 37:
				outputView = ((TextView) rootView.findViewById(R.id.weatherProfileCloudySong));

				enumMapping.put(14, 34);
				enumMapping.put(12, 10);
				enumMapping.put(13, 20);
				enumMapping.put(11, 30);
				enumMapping.put(15, 42);
				enumMapping.put(16, 46);
				profileKey = "cloudyTone";

				break;
		}

		if (outputView != null && profileKey != null) {
			TextItemClickListener clickHandler = new TextItemClickListener(this, outputView, profileKey);
			SharedLibUtils.showSoundChooser(owner, clickHandler, enumMapping, true);
		}
	}

	/**
	 * Stores the main flag as 1 or 0, marks the profile updated and passes the same 1 or 0 to
	 * ProfileTabHostActivity.markNetRequired.
	 */
	final void setWeatherEnabled(boolean enabled) {
		ProfileTabHostActivity.profileValues.put("weather_enabled", enabled ? 1 : 0);
		ProfileTabHostActivity.profileValues.put("update", true);
		ProfileTabHostActivity.markNetRequired(!enabled ? 0 : 1);
	}

	/**
	 * Stores the music flag and opens or closes the music area to match.
	 */
	final void setWeatherSoundEnabled(boolean enabled) {
		ProfileTabHostActivity.profileValues.put("weather_sound_cond", enabled ? 1 : 0);
		ProfileTabHostActivity.profileValues.put("update", true);
		if (enabled) {
			expandArea(0, rootView);
		} else {
			collapseArea(0, rootView);
		}
	}

	/**
	 * Wires every click listener onto the current rootView, then sets the display mode. The rules
	 * list is usually empty here, because onCreateView and onPause empty it, so hasConflicts gives
	 * false; onResume repeats the choice after parsing the blob.
	 */
	@Override
	public void onStart() {
		super.onStart();
		AppUtils.logDebug(LOG_TAG,"onStart");
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		rootView.findViewById(R.id.weatherProfileSwitch).setOnClickListener(new WeatherCityClickListener2(this));
		rootView.findViewById(R.id.weatherProfileCityLayout).setOnClickListener(new CityLayoutClickListener(this));
		rootView.findViewById(R.id.switchMusicWeather).setOnClickListener(new MusicSwitchClickListener(this));
		rootView.findViewById(R.id.switchDateWeather).setOnClickListener(new DateSwitchClickListener(this));
		rootView.findViewById(R.id.weatherProfileSunLayout).setOnClickListener(new SunToneLayoutClickListener(this));
		rootView.findViewById(R.id.weatherProfileCloudyLayout).setOnClickListener(new CloudyToneLayoutClickListener(this));
		rootView.findViewById(R.id.weatherProfileRainLayout).setOnClickListener(new RainToneLayoutClickListener(this));
		rootView.findViewById(R.id.weatherProfileSnowLayout).setOnClickListener(new SnowToneLayoutClickListener(this));
		rootView.findViewById(R.id.weatherProfileDateSunCheck).setOnClickListener(new SunCheckClickListener(this));
		rootView.findViewById(R.id.weatherProfileDateRainCheck).setOnClickListener(new RainCheckClickListener(this));
		rootView.findViewById(R.id.weatherProfileDateClodyCheck).setOnClickListener(new CloudyCheckClickListener(this));
		rootView.findViewById(R.id.weatherProfileDateSnowCheck).setOnClickListener(new SnowCheckClickListener(this));
		rootView.findViewById(R.id.weatherProfileDateAllCheck).setOnClickListener(new AllCheckClickListener(this));
		rootView.findViewById(R.id.weatherProfileDateSunLayout).setOnClickListener(new SunDelayLayoutClickListener(this));
		rootView.findViewById(R.id.weatherProfileDateRainLayout).setOnClickListener(new RainDelayLayoutClickListener(this));
		rootView.findViewById(R.id.weatherProfileDateCloudyLayout).setOnClickListener(new CloudyDelayLayoutClickListener(this));
		rootView.findViewById(R.id.weatherProfileDateSnowLayout).setOnClickListener(new SnowDelayLayoutClickListener(this));
		rootView.findViewById(R.id.weatherProfileDateAllLayout).setOnClickListener(new AllDelayLayoutClickListener(this));
		rootView.findViewById(R.id.title_area_geek).setOnClickListener(new GeekTitleClickListener(this));
		if (!geekEnabled) {
			rootView.findViewById(R.id.expand_area_geek).setVisibility(View.GONE);
		}
		refreshConditionList();
		geekEnabled=hasConflicts();
		AppUtils.logDebug(LOG_TAG,"QUI CON GEEK "+geekEnabled);
		refreshModeVisibility();
		rootView.findViewById(R.id.weathercondAdd).setOnClickListener(new AddConditionClickListener(this));
		((ListView) rootView.findViewById(R.id.listView1Cond)).setOnItemLongClickListener(new ConditionLongClickListener(this));
		transaction.commit();
	}

	/**
	 * Shows the alarm time moved by delayMinutes, for row 0 sun, 1 rain, 2 cloudy or 3 snow. The
	 * first five characters of the alarm date are parsed as HH:mm, the minutes are added through
	 * Calendar, and the result is written back zero-padded. Example: 07:30 with 45 gives 08:15,
	 * and 23:50 with 20 gives 00:10. Nothing is written without alarmValues or for other rows, and
	 * exceptions are reported to CrashReporter.
	 */
	public static void updateHourLabel(int targetSlot, int delayMinutes) {
		try {
			if (ProfileTabHostActivity.alarmValues != null) {
				String timeString = ProfileTabHostActivity.alarmValues.getAsString("date");
				Calendar temporal = Calendar.getInstance();
				if (timeString.length() > 4)
					timeString = timeString.substring(0, 5);
				SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
				try {
					temporal.setTime(fmt.parse(timeString));
					temporal.add(Calendar.MINUTE, delayMinutes);
				} catch (ParseException pe) {
					AppUtils.logError(LOG_TAG,"eccezzione",pe);
				    CrashReporter.logException(pe);
				}
				String formatted = "";
				// Values up to 9 get a leading zero, so hour 8 becomes 08.
				formatted += (temporal.get(Calendar.HOUR_OF_DAY)) > 9 ? "" + (temporal.get(Calendar.HOUR_OF_DAY)) : "0" + (temporal.get(Calendar.HOUR_OF_DAY));
				formatted += ":";
				formatted += (temporal.get(Calendar.MINUTE)) > 9 ? "" + (temporal.get(Calendar.MINUTE)) : "0" + (temporal.get(Calendar.MINUTE));
				switch (targetSlot) {
					case 0:
						((TextView) rootView.findViewById(R.id.weatherProfileDateSunLabelhouralarm)).setText(formatted);
						break;
					case 1:
						((TextView) rootView.findViewById(R.id.weatherProfileDateRainLabelHourAlarm)).setText(formatted);
						break;
					case 2:
						((TextView) rootView.findViewById(R.id.weatherProfileDateCloudyLabelHourAlarm)).setText(formatted);
						break;
					case 3:
						((TextView) rootView.findViewById(R.id.weatherProfileDateSnowLabelHourAlarm)).setText(formatted);
						break;
				}
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

    /**
     * Turns the music condition on or off once a city is known. A city of more than one character
     * checks the main switch and passes enable to setWeatherSoundEnabled. Otherwise the clicked
     * switch, if any, is flipped back and the city picker starts with request code 3, whose result
     * sets weather_sound_cond.
     */
    public void applyWeatherSwitch(boolean enable, CompoundButton switchClicked)
    {
        String verifyCity="";

        if(ProfileTabHostActivity.profileValues.containsKey("city"))
          verifyCity = ProfileTabHostActivity.profileValues.getAsString("city");

        if ((verifyCity != null) && (verifyCity.length()>1)) {
          ((SwitchCompat) rootView.findViewById(R.id.weatherProfileSwitch)).setChecked(true);
          setWeatherSoundEnabled(enable);
        } else {
          if(switchClicked!=null) switchClicked.toggle(); // Il metodo toggle() inverte il valore

          startActivityForResult(new Intent(getActivity().getApplicationContext(), WeatherCityActivity.class), 3);
        }
    }

	/**
	 * Turns on the date condition; the outcome depends on three cases. With presveglia_enabled at
	 * 1 it refuses with a toast and flips the clicked switch back. With the main switch off and no
	 * city, it flips back and starts the city picker with request code 4, whose result sets
	 * weather_cond. Otherwise it checks the main and date switches, sets weather_enabled and
	 * weather_cond to 1, marks the update and opens the date area. A null switchClicked, as
	 * rebuildConditions passes, skips the flip-back.
	 */
	public void handleWeatherSwitch(CompoundButton switchClicked) {

		if(ProfileTabHostActivity.profileValues.containsKey("presveglia_enabled") && ProfileTabHostActivity.profileValues.getAsInteger("presveglia_enabled")==1) {

		  Toast.makeText(getActivity().getApplicationContext(), R.string.attenzionelapresvegliaeattiva, Toast.LENGTH_LONG).show();

      if (switchClicked != null) {
      	switchClicked.toggle(); // Il metodo toggle() inverte il valore
      }

		} else if (!((SwitchCompat) rootView.findViewById(R.id.weatherProfileSwitch)).isChecked() && (!(ProfileTabHostActivity.profileValues.containsKey("city")) || (ProfileTabHostActivity.profileValues.getAsString("city") == null))) {

      if(switchClicked!=null) switchClicked.toggle(); // Il metodo toggle() inverte il valore

      startActivityForResult(new Intent(getActivity().getApplicationContext(), WeatherCityActivity.class), 4);

		} else {

      ((SwitchCompat) rootView.findViewById(R.id.weatherProfileSwitch)).setChecked(true);
      ((SwitchCompat) rootView.findViewById(R.id.switchDateWeather)).setChecked(true);

			ProfileTabHostActivity.profileValues.put("weather_enabled", 1);
			ProfileTabHostActivity.profileValues.put("weather_cond", 1);
			ProfileTabHostActivity.profileValues.put("update", true);

      expandArea(1, rootView);
		}

	}

	/**
	 * An in-memory ringtone_enabled of 1 decides at once. Otherwise, for a nonzero _id, the stored
	 * row's column decides, and for _id 0 the result is false.
	 */
	public boolean isRingtoneEnabled() {
		boolean ringtoneEnabled = false;

		if(ProfileTabHostActivity.profileValues.containsKey("ringtone_enabled") && ProfileTabHostActivity.profileValues.getAsInteger("ringtone_enabled")==1) {
			ringtoneEnabled = true;
		} else {
			if (!(ProfileTabHostActivity.profileValues.getAsInteger("_id") == 0)) {

				Cursor cur = getActivity().getContentResolver().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI, ProfileTabHostActivity.profileValues.getAsString("_id")), null, null, null, null);

				if (cur != null && cur.moveToFirst()) {
					ringtoneEnabled = cur.getInt(cur.getColumnIndex("ringtone_enabled")) == 1;
				}

				if (cur != null) {
					cur.close();
				}
			}
		}
		return ringtoneEnabled;
	}

  /**
   * Leaves list mode: the toggle label gets the list-mode text, the checkbox rows are refilled
   * from the rules, and the date rows are shown instead of the list.
   */
  final void showDateMode() {
    geekEnabled=false;
    ((TextView)rootView.findViewById(R.id.TextViewGeekNormal)).setText(getString(R.string.meteo_geek));

    refreshCheckboxes();
    rootView.findViewById(R.id.expand_area_geek).setVisibility(View.GONE);
    rootView.findViewById(R.id.expand_area_date_2).setVisibility(View.VISIBLE);
  }

  /**
   * Switches between the two views. Entering list mode is immediate. Leaving it when hasConflicts
   * finds rules the rows cannot show asks for confirmation in a dialog whose OK and cancel
   * handlers receive this fragment; without conflicts it goes straight to showDateMode.
   */
  final void toggleGeekMode() {
    if(!geekEnabled) {
      geekEnabled=true;

      ((TextView)rootView.findViewById(R.id.TextViewGeekNormal)).setText(getString(R.string.meteo_norml));
      refreshConditionList();
      rootView.findViewById(R.id.expand_area_geek).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.expand_area_date_2).setVisibility(View.GONE);

    } else if(hasConflicts()) {

      LayoutInflater inflater = getActivity().getLayoutInflater();
      View dialogLayoutView = inflater.inflate(R.layout.dialog_question, null, false);

      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.ActivityDialog);
      dialogBuilder.setView(dialogLayoutView);
      dialogBuilder.setTitle(R.string.infoimportante);

      DialogInterface.OnClickListener positiveClickHandler = new ClearAllDialogListener(this);
      dialogBuilder.setPositiveButton(R.string.ok, positiveClickHandler);

      DialogInterface.OnClickListener clickHandler = new CloseDialogListener(this);
      dialogBuilder.setNegativeButton(R.string.annulla, clickHandler);

      dialogBuilder.setCancelable(true);

      AlertDialog dialog = dialogBuilder.create();
      dialog.show();

    } else {
      WeatherProfileFragment.this.showDateMode();
    }
  }

	/**
	 * Applies geekEnabled: it refreshes either the list or the checkbox rows and shows only the
	 * matching area.
	 */
	private void refreshModeVisibility() {
    if(geekEnabled) {
      refreshConditionList();
      rootView.findViewById(R.id.expand_area_geek).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.expand_area_date_2).setVisibility(View.GONE);
    } else {
      refreshCheckboxes();
      rootView.findViewById(R.id.expand_area_geek).setVisibility(View.GONE);
      rootView.findViewById(R.id.expand_area_date_2).setVisibility(View.VISIBLE);
    }
	}

	/**
	 * Fills the list view with one describe() line per rule, in list order; an empty list gives an
	 * empty adapter.
	 */
	private void refreshConditionList() {
		String[] labels = new String[conditions.size()];
		for (int n = 0; n < conditions.size(); n++) {
			labels[n] = conditions.get(n).describe();
		}

		((ListView) rootView.findViewById(R.id.listView1Cond)).setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, labels));
	}

  /**
   * Opens the add-rule dialog prefilled with all four weather boxes checked and the first radio
   * button selected. The delay starts at +0 for the first rule and at +5 once rules exist. A
   * failure while prefilling is reported, and the dialog is still shown.
   */
  final void showAddConditionDialog(Activity activity) {
    dialogShown = true;

    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ActivityDialog);

    LayoutInflater infl = activity.getLayoutInflater();
    View infView = infl.inflate(R.layout.dialog_weathercond, null, false);
    builder.setView(infView);

    builder.setTitle(R.string.aggiungicondizionitemporali);

    DialogInterface.OnClickListener clickHandler = new CancelDialogListener(this);
    builder.setNegativeButton(R.string.annulla, clickHandler);

    DialogInterface.OnClickListener positiveClickHandler = new AddProfileClickListener2(this);
    builder.setPositiveButton(R.string.add, positiveClickHandler);

    try  {
      if(conditions.isEmpty())
        ((EditText)infView.findViewById(R.id.editText1)).setText("+0");
      else
        ((EditText)infView.findViewById(R.id.editText1)).setText("+5");

      ((CheckBox) infView.findViewById(R.id.checkBox1)).setChecked(true);
      ((CheckBox) infView.findViewById(R.id.checkBox2)).setChecked(true);
      ((CheckBox) infView.findViewById(R.id.checkBox3)).setChecked(true);
      ((CheckBox) infView.findViewById(R.id.checkBox4)).setChecked(true);
      ((RadioButton) infView.findViewById(R.id.radioButton1)).setChecked(true);
      ((RadioButton) infView.findViewById(R.id.radioButton1)).setOnCheckedChangeListener(new RadioButton2CheckListener(this, infView));
      ((RadioButton) infView.findViewById(R.id.radioButton2)).setOnCheckedChangeListener(new RadioButton1CheckListener(this, infView));
    } catch(Exception e) {
      AppUtils.logError(LOG_TAG,"eccezzione",e);
      CrashReporter.logException(e);
    }

    AlertDialog dialog = builder.create();
    dialog.show();
  }

}
