/*
 * Runs a YouTube search screen with a search box with autocomplete, a results list, and buttons to
 * search or to add the typed text as an entry. The listener classes read and replace this
 * fragment's package-visible fields (searchInput, textWatcher, adapter) and call startSearch,
 * which cancels the running task and launches a SearchResultsTask. searchYoutube fetches one page
 * at a time. Its paging state lives in static fields of VideoSearch (the client, the reusable
 * request and the next page token), so that state outlives this fragment instance. On resume,
 * saved history is loaded when present; otherwise a search with an empty query runs.
 */
package zalvolin.android.zalarm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.MediaType;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;
import zalvolin.android.zalarm.youtube.YoutubeConfig;

public class YoutubeSearchFragment extends Fragment {

    /**
     * Replaced on each search; cancelSearch stops the previous one first.
     */
    AsyncTask<String, Integer, ArrayList<MediaObject>> searchTask;
    /**
     * Suggestion list for searchInput; SuggestionClickListener and onResume swap in an empty
     * adapter to clear stale suggestions.
     */
    ArrayAdapter<String> adapter;
    AutoCompleteTextView searchInput;
    /**
     * Kept as a field so it can be detached and reattached around setText calls made by code.
     */
    SearchTextWatcher textWatcher;

    int selectedIndex = -1;
    int lastIndex = -1;
    /**
     * Set true when a search or history load starts, and cleared only when a page comes back
     * empty.
     */
    boolean searching;

    /**
     * Last query started; saved under "search" in onSaveInstanceState and read back in
     * onCreateView.
     */
    private String query = "";

    ListView resultsList;

    /**
     * searchTask is null until the first search, so the catch also covers that case.
     */
    void cancelSearch() {
        try {
            searchTask.cancel(true);
        } catch (Exception e) {
            AppUtils.logError("WAD-videoSearch", "eccezzione", e);
        }
    }

    /**
     * Appends one MediaObject per video result to the given list and returns null, so callers read
     * the list, not the return value. The default thumbnail URL goes into artist, and the watch
     * URL is the fixed watch prefix followed by the video id.
     */
    private ArrayList<MediaObject> parseResults(
            Iterator<com.google.api.services.youtube.model.SearchResult> iteratorSearchResults,
            ArrayList<MediaObject> results) {

        if (!iteratorSearchResults.hasNext()) {
            AppUtils.logDebug("WAD-videoSearch",
                    " There aren't any results for your query.");
        }

        while (iteratorSearchResults.hasNext()) {

            com.google.api.services.youtube.model.SearchResult singleVideo = iteratorSearchResults
                    .next();
            // The id carries the kind and the video id; results whose kind is not a video are
            // skipped below.
            ResourceId rId = singleVideo.getId();

            // Double checks the kind is video.
            if (rId.getKind().equals("youtube#video")) {
                Thumbnail thumbnail = singleVideo.getSnippet().getThumbnails()
                        .getDefault();

                MediaObject res = new MediaObject();
                res.artist = thumbnail.getUrl();

                res.title = singleVideo.getSnippet().getTitle();
                res.url = "https://www.youtube.com/watch?v="+rId.getVideoId();
                res.type = MediaType.videoYoutubeId;

                results.add(res);

                AppUtils.logDebug("WAD-videoSearch", "video " + singleVideo.values());

            }
        }

        return null;

    }

