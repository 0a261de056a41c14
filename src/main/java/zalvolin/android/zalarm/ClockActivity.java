/*
 * Runs the main clock screen. onCreate picks a window theme and a clock layout from stored
 * preferences and paints a color, gradient or image background. onResume loads the next alarm,
 * applies the chosen text font and color, wires the floating menu and starts a repeating refresh.
 * A skin dialog collects fonts from assets, private storage, the sd card and the system folder.
 * Skins are read from the local content provider or parsed from a server's tagged text, and one
 * skin can be uploaded as Base64 form fields. Voice results become a label and a delay, then a
 * one-shot alarm row, and a dim mode ties keep-awake window flags to the charger state.
 */
package zalvolin.android.zalarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.ZUtils;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmData;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.model.Dimensions;
import zalvolin.android.zalarm.model.SkinContract;
import zalvolin.android.zalarm.ui.ColorPanelView;
import zalvolin.android.zalarm.ui.ThemeSpinnerAdapter;
import zalvolin.android.zalarm.utils.HttpLibrary;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;
import zalvolin.android.zalarm.utils.SystemUiFlags;

public class ClockActivity extends AppCompatActivity
{
    /**
     * Reset to zero in both onResume and onPause.
     */
    int dimCounter;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context hands every view this activity inflates to the Calligraphy
        // library's font handling. It must happen here, before any layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Set to the current instance as the first step of onCreate. The static skin methods below use
     * it as their context, so they need onCreate to have run at least once.
     */
    static Activity mActivity;

    /**
     * Holds the profileId of the next alarm. It is copied in onResume and again after a voice
     * alarm is inserted; showNextAlarmInfo treats a value of 0 or less as no upcoming alarm.
     */
    static int nextAlarmTime = 0;
    /**
     * Refreshed from SharedLibUtils.getNextAlarm on every onResume.
     */
    static AlarmData nextAlarm = null;
    /**
     * System UI visibility captured when dim mode starts and put back when it ends, so dim mode's
     * low-profile flag does not outlive it.
     */
    private int savedUiVisibility;

    /**
     * Runs progressTicker for the voice note dialog; its first tick is posted by showNoteDialog.
     */
    Handler handler = new Handler();
    /**
     * Runs refreshRunnable. It is posted in onResume and its callbacks are removed in onPause, so
     * the two calls stay balanced.
     */
    Handler mainHandler = new Handler();

    /**
     * Bundle read in onResume to reopen the skin dialog, launch a profile edit or restore dim
     * mode. It comes from the saved instance state after a recreation, otherwise from the
     * launching intent's extras. Keys are removed once acted on, so a later resume does not repeat
     * the action.
     */
    private Bundle savedState;

    /**
     * Set true by fetchRemoteSkins while the server list is fetched. It is cleared by
     * queryLocalSkins, and by fetchRemoteSkins only when the fetch produced no skins.
     */
    static boolean loadingSkins = false;
    /**
     * All three flags are reset to false each time showSkinEditDialog rebuilds its spinners.
     */
    boolean ignoreDigitalSpinner = false;
    boolean ignoreTextSpinner = false;
    boolean ignoreBackgroundSpinner = false;
    /**
     * Stored background image name, re-read each time the skin dialog opens. "none" selects no
     * image; an empty value selects the wallpaper themes in onCreate; any other value names a
     * custom image file.
     */
    String backgroundImage = "";

    // var to store voice params
    private static int voiceDelaySeconds = 0;
    /**
     * Together with voiceDelaySeconds this is filled by parseVoiceCommand and read by
     * createAlarmFromVoice, so parsing must run before the alarm is created. The label is the text
     * spoken before the first digit, or the default alarm string when speech starts with a number.
     */
    private static String voiceNoteLabel = "";

    /**
     * Opens the dialog when an alarm is clicked
     * @param alarmTime value passed to the change-time button listener
     */
    final void showChangeAlarmDialog(final String alarmTime)
    {
        // Each of the four action buttons gets a listener that also holds the dialog, so it can
        // close it. Only the change-time listener receives alarmTime.
        final View layout = mActivity.getLayoutInflater().inflate(R.layout.dialog_cambiastatosveglia, null, false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.ActivityDialog);
        builder.setView(layout);
        builder.setTitle(R.string.modificaallarme);
        builder.setNegativeButton(R.string.annulla, new DismissDialogListener(this));
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        layout.findViewById(R.id.buttoncambiaoraalarm).setOnClickListener(new ImportSkinClickListener(this, dialog, alarmTime));
        layout.findViewById(R.id.buttoncambiasettingsalarm).setOnClickListener(new OpenProfileClickListener(this, dialog));
        layout.findViewById(R.id.buttondisattivasveglia).setOnClickListener(new AlarmRepetitionCancelListener(this, dialog));
        layout.findViewById(R.id.buttoneliminasveglia).setOnClickListener(new AlarmDeleteClickListener(this, dialog));
        // Apply correct theme
        SharedLibUtils.showDialog(dialog, this, fullscreen);
    }

    /**
     * Read in onCreate and again in onResume from the "fullscreen" preference (1 means on, default
     * 1). It picks the full-screen window themes and dialog styles.
     */
    static boolean fullscreen;

    /**
     * Opens the background image selection activity
     */
    final void openImagePicker()
    {
        // A skin dialog still on screen is dismissed and dropped first, so the picker is not
        // covered and showSkinEditDialog later builds a fresh one. Exceptions from dismissing are
        // ignored.
        if (skinDialog!= null)
        {
            try
            {
                if (skinDialog.isShowing())
                {
                    skinDialog.dismiss();
                }
            }
            catch (Exception e)
            {
            }

            skinDialog = null;
        }

        // The result comes back with request code 40. onActivityResult here acts only on code 35
        // and passes every code on to super.
        final Intent selectIntent = new Intent(getApplicationContext(), SelectImageActivity.class);
        mActivity.startActivityForResult(selectIntent, 40);
    }

