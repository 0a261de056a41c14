/*
 * Builds the general settings screen. onCreateView inflates the layout and reads stored
 * preferences through PreferencesHelper. It uses them to fill the font spinner, check boxes, radio
 * buttons, value labels and the alarm volume seek bar. onStart then attaches the remaining
 * listeners, so the values set in onCreateView don't fire them. Each listener gets this fragment
 * as its owner; FontSelectedListener, for example, reads rootView. onActivityResult handles tone
 * picks under request codes 11 to 16 and commits them under "songnotevalue", the key onCreateView
 * reads back.
 */
package zalvolin.android.zalarm.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.ZUtils;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.TabHostActivity;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmSettings;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.ui.ThemeSpinnerAdapter;
import zalvolin.android.zalarm.utils.FileUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

@SuppressWarnings("deprecation")
public class GeneralSettingsFragment extends Fragment {

    /**
     * Set to this fragment in onCreate.
     */
    GeneralSettingsFragment host;

    /**
     * Inflated in onCreateView and used by onStart, onActivityResult and FontSelectedListener, so
     * those assume the view already exists.
     */
    View rootView = null;

    /**
     * Recreated on each onCreateView and used as a holder for stored values. As the code uses it,
     * toneName holds the snooze label, delay holds the vibration index and repeatDays holds the
     * volume level.
     */
    AlarmSettings settings;

    /**
     * Ends as the position of the stored snooze value in snooze_value_sec_int, or as the array
     * length when nothing matches.
     */
    int snoozeIndex = 0;

    AlertDialog dialog;

    /**
     * Index into connection_repair_value, and the item preselected by showConnectionRepairDialog;
     * 0 hides the external notification row.
     */
    int connectionRepairIndex = 0;