    /**
     * Fetches one page of video results. With startPage 1 or no cached request, it builds a fresh
     * request and clears the token; any other page reuses the cached request with the previous
     * token and returns an empty list when no token remains. Errors are logged and swallowed, so
     * the caller gets whatever was parsed, possibly nothing.
     */
    final ArrayList<MediaObject> searchYoutube(String query, int startPage, int resultsPerPag) {

        AppUtils.logDebug("WAD-videoSearch", "INIZIATO con " + query
                + " start " + startPage + " e numero ris " + resultsPerPag);

        searching = true;

        ArrayList<MediaObject> mediaObjectList = new ArrayList<MediaObject>();

        // The key differs between builds with logging enabled and normal builds.
        String apiKey = AppUtils.isLoggingEnabled() ? "YOUR_DEBUG_API_KEY"
                : "YOUR_API_KEY";
        try {
            // This object is used to make YouTube Data API requests. The last
            // argument is required, but since we don't need anything
            // initialized when the HttpRequest is initialized, we pass
            // a no-op initializer.
            if (VideoSearch.youTube == null) {
                // Built once and shared through VideoSearch for all later pages and searches.
                VideoSearch.youTube = new YouTube.Builder(YoutubeConfig.HTTP_TRANSPORT,
                        YoutubeConfig.JSON_FACTORY, new YoutubeRequestInitializer(this))
                        .setApplicationName("youtube-cmdline-search-sample").build();
            }

            // Example: a call with startPage 1 builds the request, and a later call with startPage
            // 2 reuses it, so the first call's query and page size stay in effect even if other
            // values are passed.
            if (VideoSearch.searchList == null || startPage == 1) {

                AppUtils.logDebug("WAD-videoSearch", "inizializzo searchYT");
                VideoSearch.nextPageToken = null;

                VideoSearch.searchList = VideoSearch.youTube.search().list("id,snippet");

                VideoSearch.searchList.setKey(apiKey);
                // Spaces become plus signs, so "cat video" is sent as "cat+video".
                VideoSearch.searchList.setQ(query.replace(" ", "+"));
                // We are only searching for videos (not playlists or channels).
                VideoSearch.searchList.setType("video");
                // To increase efficiency, only retrieve the fields that the
                // application uses.
                VideoSearch.searchList
                        .setFields("nextPageToken,items(id/kind,id/videoId,snippet/title,snippet/thumbnails/default/url)");
                VideoSearch.searchList.setMaxResults((long) resultsPerPag);

            } else {
                AppUtils.logDebug("WAD-videoSearch", "riciclo searchYT");

                // A null or empty token means the previous response was the last page.
                if (VideoSearch.nextPageToken != null && VideoSearch.nextPageToken.length() > 0) {
                    AppUtils.logDebug("WAD-videoSearch", "metto nextPageToken "
                            + VideoSearch.nextPageToken);
                    VideoSearch.searchList.setPageToken(VideoSearch.nextPageToken);
                } else {
                    //Non servono altre pagine
                    return mediaObjectList;
                }
            }

            SearchListResponse searchResponse = VideoSearch.searchList.execute();

            // Kept for the next call; the last page gives a null token, which stops further
            // paging.
            VideoSearch.nextPageToken = searchResponse.getNextPageToken();

            AppUtils.logDebug("WAD-videoSearch", "messo lastYtToken "
                    + VideoSearch.nextPageToken);

            List<com.google.api.services.youtube.model.SearchResult> searchResultList = searchResponse
                    .getItems();

            // With no items, the list stays empty.
            if (searchResultList != null) {
                parseResults(searchResultList.iterator(), mediaObjectList);
            }

        } catch (GoogleJsonResponseException e) {
            AppUtils.logDebug("WAD-videoSearch",
                    "There was a service error: " + (e.getDetails() != null
                            ? e.getDetails().getCode() + " : " + e.getDetails().getMessage()
                            : e.getStatusCode() + " : " + e.getStatusMessage()));

            CrashReporter.logException(e);
        } catch (IOException e) {
            AppUtils.logError("WAD-videoSearch", "eccezzione", e);
            CrashReporter.logException(e);
        } catch (final Throwable t) {
            t.printStackTrace();
            CrashReporter.logThrowable(t);
        }

        // Only an empty page clears searching; a page with results leaves it true.
        if (mediaObjectList.size() == 0) {
            searching = false;
        }

        return mediaObjectList;
    }

