/*
 * Loads the online feed list in the background. It parses the first URL from offset 0, passing
 * itself, and passes FeedRssFragment.count as the last argument only when localeMatched is set,
 * otherwise 0.
 */
package zalvolin.android.zalarm.fragments;

import android.os.AsyncTask;

import java.util.List;

import zalvolin.android.zalarm.model.SettingEntry;

class FeedLoadTask extends AsyncTask<String, Integer, List<SettingEntry>>{

	@Override
	protected List<SettingEntry> doInBackground(String... urls) {
		return loadFeeds(urls);
	}

	protected List<SettingEntry> loadFeeds(String... urls){

		return FeedRssFragment.localeMatched ? FeedRssFragment.parseFeeds(urls[0],0, this, FeedRssFragment.localeMatched ? FeedRssFragment.count : 0):
			FeedRssFragment.parseFeeds(urls[0], 0, this, 0);
	}
	
}