    /**
     * Index into extnotif_repair_value, read from "notif_repair" with 0 as default.
     */
    int notifRepairIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        host = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_general, container, false);

        settings = new AlarmSettings();
        // Kept only when snooze_value_sec_int is empty; otherwise the snooze lookup resets it to
        // 0.
        snoozeIndex = 1;

        rootView.findViewById(R.id.alarmProfileSpinner).setVisibility(View.VISIBLE);

        // Stored font entry, or "Default". Each candidate below is compared with it to find the
        // spinner position.
        String selFont = (String) PreferencesHelper.getInstance(rootView.getContext()).get("themezFontSelected",
                "Default");

        List<String> fonts = new ArrayList<>();
        // "Default" sits at position 0, so iSelFont stays 0 when no entry matches selFont.
        fonts.add("Default");

        // File names only. numFont counts every internal entry plus the SD entries, and the loop
        // below filters them by extension.
        String[] internal1 = rootView.getContext().getFilesDir().list();
        int numFont = internal1.length;

        String[] sd = null;
        int numFontSd = 0;
        // The "zalarm" folder on external storage is read only when storage is mounted and the
        // folder is readable. Otherwise sd stays null and numFontSd stays 0, so the merged loop
        // never reaches the sd branch.
        if (ZUtils.isSdMounted(false)) {
            File f2 = new File(Environment.getExternalStorageDirectory(), "zalarm");
            if (f2 != null && f2.exists() && f2.isDirectory() && f2.canRead()) {
                sd = f2.list();
                if (sd != null) {
                    numFontSd = sd.length;
                }
            }
        }
        numFont += numFontSd;

        // System fonts go in unfiltered, as full paths.
        String[] system1 = new File("/system/fonts").list();
        int numFontSyst = system1.length;
        int numFontAss = 0;
        ArrayList<String> ass = null;
        // Asset fonts follow "Default", so the list order is Default, assets, internal files, SD
        // files, system fonts.
        ass = SharedLibUtils.listFontAssets(getActivity().getAssets());
        numFontAss = ass.size();

        // A later match overwrites an earlier one, so the last equal entry wins.
        int iSelFont = 0;
        for (int i = 0; i < numFontAss; i++) {
            fonts.add(ass.get(i));
            try {
                String temp = (String) ass.get(i);
                if (temp.equals(selFont))
                    iSelFont = fonts.size() - 1;
            } catch (Exception e) {
                AppUtils.logError("WAD-OptionGeneral", "eccezzione", e);
                CrashReporter.logException(e);
            }
        }

        // internal font files first, then the ones on the SD card
        String temp = "";
        // One index walks both arrays back to back. Example: with 4 internal names and 2 SD names,
        // i from 0 to 3 reads internal1, and i = 5 reads sd[1].
        for (int i = 0; i < numFont; i++) {

            if (i < internal1.length)
                temp = internal1[i];
            else
                temp = sd[i - internal1.length];

            // The test is a case-insensitive "contains", not a suffix check, so "a.TTF" and
            // "a.ttf.bak" both pass.
            if (temp.toLowerCase().contains(".ttf") || temp.toLowerCase().contains(".otf")) {
                fonts.add(temp);
                if (temp.equals(selFont))
                    iSelFont = fonts.size() - 1;
            }
        }
        for (int i = 0; i < numFontSyst; i++) {

            // The full path is stored, so choosing a system font saves an absolute path, while
            // asset, internal and SD entries are bare names.
            temp = "/system/fonts/" + system1[i];
            fonts.add(temp);
            if (temp.equals(selFont))
                iSelFont = fonts.size() - 1;
        }

        // The same fonts list goes to the adapter and to FontSelectedListener, so spinner
        // positions map straight to entries.
        ThemeSpinnerAdapter sta = new ThemeSpinnerAdapter(getActivity(), 0,
                fonts, null);
        Spinner spinnerFont = (Spinner) rootView.findViewById(R.id.alarmProfileSpinner);
        spinnerFont.setAdapter(sta);
        // The selection is set before the listener is attached. The listener also ignores an entry
        // equal to selFont.
        spinnerFont.setSelection(iSelFont);


        spinnerFont.setOnItemSelectedListener(new FontSelectedListener(GeneralSettingsFragment.this, fonts, selFont));

        View wizardMode = rootView.findViewById(R.id.relativelyOpzWizard);
        wizardMode.setOnClickListener(new WizardClickListener(this));

        RelativeLayout layopz = (RelativeLayout) rootView.findViewById(R.id.relativelyOpzGeneral);
        layopz.setOnClickListener(new GeneralExpandClickListener(this));

        layopz = (RelativeLayout) rootView.findViewById(R.id.relativelyOpzNote);
        layopz.setOnClickListener(new NoteExpandClickListener(this));

        layopz = (RelativeLayout) rootView.findViewById(R.id.relativelyOpzCredits);
        layopz.setOnClickListener(new CreditsExpandClickListener(this));


        TextView textOpz = (TextView) rootView.findViewById(R.id.alarmSettingsVolupValue);
        // The stored "volUp" integer indexes settings_volume_button directly; the default 0 shows
        // the first label.
        textOpz.setText(getResources().getStringArray(R.array.settings_volume_button)[((Integer) PreferencesHelper.getInstance(rootView.getContext()).get("volUp",  0))]);
        rootView.findViewById(R.id.alarmSettingsVolupLayout).setOnClickListener(new VolUpClickListener(this));

        textOpz = (TextView) rootView.findViewById(R.id.alarmSettingsVoldownValue);
        textOpz.setText(getResources().getStringArray(R.array.settings_volume_button)[((Integer) PreferencesHelper.getInstance(rootView.getContext()).get("volDown",  0))]);
        rootView.findViewById(R.id.alarmSettingsVoldownLayout).setOnClickListener(new VolDownClickListener(this));

        RelativeLayout extnotif = (RelativeLayout) rootView.findViewById(R.id.alarmExternalNotificationLayout);

        // When nothing is stored, the default comes from SharedLibUtils.airplaneModeState; the
        // result indexes connection_repair_value.
        connectionRepairIndex = (Integer) PreferencesHelper.getInstance(rootView.getContext()).get("connection_repair",
                SharedLibUtils.airplaneModeState(getActivity()));
        textOpz = (TextView) rootView.findViewById(R.id.alarmConnectionValue);
        textOpz.setText(getResources().getStringArray(R.array.connection_repair_value)[connectionRepairIndex]);
        // The listener receives extnotif so it can change that row together with the connection
        // setting.
        rootView.findViewById(R.id.alarmConnectionLayout).setOnClickListener(
                new LayoutClickListener(this, extnotif));

        // The external notification row shows only for a nonzero connection index.
        if (connectionRepairIndex == 0) {
            extnotif.setVisibility(View.GONE);
        } else
            extnotif.setVisibility(View.VISIBLE);

        notifRepairIndex = (Integer) PreferencesHelper.getInstance(rootView.getContext()).get("notif_repair",  0);
        textOpz = (TextView) rootView.findViewById(R.id.alarmExtNotifValue);
        textOpz.setText(getResources().getStringArray(R.array.extnotif_repair_value)[notifRepairIndex]);
        extnotif.setOnClickListener(new NotifRepairClickListener(this));


        // "fullscreenyt" defaults to 0 and "fullscreen" defaults to 1. A value other than 1 leaves
        // the box as the layout defines it.
        if (((Integer) PreferencesHelper.getInstance(rootView.getContext()).get("fullscreenyt",
                0)) == 1)
            ((CheckBox) rootView.findViewById(R.id.checkBox1Fullscreenyt))
                    .setChecked(true);
        ((CheckBox) rootView.findViewById(R.id.checkBox1Fullscreenyt))
                .setOnCheckedChangeListener(new YoutubeFullscreenListener(this));

        if (((Integer) PreferencesHelper.getInstance(rootView.getContext()).get("fullscreen",
                1)) == 1)
            ((CheckBox) rootView.findViewById(R.id.checkBox1Fullscreen))
                    .setChecked(true);
        ((CheckBox) rootView.findViewById(R.id.checkBox1Fullscreen))
                .setOnCheckedChangeListener(new FullscreenListener(this));



        // Stored as a string. An empty value means unset, and only "1" checks the box.
        if (PreferencesHelper.getInstance(rootView.getContext()).get(
                "chiudi_solo_musica", "").toString().length() > 0) {
            if (PreferencesHelper.getInstance(rootView.getContext()).get(
                    "chiudi_solo_musica", "").toString().equals("1"))
                ((CheckBox) rootView.findViewById(R.id.checkBox1Closestop))
                        .setChecked(true);
        }
        ((CheckBox) rootView.findViewById(R.id.checkBox1ButtonBig))
                .setChecked((Boolean) PreferencesHelper.getInstance(rootView.getContext()).get(
                        "bigButton", false));
        ((CheckBox) rootView.findViewById(R.id.checkBox1zZzalarmLite))
                .setChecked(SharedLibUtils.isLiteVersion(rootView.getContext()));

        ((CheckBox) rootView.findViewById(R.id.checkBoxStartFromList))
                .setChecked(SharedLibUtils.startedFromList(rootView.getContext()));

        // The default profile row is shown and clickable only when SharedLibUtils.isLiteVersion is
        // true.
        if (SharedLibUtils.isLiteVersion(rootView.getContext())) {
            ((RelativeLayout) rootView
                    .findViewById(R.id.RelativeLayout01defprof))
                    .setVisibility(View.VISIBLE);
            ((RelativeLayout) rootView
                    .findViewById(R.id.RelativeLayout01defprof))
                    .setOnClickListener(new ProfileOpenListener(this));
        } else
            ((RelativeLayout) rootView
                    .findViewById(R.id.RelativeLayout01defprof))
                    .setVisibility(View.GONE);


        // The value is copied into settings.note, and only "si" checks the TTS box.
        if (PreferencesHelper.getInstance(rootView.getContext()).get("ttsnotevalue", "").toString()
                .length() > 0) {
            settings.note = PreferencesHelper.getInstance(rootView.getContext())
                    .get("ttsnotevalue", "").toString();
            if (settings.note.equals("si"))
                ((CheckBox) rootView.findViewById(R.id.checkBox1ttsnote)).setChecked(true);
        }

        // The seek bar range is the device's alarm stream maximum, so stored and current volumes
        // are stream steps.
        SharedLibUtils.tintSeekBar(getActivity(),
                (SeekBar) rootView.findViewById(R.id.alarmVolumeSeek));

        ((SeekBar) rootView.findViewById(R.id.alarmVolumeSeek)).setMax(((AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM));

        // Any stored value containing "0" selects Fahrenheit; the default "1" selects Celsius.
        // Example: "10" also selects Fahrenheit.
        if (PreferencesHelper.getInstance(rootView.getContext()).get("celsius_faren", "1").toString()
                .trim().contains("0")) {

            ((RadioButton) rootView.findViewById(R.id.radioButtonFar)).setChecked(true);
            ((RadioButton) rootView.findViewById(R.id.radioButtonCels)).setChecked(false);
        } else {
            ((RadioButton) rootView.findViewById(R.id.radioButtonFar)).setChecked(false);
            ((RadioButton) rootView.findViewById(R.id.radioButtonCels)).setChecked(true);
        }




        if (PreferencesHelper.getInstance(rootView.getContext()).get("songnotevalue", "")
                .toString().length() > 0) {
            settings.tone = PreferencesHelper.getInstance(rootView.getContext())
                    .get("songnotevalue", "").toString();

            // "MO||" marks a serialized media object instead of a tone uri
            if (settings.tone.startsWith("MO||")) {
                MediaObject m = new MediaObject();
                try {
                    // If deserializing fails, the error is logged and a toast shown, and the tone
                    // label and logo are left as laid out.
                    m.deserialize(settings.tone);
                    ((TextView) rootView.findViewById(R.id.alarmToneDesc))
                            .setText(m.title);
                    SharedLibUtils.setToneLogo((ImageView) rootView.findViewById(R.id.alarmToneLogo), m);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    Toast.makeText(getActivity().getApplicationContext(), "errore",
                            Toast.LENGTH_LONG).show();
                    AppUtils.logError("WAD-OptionGeneral", "eccezzione", e);
                }

            } else {
                ((TextView) rootView.findViewById(R.id.alarmToneDesc))
                        .setText(SharedLibUtils.getToneTitle(getActivity().getContentResolver(),
                                settings.tone));
                // This branch passes the tone title string to setToneLogo, while the media object
                // branch passes the MediaObject.
                SharedLibUtils.setToneLogo((ImageView) rootView.findViewById(R.id.alarmToneLogo),
                        SharedLibUtils.getToneTitle(getActivity().getContentResolver(),
                                settings.tone));
            }
        }
        try {

            // A non-numeric stored value falls back to 0 minutes.
            settings.snoozeMinutes = Integer.parseInt(PreferencesHelper.getInstance(rootView.getContext())
                    .get("snoozenotevalue", "0").toString());

        } catch (Exception e) {
            settings.snoozeMinutes = 0;
        }

        // snoozeIndex counts misses until a match. Example: for values {0, 300, 600} and a stored
        // 300, i = 0 misses (index 1), i = 1 matches and breaks, so the label is
        // snooze_human_value[1]. Without a match, the label is not set here.
        if (rootView.getResources().getIntArray(R.array.snooze_value_sec_int).length > 0)
            snoozeIndex = 0;

        for (int i = 0; i < rootView.getResources().getIntArray(R.array.snooze_value_sec_int).length; i++) {
            if (rootView.getResources().getIntArray(R.array.snooze_value_sec_int)[i] == settings.snoozeMinutes) {
                settings.toneName = rootView.getResources().getStringArray(R.array.snooze_human_value)[i];

                break;
            }
            snoozeIndex++;
        }
        ((TextView) rootView.findViewById(R.id.alarmSnoozeValue))
                .setText(settings.toneName);


        // The stored vibration index selects a label from vibrations_human_value.
        if (PreferencesHelper.getInstance(rootView.getContext()).get("vibrationnotevalue", "")
                .toString().length() > 0) {
            settings.delay = PreferencesHelper.getInstance(rootView.getContext())
                    .get("vibrationnotevalue", "").toString();

            ((TextView) rootView.findViewById(R.id.alarmVibrationValue))
                    .setText(rootView.getResources().getStringArray(R.array.vibrations_human_value)[Integer.parseInt(settings.delay)]);
            // Value 2 disables the volume and tone rows and dims them to half alpha. Any other
            // value re-enables them at full alpha.
            if (Integer.parseInt(settings.delay) == 2) {
                rootView.findViewById(R.id.alarmVolumeSeek).setEnabled(false);
                rootView.findViewById(R.id.alarmVolumeLayout).setEnabled(false);
                rootView.findViewById(R.id.alarmToneLayout).setEnabled(false);

                SharedLibUtils.setAlpha(rootView
                        .findViewById(R.id.alarmVolumeLayout), 0.5f);
                SharedLibUtils.setAlpha(rootView
                        .findViewById(R.id.alarmToneLayout), 0.5f);

            } else {
                rootView.findViewById(R.id.alarmVolumeSeek).setEnabled(true);
                rootView.findViewById(R.id.alarmVolumeLayout).setEnabled(true);
                rootView.findViewById(R.id.alarmToneLayout).setEnabled(true);

                SharedLibUtils.setAlpha(rootView
                        .findViewById(R.id.alarmVolumeLayout), 1f);
                SharedLibUtils.setAlpha(rootView
                        .findViewById(R.id.alarmToneLayout), 1f);
            }
        }

        // The stored volume is used when present. Otherwise the current alarm stream volume is
        // used, raised from 0 to 1, so the seek bar never starts at 0 in that case.
        if (String.valueOf(PreferencesHelper.getInstance(rootView.getContext()).get("volumenotevalue", "")).length() > 0) {
            settings.repeatDays = "" + PreferencesHelper.getInstance(rootView.getContext()).get("volumenotevalue", "0");
        } else {
            int currVol = ((AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_ALARM);

            if (currVol == 0)
                currVol = 1;
            settings.repeatDays = "" + currVol;
        }

        ((SeekBar) rootView.findViewById(R.id.alarmVolumeSeek)).setProgress(Integer
                .parseInt(settings.repeatDays));
        ((SeekBar) rootView.findViewById(R.id.alarmVolumeSeek)).setSecondaryProgress(Integer
                .parseInt(settings.repeatDays));

        return rootView;

    }

    @Override
    public void onStart() {
        // These listeners are attached after onCreateView has set the initial states, so those
        // assignments don't trigger them. They are reattached on every start.
        super.onStart();

        rootView.findViewById(R.id.alarmSnoozeLayout).setOnClickListener(
                new SnoozeDialogClickListener(this));

        rootView.findViewById(R.id.alarmVibrationLayout).setOnClickListener(
                new VibrationDialogClickListener(this));

        ((SeekBar) rootView.findViewById(R.id.alarmVolumeSeek)).setOnSeekBarChangeListener(new VolumeSeekListener(this));

        ((RadioButton) rootView.findViewById(R.id.radioButtonFar)).
                setOnCheckedChangeListener(new FahrenheitRadioListener(this));

        ((RadioButton) rootView.findViewById(R.id.radioButtonCels)).
                setOnCheckedChangeListener(new CelsiusRadioListener(this));

        ((CheckBox) rootView.findViewById(R.id.checkBox1Closestop)).setOnCheckedChangeListener(
                new CloseOnlyMusicListener(this));
        ((CheckBox) rootView.findViewById(R.id.checkBox1ButtonBig))
                .setOnCheckedChangeListener(new BigButtonListener(this));

        ((CheckBox) rootView.findViewById(R.id.checkBox1zZzalarmLite)).
                setOnCheckedChangeListener(new LiteVersionListener(this));

        ((CheckBox) rootView.findViewById(R.id.checkBoxStartFromList)).
                setOnCheckedChangeListener(new StartFromListListener(this));

        ((CheckBox) rootView.findViewById(R.id.checkBox1ttsnote))
                .setOnCheckedChangeListener(new TtsNoteListener(this));

        rootView.findViewById(R.id.alarmToneLayout).setOnClickListener(
                new FileChooserClickListener(this));

        rootView.findViewById(R.id.promoButton).setOnClickListener(
                new PromoCodeClickListener(this));

    }

    @TargetApi(23)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 11 to 14 return a tone URI and codes 15 and 16 return a serialized media object.
        // Results other than RESULT_OK are ignored.
        switch (requestCode) {
            case 11:
            case 12:
            case 13:
            case 14:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri;
                    // For 11 and 14 the URI is the intent data, and read permission on it is
                    // persisted on API 23+ so access survives restarts. A failure there is logged,
                    // and the pick is still saved.
                    if (requestCode == 11
                            || requestCode == 14) {
                        uri = data.getData();
                        if (Build.VERSION.SDK_INT>=23) {
                            try {
                                getContext().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } catch (Exception ex) {
                                CrashReporter.logException(ex);
                                AppUtils.logError("WAD-OptionGeneral", ex);
                            }
                        }
                    } else {
                        // For 12 and 13 the URI comes from the ringtone picker's
                        // EXTRA_RINGTONE_PICKED_URI extra.
                        uri = data
                                .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    }
                    // A null URI shows an error toast and saves nothing.
                    if (uri != null) {
                        // path is used only in the debug log; the saved value is the URI string.
                        String path = "";
                        if (Build.VERSION.SDK_INT >= 19) {

                            path = FileUtils.getPath(getActivity().getApplicationContext(),
                                    uri);

                        } else {

                            path = uri.toString();
                        }

                        AppUtils.logDebug("WAD-OptionGeneral",
                                "scelto tono default " + uri.toString()
                                        + " con path " + path);

                        ((TextView) rootView.findViewById(R.id.alarmToneDesc)).setText(SharedLibUtils
                                .getToneTitleFromUri(getActivity().getContentResolver(), uri));
                        settings.tone = uri.toString();
                        // The logo is chosen from the request code, that is, from how the tone was
                        // picked.
                        SharedLibUtils.setToneLogo((ImageView) getActivity().findViewById(R.id.alarmToneLogo),requestCode);

                        // The same key is read in onCreateView, where a plain URI string takes the
                        // non-"MO||" branch.
                        PreferencesHelper.getInstance(rootView.getContext()).putValueCommit("songnotevalue",
                                settings.tone, true);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Error",
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 15:
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The serialized text is saved as it is; onCreateView treats values
                        // starting with "MO||" as media objects.
                        String mediaOb = data
                                .getStringExtra("mediaObject");
                        MediaObject m = new MediaObject();
                        // If deserialize throws, nothing is shown or saved, because the update and
                        // the commit come after it.
                        m.deserialize(mediaOb);

                        ((TextView) getActivity().findViewById(R.id.alarmToneDesc))
                                .setText(m.title);
                        SharedLibUtils.setToneLogo((ImageView) rootView.findViewById(R.id.alarmToneLogo), m);
                        settings.tone = mediaOb;
                        PreferencesHelper.getInstance(rootView.getContext()).putValueCommit("songnotevalue",
                                settings.tone, true);
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                        AppUtils.logError("WAD-OptionGeneral", "eccezione", e);
                    }
                }
                break;
        }

    }

    /**
     * Relaunches TabHostActivity with CLEAR_TOP, no animation and "Spostatab" set to 2, then
     * finishes the current activity, the same steps FontSelectedListener takes. Failures are only
     * logged.
     */
    public void restartTabHost() {
        try {

            Intent mainActivity = new Intent(getActivity().getApplicationContext(),
                    TabHostActivity.class);
            mainActivity.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActivity.putExtra("Spostatab", 2);

            startActivity(mainActivity);
            getActivity().finish();
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError("WAD-OptionGeneral", "eccezzione", e);
        }
    }

    /**
     * Shows a single-choice list of settings_volume_button with value preselected, and hands the
     * activity, selfont and the label to VolumeChoiceListener.
     */
    final void showVolumeButtonDialog(FragmentActivity activity, int value, TextView textOpz, String selfont) {
        AlertDialog.Builder strBuilder = new AlertDialog.Builder(activity, R.style.ActivityDialog);
        strBuilder.setTitle(activity.getString(R.string.gestionetasto));

        strBuilder.setSingleChoiceItems(activity.getResources().getStringArray(R.array.settings_volume_button),
                value, new VolumeChoiceListener(GeneralSettingsFragment.this, activity, selfont,
                        textOpz));


        strBuilder.show();
    }


    /**
     * Preselects the current connectionRepairIndex, and passes extnotif on to
     * ConnectionRepairListener.
     */
    final void showConnectionRepairDialog(Activity activity, View extnotif) {
        AlertDialog.Builder strBuilder = new AlertDialog.Builder(activity, R.style.ActivityDialog);
        strBuilder.setTitle(activity.getString(R.string.gestioneconnessione));

        strBuilder.setSingleChoiceItems(activity.getResources().getStringArray(R.array.connection_repair_value),
                connectionRepairIndex, new ConnectionRepairListener(GeneralSettingsFragment.this, activity, extnotif));

        strBuilder.show();
    }
}
