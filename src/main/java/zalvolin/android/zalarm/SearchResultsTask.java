/*
 * Runs a YouTube search or parses a saved history list off the main thread, then shows the titles
 * in the fragment's result list and handles taps on them. doInBackground picks the source from its
 * second argument. onPostExecute keeps the list in results and builds an adapter of titles in the
 * same order. onItemClick reads results by the tapped position, so rows and results must stay
 * aligned.
 */
package zalvolin.android.zalarm;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.MediaType;

/**
 * Loads the YouTube results ("net") or the saved history ("history") for the search fragment and
 * lists them; a tapped video opens the YouTube editor, whose result comes back to VideoSearch
 * under request code 15.
 */
class SearchResultsTask extends AsyncTask<String, Integer, ArrayList<MediaObject>> implements AdapterView.OnItemClickListener {

    final YoutubeSearchFragment fragment;
    /**
     * Empty until onPostExecute replaces it; taps index into whichever list was shown last.
     */
    ArrayList<MediaObject> results = new ArrayList<MediaObject>();

    SearchResultsTask(YoutubeSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<MediaObject> doInBackground(String... args) {
        AppUtils.logDebug("WAD-videoSearch", "SearchResultsTask di tipo " + args[1]);
        // args[0] is the typed query for "net" or a serialized list for "history"; any other mode
        // gives an empty list, so the list view shows no rows.
        if (args[1].equals("net")) {
            return fragment.searchYoutube(args[0], 1, 50);
        } else if (args[1].equals("history")) {
            return MediaObject.parseList(args[0]);
        }
        return new ArrayList<MediaObject>();
    }

    @Override
    protected void onPostExecute(ArrayList<MediaObject> list) {
        // A cancelled task or a fragment no longer attached stops here, because getActivity()
        // would then be null.
        if (isCancelled() || !fragment.isAdded()) {
            return;
        }
        results = list;

        ArrayList<String> titles = new ArrayList<String>();
        for (MediaObject item : list) {
            titles.add(item.title);
        }

        fragment.getActivity().findViewById(R.id.buttonsearchyoutube).setVisibility(View.VISIBLE);
        fragment.getActivity().findViewById(R.id.youtubeSearchProgress).setVisibility(View.GONE);
        fragment.resultsList.setAdapter(new ArrayAdapter<String>(fragment.getActivity(),
                android.R.layout.simple_list_item_1, titles));
        // The task itself is the click listener, so each tap reads this task's results.
        fragment.resultsList.setOnItemClickListener(this);
        fragment.resultsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaObject item = results.get(position);
        try {
            // YouTube video or playlist IDs go through the editor first, and
            // VideoSearch.onActivityResult forwards its RESULT_OK under code 15; any other type
            // returns straight to the caller.
            if (item.type == MediaType.videoYoutubeId || item.type == MediaType.videoYoutubePlaylistId) {
                Intent intent = new Intent(VideoSearch.mActivity.getApplicationContext(), YoutubeEditor.class);
                intent.putExtra("mediaObject", item.serialize());
                VideoSearch.mActivity.startActivityForResult(intent, 15);
            } else {
                // A saved search is returned as it is, as AddVideoConfirmListener does.
                Intent intent = new Intent();
                intent.putExtra("mediaObject", item.serialize());
                VideoSearch.mActivity.setResult(android.app.Activity.RESULT_OK, intent);
                VideoSearch.mActivity.finish();
            }
        } catch (Exception e) {
            // A failure is only logged, and the tap then has no effect.
            CrashReporter.logException(e);
        }
    }
}
