/*
 * Fetches the current weather for the alarm and switches the ringtone when the condition matches a
 * user rule. execute first decides whether the step may run: from the stored "weather" counter
 * when the R.string.pkgPluginWeather package is absent, or else by starting that package's service
 * and waiting on lock until WeatherReplyHandler answers. fetchWeather then turns settings.title
 * into a weather API url from a city name, a key template or the GPS position, downloads it, and
 * fills the condition, icon url, temperature and city in changes. Each settings item whose name
 * occurs in the condition then sets flagged and either tone or the page name that RingtoneStep
 * reads from vibration.
 */
package zalvolin.android.zalarm.horoscope;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONObject;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.MediaGroup;
import zalvolin.android.zalarm.model.ToggleState;
import zalvolin.android.zalarm.utils.ApiUrls;
import zalvolin.android.zalarm.utils.GPSTracker;
import zalvolin.android.zalarm.utils.HttpLibrary;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * This class manage weather step
 * 
 */
public class WeatherStep extends BaseStep {
	/**
	 * title is empty, holds a weather.com address, a url template or a finished weather url, and
	 * is rewritten in place; description is the city name, enabled turns on GPS, and items are the
	 * condition rules.
	 */
	public MediaGroup settings = null;
	private static Context context;

	/**
	 * Per instance, while pluginEnabled is static and shared with WeatherReplyHandler.
	 */
	final Object lock = new Object();
	static boolean pluginEnabled = false;
	/**
	 * Created on first GPS use, then stopped and dropped at the end of each fetchWeather.
	 */
	private GPSTracker location;

	/**
	 * Built together with the step, so its handler uses the looper of the thread that constructs
	 * the step.
	 */
	private Messenger replyMessenger = new Messenger(new WeatherReplyHandler(
			this));

	public WeatherStep(Context ctx) {
		super();
		context = ctx;

	}

