/*
 * Accepts the chosen local video as it is: the MediaObject built by VideoListFragment is
 * serialized under "mediaObject" and returned with RESULT_OK, and then VideoSearch.mActivity
 * finishes.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import zalvolin.android.zalarm.model.MediaObject;

class SelectVideoListener implements DialogInterface.OnClickListener {

    final VideoListFragment fragment;
    final MediaObject item;

    SelectVideoListener(VideoListFragment fragment,
                        MediaObject item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent();
        intent.putExtra("mediaObject",
                item.serialize());
        // Finishing here ends the selection without going through VideoEditor, unlike
        // EditVideoListener.
        VideoSearch.mActivity.setResult(Activity.RESULT_OK, intent);
        VideoSearch.mActivity.finish();
    }
}
