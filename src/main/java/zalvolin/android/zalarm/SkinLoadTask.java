/*
 * Background task that fetches a list of ClockStyle skins, choosing the source from its first
 * parameter. SkinListDialogTask overrides onPostExecute to display the result.
 */
package zalvolin.android.zalarm;

import android.os.AsyncTask;

import java.util.List;

import zalvolin.android.zalarm.model.ClockStyle;

class SkinLoadTask extends AsyncTask<Integer, Integer, List<ClockStyle>> {

    @Override
    protected List<ClockStyle> doInBackground(Integer... params) {
        return loadSkins(params);
    }

    // params[0] selects the source, params[1] and params[2] are passed on to the query
    protected List<ClockStyle> loadSkins(Integer... params) {
        List<ClockStyle> skinList = null;
        // Both 1 and any value other than 2 fetch remotely, differing only in the third argument
        // (0 versus 1), while 2 queries the local store. Fewer than three params throws an index
        // error.
        switch (params[0]) {
            case 1:
                skinList = ClockActivity.fetchRemoteSkins(params[1], params[2], 0, 0, this);
                break;
            case 2:
                skinList = ClockActivity.queryLocalSkins(params[1], params[2]);
                break;
            default:
                skinList = ClockActivity.fetchRemoteSkins(params[1], params[2], 1, 0, this);
                break;
        }
        return skinList;
    }

}
