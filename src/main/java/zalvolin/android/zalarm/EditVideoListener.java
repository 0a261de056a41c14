/*
 * Opens VideoEditor on the chosen local video, passing the MediaObject serialized under the
 * "mediaObject" key in a Bundle.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import zalvolin.android.zalarm.model.MediaObject;

class EditVideoListener implements DialogInterface.OnClickListener {

    final VideoListFragment fragment;
    final MediaObject item;

    EditVideoListener(VideoListFragment fragment,
                      MediaObject item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {


        Intent intent = new Intent(VideoSearch.mActivity.getApplicationContext(),
                VideoEditor.class);
        Bundle bundle = new Bundle();
        bundle.putString("mediaObject",
                item.serialize());
        intent.putExtras(bundle);
        // Started from VideoSearch.mActivity, not the fragment, so the editor's result, sent by
        // SaveResultClickListener, comes back to that activity under request code 15.
        VideoSearch.mActivity.startActivityForResult(intent, 15);
    }

}
