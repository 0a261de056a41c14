/*
 * Loads a small thumbnail for a local video off the main thread, puts it into the confirmation
 * view that VideoListFragment inflated, and only then shows that fragment's dialog. The builder
 * already holds this view, so the dialog opens with the image in place. Any failure while loading
 * yields a null bitmap, and the default film icon is shown instead.
 */
package zalvolin.android.zalarm;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

class ThumbnailLoadTask extends AsyncTask<Long, Void, Bitmap> {

    final VideoListFragment fragment;
    final View view;
    final AlertDialog.Builder builder;

    ThumbnailLoadTask(VideoListFragment fragment,
                      View view, AlertDialog.Builder builder) {
        super();
        this.fragment = fragment;
        this.view = view;
        this.builder = builder;
    }

    /**
     * Uses only the first id passed to execute(); an empty argument array throws inside the try
     * and gives null.
     */
    protected Bitmap loadThumbnail(Long... videoIds) {

        Bitmap bitmap = null;

        try {
            AppUtils.logDebug("WAD-videoSearch", "cerco thumb su video id "
                    + videoIds[0]);

            ContentResolver crThumb = VideoSearch.mActivity.getContentResolver();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes the micro thumbnail without further downscaling.
            options.inSampleSize = 1;

            bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb,
                    videoIds[0], MediaStore.Video.Thumbnails.MICRO_KIND, options);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(Long... videoIds) {
        return loadThumbnail(videoIds);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        AppUtils.logDebug("WAD-videoSearch", "onPostExecute con uri "
                + bitmap);

        if (view != null) {

            ImageView thumb = (ImageView) view
                    .findViewById(R.id.imageView);

            if (bitmap != null && thumb != null) {
                thumb.setImageBitmap(bitmap);
            } else {
                thumb.setImageResource(R.drawable.ic_action_film);
            }
        }

        // The try absorbs failures such as getActivity() returning null after the fragment
        // detaches, so a late result is dropped instead of crashing.
        try {

            //Mostra il dialogo solo se l'activity non sta terminando
            if (!fragment.getActivity().isFinishing()) {
                builder.create().show();
            }
        } catch (Exception e) {

        }
    }

}
