/*
 * On each edit of the search box, starts a SuggestionTask for the new text and enables the add
 * button only while the text has non-blank content.
 */
package zalvolin.android.zalarm;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    final YoutubeSearchFragment fragment;

    SearchTextWatcher(YoutubeSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable text) {
        new SuggestionTask(this).execute(
                text.toString(), "net");

        // Trimming means input of only spaces, for example "   ", keeps the add button disabled,
        // while AddVideoButtonListener itself checks only the untrimmed length.
        if (text.toString().trim().length() > 0) {
            fragment.getActivity().findViewById(R.id.buttonaddyoutube)
                    .setEnabled(true);
        } else {
            fragment.getActivity().findViewById(R.id.buttonaddyoutube)
                    .setEnabled(false);
        }

    }
}
