/*
 * Starts a search for whatever is in the search box; an empty box still searches, with an empty
 * query.
 */
package zalvolin.android.zalarm;

import android.view.View;

class SearchButtonListener implements View.OnClickListener {

    final YoutubeSearchFragment fragment;

    SearchButtonListener(YoutubeSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startSearch(fragment.searchInput.getText().toString());
    }
}
