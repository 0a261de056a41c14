/*
 * Puts a tapped autocomplete suggestion into the search box and searches for it at once.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class SuggestionClickListener implements AdapterView.OnItemClickListener {

    final YoutubeSearchFragment fragment;

    SuggestionClickListener(YoutubeSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {

        String str = (String) adapterView.getItemAtPosition(i);
        // Detaching the watcher first keeps setText from running SearchTextWatcher, which would
        // start another suggestion lookup for the chosen text.
        fragment.searchInput.removeTextChangedListener(fragment.textWatcher);
        fragment.searchInput.setText(str);
        fragment.searchInput.setSelection(str.length());
        // An empty adapter clears the old suggestions so the dropdown does not reopen with them.
        fragment.adapter = new ArrayAdapter<String>(
                fragment.getActivity().getApplicationContext(),
                R.layout.support_simple_spinner_dropdown_item,
                new String[]{});

        fragment.searchInput.setAdapter(fragment.adapter);
        fragment.searchInput.addTextChangedListener(fragment.textWatcher);

        fragment.startSearch(str);
    }
}
