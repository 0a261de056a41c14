/*
 * Picks a ringtone from audiko.net pages for the alarm, sets changes.tone to its audio url and
 * appends the title and artist to changes.text. execute resets the retry budget and calls
 * fetchRingtone, which scrapes the listing page with plain string searches, then scrapes the
 * chosen ringtone's own page through extractMp3Url. The page name comes from changes.vibration
 * when one was stored there, as WeatherStep does for ARTISTARINGTONE: tones; otherwise it is a
 * random entry of settings.names.
 */
package zalvolin.android.zalarm.horoscope;

import android.text.Html;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Random;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.MediaGroup;
import zalvolin.android.zalarm.model.ToggleState;
import zalvolin.android.zalarm.utils.HttpLibrary;

/**
 * This class manage ringtone step
 * 
 */
public class RingtoneStep extends BaseStep {
	/**
	 * Supplies the names a random page is drawn from; an empty list makes nextInt throw, which the
	 * catch in fetchRingtone absorbs.
	 */
	public MediaGroup settings = null;
	/**
	 * Fetches left after the first; execute sets it to 3, so one run makes at most four
	 * listing-page fetches.
	 */
	private int retries = 3;

	public RingtoneStep(int type) {
		super();
		stepType = type;
	}

	// takes url from the body of the audiko page
	// return the audio url
	private String extractMp3Url(String content) {
		// Returns the text between "mp3=" and the next "&": for "...?mp3=%2F%2Fcdn%2Fa.mp3&t=1" it
		// yields "%2F%2Fcdn%2Fa.mp3". A match at index 0 is skipped, and no match gives "".
		String urlRet = "";
		if (content.indexOf("mp3=") > 0) {
			urlRet = content.substring(content.indexOf("mp3=") + 4);
			urlRet = urlRet.substring(0, urlRet.indexOf("&"));
		}
		return urlRet;
	}

	// fetch a ringtone on the site
	private void fetchRingtone(AlarmChanges changes) {
		try {
			// on random generate a number which is the number of the song in
			// the url list (0 - songs count - 1).
			Random ra = new Random();

			String content = "";
			String sourceUrl = "";

			// Skipped when an earlier step flagged a weather match without naming a page, which
			// leaves the tone that step set.
			if (!changes.flagged || (changes.vibration.length() != 0)) {
				if (changes.vibration.equals(""))
					sourceUrl = "https://audiko.net/ringtone/"
							+ settings.names.get(ra.nextInt(settings.names
									.size()));
				else
					sourceUrl = "https://audiko.net/ringtone/"
							+ changes.vibration;
				content = HttpLibrary.fetchPageWithAgent(sourceUrl, true);
				// Cleared so a passed-in page name is used for one fetch only; retries then draw
				// random names.
				changes.vibration = "";
				// check to assure there is content

				if ((content.indexOf("<title>") >= 0) || (retries == 0)) {
					// extract its url, title and artist
					String word = content
							.substring(content.toLowerCase().indexOf("<title>"));
					word = word.substring(word.toLowerCase().indexOf(">") + 1);
					String songTitle = word.substring(0, word.indexOf("<"));
					// Cuts the title at "Ringtone" and drops "Free": "Song X Ringtone Free"
					// becomes "Song X ".
					if (songTitle.indexOf("Ringtone") > 0)
						songTitle = songTitle.substring(0,
								songTitle.indexOf("Ringtone"));
					songTitle = songTitle.replace("Free", "");

					int occurrenceIdx = 0;

					// Counts ringtone_name markers; each cut starts one character past a marker,
					// so that marker no longer matches.
					while (word.indexOf("class=\"ringtone_name\"") >= 0) {
						occurrenceIdx = occurrenceIdx + 1;
						word = word.substring((word
								.indexOf("class=\"ringtone_name\"") + 1));
					}

					// Chooses entry 0 to count-1; with no markers nextInt(0) throws and the catch
					// below ends the fetch.
					int numberOfSong = ra.nextInt(occurrenceIdx);

					word = content;

					// Restarting from the full page, skipping numberOfSong markers and then one
					// more leaves word just after the chosen one: a pick of 1 reaches the second
					// marker.
					while (numberOfSong > 0) {
						numberOfSong--;
						word = word.substring((word
								.indexOf("class=\"ringtone_name\"") + 1));
					}

					if (word.indexOf("class=\"ringtone_name\"") >= 0) {
						word = word.substring((word
								.indexOf("class=\"ringtone_name\"") + 1));
					}

					// The first href after the marker links to the ringtone's own page; http links
					// are rewritten to https.
					word = word.substring(word.indexOf("href="));
					word = word.substring(word.indexOf("\"") + 1);
					// link to the ringtone page
					String mp3Url = word.substring(0, word.indexOf("\""));
					if (mp3Url.startsWith("http://"))
						mp3Url = "https://" + mp3Url.substring("http://".length());
					// Skips two tags past the link; the text up to the next tag is the artist
					// name.
					word = word.substring(word.indexOf(">") + 1);
					word = word.substring(word.indexOf(">") + 1);
					String artistName = word.substring(0, word.indexOf("<"));

					word = HttpLibrary.fetchPageWithAgent(mp3Url, true);
					String mediaTune = extractMp3Url(word);

					mediaTune = Html.fromHtml("https:" + mediaTune).toString();
					mediaTune = mediaTune.replace("%2F", "/");
					mediaTune = mediaTune.replace("%3F", "?");
					mediaTune = mediaTune.replace("%3D", "=");
					mediaTune = mediaTune.replace("%26", "&");

					songTitle = Html.fromHtml(songTitle).toString();
					artistName = Html.fromHtml(artistName).toString();
					// set new ringtone as song
					changes.tone = mediaTune;
					// append the song to the alarm text
					changes.text += "On Air Actually \n" + songTitle + "\n("
							+ artistName + ")";
				} else {
					// Retries with a fresh name; once retries reaches 0 the branch above is taken,
					// which stops the recursion.
					retries--;
					fetchRingtone(changes);
				}

			}
		} catch (MalformedURLException mEx) {
			CrashReporter.logException(mEx);
		} catch (SocketException sEx) {
			CrashReporter.logException(sEx);
		} catch (UnknownHostException uhEx) {
		} catch (IOException ioEx) {
		} catch (Exception ex) {
			AppUtils.logError("WAD-Step", "eccezzione", ex);
			CrashReporter.logException(ex);
		}
	}

	@Override
	public ToggleState execute(AlarmChanges changes) {
		ToggleState toggleState = new ToggleState();
		try {
			// Reset on every run because the field persists across executions of the same step.
			retries = 3;
			fetchRingtone(changes);
		} catch (Exception ex) {
			AppUtils.logError("WAD-Step", "eccezzione", ex);
		}
		// Reports and clears the interrupt flag.
		toggleState.enabled = Thread.interrupted();

		toggleState.level = 0;

		return toggleState;
	}

}
