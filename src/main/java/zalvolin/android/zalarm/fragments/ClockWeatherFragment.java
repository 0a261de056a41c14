/*
 * Builds the alarm screen's clock tab and fills its weather panel. onCreate copies weather data
 * from the fragment arguments into fields. onCreateView picks the analog or digital layout from
 * preferences, styles the text with the host's font and colour, and may attach a layout listener
 * for gradient backgrounds. onResume then hides panels on short screens while a video plays and
 * writes the stored weather into the views. The host activity must be an AlarmActivityTabHost,
 * since several unguarded casts assume it.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.AlarmActivityTabHost;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaType;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Fragment per rendere visualizzabile l'orologio sullo schermo del dispositivo.
 * Utilizzo un frame per visualizzare informazioni aggiuntive alla data e l'ora.
 */
public class ClockWeatherFragment extends Fragment {

	private static final String TAG = "WAD-AlarmActivityClockWeather";

	private LinearLayout weatherLayout;

	private TextView cityText, tempText, weatherText, conditionText;
	private ImageView weatherIcon;
	/**
	 * -999 marks "no reading". It stays so unless the arguments carry a different temperature, and
	 * onResume then shows "n/a" instead of a number.
	 */
	private float temperature = -999;
	private String city = "";
	private String weatherImageUrl = "";
	private String weatherCondition = "";
    private String weatherType = "";
	/**
	 * Copied from the "weather_enabled" argument; when false, onResume hides the whole weather
	 * layout.
	 */
	private boolean weatherEnabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		AppUtils.logDebug(TAG, "onCreate.InitFragment");
		// getArguments() must not be null here, so the fragment has to be created with an
		// arguments Bundle.
		weatherEnabled = getArguments().getBoolean("weather_enabled");
		if (weatherEnabled) {
			// ok, devo visularizzare meteo
			city = getArguments().getString("city");
			// Condition, image URL and type are read only when the city is non-empty and the
			// temperature differs from -999. Otherwise they keep their empty-string defaults.
			if(city!=null && city.length()>0) {
				// ECCO, ho tutto per proseguire
				AppUtils.logDebug(TAG, "temperature "+getArguments().getFloat("temperature"));
				// A missing "temperature" key reads as 0.0 from Bundle.getFloat, which passes this
				// check and counts as a real reading.
				if (getArguments().getFloat("temperature") != -999) {
					temperature = getArguments().getFloat("temperature"); 
					AppUtils.logDebug(TAG, "QUI CON TEMPERATURA "+temperature);
					
					weatherCondition = getArguments().getString("weather_condition");
					weatherImageUrl = getArguments().getString("weather_image_url");
                    // The "type_new" key is optional; without it weatherType stays empty and
                    // onResume hides conditionText.
                    if(getArguments().containsKey("type_new"))
                        weatherType =  getArguments().getString("type_new");
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		AppUtils.logDebug(TAG, "onCreateView.InitFragment");
		View rootView;
		// Value 1 selects a digital clock; any other value, including the default 2, selects the
		// analog layout. With a digital clock only the exact font name "Digital" gets its own
		// layout, and every other font uses the font-based one.
		switch ((Integer)PreferencesHelper.getInstance(getContext()).get("themeClockSelected", 2)) {
            case 1: //digital
                String font = (String)PreferencesHelper.getInstance(getContext()).get("themeClockFontSelected", "zfonts/CaviarDreams.ttf");
                AppUtils.logDebug(TAG, "font per orologio "+font);
                if(font.equals("Digital")) {
                    rootView = inflater.inflate(R.layout.alarm_activity_clock_tab_digital, container, false);
                }
                else rootView = inflater.inflate(R.layout.alarm_activity_clock_tab_digital_font, container, false);
                break;
            default: //analog
                rootView = inflater.inflate(R.layout.alarm_activity_clock_tab_analog, container, false);
                break;
        }

		// Only background theme 2 needs work here, and then only when the gradient type preference
		// is non-zero.
		switch(((AlarmActivityTabHost)getActivity()).backgroundTheme) {
            case 2:
                int gradType = (Integer)PreferencesHelper.getInstance(getActivity().getApplicationContext())
                        .get("themeGradientType",0);
                if( gradType != 0) {
                    // devo mettere un bel listener che al cambiare di dimensioni del layout riposizioni tutto
                    final View clockView = rootView.findViewById(R.id.clockView);
                    // These arrays are created for each inflated view and handed to whichever
                    // listener is registered below; only the pre-draw variant also receives the Y
                    // array.
                    final int[] oldGradientPositionX  = new int[2];
                    final int[] oldGradientPositionY  = new int[] {0, 0};
                    // View.addOnLayoutChangeListener exists from API 11, so older devices fall
                    // back to a ViewTreeObserver pre-draw listener.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        clockView.addOnLayoutChangeListener(new MessengerLayoutListener(this,clockView,oldGradientPositionX));

                    }
                    else {
                        clockView.getViewTreeObserver()
                                .addOnPreDrawListener(new ClockLocationPreDrawListener(this,clockView,oldGradientPositionX,oldGradientPositionY));
                    }
                }
                break;
        }

        cityText = (TextView) rootView.findViewById(R.id.alarmActivityCity);
        tempText = (TextView) rootView.findViewById(R.id.alarmActivityTemp);
        weatherText = (TextView) rootView.findViewById(R.id.alarmActivityWeather);
        conditionText = (TextView) rootView.findViewById(R.id.alarmActivityWeatherCond);
        weatherIcon = (ImageView) rootView.findViewById(R.id.alarmActivityWeatherImg);

        weatherLayout = (LinearLayout) rootView.findViewById(R.id.alarmActivityWeatherLayout);
        // Exceptions while styling are swallowed silently, so a failure leaves the layout's
        // default typeface or colour without stopping the view from being returned.
        try {

			AppUtils.logDebug(TAG, "imposto font a "+PreferencesHelper.getInstance(getActivity().getApplicationContext())
					.get("themeFontSelected", ""));
			cityText.setTypeface(((AlarmActivityTabHost) getActivity()).font);
			tempText.setTypeface(((AlarmActivityTabHost) getActivity()).font);
			weatherText.setTypeface(((AlarmActivityTabHost) getActivity()).font);
			conditionText.setTypeface(((AlarmActivityTabHost) getActivity()).font);
		}
		catch (Exception e) {}
		try {
			// A fontColor of -1 means keep the layout's own text colour.
			if(((AlarmActivityTabHost) getActivity()).fontColor!=-1) {
				AppUtils.logDebug(TAG, "metto font color "+((AlarmActivityTabHost) getActivity()).fontColor);
				cityText.setTextColor(((AlarmActivityTabHost) getActivity()).fontColor);
				tempText.setTextColor(((AlarmActivityTabHost) getActivity()).fontColor);
				weatherText.setTextColor(((AlarmActivityTabHost) getActivity()).fontColor);
				conditionText.setTextColor(((AlarmActivityTabHost) getActivity()).fontColor);
			}
		}
		catch (Exception e) {}
        return rootView;
    }

	/**
	 * Uses two independent try blocks: the first adjusts the layout for video media and the second
	 * fills the weather views. A failure in the first still lets the weather be shown, and both
	 * log and report their exception.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			// qui posso nascondere alcuni campi che soffrno sulle dimensioni, in particolare
			// per i player video
			if(((AlarmActivityTabHost) getActivity()).mediaObject!=null) {
				MediaType mediaType = ((AlarmActivityTabHost) getActivity()).mediaObject.type;
				// Only video media types trigger the space-saving adjustments; any other type
				// leaves the layout alone.
				if((mediaType==MediaType.videoFile ||
						mediaType==MediaType.videoHttp ||
						mediaType==MediaType.videoPlaylist ||
						mediaType==MediaType.videoUri ||
						mediaType==MediaType.videoYoutubeSearch ||
						mediaType==MediaType.videoYoutubeId ||
						mediaType==MediaType.videoYoutubePlaylistId ||
						mediaType==MediaType.videoYoutubeRtsp)) {
					// qui controllo l'altezza dello schermo in pollici
					DisplayMetrics metrics = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// Physical height in inches is pixels divided by vertical dpi. For example,
					// 1920 px at 480 dpi gives 4.0, which is below the 4.5 threshold and triggers
					// the hiding below.
					float inchesH = metrics.heightPixels / metrics.ydpi;
					AppUtils.logDebug(TAG,"altezza pollici "+inchesH);
					if(inchesH<4.5) {
						// ok allora enascondo TUTTO
						if(temperature!=-999) {
							getActivity().findViewById(R.id.clockView).setVisibility(View.GONE);
							weatherLayout.setOrientation(LinearLayout.VERTICAL);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getActivity().findViewById(R.id.alarmActivityWeatherLayoutSub1).getLayoutParams();
							params.weight = 1;
							getActivity().findViewById(R.id.alarmActivityWeatherLayoutSub1).setLayoutParams(params);
							params = (LinearLayout.LayoutParams)getActivity().findViewById(R.id.alarmActivityWeatherLayoutSub2).getLayoutParams();
							params.weight = 1;
							getActivity().findViewById(R.id.alarmActivityWeatherLayoutSub2).setLayoutParams(params);
						}
						else {
							// Without a temperature, sub-layout 2 is always hidden, and sub-layout
							// 1 only for analog themes 0 and 2; digital theme 1 keeps it.
							switch ((Integer)PreferencesHelper.getInstance(getContext()).get("themeClockSelected", 2)) {
								//  0,2 = analog
								case 0:
								case 2:
									getActivity().findViewById(R.id.alarmActivityWeatherLayoutSub1).setVisibility(View.GONE);
									break;
							}
							getActivity().findViewById(R.id.alarmActivityWeatherLayoutSub2).setVisibility(View.GONE);
						}
					}
				}
			}
		}
		catch (Exception e) { AppUtils.logError(TAG, "eccezzione", e); CrashReporter.logException(e); }
		AppUtils.logDebug(TAG, "onResume.InitFragment con weather_enabled "+weatherEnabled);
		try {
			if(weatherEnabled) {
				weatherLayout.setVisibility(View.VISIBLE);
                AppUtils.logDebug(TAG, "onResume.InitFragment con TEMPERATURA " + temperature);
				if (city != null) {
                    cityText.setText(city);
                }
				// Preference "0" shows the stored value unrounded with °F. Anything else,
				// including the default "1", goes through SharedLibUtils.toCelsius and is rounded
				// by %.0f, so a converted 21.6 shows as "22° C".
				if (temperature != -999) {

					if (PreferencesHelper.getInstance(getActivity().getApplicationContext()).get("celsius_faren", "1").equals("0")) {
						tempText.setText(temperature + "\u00B0 F");
					}
					else {
						tempText.setText(String.format("%.0f", SharedLibUtils.toCelsius(temperature)) + "\u00B0 C");
					}
				}
				else {
					// Placeholder text uses the small system text appearance. API 23 and later use
					// the one-argument setTextAppearance, and earlier versions use the overload
					// that takes a Context.
					tempText.setText("n/a");
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						tempText.setTextAppearance(android.R.style.TextAppearance_Small);
					}
					else {
						tempText.setTextAppearance(getContext(), android.R.style.TextAppearance_Small);
					}
				}
				// A null or empty condition gets the same "n/a" treatment as a missing
				// temperature.
				if(weatherCondition!=null && weatherCondition.length()>0) {
					weatherText.setText(weatherCondition);
				}
				else {
                    weatherText.setText("n/a");
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        weatherText.setTextAppearance(android.R.style.TextAppearance_Small);
                    }
                    else {
                        weatherText.setTextAppearance(getContext(), android.R.style.TextAppearance_Small);
                    }
                }
                if(weatherType!=null && weatherType.length()>0) {
                    conditionText.setText(weatherType);
                }
                else {
                    conditionText.setVisibility(View.GONE);
                }
				// With a null URL no image is loaded at all.
				if (weatherImageUrl != null) {
					// The fallback icon comes from the first substring match, checked in the order
					// fair, rain, clouds, snow; with no match it stays a warning icon. Matching is
					// case-sensitive against lowercase words, so "light rain" picks the rain icon
					// while "Rain" keeps the warning icon.
					int fallBackRes = R.drawable.ic_warning;
					if (weatherCondition.indexOf("Fair".toLowerCase()) >= 0) {
						fallBackRes = R.drawable.ic_action_weather_sun;
					}
					else if (weatherCondition.indexOf("Rain".toLowerCase()) >= 0) {
						fallBackRes = R.drawable.ic_action_weather_rain;
					}
					else if (weatherCondition.indexOf("Clouds".toLowerCase()) >= 0) {
						fallBackRes = R.drawable.ic_action_weather_cloud;
					}
					else if (weatherCondition.indexOf("Snow".toLowerCase()) >= 0) {
						fallBackRes = R.drawable.ic_action_weather_snow;
					}

					AppUtils.logDebug(TAG, "devo caricare l'immagine " + weatherImageUrl+" fallBackRes "+fallBackRes);
					// Images load only into a visible icon. A non-blank URL loads through Picasso
					// with the fallback as the placeholder while loading; a blank one loads the
					// fallback drawable directly.
					if (weatherIcon.getVisibility() == View.VISIBLE) {
						if(weatherImageUrl.trim().length()>0) {
							Picasso.with(getActivity()).load(weatherImageUrl).placeholder(fallBackRes).into(weatherIcon);
						}
						else {
							Picasso.with(getActivity()).load(fallBackRes).into(weatherIcon);
						}
					}
				}
			}
			else {
				weatherLayout.setVisibility(View.GONE);
			}
        }
        catch (Exception e) { AppUtils.logError(TAG, "exception", e); CrashReporter.logException(e); }
    }


}