	// This method takes weather update information and finally
	// fills the parameters: WeatherText, WeatherTemperature and
	// WeatherImageUrl
	private void fetchWeather(AlarmChanges changes) {
		try {
			// temp retrieves the temperature
			String temp = "";
			String response = "";
			int attempts = 0;

			// This routine retries up to 7 times until the weather service
			// replies
			while ((response == null || response.length() < 2
					&& !Thread.interrupted())
					&& attempts < 7) {
				// Waits 3 seconds between tries; an interrupt during the sleep restores the flag
				// and ends the loop. Tries go on while the reply is null or shorter than two
				// characters, up to 7.
				if (attempts > 0) {
					if (Thread.interrupted())
						break;
					try {
						Thread.sleep(3 * 1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
					if (Thread.interrupted())
						break;
				}
				AppUtils.logDebug("WAD-StepPluginWeather", "URLCITTA "
						+ settings.title + " GPSON " + settings.enabled);
				// CASE finds the city inserted into settings
				try {
					try {
						// City case: geocodes settings.description and reads the first quoted lat
						// and lon values from the text. It stores a weather url built from them in
						// settings.title, so later tries and runs skip this step.
						if (settings.title.indexOf("www.weather.com") > 0
								|| settings.title.length() < 1) {
							AppUtils.logDebug("WAD-StepPluginWeather",
									"QUI ENTRO IN CERCO DA NOME LAT");
							// this case sets lon and latitude from city name
							String content = HttpLibrary.fetchPageWithAgent(
									ApiUrls.mapQuestUrl(attempts)
											+ settings.description, true);
							String word = content.substring(content.indexOf("lat\":\"")
									+ "lat\":\"".length());
							String lat = word.substring(0, word.indexOf("\""));
							word = word.substring(word.indexOf("lon\":\"")
									+ "lon\":\"".length());

							String lon = word.substring(0, word.indexOf("\""));
							AppUtils.logDebug("WAD-StepPluginWeather", word);
							AppUtils.logDebug("WAD-StepPluginWeather",
									"TROVATO " + lat + " " + lon);
							settings.title = ApiUrls.weatherUrl(attempts)
									+ "&lat=" + lat + "&lon=" + lon;
						}

						else if (settings.title
								.startsWith("http://api.openweathermap.org/data/2.5/weather?appid=%s")
								&& !settings.enabled) {
							// Template case with GPS off: fills the %s with the key for this
							// attempt; the filled url no longer matches this prefix, so later
							// tries reuse it.
							settings.title = String.format(settings.title,
									ApiUrls.getWeatherKey(attempts));
							AppUtils.logDebug("WAD-StepPluginWeather", "ho fatto");
						}
						// CASE gps is enabled
						else if (settings.enabled) {
							if (location == null)
								location = new GPSTracker(context);

							// Only a tracker with updates requested replaces the url; otherwise
							// the coordinates already in settings.title are used.
							if (location.updatesRequested) {
								// build the weather url from the current
								// position
								double latNow = location.getLatitude();
								double lonNow = location.getLongitude();
								settings.title = ApiUrls.weatherUrl(attempts)
										+ "&lat=" + latNow + "&lon=" + lonNow;
								AppUtils.logDebug("WAD-StepPluginWeather",
										"OK ORA CALCOLO AL VOLO CON GPS "
												+ settings.title);

							}

							// Reverse-geocodes the lat and lon found in the url. lon is taken to
							// the end of the string, so "...&lat=45.1&lon=9.2" gives
							// "latlng=45.1,9.2".
							String coordinatesTo = settings.title;

							// finds latitude:
							coordinatesTo = coordinatesTo
									.substring(coordinatesTo.indexOf("&lat=")
											+ "&lat=".length());

							String latLonToCalc = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
									+ coordinatesTo.substring(0,
											coordinatesTo.indexOf("&"));

							// finds longitude:
							latLonToCalc = latLonToCalc + ","
									+ coordinatesTo.substring(coordinatesTo
											.indexOf("&lon=")
											+ "&lon=".length());
							AppUtils.logDebug("WAD-StepPluginWeather",
									"QUI CONTROLLO GPS CON " + latLonToCalc);
							String LatLonjson = HttpLibrary.fetchPageWithAgent(latLonToCalc,
									true);

							// The first result's formatted_address becomes changes.weatherCity.
							if (LatLonjson != null && LatLonjson.length() > 0) {
								JSONObject json = new JSONObject(LatLonjson);
								JSONArray weatjson = json
										.getJSONArray("results");
								if (weatjson != null && weatjson.length() > 0) {
									JSONObject jobject = weatjson
											.getJSONObject(0);
									changes.weatherCity = jobject
											.getString("formatted_address");
									AppUtils.logDebug("WAD-StepPluginWeather",
											"OK CITTA TROVATA "
													+ changes.weatherCity);
								}

							}

							// fill the variable that contain the api url
							settings.title = String.format(settings.title,
									ApiUrls.getWeatherKey(attempts));

						}
						AppUtils.logDebug("WAD-StepPluginWeather",
								"faccio richiesta meteo su " + settings.title);
						// Every url form reaches this request; an unknown host leaves response
						// empty, so the loop tries again.
						response = HttpLibrary.fetchPageWithAgent(settings.title,
								true);

					} catch (UnknownHostException uhEx) {
						// ignored: the network may be unavailable
					}
				} catch (Exception ex) {
					AppUtils.logError("WAD-StepPluginWeather", "eccezzione", ex);
					CrashReporter.logException(ex);
				}
				AppUtils.logDebug("WAD-StepPluginWeather",
						"il plugin mi ha tornato " + response);

				// here we enter if server reply text
				if (response != null && response.length() > 2) {
					// An "expired" reply zeroes the counter and, being longer than two characters,
					// also ends the loop.
					if (response.equals("expired")) {
						PreferencesHelper.getInstance(context).putValueCommit(
								"weather", 0, true);
					} else {
						// now we get the temperature
						try {
							if (response != null && response.length() > 0) {
								// we retrieve the json object from read stream
								JSONObject json = new JSONObject(response);

								if (json != null) {
									JSONArray weatjson = json
											.getJSONArray("weather");

									if (weatjson != null
											&& weatjson.length() > 0) {
										// get the condition from 1st json
										// object
										changes.weatherCondition = weatjson
												.getJSONObject(0).getString(
														"main");

										// Convert icon code returned by the
										// weather web service
										// to the url used to download the icon.
										changes.weatherImageUrl = "http://openweathermap.org/img/w/"
												+ weatjson.getJSONObject(0)
														.getString("icon")
												+ ".png";

										// Get the temperature on the location
										JSONObject maingson = json
												.getJSONObject("main");

										// Converts from Kelvin to Fahrenheit: 293.15 gives about
										// 20 Celsius and then about 68, stored as text such as
										// "68.0".
										temp = maingson.getString("temp");
										// convert in celsius
										float fLabel = Float.parseFloat(temp)
												- (float) 273.15;
										AppUtils.logDebug("WAD-StepPluginWeather",
												"intermedio " + fLabel);
										// convert in fahrenheit
										fLabel = fLabel * 9 / 5 + 32;
										temp = "" + fLabel;

										changes.temperature = temp;

										AppUtils.logDebug("WAD-StepPluginWeather",
												"il plugin mi ha tornato "
														+ changes.weatherCondition
														+ " "
														+ changes.temperature);
										// Without the package installed, each parsed weather reply
										// uses one stored credit, 40 by default.
										if (!SharedLibUtils.isPackageInstalled(
												context.getString(R.string.pkgPluginWeather),
												context)) {
											int nowCount = (Integer) PreferencesHelper
													.getInstance(context).get(
															"weather", 40);
											nowCount--;

											PreferencesHelper.getInstance(context)
													.putValueCommit(
															"weather",
															nowCount, true);
										}
									}
								}

							}

						} catch (Exception ex) {
							// keep the previous weather values
							CrashReporter.logException(ex);
							AppUtils.logError("WAD-StepPluginWeather", ex);
						}

					}
				}
				// Counted after the request, so the first try passes 0 to ApiUrls.
				attempts++;
			}
		} catch (Exception ex) {
			AppUtils.logError("WAD-StepPluginWeather", "eccezzione", ex);
			CrashReporter.logException(ex);
		}
		// release the location tracker
		if (location != null) {
			// Stops the tracker after the loop, so GPS runs only during a fetch.
			location.stopService();
			location = null;
		}

	}

	@Override
	public ToggleState execute(AlarmChanges changes) {
		// Reset on every run, so only this run's counter or plugin reply can enable the fetch.
		pluginEnabled = false;
		ToggleState toggleState = new ToggleState();
		try {
			if (!SharedLibUtils.isPackageInstalled(
					context.getString(R.string.pkgPluginWeather), context)) {
				int count = (Integer) PreferencesHelper.getInstance(context)
						.get("weather", 40);

				// Enabled while the stored count, 40 if never set, is above zero.
				if (count > 0)
					pluginEnabled = true;
				else
					pluginEnabled = false;
			} else {
				Intent intent = new Intent(
						context.getString(R.string.pkgPluginWeather)
								+ ".ACCESS");
				intent.setComponent(new ComponentName(context
						.getString(R.string.pkgPluginWeather), context
						.getString(R.string.pkgPluginWeather) + ".Service"));
				intent.putExtra("handler", replyMessenger);

				// wait for the plugin reply
				try {
					synchronized (lock) {
						// Asked under the lock, so WeatherReplyHandler can only notify once this
						// thread waits; a plugin that never replies blocks here until the thread
						// is interrupted.
						context.startService(intent);
						lock.wait();
					}
				} catch (InterruptedException ex) {
				} catch (Exception ex) {
					AppUtils.logError("WAD-StepPluginWeather", "eccezzione", ex);
					CrashReporter.logException(ex);
				}
			}

			// Runs only when enabled; an interrupt stops the rule matching below.
			if (pluginEnabled) {
				try {
					fetchWeather(changes);
				} catch (Exception ex) {

				}
				if (!Thread.currentThread().isInterrupted()) {
					for (int i = 0; i < settings.items.size()
							&& !Thread.currentThread().isInterrupted(); i++) {
				
						// Case-insensitive containment: a rule named "rain" matches the condition
						// "Rain". Every matching rule is applied, so a later match overwrites an
						// earlier tone.
						if (changes.weatherCondition
								.toLowerCase()
								.indexOf(
										settings.items.get(i).name
												.toLowerCase()) >= 0) {
							changes.flagged = true; // significa che è stata
													// trovata una condizione
													// meteo specificata
													// dall'utente

							String tone = settings.items.get(i).value;

							// A tone starting with "default ring" keeps the current tone; an
							// ARTISTARINGTONE: value passes its remainder to RingtoneStep through
							// changes.vibration.
							if (tone.indexOf("default ring") != 0) {
								if (tone.indexOf("ARTISTARINGTONE:") < 0)
									changes.tone = tone;
								else
									changes.vibration = tone
											.substring("ARTISTARINGTONE:"
													.length());

							}

						}
					}
				}
			}
		} catch (Exception ex) {
			AppUtils.logError("WAD-StepPluginWeather", "eccezzione", ex);
			CrashReporter.logException(ex);
		}
		// Reports and clears the interrupt flag.
		toggleState.enabled = Thread.interrupted();

		toggleState.level = 0;

		return toggleState;
	}

}
