/*
 * Lets the user choose a background image: a grid of images filled by LoadImagesTask, a
 * full-screen preview with the chosen clock layout drawn on top, and new images added through the
 * system picker. A plain pick (request 39) is copied into app storage by SaveImageTask; a pick
 * with crop (request 41) opens the cropper, whose result (request 42) goes straight to the
 * preview. imagePath holds the image being previewed and is kept in instance state only while the
 * preview is visible, so onResume can reopen the preview or else load the grid. The back key and
 * the home button close the preview first, and only leave the screen when the grid is showing. The
 * static instance is set in onCreate and is used by launchImagePicker and the dialogs, so those
 * work only after onCreate has run.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.ZUtils;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.Dimensions;
import zalvolin.android.zalarm.model.ItemEntry;
import zalvolin.android.zalarm.ui.camera.CropIntentBuilder;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;
import zalvolin.android.zalarm.utils.SystemUiFlags;

public class SelectImageActivity extends AppCompatActivity {

    GridView gridView;
    /**
     * Assigned in every onCreate, so it points to the most recently created activity; the static
     * launchImagePicker has no other way to reach an activity.
     */
    static AppCompatActivity instance;

    /**
     * Path of the image in the preview, or null while the grid is showing; onSaveInstanceState and
     * onResume both test it.
     */
    String imagePath = null;
    /**
     * Copied from the fourth argument of showImagePreview each time the preview opens.
     */
    boolean deleteIfCancelled = false;
    private ActionMode.Callback previewActionModeCallback = new SkinActionModeCallback(this);
    ActionMode actionMode = null;
    int selectionMode = 0;
    ActionMode.Callback selectionActionModeCallback = new ActionModeCallback(this);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Item ids 0 and 1 are matched in onOptionsItemSelected; 2 is the value of
        // MenuItem.SHOW_AS_ACTION_ALWAYS, so both icons stay in the action bar.
        MenuItem newImage = menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.add)).setIcon(R.drawable.btn_add_picture);
        MenuItemCompat.setShowAsAction(newImage, 2);

        MenuItem cropImage = menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.crop)).setIcon(R.drawable.btn_crop_picture);
        MenuItemCompat.setShowAsAction(cropImage, 2);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean valore = true;
        switch (item.getItemId()) {
            // Id 0 starts the picker without crop (request 39), and id 1 starts it with crop
            // (request 41).
            case 0:
                launchImagePicker(false);
                break;
            case 1:
                launchImagePicker(true);
                break;
            case android.R.id.home:
                // Home closes an open preview and returns to the grid without a forced reload;
                // when the grid is already showing, it finishes the activity.
                if (findViewById(R.id.selectImagePreviewLayout).isShown()) {
                    AppUtils.logDebug("WAD-SelectImageActivity", "showHide1");
                    showImagePreview(false, false, null, false);
                } else {
                    instance.finish();
                }
                break;

            default:
                valore = super.onOptionsItemSelected(item);
        }
        return valore;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored only while the preview is visible, so an activity recreated from the grid starts
        // on the grid again.
        if (findViewById(R.id.selectImagePreviewLayout).isShown() && imagePath != null) {
            outState.putString("image", imagePath);
            AppUtils.logDebug("WAD-SelectImageActivity", "onSaveInstanceState con image " + imagePath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("image")) {
            imagePath = savedInstanceState.getString("image");
            AppUtils.logDebug("WAD-SelectImageActivity", "onRestoreInstanceState con image " + imagePath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("WAD-SelectImageActivity", "onCreate");
        // The theme must be chosen before super.onCreate and setContentView to take effect; with
        // no stored value, the default of 1 picks the fullscreen style.
        if (((Integer) PreferencesHelper.getInstance(getApplicationContext()).get("fullscreen", 1)).intValue() == 1) {
            setTheme(R.style.ActivityFull);
        } else {
            setTheme(R.style.Activity);
        }
        // Set before anything else so that launchImagePicker and the dialogs built on instance can
        // use this activity.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_image_activity);
        SharedLibUtils.tintIndeterminate(this, (ProgressBar) findViewById(R.id.selectImageProgress));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gridView = (GridView) findViewById(R.id.gridview);

        //disegno correttamente l'orologio in base al suo tipo
        switch ((int) (Integer) PreferencesHelper.getInstance(getApplicationContext()).get("themeClockSelected", 2)) {
            case 0:
            case 2:
                getLayoutInflater().inflate(R.layout.clock_analog, (RelativeLayout) findViewById(R.id.imagePreviewClockView), true);
                break;
            case 1:
                String font = (String) PreferencesHelper.getInstance(getApplicationContext()).get("themeClockFontSelected", "zfonts/CaviarDreams.ttf");
                if (font.equals("Digital")) {
                    getLayoutInflater().inflate(R.layout.clock_digital, (RelativeLayout) findViewById(R.id.imagePreviewClockView), true);
                } else {
                    getLayoutInflater().inflate(R.layout.clock_digital_font, (RelativeLayout) findViewById(R.id.imagePreviewClockView), true);
                }
                break;
            default:
                getLayoutInflater().inflate(R.layout.clock_analog, (RelativeLayout) findViewById(R.id.imagePreviewClockView), true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.logDebug("WAD-SelectImageActivity", "onResume e mActionModeCallbackImage " + imagePath);
        // A path restored in onRestoreInstanceState, or of a preview still open, reopens the
        // preview directly. If that fails, the grid is shown instead.
        if (imagePath != null) {
            //usato per ripristinare direttamente l'immagine di anteprima salvata nello stato dell'activity
            try {
                showImagePreview(true, true, imagePath, false);
            } catch (Exception e) {
                loadImages();
            }
        } else {
            loadImages();
        }

    }

    /**
     * Each call starts a new LoadImagesTask; no earlier task is cancelled here.
     */
    final void loadImages() {
        AppUtils.logDebug("WAD-SelectImageActivity", "loadimages");
        new LoadImagesTask(this).execute();
    }

    //imposta la visibilità dell'anteprima immagine. Se l'anteprima è a true la imposti, altrimenti vedi se ricaricare le immagini
    final void showImagePreview(boolean showHide, boolean imageReload, String themeGradientBase, boolean deleteThumbIfCancelled) {
        // The third argument becomes imagePath when showing, even though its name says otherwise;
        // the hide branch ignores it and clears imagePath.
        AppUtils.logDebug("WAD-SelectImageActivity", "showHideImagePreview con show " + showHide + " updateIfNotShow " + imageReload + " e image " + themeGradientBase + " e deleteIfCancell " + deleteThumbIfCancelled);
        if (showHide) {
            imagePath = themeGradientBase;
            deleteIfCancelled = deleteThumbIfCancelled;
            AppUtils.logDebug("WAD-SelectImageActivity", "salvata mActionModeCallbackImage come " + imagePath);
            // Starts the action mode that belongs to the preview, with SkinActionModeCallback
            // handling its actions.
            startSupportActionMode(previewActionModeCallback);
            // Each theme setting is read with its own default, e.g. background type 1 and gradient
            // factor 50 when nothing is stored, and then handed to the pre-draw listener.
            int themeBackgroundSelected = (int) (Integer) PreferencesHelper.getInstance(instance.getApplicationContext()).get("themeBackgroundSelected", 1);
            int themeGradientType = (int) (Integer) PreferencesHelper.getInstance(instance.getApplicationContext()).get("themeGradientType", 0);
            int themeBackgroundColor1 = (int) (Integer) PreferencesHelper.getInstance(instance.getApplicationContext()).get("themeBackgroundColor1", ContextCompat.getColor(instance, R.color.opaqueBlack));
            int themeBackgroundColor2 = (int) (Integer) PreferencesHelper.getInstance(instance.getApplicationContext()).get("themeBackgroundColor2", ContextCompat.getColor(instance, R.color.gradientEnd));
            String themeGradientTile = (String) PreferencesHelper.getInstance(instance.getApplicationContext()).get("themeGradientTile", SystemUiFlags.tileModeName);
            int themeGradientFactor = (int) (Integer) PreferencesHelper.getInstance(instance.getApplicationContext()).get("themeGradientFactor", 50);
            gridView.setVisibility(View.GONE);
            findViewById(R.id.selectImagePreviewLayout).setVisibility(View.VISIBLE);
            ImageView imagePreview = (ImageView) findViewById(R.id.selectImagePreview);
            ViewTreeObserver vto = imagePreview.getViewTreeObserver();
            // A pre-draw listener runs after layout has sized imagePreview, so the listener can
            // build the background to the view's real dimensions.
            vto.addOnPreDrawListener(new SkinPreviewPreDrawListener(this, themeGradientBase, themeBackgroundSelected, themeGradientType, imagePreview, themeBackgroundColor1, themeBackgroundColor2, themeGradientFactor, themeGradientTile));
        } else {
            // Clearing imagePath here keeps onSaveInstanceState and onResume from reopening this
            // preview; the transparent dot replaces the background drawn for the previous image.
            imagePath = null;
            findViewById(R.id.selectImagePreviewLayout).setVisibility(View.GONE);
            findViewById(R.id.selectImagePreview).setBackgroundResource(R.drawable.transparent_dot);
            gridView.setVisibility(View.VISIBLE);

            // The grid is reloaded only when it has no adapter yet or the caller forces it;
            // otherwise its content stays and only the spinner is hidden.
            if (gridView.getAdapter() == null || imageReload) {
                loadImages();
            } else {
                findViewById(R.id.selectImageProgress).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key follows the same rule as the home button: close the preview first,
                // and let the system handle back only when the grid is showing.
                if (findViewById(R.id.selectImagePreviewLayout).isShown()) {
                    AppUtils.logDebug("WAD-SelectImageActivity", "showHide6");
                    showImagePreview(false, false, null, false);
                } else {
                    returnValue = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    /**
     * Builds a list of the titles of every selected ItemEntry and passes it both to the confirm
     * listener and to CheckImageUsedTask, which also receives the dialog.
     */
    void deleteSelectedImages(GridView gridView, Object imagesArray) {
        ArrayList<String> imagesOnErrors = new ArrayList<>();
        for (int i = 0; i < gridView.getAdapter().getCount(); i++) {
            ItemEntry item = (ItemEntry) gridView.getAdapter().getItem(i);
            if (item.selected) {
                imagesOnErrors.add(item.title);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(instance, R.style.ActivityDialog);
        // The dialog cannot be dismissed by touch or back, and both buttons are hidden right after
        // show(), so it cannot be answered from here while the check runs.
        builder.setCancelable(false);
        builder.setTitle(instance.getResources().getString(R.string.attenzione));
        builder.setMessage(R.string.attendere);
        builder.setPositiveButton(R.string.si, new ActivityDeleteListener(this, imagesArray, imagesOnErrors));
        builder.setNegativeButton(R.string.annulla, null);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the buttons only after show(), which is why hiding them comes after
        // dialog.show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        new CheckImageUsedTask(this, imagesOnErrors, dialog).execute(imagesOnErrors);

    }

    /**
     * From API 21 the picker uses ACTION_OPEN_DOCUMENT with read and persistable grant flags and
     * any image MIME type; older versions use ACTION_PICK on the MediaStore external images.
     */
    static void launchImagePicker(boolean crop) {
        Intent foto = null;
        if (Build.VERSION.SDK_INT >= 21) {
            foto = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            foto.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            foto.putExtra(Intent.EXTRA_LOCAL_ONLY, false);

            foto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            foto.setType("image/*");
        } else {
            foto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // The request code, 41 with crop and 39 without, decides which branch of onActivityResult
        // handles the result.
        SharedLibUtils.resolveActivities(foto, instance, crop ? 41 : 39);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtils.logDebug("WAD-SelectImageActivity", "*** onACtivityResult con requestCode " + requestCode + " e resultCode " + resultCode);
        if (requestCode == 41) {
            if (resultCode == RESULT_OK) {//avvia il ritaglio dell'immagine scelta, salvando il risultato nella cartella dell'app
                try {

                    // The crop output goes to a new file in app storage named alarmSkin_ followed
                    // by the current milliseconds and .jpg, so each crop gets a fresh name.
                    Uri saveUri = Uri.fromFile(new File(ZUtils.getMyStorageDirectory(true, instance.getApplicationContext()), "alarmSkin_" + System.currentTimeMillis() + ".jpg"));

                    Display display = getWindowManager().getDefaultDisplay();
                    Dimensions displayDimensions = SharedLibUtils.getDisplayDimensions(display);
                    // All four size arguments come from the display, so a 1080x1920 screen passes
                    // 1080, 1920, 1080, 1920.
                    CropIntentBuilder cropIntent = new CropIntentBuilder(displayDimensions.width, displayDimensions.height, displayDimensions.width, displayDimensions.height, saveUri);
                    // data is dereferenced inside the try, so a null result intent ends in the
                    // catch and shows the error toast.
                    cropIntent.setSourceImage(data.getData());
                    // Request 42 returns to the branch below.
                    startActivityForResult(cropIntent.getIntent(this), 42);

                } catch (Exception npe) {
                    Toast.makeText(this, R.string.erroreimpostareimmagine, Toast.LENGTH_LONG).show();
                    AppUtils.logError("WAD-SelectImageActivity", "eccezzione", npe);
                    CrashReporter.logException(npe);
                }
            } else {
                Toast.makeText(this, R.string.erroreimpostareimmagine, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 42) {
            if (resultCode == RESULT_OK) {
                try {
                    // The crop result carries the saved file URI in the intent's action string
                    // rather than in its data; the media scan broadcast asks the system to index
                    // that file.
                    AppUtils.logDebug("WAD-SelectImageActivity", "qui ho il file in " + data.getAction());
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(data.getAction())));
                    String imageOut = data.getAction();
                    if (imageOut.startsWith("file://")) {
                        imageOut = imageOut.substring(7);
                        AppUtils.logDebug("WAD-SelectImageActivity", "rimosso file:// da risorsa");
                    }

                    AppUtils.logDebug("WAD-SelectImageActivity", "showHide7");
                    // The preview opens with a forced grid reload for later and with
                    // deleteIfCancelled set to false.
                    showImagePreview(true, true, imageOut, false);

                } catch (Exception e) {
                    Toast.makeText(this, R.string.erroreimpostareimmagine, Toast.LENGTH_LONG).show();
                    AppUtils.logError("WAD-SelectImageActivity", "eccezzione", e);
                    CrashReporter.logException(e);
                }
            } else {
                Toast.makeText(this, R.string.erroreimpostareimmagine, Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == 39) {
            // Only this branch checks data for null; without a result intent nothing happens and
            // no toast is shown.
            if (resultCode == RESULT_OK && data != null) {
                try {
                    File imageFile = new File(ZUtils.getMyStorageDirectory(true, instance.getApplicationContext()), "alarmSkin_" + System.currentTimeMillis() + ".jpg");
                    AlertDialog.Builder builder = new AlertDialog.Builder(instance, R.style.ActivityDialog);
                    // The non-cancellable progress dialog is handed to SaveImageTask along with
                    // the target file and the result intent; a failure to show it is ignored so
                    // the copy still starts.
                    builder.setView(SharedLibUtils.createProgressBar(instance));
                    builder.setTitle(getString(R.string.impostasfondo));
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    try {
                        dialog.show();
                    } catch (Exception ignored) {
                    }
                    new SaveImageTask(this, dialog, imageFile, data).execute("");
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    Toast.makeText(this, R.string.erroreimpostareimmagine, Toast.LENGTH_LONG).show();
                    AppUtils.logError("WAD-SelectImageActivity", "eccezzione", e);
                }
            }
        }
    }

    /**
     * Expects a data URI with a host. For host "media" it reads the DATA column of the first row,
     * URL-decodes it and escapes spaces, so "/a b.jpg" becomes "/a\ b.jpg". For any other host it
     * returns the URI string as it is, and it returns "" when the query gives no cursor or no
     * rows.
     */
    final String getRealPathFromUri(Intent data) {
        String out = "";
        AppUtils.logDebug("WAD-SelectImageActivity", "getRealPathFromURI in uri " + Uri.decode(data.getData().toString()) + " e host " + data.getData().getHost());
        if (data.getData().getHost().equals("media")) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    out = Uri.decode(cursor.getString(column_index)).replace(" ", "\\ ");
                }
                cursor.close(); //chiudo il cursore
            }
        } else {
            out = data.getData().toString();
        }
        AppUtils.logDebug("WAD-SelectImageActivity", "ritorno out " + out);
        return out;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream. It returns true only when
     * the copy and both closes finish; any exception gives false and is not logged.
     */
    boolean copyUriToFile(String inputFileURI, File outputFile) {
        boolean out = false;
        try {
            InputStream ins = getContentResolver().openInputStream(Uri.parse(inputFileURI));
            OutputStream out1 = new FileOutputStream(outputFile);
            byte[] bufferuno = new byte[1024];
            int lenuno;
            while ((lenuno = ins.read(bufferuno)) > 0) {
                out1.write(bufferuno, 0, lenuno);
            }
            ins.close();
            out1.close();
            out = true;
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * Same chunked copy for plain files; the source is deleted only after both streams close, and
     * the result of delete is not checked. Errors are logged and reported, and the method returns
     * false.
     */
    final boolean copyFile(File src, File dst, boolean deleteSrcIfCopyed) {
        boolean out = false;
        try {
            InputStream ins = new FileInputStream(src);
            OutputStream out1 = new FileOutputStream(dst);
            byte[] bufferuno = new byte[1024];
            int lenuno;
            while ((lenuno = ins.read(bufferuno)) > 0) {
                out1.write(bufferuno, 0, lenuno);
            }
            ins.close();
            out1.close();
            if (deleteSrcIfCopyed) src.delete();
            out = true;
        } catch (Exception e) {
                AppUtils.logError("WAD-SelectImageActivity", "eccezzione", e);
                CrashReporter.logException(e);
        }

        return out;
    }

}
