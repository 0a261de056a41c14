/*
 * Builds the list of selectable background images off the main thread, then wires up the image
 * grid of SelectImageActivity. doInBackground collects image files from the app's private files
 * directory. When ZUtils reports storage mounted, it also collects them from a zalarm folder on
 * external storage, turning each file into an ItemEntry. onPostExecute hands the list to
 * showImages. That either fills the grid and attaches the listeners that fit the API level, or
 * shows the empty layout with add and crop buttons.
 */
package zalvolin.android.zalarm;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.ZUtils;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ItemEntry;
import zalvolin.android.zalarm.ui.ImageGridAdapter;
import zalvolin.android.zalarm.utils.ImageFileFilter;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class LoadImagesTask extends AsyncTask<Void, Void, List<ItemEntry>> {
    LoadImagesTask(final SelectImageActivity selectImageActivity) {
        activity = selectImageActivity;
    }

    /**
     * ImageItemClickListener, ImageItemLongClickListener and ImageSelectionClickListener reach the
     * grid and preview of the screen through this field.
     */
    final SelectImageActivity activity;

    protected List<ItemEntry> doInBackground(final Void... params) {
        final List<ItemEntry> t = new ArrayList<ItemEntry>();

        // Images in the app's private files
        String mBitmapFileNames[] = activity.getFilesDir().list(new ImageFileFilter());
        String mBitmapPath = activity.getFilesDir().getAbsolutePath();
        AppUtils.logDebug("WAD-SelectImageActivity", "2) controllo path " + mBitmapPath + " trovati " + mBitmapFileNames.length + " files");
        for (String s : mBitmapFileNames) {
            AppUtils.logDebug("WAD-SelectImageActivity", "2) aggiungo il file " + s);
            final ItemEntry item = new ItemEntry();
            // title holds the bare file name and description holds the folder, so the preview
            // calls pass only the title. position holds the media id looked up for the full
            // folder-plus-name path in the internal MediaStore table.
            item.title = s;
            item.description = mBitmapPath;
            item.position = SharedLibUtils.getMediaId(SelectImageActivity.instance.getContentResolver(), mBitmapPath + "/" + s, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            t.add(item);
        }

        if (ZUtils.isSdMounted(false)) {
            File f = new File(Environment.getExternalStorageDirectory(), "zalarm");
            if (f.exists()) {
                String mBitmapFileNames2[] = f.list(new ImageFileFilter());
                // File.list returns null when the directory cannot be read, so an empty array
                // keeps the count log and the loop working.
                if (mBitmapFileNames2 == null) {
                    mBitmapFileNames2 = new String[0];
                }
                String mBitmapPath2 = f.getAbsolutePath();
                AppUtils.logDebug("WAD-SelectImageActivity", "3) controllo path " + mBitmapPath2 + " trovati " + mBitmapFileNames2.length + " files");
                for (String s : mBitmapFileNames2) {
                    AppUtils.logDebug("WAD-SelectImageActivity", "3) aggiungo il file " + s);
                    final ItemEntry item = new ItemEntry();
                    item.title = s;
                    item.description = mBitmapPath2;
                    // Same entry layout as the private files, but the media id is looked up in the
                    // external MediaStore table.
                    item.position = SharedLibUtils.getMediaId(SelectImageActivity.instance.getContentResolver(), mBitmapPath2 + "/" + s, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    t.add(item);
                }
            }
        }
        return t;
    }

    protected void onPostExecute(final List<ItemEntry> result) {
        showImages(result);
    }

    protected void showImages(final List<ItemEntry> result) {
        AppUtils.logDebug("WAD-SelectImageActivity", "ci sono " + result.size() + " immagini");
        // A list is returned even when nothing was found, so its size chooses between grid and
        // empty layout; with 0 images the grid is set to GONE.
        if (result.size() > 0) {
            activity.gridView.setVisibility(View.VISIBLE);
            final ImageGridAdapter adapter = new ImageGridAdapter(SelectImageActivity.instance, result);
            activity.gridView.setAdapter(adapter);
            // Above API level 10, CHOICE_MODE_MULTIPLE_MODAL lets MultiChoiceModeCallback run
            // selection and taps only preview. On older levels a long press starts a support
            // action mode and taps toggle selection by hand.
            if (Build.VERSION.SDK_INT > 10) {
                AppUtils.logDebug("WAD-SelectImageActivity", "multichoice");
                activity.gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
                activity.gridView.setMultiChoiceModeListener(new MultiChoiceModeCallback(activity));
                activity.gridView.setOnItemClickListener(new ImageItemClickListener(this));
            } else {
                activity.gridView.setOnItemLongClickListener(new ImageItemLongClickListener(this));
                activity.gridView.setOnItemClickListener(new ImageSelectionClickListener(this));
            }
        } else {
            activity.findViewById(R.id.dialog_skin_image_btn_add).setOnClickListener(new AddImageClickListener(this));
            activity.findViewById(R.id.dialog_skin_image_btn_crop).setOnClickListener(new CropImageClickListener(this));
            activity.findViewById(R.id.selectImageEmptyLayout).setVisibility(View.VISIBLE);
            activity.gridView.setVisibility(View.GONE);
        }
        // The progress view is hidden in both branches once loading has finished.
        activity.findViewById(R.id.selectImageProgress).setVisibility(View.GONE);
    }
}
