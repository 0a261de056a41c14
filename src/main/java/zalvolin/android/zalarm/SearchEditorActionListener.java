/*
 * Runs the fragment's search when the keyboard's action key is pressed in the search box.
 */
package zalvolin.android.zalarm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final YoutubeSearchFragment fragment;

    SearchEditorActionListener(YoutubeSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id,
                                  KeyEvent keyEvent) {

        // Keyboards label this key differently, so Go, Search, Send and Done all trigger the
        // search; returning true consumes the event, and any other action returns false so the
        // default handling applies.
        if (id == EditorInfo.IME_ACTION_GO || id == EditorInfo.IME_ACTION_SEARCH
                || id == EditorInfo.IME_ACTION_SEND || id == EditorInfo.IME_ACTION_DONE) {
            fragment.startSearch(fragment.searchInput.getText().toString());
            return true;
        }
        return false;

    }

}
