package zalvolin.android.zalarm;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.ApiUrls;
import zalvolin.android.zalarm.utils.HttpLibrary;

/**
 * Looks a city name up on the map search service (one map key after the other until one
 * answers) and hands the places found to WeatherCityActivity: display name and the
 * "lat=..&lon=.." query the weather step appends to its URL.
 */
class CitySearchTask extends AsyncTask<String, Void, List<String[]>> {

    private final WeatherCityActivity activity;

    CitySearchTask(WeatherCityActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<String[]> doInBackground(String... query) {
        List<String[]> places = new ArrayList<String[]>();
        // Stops at the first key that yields any place, on cancel, or after every key. If all
        // fail, the result is empty.
        for (int attempt = 0; attempt < ApiUrls.mapKeyCount() && places.isEmpty() && !isCancelled(); attempt++) {
            try {
                // Only query[0] is used. It is UTF-8 URL-encoded, e.g. "New York" becomes
                // "New+York".
                String content = HttpLibrary.fetchPageWithAgent(ApiUrls.mapQuestUrl(attempt) + URLEncoder.encode(query[0], "UTF-8"), true);
                // The reply is wrapped in the json callback: only the array inside is read.
                if (content.indexOf('[') < 0 || content.lastIndexOf(']') < content.indexOf('[')) {
                    // A reply with no array moves on to the next key.
                    continue;
                }
                // Takes the first '[' through the last ']' inclusive: "cb([{..}])" gives "[{..}]".
                JSONArray results = new JSONArray(content.substring(content.indexOf('['), content.lastIndexOf(']') + 1));
                for (int i = 0; i < results.length(); i++) {
                    JSONObject place = results.getJSONObject(i);
                    // A place missing a field throws. Places added before it are kept, and since
                    // the list is no longer empty, no further key is tried.
                    places.add(new String[]{place.getString("display_name"),
                            "lat=" + place.getString("lat") + "&lon=" + place.getString("lon")});
                }
            } catch (Exception e) {
                AppUtils.logError("WAD-WeatherCity", "eccezzione", e);
                CrashReporter.logException(e);
            }
        }
        // Never null. An empty list reaches showCities as two empty lists.
        return places;
    }

    /**
     * AsyncTask skips this when the task was cancelled.
     */
    @Override
    protected void onPostExecute(List<String[]> places) {
        // names and codes are parallel: the same index describes the same place.
        List<String> names = new ArrayList<String>();
        List<String> codes = new ArrayList<String>();
        for (String[] place : places) {
            names.add(place[0]);
            codes.add(place[1]);
        }
        activity.showCities(names, codes);
    }
}