    /**
     * Replaces any running search with a new one: the old task is cancelled, the search button and
     * results are hidden while the progress bar shows, and the query is stored so
     * onSaveInstanceState can keep it.
     */
    void startSearch(String query) {

        this.query = query;
        searchInput.dismissDropDown();

        cancelSearch();

        getActivity().findViewById(R.id.buttonsearchyoutube).setVisibility(
                View.GONE);
        getActivity().findViewById(R.id.youtubeSearchProgress).setVisibility(
                View.VISIBLE);
        resultsList.setVisibility(View.GONE);

        searchTask = new SearchResultsTask(this);

        // onResume passes "history" here instead of "net" when it loads saved history.
        searchTask.execute(query, "net");

        // Hiding the keyboard needs a focused view; when getCurrentFocus() returns null, the
        // exception is swallowed and the keyboard is left as it is.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow()
                    .getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the search so it does not keep running while the fragment is stopped.
        cancelSearch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // All listeners are wired here, so the listener classes can rely on searchInput,
        // textWatcher and adapter being set once the view exists.
        View view = inflater.inflate(R.layout.youtubesearch, container,
                false);

        SharedLibUtils.tintIndeterminate(VideoSearch.mActivity,
                (ProgressBar) view.findViewById(R.id.youtubeSearchProgress));

        searchInput = (AutoCompleteTextView) view
                .findViewById(R.id.editTextYoutube);

        textWatcher = new SearchTextWatcher(this);

        adapter = new ArrayAdapter<String>(getActivity()
                .getApplicationContext(),
                R.layout.support_simple_spinner_dropdown_item,
                new String[]{});

        searchInput.setAdapter(adapter);
        searchInput.addTextChangedListener(textWatcher);

        searchInput.setOnItemClickListener(new SuggestionClickListener(this));

        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        resultsList = (ListView) view
                .findViewById(R.id.listViewsearchyoutube);
        TextView empty = (TextView) view.findViewById(android.R.id.empty);
        resultsList.setEmptyView(empty);

        // Restores the query saved by onSaveInstanceState; onResume puts it back into the box when
        // it loads history.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("search")) {
            query = savedInstanceState.getString("search");
        }

        view.findViewById(R.id.buttonsearchyoutube).setOnClickListener(
                new SearchButtonListener(this));

        view.findViewById(R.id.buttonaddyoutube).setOnClickListener(
                new AddVideoButtonListener(this));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppUtils.logDebug("WAD-videoSearch", "onresume");

        // When VideoSearch has flagged a problem with the YouTube app, the store dialog is shown
        // instead of any search.
        if (VideoSearch.youtubeVersionProblem) {
            SharedLibUtils.showMarketDialog(VideoSearch.mActivity, "com.google.android.youtube",
                    false, VideoSearch.mActivity.getString(R.string.youtubestoremsg));
        } else {

            // A list that already has rows is kept, so coming back to the screen does not search
            // again.
            if (resultsList != null && resultsList.getChildCount() != 0) {
                AppUtils.logDebug("WAD-videoSearch", "onresume nada");
            } else {

                AppUtils.logDebug("WAD-videoSearch", "onresume e lista count "
                        + resultsList.getChildCount());

                //Se c'e' la cronologia, la carico
                if (PreferencesHelper.getInstance(VideoSearch.mActivity.getApplicationContext()).get("youtubehistory", "")
                        .toString().length() > 0) {
                    AppUtils.logDebug("WAD-videoSearch", "onresume con history");

                    searching = true;


                    getActivity().findViewById(R.id.buttonsearchyoutube).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.youtubeSearchProgress).setVisibility(View.VISIBLE);
                    resultsList.setVisibility(View.GONE);

                    searchTask = new SearchResultsTask(this);

                    // The stored history string itself is passed as the task's first argument.
                    searchTask.execute(PreferencesHelper.getInstance(
                            VideoSearch.mActivity.getApplicationContext())
                            .get("youtubehistory", "").toString(), "history");


                    // Puts the restored query back into the box with the watcher detached, so no
                    // suggestion lookup runs and the dropdown starts empty.
                    if (query != null && query.length() > 0) {
                        try {

                            searchInput
                                    .removeTextChangedListener(textWatcher);
                            searchInput.setText(query);
                            searchInput.setSelection(query.length());
                            adapter = new ArrayAdapter<String>(getActivity()
                                    .getApplicationContext(),
                                    R.layout.support_simple_spinner_dropdown_item,
                                    new String[]{});

                            searchInput.setAdapter(adapter);
                            searchInput.addTextChangedListener(textWatcher);
                        } catch (Exception e) {
                            AppUtils.logError("WAD-videoSearch", "eccezzione", e);
                            CrashReporter.logException(e);
                        }
                    }

                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getWindow()
                                .getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                } else {
                    AppUtils.logDebug("WAD-videoSearch", "onresume cerca sul tubo");
                    // With no history, a search with an empty query fills the list.
                    startSearch("");
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        try {
            // A failure here is only reported, and the superclass still saves its own state.
            outState.putString("search", query);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        super.onSaveInstanceState(outState);
    }

}
