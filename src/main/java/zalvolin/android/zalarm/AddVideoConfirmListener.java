/*
 * Turns the confirmed search text into a search-type MediaObject, records it in the YouTube
 * history, returns it serialized to whatever started VideoSearch.mActivity, and then closes that
 * activity.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.MediaType;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class AddVideoConfirmListener implements DialogInterface.OnClickListener {

    final AddVideoButtonListener parent;

    AddVideoConfirmListener(AddVideoButtonListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MediaObject item = new MediaObject();
        // The title is the raw typed text, and only title and type are set here, so the entry
        // carries no video id or URL.
        item.title = parent.fragment.searchInput.getText().toString();
        item.type = MediaType.videoYoutubeSearch;

        SharedLibUtils.saveYoutubeHistory(
                parent.fragment.getActivity().getApplicationContext(), item);

        Intent intent = new Intent();
        intent.putExtra("mediaObject",
                item.serialize());
        // The result has to be set before finish() for the caller to receive it.
        VideoSearch.mActivity.setResult(Activity.RESULT_OK, intent);
        VideoSearch.mActivity.finish();

    }

}
