package zalvolin.android.zalarm;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import zalvolin.android.zalarm.model.MediaObject;

/**
 * Looks up suggestions for the typed text ("net") on YouTube and shows them in the search box
 * dropdown.
 */
class SuggestionTask extends AsyncTask<String, Void, List<String>> {

    final SearchTextWatcher watcher;

    SuggestionTask(SearchTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    protected List<String> doInBackground(String... args) {
        List<String> suggestions = new ArrayList<String>();
        // Text that is blank after trimming, or any mode but "net", skips the search and yields an
        // empty list.
        if (args[1].equals("net") && args[0].trim().length() > 0) {
            // The titles of the first YouTube results for the typed text are the suggestions.
            for (MediaObject item : watcher.fragment.searchYoutube(args[0], 1, 10)) {
                suggestions.add(item.title);
            }
        }
        return suggestions;
    }

    @Override
    protected void onPostExecute(List<String> suggestions) {
        YoutubeSearchFragment fragment = watcher.fragment;
        // An empty list returns here, so the previous dropdown suggestions stay in place.
        if (isCancelled() || !fragment.isAdded() || suggestions.isEmpty()) {
            return;
        }
        // A new adapter replaces the old suggestions wholesale rather than merging them.
        fragment.adapter = new ArrayAdapter<String>(fragment.getActivity().getApplicationContext(),
                R.layout.support_simple_spinner_dropdown_item, suggestions);
        fragment.searchInput.setAdapter(fragment.adapter);
        // The dropdown only opens while the field has focus, so it never pops up after the user
        // moved on.
        if (fragment.searchInput.hasFocus()) {
            fragment.searchInput.showDropDown();
        }
    }
}
