/*
 * List-item handler that reads the row's secondary text (android.R.id.text2) and shows it in the
 * target TextView. It stores the text under the given key in the shared profile values and sets
 * the update flag.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class TextItemClickListener implements AdapterView.OnItemClickListener {

	TextItemClickListener(final WeatherProfileFragment fragment, TextView t, String storeKey) {
		this.fragment = fragment;
		this.textView = t;
		this.key = storeKey;
	}

	final WeatherProfileFragment fragment;

	final TextView textView;

	final String key;

	public void onItemClick(AdapterView<?> arg0, View item, int arg2, long arg3) {
		// Rows must contain a text2 view, as Android's two-line list item layouts do.
		String selectedValue = ((TextView) item.findViewById(android.R.id.text2)).getText().toString(); 
		this.textView.setText(selectedValue);
		ProfileTabHostActivity.profileValues.put(this.key, selectedValue);
		ProfileTabHostActivity.profileValues.put("update", true);
	}

}