    /**
     * Syncs the background-type spinner with the stored selection (default 1). Types 1 and 2 keep
     * the color button and label it "color". Any other type hides the color button layout, but
     * INVISIBLE keeps its space in the dialog. skinDialog must already hold its content view,
     * because every lookup goes through it.
     */
    private void updateBackgroundColorLabel()
    {
        final int selectedIndex = (int)PreferencesHelper.getInstance(mActivity).get("themeBackgroundSelected", 1);
        ((Spinner)skinDialog.findViewById(R.id.spinnerSfondo)).setSelection(selectedIndex);

        switch (selectedIndex)
        {
            case 2:
            case 1:
                ((TextView)skinDialog.findViewById(R.id.opzioniSfondoColoreTxt)).setText(getString(R.string.colore));
                break;

            default:
                skinDialog.findViewById(R.id.opzioniSfondoColoreBtnLayout).setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Opens the skin edit dialog
     */
    final void showSkinEditDialog()
    {
        // Same teardown as in openImagePicker. At most one skin dialog exists, and the static
        // field always points at the one being built.
        if (skinDialog != null)
        {
            try
            {
                if (skinDialog.isShowing())
                {
                    skinDialog.dismiss();
                }
            }
            catch (Exception e)
            {
            }

            skinDialog = null;
        }

        // The full-screen style is used when fullscreen is set, so the dialog matches the window
        // behind it.
        skinDialog = new Dialog(mActivity, fullscreen ? R.style.DialogOpzioniSkinFull : R.style.DialogOpzioniSkin);

        skinDialog.setContentView(R.layout.dialog_skin_edit);

        // Stored clock font (defaulting to an asset path) and text font (defaulting to "Default").
        // Both are compared below against every listed font name to find the preselected spinner
        // rows.
        final String selectedClockFont = (String) PreferencesHelper.getInstance(mActivity).get("themeClockFontSelected", "zfonts/CaviarDreams.ttf");
        final String selectedTextFont = (String) PreferencesHelper.getInstance(mActivity).get("themeFontSelected", "Default");
        backgroundImage = (String) PreferencesHelper.getInstance(mActivity).get("themeBackgroundImage", "");
        int filesCount;
        // files lists the app's private files folder. filesCount starts at its length and later
        // grows by the sd-card entries, so one index loop can walk both arrays.
        String[] files = getFilesDir().list();

        filesCount = files.length;

        // Check whether the "zalarm" folder exists on the sd card and, in that case, explore it
        String[] sdFiles = null;
        final File sdZalarmDir;

        // The assignment inside the condition captures the folder for the checks that follow; a
        // new File is never null. The sd list is read only when the card is mounted and the folder
        // is a readable directory, otherwise sdFiles stays null and filesCount covers only private
        // files.
        if (ZUtils.isSdMounted(false) && (sdZalarmDir = new File(Environment.getExternalStorageDirectory(), "zalarm")) != null
                && sdZalarmDir.isDirectory() && sdZalarmDir.canRead())
        {
            sdFiles = sdZalarmDir.list();

            if (sdFiles != null)
            {
                filesCount += sdFiles.length;
            }
        }

        // Every entry of the system font folder is offered later, with no extension filter.
        final File fontFile = new File("/system/fonts");
        String[] systemFiles = fontFile.list();
        int systemFilesCount = systemFiles.length;

        String fileName;
        int result1Index = 0;
        int result2Index = 0;

        // Final order of the list: an empty entry at index 0, then asset fonts, then private and
        // sd-card font files, then system font paths. result1Index and result2Index keep the last
        // row whose name equals the stored clock font and text font, and stay 0 (the empty row)
        // when nothing matches. For example, with two asset fonts where the second is the stored
        // text font, result2Index becomes 2.
        final List<CharSequence> fontsList = new ArrayList<CharSequence>();

        // Empty first entry
        fontsList.add("");

        // Add assets fonts
        final ArrayList<String> assetFonts = SharedLibUtils.listFontAssets(getAssets());

        // Each asset name is added first, then its row position (size - 1) is recorded when it
        // matches a stored selection.
        for (int i = 0; i < assetFonts.size(); i++)
        {
            fontsList.add(assetFonts.get(i));

            // Identify the selected font index
            try
            {
                if (assetFonts.get(i).equals(selectedClockFont))
                {
                    result1Index = fontsList.size() - 1;
                }

                if (assetFonts.get(i).equals(selectedTextFont))
                {
                    result2Index = fontsList.size() - 1;
                }
            }
            catch (Exception e)
            {
                CrashReporter.logException(e);
            }
        }

        // Add internal storage fonts
        for (int i = 0; i < filesCount; i++)
        {
            // Index i walks files first, then carries on into sdFiles at i - files.length. With 3
            // private files and 2 sd files, i = 4 reads sdFiles[1]. Indices past files.length
            // occur only when sdFiles was counted in.
            if (i < files.length)
            {
                fileName = files[i];
            }
            else
            {
                fileName = sdFiles[i - files.length];
            }

            // Accepts any name containing .ttf or .otf in any letter case; other private files,
            // such as images, are skipped.
            if (fileName.toLowerCase().contains(".ttf") || fileName.toLowerCase().contains(".otf"))
            {
                fontsList.add(fileName);
                if (fileName.equals(selectedClockFont))
                {
                    result1Index = fontsList.size() - 1;
                }

                if (fileName.equals(selectedTextFont))
                {
                    result2Index = fontsList.size() - 1;
                }
            }
        }

        // Add system fonts
        for (int i = 0; i < systemFilesCount; i++)
        {
            // System entries are stored with their full path, so a stored selection matches them
            // only if it holds the same /system/fonts/ path.
            fileName = "/system/fonts/" + systemFiles[i];

            fontsList.add(fileName);
            if (fileName.equals(selectedClockFont))
            {
                result1Index = fontsList.size() - 1;
            }

            if (fileName.equals(selectedTextFont))
            {
                result2Index = fontsList.size() - 1;
            }
        }

        // Clock type from preferences (default 2). Only type 1, digital, shows the clock-font
        // spinner and fills it with the font list and the preselected row. The analog type and
        // every other value check their radio button and leave that spinner hidden and without an
        // adapter.
        switch ((int)PreferencesHelper.getInstance(mActivity).get("themeClockSelected", 2))
        {
            default:
                ((RadioGroup) skinDialog.findViewById(R.id.opzioniClockRadio)).check(R.id.radioHolo);
                skinDialog.findViewById(R.id.spinnerClockFont).setVisibility(View.GONE);
                break;
            case 0:
                ((RadioGroup) skinDialog.findViewById(R.id.opzioniClockRadio)).check(R.id.radioAnalog);
                skinDialog.findViewById(R.id.spinnerClockFont).setVisibility(View.GONE);
                break;
            case 1:
                ((RadioGroup) skinDialog.findViewById(R.id.opzioniClockRadio)).check(R.id.radioDigital);
                skinDialog.findViewById(R.id.spinnerClockFont).setVisibility(View.VISIBLE);

                ignoreDigitalSpinner = false;
                // Ridisegno lo spinner il cui gusto e' stato cambiato
                ThemeSpinnerAdapter dataAdapter2 = new ThemeSpinnerAdapter(mActivity, 0, fontsList, "Digital");
                ((Spinner) skinDialog.findViewById(R.id.spinnerClockFont)).setAdapter(dataAdapter2);
                ((Spinner) skinDialog.findViewById(R.id.spinnerClockFont)).setSelection(result1Index);
                ((Spinner) skinDialog.findViewById(R.id.spinnerClockFont)).setOnItemSelectedListener(new FontSpinnerListener(this, fontsList, selectedClockFont));
                break;
        }

        ((RadioGroup) skinDialog.findViewById(R.id.opzioniClockRadio)).setOnCheckedChangeListener(new ThemeRadioListener(this));
        // Open color picker on clock color click
        ((ColorPanelView)skinDialog.findViewById(R.id.opzioniClockColorBtn)).setColor((int)PreferencesHelper.getInstance(mActivity).get("themeClockColorSelected", ContextCompat.getColor(mActivity, R.color.defaultClockColor)));
        // The swatch shows the stored clock color, falling back to the defaultClockColor resource.
        skinDialog.findViewById(R.id.opzioniClockColorBtnLayout).setOnClickListener(new ClockColorClickListener(this));

        // Unlike the clock-font spinner, the text-font spinner is always filled, using the
        // "Default" style tag and the row found for the stored text font.
        ignoreTextSpinner = false;
        // Ridisegno lo spinner il cui gusto e' stato cambiato
        ThemeSpinnerAdapter dataAdapter3 = new ThemeSpinnerAdapter(mActivity, 0, fontsList, "Default");
        ((Spinner) skinDialog.findViewById(R.id.spinnerTextFont)).setAdapter(dataAdapter3);
        ((Spinner) skinDialog.findViewById(R.id.spinnerTextFont)).setSelection(result2Index);
        ((Spinner) skinDialog.findViewById(R.id.spinnerTextFont)).setOnItemSelectedListener(new ThemeFontSpinnerListener(this, fontsList, selectedTextFont));

        // Open color picker on text color click
        ((ColorPanelView)skinDialog.findViewById(R.id.opzioniFontColoreBtn)).setColor((int)PreferencesHelper.getInstance(mActivity).get("themeFontColorSelected", ContextCompat.getColor(mActivity, R.color.white)));
        skinDialog.findViewById(R.id.opzioniFontColoreBtnLayout).setOnClickListener(new ColorPickerClickListener(this));

        // Background type is re-read here. It feeds the spinner, its listener and
        // updateBackgroundColorLabel, which sets the same selection again and adjusts the color
        // controls.
        final int selectedIndex = (int)PreferencesHelper.getInstance(mActivity).get("themeBackgroundSelected", 1);
        ignoreBackgroundSpinner = false;
        ((Spinner) skinDialog.findViewById(R.id.spinnerSfondo)).setAdapter(new ArrayAdapter<CharSequence>(mActivity, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.opzioni_skin_sfondo_colore)));
        ((Spinner) skinDialog.findViewById(R.id.spinnerSfondo)).setSelection(selectedIndex);
        ((Spinner) skinDialog.findViewById(R.id.spinnerSfondo)).setOnItemSelectedListener(new BackgroundSpinnerListener(this, selectedIndex));
        updateBackgroundColorLabel();
        ((Spinner) skinDialog.findViewById(R.id.spinnerSfontoImage)).setAdapter(new ArrayAdapter<CharSequence>(skinDialog.getContext(), R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.opzioni_skin_sfondo_image)));
        // The refresh button is hidden unless the stored image is a custom file.
        final View refreshImageLayout = skinDialog.findViewById(R.id.opzioniSfondoImageBtnLayout);
        refreshImageLayout.setOnClickListener(new RefreshClickListener(this));

        // Maps the stored image name to a row of the image spinner: "none" gives 0, an empty name
        // gives 1, any other name gives 2 and shows the refresh button. For example, "bg.jpg"
        // gives row 2 with the refresh layout visible.
        int newIndex = 1;

        refreshImageLayout.setVisibility(View.INVISIBLE);

        if (backgroundImage.equals("none"))
        {
            newIndex = 0; // No image
        }
        else if (backgroundImage.length() > 0)
        {
            newIndex = 2; // Custom image
            refreshImageLayout.setVisibility(View.VISIBLE);
        }

        // Reset again just before the image spinner gets its selection and listener.
        ignoreBackgroundSpinner = false;
        // Ridisegno lo spinner il cui gusto e' stato cambiato
        ((Spinner) skinDialog.findViewById(R.id.spinnerSfontoImage)).setSelection(newIndex, true);
        ((Spinner) skinDialog.findViewById(R.id.spinnerSfontoImage)).setOnItemSelectedListener(new ImageSpinnerListener(this, refreshImageLayout, selectedIndex));

        // Open color picker on background color click
        ((ColorPanelView)skinDialog.findViewById(R.id.opzioniSfondoColoreBtn)).setColor((int)PreferencesHelper.getInstance(mActivity).get("themeBackgroundColor1", ContextCompat.getColor(mActivity, R.color.opaqueBlack)));
        // The swatch shows the first background color, falling back to opaqueBlack, the same
        // default applyBackground uses for the plain color type.
        skinDialog.findViewById(R.id.opzioniSfondoColoreBtnLayout).setOnClickListener(new BackgroundOptionsClickListener(this));

        // Save
        skinDialog.findViewById(R.id.opzioniSaveSfondo).setOnClickListener(new AddSkinClickListener(this));
        // Load
        skinDialog.findViewById(R.id.opzioniLoadSfondo).setOnClickListener(new ClockActionClickListener(this));

        // Any exception from showing is swallowed. skinDialog then stays assigned but may not be
        // on screen.
        try
        {
            SharedLibUtils.showDialog(skinDialog, mActivity, fullscreen);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Static so the static list methods and cancelSkinTask can reach them. skinDialog also drives
     * the "skinEdit" flag written in onSaveInstanceState.
     */
    static AsyncTask<Integer, Integer, List<ClockStyle>> skinTask;
    static Dialog skinDialog;

    /**
     * Packs one skin into string form fields and hands them to SkinUploadTask along with saveMode.
     * Binary parts are Base64 encoded: the dial image, a JPEG preview of the screen, the clock
     * font file and the text font file, each only when its condition holds. Any failure shows the
     * save-error toast, logs the error and starts no upload.
     */
    final void saveSkin(final ClockStyle clockStyle, final ContentValues skin, final int saveMode)
    {
        // The sharing toast appears before any encoding, so the user gets feedback even when a
        // later step fails.
        Toast.makeText(mActivity.getApplicationContext(), R.string.skincondivisione, Toast.LENGTH_SHORT).show();

        try
        {
            String encodedImage = "";
            final String encodedPreview;

            // An empty dialImage means the skin uses the wallpaper, so the wallpaper bitmap is
            // sent as JPEG at quality 80. "none" sends no image at all.
            if (clockStyle.dialImage.length() == 0)
            {
                final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                SharedLibUtils.getWallpaperBitmap(mActivity, false).compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                encodedImage = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            }
            else
            {
                if (!clockStyle.dialImage.equals("none"))
                {
                    // The file is copied in 1 KB chunks until read returns -1. A 2500-byte file
                    // takes three reads of 1024, 1024 and 452 bytes.
                    final FileInputStream inputStream = new FileInputStream(ZUtils.getSkinResources(clockStyle.dialImage, mActivity));
                    final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int bytesRead;

                    while ((bytesRead = inputStream.read(buffer)) != -1)
                    {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    inputStream.close();
                    encodedImage = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                }
            }

            // The preview is a capture of the root layout. For wallpaper skins the wallpaper is
            // first set as the root background, so it appears in the capture.
            final ByteArrayOutputStream previewOut = new ByteArrayOutputStream();
            final View root = findViewById(R.id.clockActivityRootLayout);

            if (clockStyle.dialImage.length() == 0)
            {
                SharedLibUtils.setBackground(root, SharedLibUtils.getWallpaperDrawable(mActivity, true));
            }
            // The drawing cache must be enabled before getDrawingCache returns a bitmap to copy
            // from.
            root.setDrawingCacheEnabled(true);

            Bitmap bitmap = Bitmap.createBitmap(root.getDrawingCache());

            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, previewOut);
            encodedPreview = Base64.encodeToString(previewOut.toByteArray(), Base64.DEFAULT);

            String clockFont = "";

            // The clock font is sent only when the skin's clock value is 1 and its clock type is
            // not the built-in "Digital" face, which needs no file.
            if (skin.getAsInteger("clock").intValue() == 1 && !clockStyle.clockType.equals("Digital"))
            {
                final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int bytesRead;

                InputStream inputStream;

                // Names starting with "zfonts" are read from the APK assets; any other name is
                // resolved to a file through ZUtils.getSkinResources.
                if (clockStyle.clockType.startsWith("zfonts"))
                {
                    inputStream = mActivity.getAssets().open(clockStyle.clockType);

                    while ((bytesRead = inputStream.read(buffer)) != -1)
                    {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    inputStream.close();
                }
                else
                {
                    inputStream = new FileInputStream(ZUtils.getSkinResources(clockStyle.clockType, mActivity));

                    while ((bytesRead = inputStream.read(buffer)) != -1)
                    {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    inputStream.close();
                }

                clockFont = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            }

            String encodedFont = "";

            // The text font is sent unless it is empty or "Default"; the source is chosen the same
            // way as for the clock font.
            if (clockStyle.clockSkin.length() > 0 && !clockStyle.clockSkin.equals("Default"))
            {
                final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int bytesRead;

                InputStream inputStream;

                if (clockStyle.clockSkin.startsWith("zfonts"))
                {
                    inputStream = mActivity.getAssets().open(clockStyle.clockSkin);
                    while ((bytesRead = inputStream.read(buffer)) != -1)
                    {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    inputStream.close();
                }
                else
                {
                    inputStream = new FileInputStream(ZUtils.getSkinResources(clockStyle.clockSkin, mActivity));
                    while ((bytesRead = inputStream.read(buffer)) != -1)
                    {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    inputStream.close();
                }

                encodedFont = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            }

            // Name, clock type and the serialized "blob" always go in, and so does the preview.
            // The image, clock_font and font fields are added only when their Base64 text is
            // non-empty, so a skin whose dialImage is "none" sends no image field.
            final Map<String, String> params = new HashMap<String, String>();
            params.put("name", skin.getAsString("name"));
            params.put("clock", skin.getAsString("clock"));
            params.put("blob", skin.getAsString("blob"));
            params.put("preview", encodedPreview);
            if (encodedImage.length() > 0)
            {
                params.put("image", encodedImage);
            }
            if (clockFont.length() > 0)
            {
                params.put("clock_font", clockFont);
            }
            if (encodedFont.length() > 0)
            {
                params.put("font", encodedFont);
            }
            // The last three fields carry the Android id, the device id and the app version code,
            // all as strings.
            params.put("aid", SharedLibUtils.getAndroidId(mActivity.getContentResolver()));
            params.put("im", SharedLibUtils.getDeviceId(mActivity.getApplicationContext()));
            params.put("avc", AppUtils.getVersionCode(mActivity.getApplicationContext()) + "");

            // The network upload runs in the task, off the UI thread; saveMode is passed through
            // unchanged.
            new SkinUploadTask(this, params, saveMode).execute();
        }
        catch (Exception e)
        {
            Toast.makeText(mActivity.getApplicationContext(), R.string.erroresalvataggio, Toast.LENGTH_LONG).show();
            AppUtils.logError("WAD-ClockActivity", "eccezzione ", e);
            CrashReporter.logException(e);
        }
    }

    /**
     * Gets a list of local skins, to display
     * @param shape clock type filter, 0 for all
     * @param sort way to sort
     * @return local skins
     */
    static List<ClockStyle> queryLocalSkins(int shape, int sort)
    {
        // shape > 0 filters rows with clock = shape - 1, so shape 1 selects clock 0. Sort 1 orders
        // by oldest id, 2 by name ascending and 3 by name descending, each tie broken by newest
        // id. Any other sort value passes a null order and leaves the provider's default.
        String sortOrder = null;
        final List<ClockStyle> res = new ArrayList<ClockStyle>();
        final String fsel;
        final String[] selArgs;
        final Cursor cursor;

        // Clock type selector
        if (shape > 0)
        {
            fsel = "clock = ?";
            selArgs = new String[]{(shape - 1) + ""};
        }
        else
        {
            fsel = null;
            selArgs = null;
        }

        switch (sort)
        {
            case 1:
                sortOrder = "_id ASC";
                break;

            case 2:
                sortOrder = "name ASC, _id DESC";
                break;

            case 3:
                sortOrder = "name DESC, _id DESC";
                break;
        }

        // Enumerate all skins
        if ((cursor = mActivity.getContentResolver().query(SkinContract.CONTENT_URI, SkinContract.PROJECTION, fsel, selArgs, sortOrder)) != null)
        {
            while (cursor.moveToNext())
            {
                // Columns map onto ClockStyle fields as stored: blob goes to fontName and is then
                // deserialized into the rest of the style, clock goes to style, and uid goes to
                // colorName.
                final ClockStyle clockStyle = new ClockStyle();
                clockStyle.id = cursor.getInt(cursor.getColumnIndex("_id"));
                clockStyle.fontName = cursor.getString(cursor.getColumnIndex("blob"));
                clockStyle.style = cursor.getInt(cursor.getColumnIndex("clock"));
                clockStyle.name = cursor.getString(cursor.getColumnIndex("name"));
                clockStyle.colorName = cursor.getString(cursor.getColumnIndex("uid"));
                clockStyle.deserialize(clockStyle.fontName);
                res.add(clockStyle);
            }

            cursor.close();
        }

        // Cleared even when the cursor was null and the result is empty.
        loadingSkins = false;

        return res;
    }

    /**
     * Fetches skins from the remote web server (called by the background task)
     * @param shape clock type filter, 0 for all
     * @param sort way to sort
     * @param mostRated 1 to add the pick filter
     * @param startItem from which skin start fetching
     * @param asyncTask calling task
     * @return remote skins
     */
    static List<ClockStyle> fetchRemoteSkins(int shape, int sort, int mostRated, int startItem, final AsyncTask<?, ?, ?> asyncTask)
    {
        // The request always carries the app version code. shape filters the same way as
        // queryLocalSkins (clock = shape - 1), and mostRated 1 adds an empty pick parameter. Sort
        // 0 adds a votes parameter and 1 adds nothing. Sort 2 asks for ascending order, while 3
        // and 4 add an empty orderField with ascending or descending order.
        String url = HttpLibrary.setQueryParam("https://skin-server.example/skin.php", "avc", AppUtils.getVersionCode(mActivity) + "");

        if (shape > 0)
        {
            url = HttpLibrary.setQueryParam(url, "clock", (shape - 1) + "");
        }

        if (mostRated == 1)
        {
            url = HttpLibrary.setQueryParam(url, "pick", "");
        }

        switch (sort)
        {
            case 1:

                break;

            case 2:
                url = HttpLibrary.setQueryParam(url, "orderMode", "asc");
                break;

            case 3:
                url = HttpLibrary.setQueryParam(HttpLibrary.setQueryParam(url, "orderMode", "asc"), "orderField", "");
                break;

            case 4:
                url = HttpLibrary.setQueryParam(HttpLibrary.setQueryParam(url, "orderMode", "desc"), "orderField", "");
                break;

            case 0:
                url = HttpLibrary.setQueryParam(url, "votes", "");
                break;
        }

        final List<ClockStyle> res = new ArrayList<ClockStyle>();

        loadingSkins = true;

        try
        {
            String html;

            // The start parameter is added only for startItem > 0, so the first page request omits
            // it.
            html = HttpLibrary.fetchPage(startItem > 0 ? HttpLibrary.setQueryParam(url, "start", startItem + "") : url);

            // Parse the skins returned by the server
            if (html != null)
            {
                // Each pass cuts one <skin>…</skin> block into sub and keeps the text after it in
                // sub2. Without a closing tag the whole remainder is parsed and sub2 becomes
                // empty, ending the loop. Thread.interrupted lets cancel(true) from cancelSkinTask
                // stop the parse between skins, and it also clears the interrupt flag.
                while (html.indexOf("<skin>") >= 0 && !Thread.interrupted())
                {
                    final ClockStyle clockStyle = new ClockStyle();
                    String sub = html, sub2;

                    if (html.indexOf("</skin>") > 0)
                    {
                        sub2 = html.substring(html.indexOf("</skin>") + "</skin>".length());
                        sub = html.substring(0, html.indexOf("</skin>") + "</skin>".length());
                    }
                    else
                    {
                        sub2 = "";
                    }

                    // Required fields are read in a fixed order: jump to the tag, skip past its
                    // '>', take the text up to the next "</". So "<name>Blue</name>" yields
                    // "Blue". A missing required tag makes indexOf return -1 and substring throw,
                    // which ends the whole parse in the catches below while keeping the skins
                    // already added.
                    sub = sub.substring(sub.indexOf("<name>"));
                    sub = sub.substring(sub.indexOf(">") + 1);
                    clockStyle.name = sub.substring(0, sub.indexOf("</"));
                    sub = sub.substring(sub.indexOf("<uid>"));
                    sub = sub.substring(sub.indexOf(">") + 1);
                    clockStyle.colorName = sub.substring(0, sub.indexOf("</"));
                    sub = sub.substring(sub.indexOf("<clock>"));
                    sub = sub.substring(sub.indexOf(">") + 1);
                    // A non-numeric clock value throws NumberFormatException, which also ends
                    // parsing through the generic catch.
                    clockStyle.style = Integer.parseInt(sub.substring(0, sub.indexOf("</")));
                    sub = sub.substring(sub.indexOf("<preview>"));
                    sub = sub.substring(sub.indexOf(">") + 1);
                    clockStyle.backgroundName = sub.substring(0, sub.indexOf("</"));
                    sub = sub.substring(sub.indexOf("<thumb>"));
                    sub = sub.substring(sub.indexOf(">") + 1);
                    clockStyle.imageName = sub.substring(0, sub.indexOf("</"));
                    sub = sub.substring(sub.indexOf("<config>"));
                    sub = sub.substring(sub.indexOf(">") + 1);
                    clockStyle.fontName = sub.substring(0, sub.indexOf("</"));
                    // The config text is kept in fontName and also expanded into the style's other
                    // fields, just as the local blob column is.
                    clockStyle.deserialize(clockStyle.fontName);

                    // Optional tags are searched only in the text left after the previous tag, so
                    // they are found only when they come after it. When a tag is missing the throw
                    // happens before sub is reassigned, so the next tag is searched from the same
                    // place.
                    boolean needsVoidName = false;

                    try
                    {
                        sub = sub.substring(sub.indexOf("<img>"));
                        sub = sub.substring(sub.indexOf(">") + 1);
                        clockStyle.dialImage = sub.substring(0, sub.indexOf("</"));
                    }
                    catch (Exception e)
                    {
                        needsVoidName = true;
                    }

                    if (needsVoidName)
                    {
                        // A skin without an img tag is marked "none", which saveSkin also treats
                        // as sending no image.
                        clockStyle.dialImage = "none";
                    }

                    // Missing cfont, font, size or votes tags are silently skipped, leaving those
                    // fields at whatever ClockStyle set them to.
                    try
                    {
                        sub = sub.substring(sub.indexOf("<cfont>"));
                        sub = sub.substring(sub.indexOf(">") + 1);
                        clockStyle.clockType = sub.substring(0, sub.indexOf("</"));
                    }
                    catch (Exception e)
                    {

                    }

                    try
                    {
                        sub = sub.substring(sub.indexOf("<font>"));
                        sub = sub.substring(sub.indexOf(">") + 1);
                        clockStyle.clockSkin = sub.substring(0, sub.indexOf("</"));
                    }
                    catch (Exception e)
                    {

                    }

                    try
                    {
                        sub = sub.substring(sub.indexOf("<size>"));
                        sub = sub.substring(sub.indexOf(">") + 1);
                        clockStyle.shape = sub.substring(0, sub.indexOf("</"));
                    }
                    catch (Exception e)
                    {

                    }

                    try
                    {
                        sub = sub.substring(sub.indexOf("<votes>"));
                        sub = sub.substring(sub.indexOf(">") + 1);
                        clockStyle.texture = sub.substring(0, sub.indexOf("</"));
                    }
                    catch (Exception e)
                    {

                    }

                    // Moves on to the text after this block before the provider lookup, so a
                    // failure in the lookup still ends the loop.
                    html = sub2;

                    // A skin whose uid already has a local row is marked visible. A null cursor or
                    // no match leaves the field untouched.
                    Cursor cursor = mActivity.getContentResolver().query(SkinContract.CONTENT_URI, new String[]
                                            {
                                                    "_id"
                                            }, "uid = ?", new String[]{clockStyle.colorName}, null);

                    if (cursor != null)
                    {
                        if (cursor.getCount() > 0)
                        {
                            clockStyle.visible = true;
                        }

                        cursor.close();
                    }

                    res.add(clockStyle);
                }
            }
        }
        catch (MalformedURLException e)
        {
            AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
            CrashReporter.logException(e);
        }
        catch (SocketException e)
        {
            AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
        }
        catch (UnknownHostException e)
        {
            AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
            CrashReporter.logException(e);
        }
        catch (IOException e)
        {
            AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
        }
        catch (Exception e)
        {
            AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
            CrashReporter.logException(e);
        }

        // A non-empty result leaves loadingSkins true; only an empty one clears it here.
        if (res.size() == 0)
        {
            loadingSkins = false;
        }

        return res;
    }

    /**
     * Cancels the running skin task
     */
    static void cancelSkinTask()
    {
        // cancel(true) interrupts the worker thread, which the parse loop in fetchRemoteSkins
        // checks between skins. Any exception, including one thrown before a task exists, is
        // swallowed.
        try
        {
            if (skinTask != null)
            {
                skinTask.cancel(true);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Shows the dialog to locate and retrieve a skin
     * @param act calling activity
     */
    static void showChooseSkinDialog(final Activity act)
    {
        // Builds three spinners for location, type and order. Each starts on its first item once
        // its adapter is set, and those positions become the task's three arguments.
        final View dialog_layout = act.getLayoutInflater().inflate(R.layout.dialog_choose_skin, null, false);
        final ProgressBar progressBar = (ProgressBar) dialog_layout.findViewById(R.id.skinProgress);
        SharedLibUtils.tintIndeterminate(act, progressBar);
        ((Spinner) dialog_layout.findViewById(R.id.skinLocationSpinner)).setAdapter(new ArrayAdapter<CharSequence>(act, R.layout.support_simple_spinner_dropdown_item, act.getResources().getStringArray(R.array.skin_location_select)));
        ((Spinner) dialog_layout.findViewById(R.id.skinTypeSpinner)).setAdapter(new ArrayAdapter<CharSequence>(act, R.layout.support_simple_spinner_dropdown_item, act.getResources().getStringArray(R.array.skin_type_select)));
        ((Spinner) dialog_layout.findViewById(R.id.skinOrderSpinner)).setAdapter(new ArrayAdapter<CharSequence>(act, R.layout.support_simple_spinner_dropdown_item, act.getResources().getStringArray(R.array.skin_order_select)));
        final AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.ActivityDialog);
        builder.setView(dialog_layout);
        builder.setTitle(act.getString(R.string.impostaskin));
        builder.setNegativeButton(R.string.annulla, new zalvolin.android.zalarm.utils.DismissClickListener());

        final AlertDialog dialog = builder.create();
        // The dismiss listener is set before showing, so any way of closing the dialog reaches it.
        dialog.setOnDismissListener(new ClockDismissListener());

        SharedLibUtils.showDialog(dialog, act, fullscreen);

        // The task is kept in the static skinTask, so cancelSkinTask can stop it. It starts after
        // the dialog is shown, and the spinner positions are read back through the dialog.
        skinTask = new SkinListDialogTask(act, dialog, dialog_layout);
        skinTask.execute(((Spinner) dialog.findViewById(R.id.skinLocationSpinner)).getSelectedItemPosition(), ((Spinner) dialog.findViewById(R.id.skinTypeSpinner)).getSelectedItemPosition(), ((Spinner) dialog.findViewById(R.id.skinOrderSpinner)).getSelectedItemPosition());
    }

    /**
     * Tries each digit 0 to 9 and keeps the smallest indexOf found. The result is the position of
     * the earliest digit character, or -1 when there is none. For "wake 12", digit 1 is at 5 and
     * digit 2 at 6, so the result is 5.
     */
    private int findFirstDigitIndex(final String text)
    {
        int firstDigitIndex = -1;

        for (int i = 0; i <= 9; i++)
        {
            if (text.indexOf(i + "") >= 0 && (firstDigitIndex > text.indexOf(i + "") || (firstDigitIndex == -1 && text.indexOf(i + "") >= 0)))
            {
                firstDigitIndex = text.indexOf(i + "");
            }
        }

        return firstDigitIndex;
    }

    /**
     * Kept between calls: a new note dialog is built only when there is none or the previous one
     * is closed. A voice result arriving while one is showing does nothing.
     */
    AlertDialog noteDialog;

    private void showNoteDialog(String labelNote, int hourDelay, int minuteDelay)
    {
        // The label shown comes from the static voiceNoteLabel; labelNote only decides which
        // branch runs. Callers pass null, -1, -1 to get the dialog without the note fields.
        if (noteDialog == null || (!noteDialog.isShowing()))
        {
            // Show countdown dialog
            final View layout = mActivity.getLayoutInflater().inflate(R.layout.dialog_note, null, false);
            final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.ActivityDialog);
            final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressBarVoice);

            SharedLibUtils.tintProgressBar(mActivity, progressBar, false);
            layout.findViewById(R.id.imageViewVoice).setOnClickListener(new StopAlarmClickListener(this));

            if (labelNote != null && hourDelay >= 0 && minuteDelay >= 0)
            {
                ((TextView) layout.findViewById(R.id.textViewNote)).setTypeface(Typeface.DEFAULT);

                ((TextView) layout.findViewById(R.id.editTextLabel)).setText(voiceNoteLabel);
                ((TextView) layout.findViewById(R.id.editTextLabel)).setTypeface(Typeface.DEFAULT);

                ((TextView) layout.findViewById(R.id.editTextOra)).setText(hourDelay + "h" + ":" + minuteDelay + "m");
                ((TextView) layout.findViewById(R.id.editTextOra)).setTypeface(Typeface.DEFAULT);

                // The progress bar counts to 5. Its first tick is posted 1000 ms later, and the
                // runnable advances it after that.
                progressBar.setProgress(0);
                progressBar.setMax(5);

                handler.postDelayed(progressTicker, 1000);

                layout.findViewById(R.id.editTextNoteLayout).setVisibility(View.VISIBLE);
            }
            else
            {
                layout.findViewById(R.id.editTextNoteLayout).setVisibility(View.GONE);
            }

            builder.setView(layout);
            builder.setTitle(R.string.aggiunginota);
            builder.setNegativeButton(R.string.annulla, new StopDialogClickListener(this));
            // Not cancelable, so the back key cannot close it; only the negative button and the
            // voice image listener act on it.
            builder.setCancelable(false);
            noteDialog = builder.create();

            SharedLibUtils.showDialog(noteDialog, this, fullscreen);
        }
    }

    /**
     * Shows the next set alarm, and it's remaining time or date
     * @param nextAlarm2 next alarm to show
     */
    final void showNextAlarmInfo(final AlarmData nextAlarm2)
    {
        try
        {
            // A profileId above 0 means an alarm exists. The row shows the name (plus the date,
            // when present, outside the lite build), the remaining-time text and the tone field.
            // The tone is also stored as a view tag keyed by the view's own id. Otherwise the row
            // is hidden but keeps its space. Any exception, such as one from a null argument, is
            // logged.
            if (nextAlarm2.profileId > 0)
            {
                findViewById(R.id.alarmInfoLayout).setVisibility(View.VISIBLE);

                if (SharedLibUtils.isLiteVersion(getApplicationContext()))
                {
                    ((TextView) findViewById(R.id.nextAlarmInfoText)).setText(nextAlarm2.name);
                }
                else
                {
                    ((TextView) findViewById(R.id.nextAlarmInfoText)).setText(nextAlarm2.name + (nextAlarm2.date.length() > 0 ? " - " + nextAlarm2.date : ""));
                }

                ((TextView) findViewById(R.id.nextAlarmTimeRemainText)).setText(nextAlarm2.text);
                ((TextView) findViewById(R.id.nextAlarmTimeText)).setText(nextAlarm2.tone);
                findViewById(R.id.nextAlarmTimeText).setTag(R.id.nextAlarmTimeText, nextAlarm2.tone);
            }
            else
            {
                findViewById(R.id.alarmInfoLayout).setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e)
        {
            AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
            CrashReporter.logException(e);
        }
    }

    /**
     * Turns recognized speech into voiceNoteLabel and voiceDelaySeconds, then opens the note
     * dialog. The steps are: swap spoken number words for digits, split at the first digit into
     * label and time text, read one number as minutes or two as hours and minutes, then strip a
     * trailing connective word from the label. Any exception shows an error toast and the plain
     * dialog.
     */
    final void parseVoiceCommand(String voiceText, final String languagePreference)
    {
        try
        {
            // Cleared first, so any early return or failure leaves no delay from an earlier
            // command.
            voiceDelaySeconds = 0;

            if (voiceText != null && voiceText.length() > 0)
            {
                // Number words are replaced only with their surrounding spaces, so a word at the
                // very start or end of the text stays a word. Only the language prefixes it-, en-,
                // fr-, de- and es- get replacements; others rely on the recognizer already
                // producing digits.
                if (languagePreference.startsWith("it-"))
                {
                    if (voiceText.indexOf("un'o") >= 0)
                    {
                        voiceText = voiceText.replace("un'o", "1" + " ");
                    }

                    if (voiceText.indexOf("un ora") >= 0)
                    {
                        voiceText = voiceText.replace("un ora", "1" + " ");
                    }

                    if (voiceText.indexOf("un min") >= 0)
                    {
                        voiceText = voiceText.replace("un min", "1" + " ");
                    }

                    if (voiceText.indexOf(" uno ") >= 0)
                    {
                        voiceText = voiceText.replace(" uno ", " 1 ");
                    }

                    if (voiceText.indexOf(" due ") >= 0)
                    {
                        voiceText = voiceText.replace(" due ", " 2 ");
                    }

                    if (voiceText.indexOf(" tre ") >= 0)
                    {
                        voiceText = voiceText.replace(" tre ", " 3 ");
                    }

                    if (voiceText.indexOf(" quattro ") >= 0)
                    {
                        voiceText = voiceText.replace(" quattro ", " 4 ");
                    }

                    if (voiceText.indexOf(" cinque ") >= 0)
                    {
                        voiceText = voiceText.replace(" cinque ", " 5 ");
                    }

                    if (voiceText.indexOf(" sei ") >= 0)
                    {
                        voiceText = voiceText.replace(" sei ", " 6 ");
                    }

                    if (voiceText.indexOf(" sette ") >= 0)
                    {
                        voiceText = voiceText.replace(" sette ", " 7 ");
                    }

                    if (voiceText.indexOf(" otto ") >= 0)
                    {
                        voiceText = voiceText.replace(" otto ", " 8 ");
                    }

                    if (voiceText.indexOf(" nove ") >= 0)
                    {
                        voiceText = voiceText.replace(" nove ", " 9 ");
                    }
                }
                else if (languagePreference.startsWith("en-"))
                {
                    if (voiceText.indexOf(" one ") >= 0)
                    {
                        voiceText = voiceText.replace(" one", 1 + "" + " ");
                    }

                    if (voiceText.indexOf(" two ") >= 0)
                    {
                        voiceText = voiceText.replace(" two ", " 2 ");
                    }

                    if (voiceText.indexOf(" three ") >= 0)
                    {
                        voiceText = voiceText.replace(" three ", " 3 ");
                    }

                    if (voiceText.indexOf(" four ") >= 0)
                    {
                        voiceText = voiceText.replace(" four ", " 4 ");
                    }

                    if (voiceText.indexOf(" five ") >= 0)
                    {
                        voiceText = voiceText.replace(" five ", " 5 ");
                    }

                    if (voiceText.indexOf(" six ") >= 0)
                    {
                        voiceText = voiceText.replace(" six ", " 6 ");
                    }

                    if (voiceText.indexOf(" seven ") >= 0)
                    {
                        voiceText = voiceText.replace(" seven ", " 7 ");
                    }

                    if (voiceText.indexOf(" eight ") >= 0)
                    {
                        voiceText = voiceText.replace(" eight ", " 8 ");
                    }

                    if (voiceText.indexOf(" nine ") >= 0)
                    {
                        voiceText = voiceText.replace(" nine ", " 9 ");
                    }
                }
                else if (languagePreference.startsWith("fr-"))
                {
                    if (voiceText.indexOf(" un ") >= 0)
                    {
                        voiceText = voiceText.replace(" un ", 1 + "" + " ");
                    }

                    if (voiceText.indexOf(" deux ") >= 0)
                    {
                        voiceText = voiceText.replace(" deux ", " 2 ");
                    }

                    if (voiceText.indexOf(" trois ") >= 0)
                    {
                        voiceText = voiceText.replace(" trois ", " 3 ");
                    }

                    if (voiceText.indexOf(" quatre ") >= 0)
                    {
                        voiceText = voiceText.replace(" quatre ", " 4 ");
                    }

                    if (voiceText.indexOf(" cinq ") >= 0)
                    {
                        voiceText = voiceText.replace(" cinq ", " 5 ");
                    }

                    if (voiceText.indexOf(" six ") >= 0)
                    {
                        voiceText = voiceText.replace(" six ", " 6 ");
                    }

                    if (voiceText.indexOf(" sept ") >= 0)
                    {
                        voiceText = voiceText.replace(" sept ", " 7 ");
                    }

                    if (voiceText.indexOf(" huit ") >= 0)
                    {
                        voiceText = voiceText.replace(" huit ", " 8 ");
                    }

                    if (voiceText.indexOf(" neuf ") >= 0)
                    {
                        voiceText = voiceText.replace(" neuf ", " 9 ");
                    }
                }
                else if (languagePreference.startsWith("de-"))
                {
                    if (voiceText.indexOf(" eins ") >= 0)
                    {
                        voiceText = voiceText.replace(" eins ", 1 + "" + " ");
                    }

                    if (voiceText.indexOf(" zwei ") >= 0)
                    {
                        voiceText = voiceText.replace(" zwei ", " 2 ");
                    }

                    if (voiceText.indexOf(" drei ") >= 0)
                    {
                        voiceText = voiceText.replace(" drei ", " 3 ");
                    }

                    if (voiceText.indexOf(" vier ") >= 0)
                    {
                        voiceText = voiceText.replace(" vier ", " 4 ");
                    }

                    if (voiceText.indexOf(" funf ") >= 0)
                    {
                        voiceText = voiceText.replace(" funf ", " 5 ");
                    }

                    if (voiceText.indexOf(" sechs ") >= 0)
                    {
                        voiceText = voiceText.replace(" sechs ", " 6 ");
                    }

                    if (voiceText.indexOf(" seiben ") >= 0)
                    {
                        voiceText = voiceText.replace(" seiben ", " 7 ");
                    }

                    if (voiceText.indexOf(" acht ") >= 0)
                    {
                        voiceText = voiceText.replace(" acht ", " 8 ");
                    }

                    if (voiceText.indexOf(" neun ") >= 0)
                    {
                        voiceText = voiceText.replace(" neun ", " 9 ");
                    }
                }
                else if (languagePreference.startsWith("es-"))
                {
                    if (voiceText.indexOf(" uno ") >= 0)
                    {
                        voiceText = voiceText.replace(" uno ", 1 + "" + " ");
                    }

                    if (voiceText.indexOf(" dos ") >= 0)
                    {
                        voiceText = voiceText.replace(" dos ", " 2 ");
                    }

                    if (voiceText.indexOf(" tres ") >= 0)
                    {
                        voiceText = voiceText.replace(" tres ", " 3 ");
                    }

                    if (voiceText.indexOf(" cuatro ") >= 0)
                    {
                        voiceText = voiceText.replace(" cuatro ", " 4 ");
                    }

                    if (voiceText.indexOf(" cinco ") >= 0)
                    {
                        voiceText = voiceText.replace(" cinco ", " 5 ");
                    }

                    if (voiceText.indexOf(" seis ") >= 0)
                    {
                        voiceText = voiceText.replace(" seis ", " 6 ");
                    }

                    if (voiceText.indexOf(" siete ") >= 0)
                    {
                        voiceText = voiceText.replace(" siete ", " 7 ");
                    }

                    if (voiceText.indexOf(" ocho ") >= 0)
                    {
                        voiceText = voiceText.replace(" ocho ", " 8 ");
                    }

                    if (voiceText.indexOf(" nueve ") >= 0)
                    {
                        voiceText = voiceText.replace(" nueve ", " 9 ");
                    }
                }

                // Search for numbers
                final int firstDigitIndex = findFirstDigitIndex(voiceText);

                // Without any digit there is no delay to read, so the dialog opens without note
                // fields.
                if (firstDigitIndex < 0)
                {
                    showNoteDialog(null, -1, -1);

                    return;
                }

                // Speech starting with a number has no label text, so the default alarm string is
                // used instead.
                if (firstDigitIndex != 0)
                {
                    voiceNoteLabel = voiceText.substring(0, firstDigitIndex);
                }
                else
                {
                    voiceNoteLabel = getString(R.string.sveglia);
                }

                // From here voiceText starts at the first digit. For example, "sveglia tra 2 ore e
                // 10 minuti" gives the label "sveglia tra " and the time text "2 ore e 10 minuti".
                voiceText = voiceText.substring(firstDigitIndex);

                int minutesDelay = 0, hourDelay = 0;


                // Parse hours and minutes
                if (voiceText.indexOf(" ") > 0)
                {
                    // The first space separates the first number from the rest. If another digit
                    // follows, the first number is hours and the second is minutes; otherwise the
                    // single number counts as minutes. In the example, timeOne is "2" and the
                    // second number found is "10".
                    String timeOne = voiceText.substring(0, voiceText.indexOf(" "));
                    String nextSentencePart = voiceText.substring(voiceText.indexOf(" "));

                    // The Italian forms for "one" are replaced again in the remainder, so a second
                    // number spoken as a word can still be found.
                    if (nextSentencePart.indexOf("un'o") >= 0)
                    {
                        nextSentencePart = nextSentencePart.replace("un'o", "1" + " ");
                    }

                    if (nextSentencePart.indexOf("un min") >= 0)
                    {
                        nextSentencePart = nextSentencePart.replace("un min", "1" + " ");
                    }

                    int timeSecondDigitIndex = findFirstDigitIndex(nextSentencePart);

                    if (timeSecondDigitIndex >= 0)
                    {
                        nextSentencePart = nextSentencePart.substring(timeSecondDigitIndex);
                        String timeTwoString;

                        if (nextSentencePart.indexOf(" ") > 0)
                        {
                            timeTwoString = nextSentencePart.substring(0, nextSentencePart.indexOf(" "));
                        }
                        else
                        {
                            timeTwoString = nextSentencePart;
                        }

                        timeOne = timeOne.trim();
                        timeTwoString = timeTwoString.trim();

                        // A parse failure is logged and leaves the value at 0. If only the minutes
                        // fail, the hours still count.
                        try
                        {
                            hourDelay = Integer.parseInt(timeOne);
                            minutesDelay = Integer.parseInt(timeTwoString);
                        }
                        catch (Exception e)
                        {
                            CrashReporter.logException(e);
                        }
                    }
                    else
                    {
                        timeOne = timeOne.trim();

                        try
                        {
                            minutesDelay = Integer.parseInt(timeOne);
                        }
                        catch (Exception e)
                        {
                            CrashReporter.logException(e);
                        }
                    }
                }
                else
                {
                    // With no space the whole text must be a number. "5min" fails to parse, leaves
                    // minutes at 0 and ends in the plain dialog.
                    voiceText = voiceText.trim();

                    try
                    {
                        minutesDelay = Integer.parseInt(voiceText);
                    }
                    catch (Exception e)
                    {
                        CrashReporter.logException(e);
                    }
                }

                // Hours and minutes become seconds: 2 hours and 10 minutes give (2 * 60 + 10) * 60
                // = 7800.
                voiceDelaySeconds = (hourDelay * 60 + minutesDelay) * 60;

                // now parsed out delay, clean up label
                if (voiceDelaySeconds > 0)
                {
                    try
                    {
                        // Remove a trailing connective word (e.g. " in", " tra", " fra") from the label
                        if (languagePreference.startsWith("it-"))
                        {
                            // A connective is removed only when it ends the label followed by
                            // exactly one character, which after the split is the space before the
                            // number. In "sveglia tra ", " tra" sits at 7 = 12 - 5, so the label
                            // becomes "sveglia".
                            int posOfLastWordUseless = voiceNoteLabel.lastIndexOf(" in");

                            if (posOfLastWordUseless > 0 && posOfLastWordUseless == voiceNoteLabel.length() - 4)
                            {
                                voiceNoteLabel = voiceNoteLabel.substring(0, posOfLastWordUseless);
                            }

                            posOfLastWordUseless = voiceNoteLabel.lastIndexOf(" tra");
                            if (posOfLastWordUseless > 0 && posOfLastWordUseless == voiceNoteLabel.length() - 5)
                            {
                                voiceNoteLabel = voiceNoteLabel.substring(0, posOfLastWordUseless);
                            }

                            posOfLastWordUseless = voiceNoteLabel.lastIndexOf(" fra");
                            if (posOfLastWordUseless > 0 && posOfLastWordUseless == voiceNoteLabel.length() - 5)
                            {
                                voiceNoteLabel = voiceNoteLabel.substring(0, posOfLastWordUseless);
                            }
                        }
                        else
                        {
                            // Every other language uses the same end-of-label rule, with offsets
                            // matching each word's length plus one.
                            int posOfLastWordUseless = voiceNoteLabel.lastIndexOf(" in");

                            if (posOfLastWordUseless > 0 && posOfLastWordUseless == voiceNoteLabel.length() - 4)
                            {
                                voiceNoteLabel = voiceNoteLabel.substring(0, posOfLastWordUseless);
                            }

                            posOfLastWordUseless = voiceNoteLabel.lastIndexOf(" after einve");
                            if (posOfLastWordUseless > 0 && posOfLastWordUseless == voiceNoteLabel.length() - 7)
                            {
                                voiceNoteLabel = voiceNoteLabel.substring(0, posOfLastWordUseless);
                            }

                            posOfLastWordUseless = voiceNoteLabel.lastIndexOf(" from");
                            if (posOfLastWordUseless > 0 && posOfLastWordUseless == voiceNoteLabel.length() - 6)
                            {
                                voiceNoteLabel = voiceNoteLabel.substring(0, posOfLastWordUseless);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
                        CrashReporter.logException(e);
                    }

                    // Only a positive delay shows the note fields; a zero delay falls through to
                    // the plain dialog.
                    showNoteDialog(voiceNoteLabel, hourDelay, minutesDelay);
                }
                else
                {
                    showNoteDialog(null, -1, -1);
                }
            }
            else
            {
                showNoteDialog(null, -1, -1);
            }
        }
        catch (Exception excpt)
        {
            AppUtils.logError("WAD-ClockActivity", "eccezzione", excpt);
            showToast(getString(R.string.recognizeGenericError));
            CrashReporter.logException(excpt);

            showNoteDialog(null, -1, -1);
        }
    }

    /**
     * Inserts an active one-shot alarm row with the voice label, note_intent 1 and no profile or
     * repetition. It returns the new row id, or -1 when the id is not positive. parseVoiceCommand
     * must have filled the static label and delay first.
     */
    final int createAlarmFromVoice()
    {
        int alarmId = -1;
        // create and insert in db
        final ContentValues values = new ContentValues();
        values.put("label", voiceNoteLabel);
        final Calendar calendarDate = Calendar.getInstance();
        // The time is now plus the delay, and only hour, minute and second are stored. At 22:50:30
        // with 7800 seconds, the calendar rolls to 01:00:30 of the next day and the day itself is
        // dropped.
        calendarDate.add(Calendar.SECOND, voiceDelaySeconds);
        values.put("date", AppUtils.decimalFormat.format(calendarDate.get(Calendar.HOUR_OF_DAY)) + ":" + AppUtils.decimalFormat.format(calendarDate.get(Calendar.MINUTE)) + ":" + AppUtils.decimalFormat.format(calendarDate.get(Calendar.SECOND)));
        // Snooze, vibration, tone and volume come from the note preferences. Empty values fall
        // back to 0, 0, aquarium.mid and a third of the alarm stream's maximum volume; for
        // example, a maximum of 7 gives 2 by integer division.
        values.put("snooze", Integer.parseInt(PreferencesHelper.getInstance(getApplicationContext()).get("snoozenotevalue", "0").toString()));
        values.put("vibration", PreferencesHelper.getInstance(getApplicationContext()).get("vibrationnotevalue", "").toString().length() > 0 ? Integer.parseInt(PreferencesHelper.getInstance(getApplicationContext()).get("vibrationnotevalue", "").toString()) : 0);
        values.put("tone_default", PreferencesHelper.getInstance(getApplicationContext()).get("songnotevalue", "").toString().length() > 0 ? PreferencesHelper.getInstance(getApplicationContext()).get("songnotevalue", "").toString() : "aquarium.mid");
        values.put("volume", PreferencesHelper.getInstance(getApplicationContext()).get("volumenotevalue", "").toString().length() > 0 ? Integer.parseInt(PreferencesHelper.getInstance(getApplicationContext()).get("volumenotevalue", "").toString()) : ((AudioManager)getApplicationContext().getSystemService(AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM) / 3);
        values.put("active", 1);
        values.put("id_profile", 0);
        values.put("id_repetition", 0);
        values.put("note_intent", 1);

        Uri uri = mActivity.getContentResolver().insert(AlarmTable.CONTENT_URI, values);

        // The new row id is the second path segment of the returned Uri. A positive id reloads the
        // next alarm so the info row reflects the new alarm.
        if ((alarmId = Integer.parseInt(uri.getPathSegments().get(1))) > 0)
        {
            // Load next alarm and write down label and updated time
            final AlarmData nextAlarm2 = SharedLibUtils.getNextAlarm(getApplicationContext());

            nextAlarm2.text = SharedLibUtils.getTimeUntilAlarm(nextAlarm2, getApplicationContext());

            // Keeps the shared next-alarm value in step with what is now displayed.
            nextAlarmTime = nextAlarm2.profileId;
            showNextAlarmInfo(nextAlarm2);
        }
        else
        {
            alarmId = -1;
        }

        return alarmId;
    }

    /**
     * Both runnables hold this activity. The ticker runs on handler and the refresh on
     * mainHandler.
     */
    Runnable progressTicker = new VoiceProgressRunnable(this);
    Runnable refreshRunnable = new AlarmRefreshRunnable(this);

    // Send a toast
    private void showToast(final String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent)
    {
        // The hardware menu key opens TabHostActivity with "Spostatab" set to 2 and consumes the
        // event; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            final Intent intent = new Intent(mActivity, TabHostActivity.class);
            intent.putExtra("Spostatab", 2);
            startActivity(intent);

            return true;
        }

        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Result from the speech recognition activity
        if (requestCode == 35)
        {
            try
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // Fill the list of matches with Google 's list of matches
                    final ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (!matches.isEmpty())
                    {
                        sendOrderedBroadcast(new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), null, new SpeechResultReceiver(this, this, matches), null, Activity.RESULT_OK, null, null);
                    }
                    else
                    {
                        showToast(getString(R.string.recognizeGenericError));
                    }
                }
                else if (resultCode == RecognizerIntent.RESULT_AUDIO_ERROR)
                {
                    showToast(getString(R.string.recognizeGenericError));
                }
                else if (resultCode == RecognizerIntent.RESULT_CLIENT_ERROR)
                {
                    showToast(getString(R.string.recognizeGenericError));
                }
                else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR)
                {
                    showToast(getString(R.string.recognizeNetworkError));
                }
                else if (resultCode == RecognizerIntent.RESULT_NO_MATCH)
                {
                    showToast(getString(R.string.recognizeNoResult));
                }
                else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR)
                {
                    showToast(getString(R.string.recognizeGenericError));
                }
            }
            catch (Exception ex)
            {
                showToast(getString(R.string.recognizeGenericError));
                AppUtils.logError("WAD-ClockActivity", "eccezzione", ex);
                CrashReporter.logException(ex);
            }
        }

        // Every request code, handled here or not, is also passed to super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Screen dim vars
    View.OnClickListener dimClickListener = new BrightnessClickListener(this);
    /**
     * True while dim mode is on. It is saved as "screenDimmed" and restored in onResume, and any
     * user interaction or onStop leaves dim mode.
     */
    Boolean dimmed = false;
    /**
     * Starts true. It is recomputed from the battery state when dim mode starts and set false when
     * it ends, and applyWindowFlags sets or clears the keep-awake and lock-screen flags from it.
     */
    boolean pluggedIn = true;

    /**
     * Registered only while dimmed, and unregistered when dim mode ends.
     */
    private final BroadcastReceiver powerReceiver = new PowerStateReceiver(this);

    // Called when the activity is first created.
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // Must come first: every preference read below goes through mActivity.
        mActivity = this;
        fullscreen = ((int) PreferencesHelper.getInstance(mActivity).get("fullscreen", 1)) == 1;

        // Read here to choose the theme; the local backgroundImage shadows the field of the same
        // name.
        final int backgroundType = (int) PreferencesHelper.getInstance(mActivity).get("themeBackgroundSelected", 1);
        final String backgroundImage = (String) PreferencesHelper.getInstance(mActivity).get("themeBackgroundImage", "");

        // Background types 0 to 2 all choose the theme the same way. An empty image name selects a
        // wallpaper theme and any other name a plain one, each in a full-screen variant. Other
        // values keep the manifest theme. setTheme runs before super.onCreate so the window is
        // built with it.
        switch (backgroundType)
        {
            case 0:
            case 1:
            case 2:
            {
                if (backgroundImage.length() == 0)
                {
                    if (fullscreen)
                    {
                        setTheme(R.style.ClockActivityFullWallpaper);
                    }
                    else
                    {
                        setTheme(R.style.ClockActivityWallpaper);
                    }
                }
                else
                {
                    if (fullscreen)
                    {
                        setTheme(R.style.ClockActivityFull);
                    }
                    else
                    {
                        setTheme(R.style.ClockActivity);
                    }
                }

                break;
            }
        }

        // Full-screen window flags are set before super.onCreate and before the content view
        // exists; onWindowFocusChanged applies them again.
        SharedLibUtils.setFullscreenWindow(getWindow(), fullscreen, true);

        super.onCreate(savedInstanceState);

        // Set the clock type
        switch ((int) PreferencesHelper.getInstance(mActivity).get("themeClockSelected", 2))
        {
            // Types 0 and 2 use the analog layout. Type 1 uses the built-in digital layout when
            // the clock font is "Digital" and the custom-font layout otherwise. Any other value
            // falls back to analog.
            case 2:
            case 0:
            {
                setContentView(R.layout.clock_activity_analog);

                break;
            }
            case 1:
            {
                final String clockFont = (String) PreferencesHelper.getInstance(mActivity).get("themeClockFontSelected", "zfonts/CaviarDreams.ttf");

                // Set system font
                if (clockFont.equals("Digital"))
                {
                    setContentView(R.layout.clock_activity_digital);
                }
                else // Set custom font
                {
                    setContentView(R.layout.clock_activity_digital_font);
                }

                break;
            }
            default:
            {
                setContentView(R.layout.clock_activity_analog);
            }
        }

        getSupportActionBar().hide();

        // Runs after setContentView, because it looks up clockActivityRoot and, for radial
        // gradients, clockView.
        applyBackground(backgroundType);

        // Show background
        if (backgroundImage.length() != 0 && !backgroundImage.equals("none"))
        {
            // Picasso loads the skin file at the display's size. onlyScaleDown leaves smaller
            // images at their own size, and centerCrop fills the view by cutting off the overflow.
            final Dimensions dims = SharedLibUtils.getDisplayDimensions(getWindowManager().getDefaultDisplay());
            // Display the background, resized to the screen
            com.squareup.picasso.Picasso.with(mActivity)
                .load(ZUtils.getSkinResources(backgroundImage, getApplicationContext()))
                .resize(dims.width, dims.height)
                .onlyScaleDown().centerCrop().noFade().noPlaceholder()
                .into((ImageView)mActivity.findViewById(R.id.clockActivityBackground));
        }

        // After a recreation the saved state wins, and the intent extras are used only when there
        // is none.
        if (savedInstanceState != null)
        {
            AppUtils.logDebug("WAD-ClockActivity", "onCreate savedinstance non null, inizializzo da dati interni");
            savedState = savedInstanceState;
        }
        else if (savedState == null)
        {
            AppUtils.logDebug("WAD-ClockActivity", "onCreate savedinstance null, inizializzo da intent, null? " + (getIntent().getExtras() == null ? true : false));
            savedState = getIntent().getExtras();
        }

        try
        {
            // A missing dim button, for example in a layout without it, is logged rather than
            // crashing the screen.
            findViewById(R.id.clockActivityDimBtn).setOnClickListener(dimClickListener);
        }
        catch (Exception ex)
        {
            AppUtils.logError("WAD-ClockActivity", "eccezzione", ex);
            CrashReporter.logException(ex);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        AppUtils.logDebug("WAD-ClockActivity", "onWindowFocusChanged con focus " + hasFocus + " e fullscreen " + fullscreen);
        // Full-screen flags are applied again on every focus change, here with false as the last
        // argument where onCreate passes true.
        SharedLibUtils.setFullscreenWindow(getWindow(), fullscreen, false);
    }

    @SuppressLint("NewApi")
    private void applyBackground(int backgroundType)
    {
        // Type 1 paints a single stored color, type 2 a linear or radial gradient, and every other
        // type leaves the root transparent. setDimLevel calls this again to restore the background
        // after dim mode.
        switch (backgroundType)
        {
            case 1:
            {
                // Simple color background
                findViewById(R.id.clockActivityRoot).setBackgroundColor((int) PreferencesHelper.getInstance(mActivity).get("themeBackgroundColor1", ContextCompat.getColor(mActivity, R.color.opaqueBlack)));
                break;
            }
            case 2:
            {
                // Gradient background
                try
                {
                    // Gradient type 0 runs vertically from the top to half the display height,
                    // between the two stored colors, with the stored tile mode. Any other value
                    // draws a radial gradient centered on the clock.
                    if (((int) PreferencesHelper.getInstance(mActivity).get("themeGradientType", 0)) == 0)
                    {
                        // Linear gradient
                        SharedLibUtils.setBackground(findViewById(R.id.clockActivityRoot), SharedLibUtils.createLinearGradient(
                                0,
                                0,
                                0,
                                SharedLibUtils.getDisplayDimensions(getWindowManager().getDefaultDisplay()).height / 2,
                                (int) PreferencesHelper.getInstance(mActivity).get("themeBackgroundColor1", ContextCompat.getColor(mActivity, R.color.gradientStart)),
                                (int) PreferencesHelper.getInstance(mActivity).get("themeBackgroundColor2", ContextCompat.getColor(mActivity, R.color.gradientEnd)),
                                (String) PreferencesHelper.getInstance(mActivity).get("themeGradientTile", SystemUiFlags.tileModeName)));
                    }
                    else
                    {
                        // Radial gradient centered on the clock
                        clockView = findViewById(R.id.clockView);
                        // clockCoords is a scratch buffer for screen positions. oldCoords holds
                        // the last drawn center, starting at (0, 0); it is shared with the
                        // listeners so updateGradientUnderClock redraws only when the center
                        // moves.
                        final int[] clockCoords = new int[2];
                        final int[] oldCoords = new int[]{0, 0};

                        // The background has to be repainted every time the clock is moved
                        if (android.os.Build.VERSION.SDK_INT >= 11)
                        {
                            // Using listener to detect when the layout has been actually moved
                            if (clockView != null)
                            {
                                // From API 11, layout-change listeners fire when the clock or the
                                // info row moves.
                                clockView.addOnLayoutChangeListener(new ClockViewLayoutListener(this, clockCoords, oldCoords));
                            }

                            findViewById(R.id.alarmInfoLayout).addOnLayoutChangeListener(new AlarmInfoLayoutListener(this));
                        }
                        else
                        {
                            // Using pre-draw listeners on older versions
                            if (clockView != null)
                            {
                                // Before API 11, pre-draw listeners are used instead, each given
                                // its own observer.
                                final ViewTreeObserver vto = clockView.getViewTreeObserver();

                                vto.addOnPreDrawListener(new ClockViewPreDrawListener(this, clockCoords, oldCoords, vto));
                            }

                            // Update the background to fit the text area
                            final ViewTreeObserver vto = findViewById(R.id.alarmInfoLayout).getViewTreeObserver();
                            vto.addOnPreDrawListener(new AlarmInfoPreDrawListener(this, vto));
                        }
                    }
                }
                catch (Exception ex)
                {
                    AppUtils.logError("WAD-ClockActivity", "eccezzione ", ex);
                    CrashReporter.logException(ex);
                }
                break;
            }
            default:
            {
                // Transparent
                findViewById(R.id.clockActivityRoot).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
                break;
            }
        }
    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();

        // Any touch while dimmed leaves dim mode. BRIGHTNESS_OVERRIDE_NONE is negative, so it
        // takes the restore branch of setDimLevel.
        if (dimmed)
        {
            setDimLevel(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
    }

    // Changes the screen brightness
    void setDimLevel(final float dimLevel)
    {
        // A negative level leaves dim mode; a level of 0 or more enters it. Leaving restores
        // default brightness, the saved UI visibility and the configured background, unregisters
        // powerReceiver, clears the window flags and re-enables the button later. Entering sets
        // the brightness, removes the button listener, switches to low profile, registers for
        // power events, reads the plug state, sets flags to match and paints dim_black.
        try
        {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            ImageView dimView = (ImageView) findViewById(R.id.clockActivityDimBtn);

            if (dimLevel < 0)
            {
                dimView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btn_brightness_up));
                // A brightness of -1 hands control back to the system setting.
                params.screenBrightness = -1;
                dimmed = false;

                if (android.os.Build.VERSION.SDK_INT > 10)
                {
                    ((View) findViewById(R.id.clockActivityRootLayout).getParent()).setSystemUiVisibility(savedUiVisibility);
                }

                applyBackground((int) PreferencesHelper.getInstance(mActivity).get("themeBackgroundSelected", 1));
                // Unregister the power receiver
                unregisterReceiver(powerReceiver);
                // Cleared so that applyWindowFlags removes the keep-awake and lock-screen flags
                // once dim mode ends.
                pluggedIn = false;
                applyWindowFlags();

                // The button's listener was removed on entering dim mode; the task puts one back
                // after a delay.
                new DelayedClickEnableTask(this, dimView).execute();
            }
            else
            {
                dimView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btn_brightness_down));
                // No click listener while dimmed; onUserInteraction handles the touch that ends
                // dim mode.
                dimView.setOnClickListener(null);
                params.screenBrightness = dimLevel;
                dimmed = true;

                if (android.os.Build.VERSION.SDK_INT > 10)
                {
                    // Saved before switching to low profile, so leaving dim mode can restore
                    // exactly what was there.
                    savedUiVisibility = ((View) findViewById(R.id.clockActivityRootLayout).getParent()).getSystemUiVisibility();

                    if (android.os.Build.VERSION.SDK_INT >= 14)
                    {
                        ((View) findViewById(R.id.clockActivityRootLayout).getParent()).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                }

                // Register the power receiver
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                // Add event on action present, if locked "press power button" we lock and don't get the disconnect event but we get this
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                registerReceiver(powerReceiver, intentFilter);

                // Registering a null receiver returns the current sticky battery intent without
                // subscribing. When it is null, a fixed fallback value is compared instead.
                Intent intent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int plugged = (intent != null ? intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) : 3);
                pluggedIn = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;

                if (!pluggedIn && android.os.Build.VERSION.SDK_INT >= 17)
                {
                    // Wireless charging is checked only on API 17 and later.
                    pluggedIn = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
                }

                // Flags follow the plug state found just above; powerReceiver can change it while
                // dimmed.
                applyWindowFlags();
                findViewById(R.id.clockActivityRoot).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.dim_black));
            }

            // The brightness change takes effect only once the attributes are written back to the
            // window.
            getWindow().setAttributes(params);
            findViewById(R.id.clockActivityRoot).forceLayout();
            findViewById(R.id.clockActivityDimBtn).forceLayout();
        }
        catch (Exception e)
        {
            AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
            CrashReporter.logException(e);
        }
    }

    final void applyWindowFlags()
    {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // While charging, the screen stays on and shows over the lock screen, dismissing the
        // keyguard. On battery all four flags are cleared, so the device can sleep and lock
        // normally.
        if (pluggedIn)
        {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        }
        else
        {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        }

        window.setAttributes(layoutParams);
    }

    /**
     * Set only in the radial-gradient branch of applyBackground; updateGradientUnderClock needs it
     * non-null.
     */
    View clockView;

    void updateGradientUnderClock(int[] clockCoords, int[] oldCoords)
    {
        try
        {
            // Retrieve absolute position
            if (clockCoords == null)
            {
                clockCoords = new int[2];
            }

            // Fills clockCoords with the clock's top-left corner on screen; a null array is
            // replaced first.
            clockView.getLocationOnScreen(clockCoords);

            // The center is the top-left corner plus half the size. A clock at (100, 300)
            // measuring 400 by 400 gives a center of (300, 500).
            final int centerX = clockCoords[0] + clockView.getWidth() / 2;
            final int centerY = clockCoords[1] + clockView.getHeight() / 2;

            // Redraws only when the center differs from the last one drawn, then records the new
            // center. A null oldCoords redraws every time. The radial gradient uses the root's
            // size, the center, both colors, the stored factor (default 50) and the tile mode.
            if (oldCoords == null || (oldCoords[0] != centerX || oldCoords[1] != centerY))
            {
                AppUtils.logDebug("WAD-ClockActivity", "drawRadialGradientUnderClock orologio mosso: redraw");
                if (oldCoords != null)
                {
                    oldCoords[0] = centerX;
                    oldCoords[1] = centerY;
                }

                // Update the background
                SharedLibUtils.setBackground(findViewById(R.id.clockActivityRoot), SharedLibUtils.createRadialGradient(findViewById(R.id.clockActivityRoot).getHeight(), findViewById(R.id.clockActivityRoot).getWidth(),
                        centerX,
                        centerY - 0,
                        (int) PreferencesHelper.getInstance(mActivity).get("themeBackgroundColor1", ContextCompat.getColor(mActivity, R.color.gradientStart)),
                        (int) PreferencesHelper.getInstance(mActivity).get("themeBackgroundColor2", ContextCompat.getColor(mActivity, R.color.gradientEnd)),
                        (int) PreferencesHelper.getInstance(mActivity).get("themeGradientFactor", 50),
                        (String) PreferencesHelper.getInstance(mActivity).get("themeGradientTile", SystemUiFlags.tileModeName), mActivity));
            }
        }
        catch (Exception ex)
        {
            AppUtils.logError("WAD-ClockActivity", "eccezzione ", ex);
            CrashReporter.logException(ex);
        }
    }

    // Called when it comes in foreground again
    @Override
    public void onResume()
    {
        super.onResume();
        AppUtils.logDebug("WAD-ClockActivity", "onResume");

        // Check for full screen new setting
        fullscreen = ((int) PreferencesHelper.getInstance(mActivity).get("fullscreen", 1)) == 1;

        // Reset on every resume, matching the reset in onPause.
        dimCounter = 0;
        // We need next alarm info to show it on top of the screen
        nextAlarm = SharedLibUtils.getNextAlarm(getApplicationContext());
        // Keeps the shared value in step with the freshly loaded next alarm.
        nextAlarmTime = nextAlarm.profileId;

        // Set custom font
        try
        {
            // An unknown or failing font is ignored, leaving the layout's font in place.
            final Typeface customFont = ZUtils.getFont((String) PreferencesHelper.getInstance(mActivity).get("themeFontSelected", ""), mActivity);

            ((TextView) findViewById(R.id.nextAlarmInfoText)).setTypeface(customFont);
            ((TextView) findViewById(R.id.nextAlarmInfoText)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.nextAlarmTimeRemainText)).setTypeface(customFont);
            ((TextView) findViewById(R.id.nextAlarmTimeText)).setTypeface(customFont);
        }
        catch (Exception ignored)
        {
        }

        // Set custom font color
        try
        {
            // -1 is treated as no stored color, leaving the white set just above and the layout's
            // colors.
            final int customFontColor = (int) PreferencesHelper.getInstance(mActivity).get("themeFontColorSelected", -1);

            if (customFontColor != -1)
            {
                ((TextView) findViewById(R.id.nextAlarmInfoText)).setTextColor(customFontColor);
                ((TextView) findViewById(R.id.nextAlarmTimeRemainText)).setTextColor(customFontColor);
                ((TextView) findViewById(R.id.nextAlarmTimeText)).setTextColor(customFontColor);
            }
        }
        catch (Exception ignored)
        {
        }

        // Floating action menu click listeners
        final FloatingActionsMenu fab = (FloatingActionsMenu) findViewById(R.id.fabMenu);
        // The floating menu listeners are attached again on every resume, each given the menu.
        findViewById(R.id.fabSettings).setOnClickListener(new OpenTabHostClickListener(this, fab));
        findViewById(R.id.fabSkinMod).setOnClickListener(new ClockMenuClickListener(this, fab));
        findViewById(R.id.fabAddAlarm).setOnClickListener(new NewProfileClickListener(this, fab));
        final FloatingActionButton voiceInputButton = (FloatingActionButton) findViewById(R.id.fabNote);
        // The note button starts voice input only when a recognizer is available; otherwise it
        // gets a different listener.
        if (SharedLibUtils.hasVoiceRecognizer(mActivity))
        {
            voiceInputButton.setOnClickListener(new MenuLockClickListener(this, fab));
        }
        else
        {
            voiceInputButton.setOnClickListener(new SearchAppMarketClickListener(this, fab));
        }

        findViewById(R.id.alarmInfoLayout).setOnClickListener(new NextAlarmClickListener(this));

        // Start the refresh ticker
        mainHandler.post(refreshRunnable);

        // Riapre il dialog se e' stato salvato il bundle
        if (savedState != null)
        {
            // Posting the refresh before handling savedState means the screen updates even when a
            // dialog or activity opens right away.
            AppUtils.logDebug("WAD-ClockActivity", "callerintentextra non null");
            // "skinEdit" reopens the skin dialog. Otherwise "profileEdit" opens
            // ProfileTabHostActivity for that profile id with _id -1. Each key is removed once
            // used, so the action runs only once.
            if (savedState.containsKey("skinEdit"))
            {
                savedState.remove("skinEdit");
                AppUtils.logDebug("WAD-ClockActivity", "apro dialog skin");
                showSkinEditDialog();
            }
            else if (savedState.containsKey("profileEdit"))
            {
                int idProfile = savedState.getInt("profileEdit");
                savedState.remove("profileEdit");
                final Intent intent = new Intent(mActivity, ProfileTabHostActivity.class);
                intent.putExtra("profiles_id", idProfile);
                intent.putExtra("_id", -1);
                startActivity(intent);
            }

            if (savedState.containsKey("screenDimmed"))
            {
                // A saved dim state is restored at brightness 0.
                if (savedState.getBoolean("screenDimmed"))
                {
                    setDimLevel(0);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle savedState)
    {
        // Keep the skin dialog and dim state when the activity is recreated
        if (skinDialog != null && skinDialog.isShowing())
        {
            // Stored only while the skin dialog is showing; onResume then rebuilds it after the
            // recreation.
            savedState.putInt("skinEdit", 1);
        }

        // Always written, so a recreation knows whether to dim again.
        savedState.putBoolean("screenDimmed", dimmed);

        super.onSaveInstanceState(savedState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the refresh loop while the screen is not in the foreground; onResume posts it
        // again.
        mainHandler.removeCallbacks(refreshRunnable);
        dimCounter = 0;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // If it goes in background disable dimming mode
        if (dimmed)
        {
            // Dim mode does not survive going to the background: brightness, the window flags and
            // powerReceiver are all restored or released.
            setDimLevel(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Only a hint to the virtual machine to collect garbage; it does not force one.
        System.gc();
    }
}
