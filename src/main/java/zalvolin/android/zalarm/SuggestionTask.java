package zalvolin.android.zalarm;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.HttpLibrary;

/**
 * Looks up YouTube search suggestions for the typed text ("net") and shows them in the search
 * box dropdown.
 */
class SuggestionTask extends AsyncTask<String, Void, List<String>> {

    final SearchTextWatcher watcher;

    SuggestionTask(SearchTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    protected List<String> doInBackground(String... args) {
        List<String> suggestions = new ArrayList<String>();
        if (args[1].equals("net") && args[0].trim().length() > 0) {
            try {
                // The reply is a JSON array: the query, then the array of suggestions.
                String page = HttpLibrary.fetchPage("https://suggestqueries.google.com/complete/search?client=firefox&ds=yt&q="
                        + URLEncoder.encode(args[0], "UTF-8"));
                JSONArray items = new JSONArray(page).getJSONArray(1);
                for (int i = 0; i < items.length(); i++) {
                    suggestions.add(items.getString(i));
                }
            } catch (Exception e) {
                AppUtils.logError("WAD-videoSearch", "eccezzione", e);
            }
        }
        return suggestions;
    }

    @Override
    protected void onPostExecute(List<String> suggestions) {
        YoutubeSearchFragment fragment = watcher.fragment;
        if (isCancelled() || !fragment.isAdded() || suggestions.isEmpty()) {
            return;
        }
        fragment.adapter = new ArrayAdapter<String>(fragment.getActivity().getApplicationContext(),
                R.layout.support_simple_spinner_dropdown_item, suggestions);
        fragment.searchInput.setAdapter(fragment.adapter);
        if (fragment.searchInput.hasFocus()) {
            fragment.searchInput.showDropDown();
        }
    }
}
