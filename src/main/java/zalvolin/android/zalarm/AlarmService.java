/*
 * Runs a ringing alarm as a foreground service. A START intent names an alarm id; the service
 * loads that alarm row and its optional profile through the content resolver, sets stream volumes,
 * starts a tone, vibration or both, builds the text to speak, and opens the alarm activity with
 * the collected extras. One MediaPlayer is prepared asynchronously and started from onPrepared
 * through configureAndStartMediaPlayer, which applies the audio focus, pre-wake and gradual-volume
 * rules. Helper threads post to the static handler, and numbered Messages go to a bound client or
 * wait in pendingMessages. Snooze, dismissAlarm, cleanupAndClose and closeCompletely end a run,
 * update or delete the alarm row and stop the service.
 */
package zalvolin.android.zalarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import app.diagnostics.CrashReporter;
import com.squareup.seismic.ShakeDetector;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.media.AudioFocusHelper;
import zalvolin.android.zalarm.media.MediaButtonHelper;
import zalvolin.android.zalarm.media.MediaFocusListener;
import zalvolin.android.zalarm.media.MusicIntentReceiver;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.MediaType;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.model.RepetitionContract;
import zalvolin.android.zalarm.model.SettingEntry;
import zalvolin.android.zalarm.threads.GradualVolumeThread;
import zalvolin.android.zalarm.threads.PreWakeThread;
import zalvolin.android.zalarm.threads.SuperAlarmThread;
import zalvolin.android.zalarm.utils.AlarmManagerHelper;
import zalvolin.android.zalarm.utils.BitmapHelper;
import zalvolin.android.zalarm.utils.LockManagerHelper;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Implements the MediaPlayer prepared, completion and error callbacks and the focus listener, so
 * the player and AudioFocusHelper report straight back to this instance. Much of the per-alarm
 * state is held in static fields that processStartRequest resets on every start, so the values
 * describe the alarm currently ringing.
 */
public class AlarmService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaFocusListener {
    private static final String LOG_TAG = "WAD-AlarmService";
    /**
     * The one player in use. prepareMediaPlayer creates it lazily and relaxResources resets,
     * releases and nulls it, so null means nothing is loaded. configureAndStartMediaPlayer and the
     * volume code check for null before touching it.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Created only when spoken text is enabled for the run, with ttsInitListener as its init
     * callback. relaxResources stops it, shuts it down and nulls it whenever its TTS flag is true.
     */
    TextToSpeech tts;
    private AudioManager mAudioManager;
    private NotificationManager mNotificationManager;
    private Vibrator vibrator = null;
    /**
     * Holds the URL of the current tone when it is an http, https or rtmp stream and is empty for
     * any other source. prepareAndPlay sets it and onError uses it to replay a failed stream.
     */
    private static String streamUrl;
    /**
     * Retry budget for failed streams. Each start resets it to 3 and each retry in onError lowers
     * it by one, so a stream that keeps failing is tried three more times before the beep asset
     * plays instead.
     */
    private static int maxAudioErrors;
    private AudioFocusHelper audioFocusHelper = null;
    /**
     * Cleared on each start and read in closeCompletely. When true, and the pre-wake was not
     * stopped by the user, the alarm row is written back as inactive.
     */
    static boolean deactivateAlarm = false;
    /**
     * Set by snooze and cleared on each start. While true, buildNotification adds neither the
     * snooze action nor the notification lights.
     */
    static boolean snoozeActive;
    /**
     * Number of snoozes still allowed before the stop action appears. The value -99 means unknown;
     * processStartRequest then fills it from the START extra, minus one, or from the profile. At
     * zero or below, the stop action and message 13 are used. Above zero, snooze schedules the
     * next ring with this count.
     */
    int snoozeStopMax = -99;
    /**
     * Player volume used by the gradual fade, in the 0.0 to 1.0 range that MediaPlayer.setVolume
     * takes. startGradualVolume starts a new fade thread only while this is below 0.1.
     */
    static float currentVolume = 0.0f;
    private ComponentName musicReceiver;
    /**
     * Tracks the player: onPrepared and configureAndStartMediaPlayer set Playing, a pause on focus
     * loss sets Paused, and relaxResources and stop requests set Stopped.
     */
    PlayerState playbackState = PlayerState.Stopped;
    /**
     * Starts as NoFocusNoDuck. On systems where onCreate builds no focus helper it is set to
     * Focused and stays there, because the request and abandon calls are skipped there.
     */
    AudioFocusState audioFocus = AudioFocusState.NoFocusNoDuck;

    /**
     * Fade thread started by startGradualVolume and interrupted by interruptGradualVolume and
     * snooze.
     */
    private Thread gradualVolumeThread = null;
    static boolean preWake = false;
    /**
     * Alarm-stream volume step taken from the row's volume column. setAlarmVolume applies it, and
     * setMusicVolumeFromAlarm scales it onto the music stream.
     */
    private int alarmVolume = 1;
    /**
     * Pre-wake loudness read from the profile as text, with 0.3 if that fails. prepareAndPlay
     * treats a value below 1 as a share of the maximum alarm step and any other value as the step
     * itself. configureAndStartMediaPlayer also sets it as the player volume.
     */
    private static float preWakeVolume = 0.1f;
    /**
     * Passed to PreWakeThread as its time value. It falls back to 5 when the profile text does not
     * parse as an integer.
     */
    private static int preWakeFadeSeconds = 10;
    private Thread rescheduleThread = null;
    private Thread superAlarmThread = null;
    /**
     * Comes from the condtemporichedulazione extra on each start. closeCompletely clears it when
     * the alarm has no repetition and otherwise replaces it with checkRescheduleTime, so a set
     * flag makes closing skip this run and schedule the next one.
     */
    private boolean rescheduleCondition = false;
    /**
     * Set when snooze interrupts a running pre-wake thread. closeCompletely then keeps the alarm
     * from being deactivated and schedules the next occurrence only when rescheduleCondition also
     * holds.
     */
    static boolean stoppedByUserPreWake = false;
    /**
     * True when the profile supplies a non-empty vocal snooze or stop text. In the gradual path it
     * keeps configureAndStartMediaPlayer from resetting currentVolume to zero.
     */
    private static boolean vocalPromptEnabled = false;
    /**
     * Shake control settings. Each start resets them to off, function 0 and count 1. The number
     * and function are read from the profile only when shaking is enabled there.
     */
    static boolean shakeEnabled = false;
    static int shakeNumber = -1;
    static int shakeFunction = 0;
    /**
     * Music-stream volume for spoken text, worked out from the alarm volume or taken from the
     * profile's tts_volume. The worked example sits where it is computed.
     */
    static int targetVolume = 0;
    /**
     * When true, dismissAlarm asks the client for a math task, message 4, instead of closing.
     * closeAlarm clears it after stopping the music only.
     */
    static boolean mathRequired = false;

    static boolean gradualVolume = false;
    /**
     * Id of the alarm being handled, with -1 for none. processStartRequest compares it to tell a
     * new alarm from a repeated start, processStopRequest accepts only a matching id, and
     * onDestroy resets it.
     */
    private static int currentAlarmId = -1;

    /**
     * The super alarm tone and wait time are passed to SuperAlarmThread. Each start resets them to
     * maxalarm.mp3 and 5 before the profile may override them.
     */
    static String superAlarmTone;
    static boolean superAlarmEnabled = true;
    private static int superAlarmTime = 4;

    /**
     * needsConfirmation and askBeforeStop make cleanupAndClose send message 6 rather than close.
     * gradualInterrupted records that a running fade was interrupted.
     */
    static boolean needsConfirmation = false;
    static boolean gradualInterrupted = false;
    static boolean askBeforeStop = false;

    /**
     * Math task kind, set to 0, 1 or 2 for closing modes 2, 3 and 4 and sent as arg1 of message 4
     * in dismissAlarm.
     */
    private static int mathType = 2;

    /**
     * Fade length handed to GradualVolumeThread, read from the profile's gradual-music time.
     */
    private static int gradualTimeSeconds = 0;
    private final int defaultFlag = Service.START_STICKY;

    /**
     * Pending speech, with |P|n markers for n-second pauses. processStartRequest fills it,
     * speakNextSegment consumes it from the front, and relaxResources empties it when releasing
     * TTS.
     */
    static String ttsText = " ";
    /**
     * Text pieces taken from the row's text column, each paired with a numeric prefix. They are
     * cleared only when a different alarm id starts, and the speech builder reads them by code.
     */
    static String proverbi = "";
    static String zodiac = "";
    static String biscotto = "";
    static String kamasutra = "";
    static String weatherText = "";
    static String feedRssText = "";
    static String postItText = "";

    /**
     * Created in onCreate as a ServiceCommandHandler. The pre-wake, super alarm and gradual volume
     * threads receive it, and speech pauses are posted to it.
     */
    static Handler handler = null;
    /**
     * Extras of the latest START intent. processStartRequest adds label, tone, snooze, weather and
     * text keys to it, then hands it to the alarm activity and to every notification intent.
     */
    private Bundle callerExtras;
    boolean playbackRequested;
    boolean stopping = false;

    /**
     * Values of the current alarm row, loaded in processStartRequest and reloaded by snooze and
     * rescheduleAlarm. The tone fallback, closing and rescheduling all read it.
     */
    ContentValues alarmValues;

    /**
     * Destination for outgoing Messages. While it is null, sendMessage queues them in
     * pendingMessages.
     */
    static Messenger clientMessenger = null;
    /**
     * Its binder is returned from onBind, so Messages sent by a bound client are handled by
     * AlarmServiceHandler, which holds this service.
     */
    private final Messenger mMessenger = new Messenger(new AlarmServiceHandler(this));

    /**
     * Shake counting state, reset to zero by startShakeListener each time the detector starts.
     */
    int shakeCount = 0;
    long lastShakeTime = 0;

    ShakeDetector mShakeDetector;

    /**
     * A runnable that closeAlarm and closeCompletely remove from the handler so it cannot run
     * after closing.
     */
    Runnable pendingRunnable;

    /**
     * Messages waiting for a client. Each start swaps in a new list, and closeCompletely clears
     * it.
     */
    static ArrayList<Message> pendingMessages = new ArrayList<Message>();

    /**
     * The first call creates the player and takes a partial wake lock so the CPU keeps running
     * during playback with the screen off; it also registers this service for the prepared,
     * completion and error callbacks. Later calls reset the player to its idle state so a new data
     * source can be set. prepareAndPlay releases the player just before calling this, so on that
     * path a new player is always built.
     */
    private void prepareMediaPlayer() {
        if (mediaPlayer == null) {
            AppUtils.logDebug(LOG_TAG, "createMediaPlayerIfNeeded da null");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } else {
            AppUtils.logDebug(LOG_TAG, "createMediaPlayerIfNeeded faccio reset");
            mediaPlayer.reset();
        }
    }

    @Override
    public void onCreate() {
        AppUtils.logDebug(LOG_TAG, "Creating service");
        // The two managers are fetched once. Several methods still fetch their own AudioManager
        // locally.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The handler is static, so a new instance replaces the one from any earlier service
        // instance.
        handler = new ServiceCommandHandler(this);

        // Audio focus requests need API level 8 or later. Older systems skip the helper and mark
        // focus as held for good, so configureAndStartMediaPlayer always takes its playing branch
        // there.
        if (android.os.Build.VERSION.SDK_INT > 7) {
            audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else
            audioFocus = AudioFocusState.Focused;

        // prepareAndPlay registers this component as the media button receiver through
        // MediaButtonHelper.
        musicReceiver = new ComponentName(this, MusicIntentReceiver.class);

        // Drops any foreground notification left over, before a start request posts a new one.
        stopForeground(true);
    }

    /**
     * Dispatches on the intent action: toggle, start or stop. A null action or any other action
     * does nothing. Both returns give START_NOT_STICKY, so the system does not restart the service
     * with an empty intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        AppUtils.logDebug(LOG_TAG, "onStartCommand con action " + action);
        // Cleared before every dispatch.
        playbackRequested = false;

        if (action == null)
            return Service.START_NOT_STICKY;
        Bundle incomingExtras = intent.getExtras();

        if (action.equals("zalvolin.android.zalarm.action.TOGGLE_PLAYBACK")) {
            processTogglePlaybackRequest();
        } else if (action.equals("zalvolin.android.zalarm.action.START")) {
            processStartRequest(incomingExtras);
        } else if (action.equals("zalvolin.android.zalarm.action.STOP")) {
            processStopRequest(incomingExtras, false);
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Teardown order: release the player, vibration, TTS and the WiFi lock, give up focus, stop
     * the shake sensor and remove the notification. Resetting currentAlarmId means the next start
     * is treated as a new alarm, which clears the content strings.
     */
    @Override
    public void onDestroy() {
        AppUtils.logDebug(LOG_TAG, "onDestroy");
        relaxResources(true, true, true);
        giveUpAudioFocus(false);
        stopShakeListener();
        stopForeground(true);
        currentAlarmId = -1;
    }

    /**
     * Clients bind to exchange Messages. Nothing here sets clientMessenger, so outgoing messages
     * wait in pendingMessages until it is set.
     */
    @Override
    public IBinder onBind(Intent intent) {
        AppUtils.logDebug(LOG_TAG, "onBind");
        return mMessenger.getBinder();
    }

    /**
     * Sends now if a client messenger is set, otherwise queues. A failed send, such as a
     * RemoteException after the client is gone, also queues the message, and the error is
     * reported.
     */
    void sendMessage(Message msg) {
        try {
            if (clientMessenger != null)
                clientMessenger.send(msg);
            else
                pendingMessages.add(msg);
        } catch (Exception e) {
            CrashReporter.logException(e);
            pendingMessages.add(msg);
            AppUtils.logError(LOG_TAG, "eccezzione", e);
        }
    }

    /**
     * Maps the alarm step onto the music stream scale. Example: alarmVolume 5 with alarm max 7 and
     * music max 15 gives 100 * 5/7 = 71.43, times 15 = 1071.4, divided by 100 = 10.71, rounded to
     * 11. Any failure, including reading callerExtras for the log, is logged and the music volume
     * is left unchanged.
     */
    private void setMusicVolumeFromAlarm(AudioManager am) {
        try {
            int musicVolume = Math.round((((100 * ((float) alarmVolume / (float) am.getStreamMaxVolume(AudioManager.STREAM_ALARM))) * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 100));
            AppUtils.logDebug(LOG_TAG, "da volume " + callerExtras.getInt("volume") + " su max " + am.getStreamMaxVolume(AudioManager.STREAM_ALARM) + " metto su music " + musicVolume + " su max " + am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            am.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError(LOG_TAG, "eccezzione", e);
        }
    }

    /**
     * Sets the alarm stream to the row's step. The flag 0 shows no volume UI.
     */
    private void setAlarmVolume(AudioManager am) {
        AppUtils.logDebug(LOG_TAG, "*** volume sveglia " + alarmVolume);
        am.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, 0);
    }

    /**
     * Handles a START: checks the extras, resets per-run state, loads the alarm row and optional
     * profile, and sets volumes. It starts the tone or vibration, gathers weather and text pieces,
     * builds the speech, then posts the foreground notification and opens AlarmActivityTabHost
     * with callerExtras. Any exception escaping the outer try stops the service.
     */
    private void processStartRequest(Bundle extras) {
        try {
            // Without extras, or without an _id key, the service stops without ringing.
            if (extras == null) {
                stopSelf();
                return;
            }

            // The previous extras are logged before they are replaced. On the first start they are
            // null.
            AppUtils.logDebug(LOG_TAG, "callerIntentExtras prima " + SharedLibUtils.dumpBundle(callerExtras));
            callerExtras = extras;
            AppUtils.logDebug(LOG_TAG, "callerIntentExtras dopo " + SharedLibUtils.dumpBundle(callerExtras));

            if (callerExtras.containsKey("_id"))
                AppUtils.logDebug(LOG_TAG, "processStartRequest su id " + callerExtras.getInt("_id") + " e current " + currentAlarmId);
            else {
                stopSelf();
                return;
            }

            // A different id means a new alarm. Its text pieces, stopping flag and shake listener
            // from the last alarm are cleared. The same id arriving again keeps the pieces.
            if (currentAlarmId != callerExtras.getInt("_id")) {
                AppUtils.logDebug(LOG_TAG, "currentAlarmid " + currentAlarmId + " e arrivato " + callerExtras.getInt("_id"));
                AppUtils.logDebug(LOG_TAG, "partita nuova sveglia!!!");

                proverbi = "";
                zodiac = "";
                biscotto = "";
                kamasutra = "";
                weatherText = "";
                feedRssText = "";
                postItText = "";
                stopping = false;

                stopShakeListener();
            }
            currentAlarmId = callerExtras.getInt("_id");
            AppUtils.logDebug(LOG_TAG, "imposto id allarme corrente " + currentAlarmId);

            // Every start, new or repeated, resets these flags and defaults. The profile values
            // read below then override them.
            snoozeActive = false;
            vocalPromptEnabled = false;
            needsConfirmation = false;
            stoppedByUserPreWake = false;
            gradualInterrupted = false;
            deactivateAlarm = false;

            maxAudioErrors = 3;
            askBeforeStop = false;
            superAlarmEnabled = false;

            mathRequired = false;
            gradualVolume = false;
            superAlarmTime = 5;
            superAlarmTone = "maxalarm.mp3";
            shakeEnabled = false;
            shakeFunction = 0;
            shakeNumber = 1;
            targetVolume = 0;
            String tts_list = "";
            String weather_city = "";
            boolean tts_enabled = false;

            boolean postit_enabled = false;
            // A fresh list drops messages still queued for an earlier run.
            pendingMessages = new ArrayList<Message>();
            if (callerExtras != null) {
                try {
                    AppUtils.logDebug(LOG_TAG, "chiamato con dati dentro su id " + callerExtras.getInt("_id"));

                    // The extra carries the count remaining before this ring, so one is taken off.
                    // For example, 3 becomes 2. Without the extra, the value from the last run
                    // stays, or the sentinel -99 stays until the profile fills it.
                    if (callerExtras.containsKey("snooze_stop_max")) {

                        snoozeStopMax = callerExtras.getInt("snooze_stop_max");

                        AppUtils.logDebug(LOG_TAG, "nell onResume con numerocalcolato " + snoozeStopMax);

                        snoozeStopMax = snoozeStopMax - 1;
                    }

                    // Bundle.getBoolean gives false for a missing key, so an intent without
                    // presveglia is a normal ring.
                    preWake = false;
                    try {
                        preWake = callerExtras.getBoolean("presveglia");
                        AppUtils.logDebug(LOG_TAG, "chiamato con dati dentro su presveglia " + preWake);

                    } catch (Exception e4) {
                        CrashReporter.logException(e4);
                        AppUtils.logError(LOG_TAG, "eccezzione ", e4);
                    }

                    rescheduleCondition = false;
                    try {
                        rescheduleCondition = callerExtras.getBoolean("condtemporichedulazione");
                        AppUtils.logDebug(LOG_TAG, "chiamato con dati dentro rimandaschedulazionecondizionimeteo, qndi qnd rischedulo salto la prima poiche' sono prima della sveglia " + rescheduleCondition);

                    } catch (Exception e) {
                        CrashReporter.logException(e);
                        AppUtils.logError(LOG_TAG, "eccezzione", e);

                    }

                    String label;
                    boolean control = false;
                    boolean showSnooze = false;

                    // Reads the single alarm row by appending the id to the content URI. The
                    // cursor is closed whether or not a row came back.
                    Cursor alarmTableCursor = getApplication().getContentResolver().query(
                            Uri.withAppendedPath(AlarmTable.CONTENT_URI, String.valueOf(callerExtras.getInt("_id"))),
                            AlarmTable.ALL_COLUMNS, null, null, null);

                    if (alarmTableCursor != null && alarmTableCursor.moveToFirst()) {
                        alarmValues = AlarmTable.toContentValues(alarmTableCursor);
                    }
                    if (alarmTableCursor != null)
                        alarmTableCursor.close();

                    // If alarmValues is still null, the beep asset plays and the label stays
                    // empty. The start continues with no profile, tone or volume setup.
                    if (alarmValues == null) {
                        AppUtils.logDebug(LOG_TAG, "non ho ricevuto i dati!!!!");
                        playTone("sample_beep.ogg", true);
                        label = "";
                    } else {
                        label = alarmValues.getAsString("label");

                        // The label is copied into the extras so the activity and the notification
                        // can show it.
                        callerExtras.putString("label", alarmValues.getAsString("label"));

                        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                        // The row's volume sets the alarm stream here, before any tone starts.
                        alarmVolume = alarmValues.getAsInteger("volume");
                        setAlarmVolume(mAudioManager);

                        AppUtils.logDebug(LOG_TAG, "tts volume max alarm " + mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) + " e max music " + mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

                        // Scales the alarm step to the music stream for speech. Example: volume 5
                        // with alarm max 7 gives perc = min(100, 500/7) = 71, and music max 15
                        // gives 15 * 71 / 100 = 10 in integer math. A volume of 0 or below uses
                        // the full music maximum.
                        if (alarmValues.getAsInteger("volume") > 0) {
                            int perc = Math.min(100, alarmValues.getAsInteger("volume") * 100 / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));

                            targetVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * perc / 100;

                        } else targetVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                        AppUtils.logDebug(LOG_TAG, "*** alla fine ttsVolume " + targetVolume);

                        AppUtils.logDebug(LOG_TAG, "*** snoozeAttivato " + snoozeActive + " e snoozeValue da alarmValue " + alarmValues.getAsInteger("snooze"));

                        // se snooze è disattivato non lo mostro nemmeno
                        if ((alarmValues.getAsInteger("snooze") > 0 || alarmValues.getAsInteger("snooze") == -1) && !snoozeActive) {
                            callerExtras.putInt("snooze", alarmValues.getAsInteger("snooze"));
                            showSnooze = true;
                            AppUtils.logDebug(LOG_TAG, "Metto snooze_show a true e valore " + alarmValues.getAsInteger("snooze"));

                            callerExtras.putBoolean("snooze_show", true);
                        } else {
                            callerExtras.putBoolean("snooze_show", false);
                            AppUtils.logDebug(LOG_TAG, "Metto snooze_show a false");
                        }

                        // A profile id above zero loads the profile row and its features.
                        // Otherwise the else branch further down plays tone_default with every
                        // profile feature off.
                        callerExtras.putInt("id_profile", alarmValues.getAsInteger("id_profile"));

                        MediaObject mObj;
                        boolean toneParsed = false;

                        if (alarmValues.getAsInteger("id_profile") > 0) {

                            Cursor cursor = getApplication().getContentResolver().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI, alarmValues.getAsString("id_profile")), ProfileContract.PROJECTION, null, null, null);

                            String tonopresveglia;
                            boolean presveglia_suoneria;

                            if (cursor != null && cursor.moveToFirst()) {
                                // Weather is on when the profile flag equals 1. The row's own
                                // weather_city takes priority, and the profile city is used only
                                // when the row's is null or empty.
                                control = cursor.getInt(cursor.getColumnIndex("weather_enabled")) == 1 ? true : false;

                                String meteo = control ? cursor.getString(cursor.getColumnIndex("city")) : "";
                                AppUtils.logDebug(LOG_TAG, "QUI PESCO CITY CALCOLATA ");

                                weather_city = alarmValues.getAsString("weather_city");

                                AppUtils.logDebug(LOG_TAG, "QUI PESCO CITY CALCOLATA " + weather_city);

                                if ((weather_city == null) || (weather_city != null && weather_city.length() <= 0)) {
                                    weather_city = meteo;
                                }

                                tts_enabled = cursor.getInt(cursor.getColumnIndex("tts_enabled")) == 1 ? true : false;

                                // Pre-wake turns speech off even when the profile enables it.
                                if (preWake) tts_enabled = false;

                                if (tts_enabled) {
                                    tts_list = cursor.getString(cursor.getColumnIndex("tts_list"));
                                    // When speech is on, the profile's tts_volume replaces the
                                    // computed targetVolume.
                                    targetVolume = cursor.getInt(cursor.getColumnIndex("tts_volume"));
                                }

                                // Closing mode: 1 asks before stopping, and 2, 3 and 4 need a math
                                // task of type 0, 1 and 2. Mode 0 and any other value need
                                // nothing.
                                switch (cursor.getInt(cursor.getColumnIndex("chiusura_sveglia"))) {

                                    case 0:
                                        askBeforeStop = false;
                                        mathRequired = false;
                                        break;
                                    case 1:
                                        askBeforeStop = true;
                                        mathRequired = false;
                                        break;
                                    case 2:
                                        askBeforeStop = false;
                                        mathRequired = true;
                                        mathType = 0;
                                        break;
                                    case 3:
                                        askBeforeStop = false;
                                        mathRequired = true;
                                        mathType = 1;
                                        break;
                                    case 4:
                                        askBeforeStop = false;
                                        mathRequired = true;
                                        mathType = 2;
                                        break;
                                    default:
                                        askBeforeStop = false;
                                        mathRequired = false;
                                        break;
                                }

                                // Vocal snooze and stop commands apply only outside pre-wake. Only
                                // non-empty command texts are passed on and turn
                                // vocalPromptEnabled on.
                                if (!preWake) {
                                    if (cursor.getInt(cursor.getColumnIndex("vocal_snooze_enabled")) == 1) {
                                        String vocalComandSnooze = cursor.getString(cursor.getColumnIndex("vocal_snooze_testo"));

                                        if (vocalComandSnooze.length() > 0) {
                                            vocalPromptEnabled = true;
                                            callerExtras.putString("vocal_snooze_testo", vocalComandSnooze);
                                        }
                                    }

                                    if (cursor.getInt(cursor.getColumnIndex("vocal_stop_enabled")) == 1) {

                                        String vocalComandStop = cursor.getString(cursor.getColumnIndex("vocal_stop_testo"));

                                        if (vocalComandStop.length() > 0) {
                                            vocalPromptEnabled = true;
                                            callerExtras.putString("vocal_stop_testo", vocalComandStop);
                                        }
                                    }
                                }

                                // The post-it text is kept only when the profile enables it. It is
                                // later passed as post_it_blob and can be spoken as code 8.
                                postit_enabled = cursor.getInt(cursor.getColumnIndex("postit_enabled")) == 1 ? true : false;

                                if (postit_enabled) {
                                    postItText = cursor.getString(cursor.getColumnIndex("post_it_blob"));
                                }

                                gradualVolume = cursor.getInt(cursor.getColumnIndex("musica_sveglia_graduale_enabled")) == 1 ? true : false;
                                superAlarmEnabled = cursor.getInt(cursor.getColumnIndex("super_sveglia_enabled")) == 1 ? true : false;

                                superAlarmTime = cursor.getInt(cursor.getColumnIndex("super_sveglia_tempo"));
                                superAlarmTone = cursor.getString(cursor.getColumnIndex("super_sveglia_tone"));

                                gradualTimeSeconds = cursor.getInt(cursor.getColumnIndex("musica_sveglia_graduale_tempo"));
                                // When snooze is offered, the profile's limit is read only if no
                                // count came from the extras. A result of zero or less sends
                                // message 13 and any higher count sends 12, both through
                                // sendMessage, so they queue if no client is bound yet.
                                if (showSnooze) {

                                    AppUtils.logDebug(LOG_TAG, "numerocalcolato (qui inizio a guardare se mostrare si o no lo stop)");

                                    if (snoozeStopMax == -99) {
                                        snoozeStopMax = cursor.getInt(cursor.getColumnIndex("snooze_stop_max"));
                                        AppUtils.logDebug(LOG_TAG, "snooze_numerocalcolato " + snoozeStopMax);
                                    }

                                    if (snoozeStopMax <= 0) {

                                        try {
                                            sendMessage(Message.obtain(null, 13));
                                        } catch (Exception e) {
                                            CrashReporter.logException(e);
                                            AppUtils.logError(LOG_TAG, "eccezzione ", e);
                                        }
                                    } else {
                                        try {
                                            sendMessage(Message.obtain(null, 12));
                                        } catch (Exception e) {
                                            CrashReporter.logException(e);
                                            AppUtils.logError(LOG_TAG, "eccezzione ", e);
                                        }
                                    }
                                }

                                AppUtils.logDebug(LOG_TAG, "nell onResume alla fine numerocalcolato " + snoozeStopMax);

                                // The super alarm timer runs only for a normal ring, never during
                                // pre-wake.
                                if (!preWake) {
                                    if (superAlarmEnabled) {
                                        AppUtils.logDebug(LOG_TAG, "** ATTENZIONE ENTRO IN MODALITA SVEGLIA DEFINITIVA");
                                        startSuperAlarmThread();
                                    }
                                }

                                // Pre-wake settings are stored as text. Each one is parsed on its
                                // own with a fallback: volume 0.3, fade 5, ringtone off, tone
                                // empty. A bad column therefore does not stop the others from
                                // loading.
                                if (!preWake) {

                                    presveglia_suoneria = false;
                                    tonopresveglia = "";
                                } else {
                                    try {
                                        preWakeVolume = Float.valueOf(cursor.getString(cursor.getColumnIndex("presveglia_volume")));
                                    } catch (Exception e) {
                                        CrashReporter.logException(e);
                                        AppUtils.logError(LOG_TAG, "eccezzione", e);

                                        preWakeVolume = 0.3f;
                                    }

                                    try {
                                        preWakeFadeSeconds = Integer.valueOf(cursor.getString(cursor.getColumnIndex("presveglia_dissolvenza")));
                                    } catch (Exception e) {
                                        CrashReporter.logException(e);
                                        AppUtils.logError(LOG_TAG, "eccezzione", e);

                                        preWakeFadeSeconds = 5;
                                    }

                                    try {
                                        // Any non-zero number turns the pre-wake ringtone on.
                                        presveglia_suoneria = Integer.valueOf(cursor.getString(cursor.getColumnIndex("presveglia_suoneria_enabled"))) == 0 ? false : true;
                                    } catch (Exception e) {
                                        CrashReporter.logException(e);
                                        AppUtils.logError(LOG_TAG, "eccezzione", e);

                                        presveglia_suoneria = false;
                                    }

                                    try {
                                        tonopresveglia = String.valueOf(cursor.getString(cursor.getColumnIndex("presveglia_suoneria")));
                                    } catch (Exception e) {
                                        CrashReporter.logException(e);
                                        AppUtils.logError(LOG_TAG, "eccezzione", e);

                                        tonopresveglia = "";
                                    }

                                    AppUtils.logDebug(LOG_TAG, "SETTATO PRESVEGLIA VOLUME " + preWakeVolume + " E PRESVEGLIA DISSOLVENZA " + preWakeFadeSeconds);
                                }

                                try {
                                    // A shake flag of zero means off and any other value means on.
                                    // Read errors leave the defaults from the start of the run.
                                    shakeEnabled = cursor.getInt(cursor.getColumnIndex("shake_enabled")) == 0 ? false : true;

                                    if (shakeEnabled) {
                                        shakeNumber = cursor.getInt(cursor.getColumnIndex("shake_number"));
                                        shakeFunction = cursor.getInt(cursor.getColumnIndex("shake_func"));
                                    }
                                } catch (Exception e) {
                                    CrashReporter.logException(e);
                                    AppUtils.logError(LOG_TAG, "eccezzione", e);
                                }
                            } else {
                                presveglia_suoneria = false;
                                tonopresveglia = "";
                                postit_enabled = false;
                                tts_enabled = false;
                                tts_list = "";
                                weather_city = "";
                                control = false;
                            }

                            if (cursor != null)
                                cursor.close();

                            AppUtils.logDebug(LOG_TAG, "uso shakeListener per snooze/stop?? " + shakeEnabled + " con funzione " + shakeFunction + " e numero " + shakeNumber);

                            // The shake listener starts only when the snooze count is exactly
                            // zero. The sentinel -99 or any positive count leaves it off.
                            if (shakeEnabled && snoozeStopMax == 0) {
                                startShakeListener(getApplicationContext());
                            }

                            AppUtils.logDebug(LOG_TAG, "presvegliasound " + presveglia_suoneria + " e tono_presvegliasound " + tonopresveglia);

                            // A pre-wake with its own enabled, non-empty ringtone plays that tone
                            // and skips the alarm tone and vibration. Every other case goes
                            // through the tone and vibration choice below.
                            if (!(presveglia_suoneria && (tonopresveglia != null && tonopresveglia.length() > 0))) {
                                mObj = new MediaObject();
                                // The row's tone is used when it is non-empty, otherwise
                                // tone_default. Each is decoded as a MediaObject. A decode failure
                                // is swallowed and toneParsed stays false, so the raw string goes
                                // to playTone.
                                if (alarmValues.containsKey("tone") && (alarmValues.getAsString("tone") != null && alarmValues.getAsString("tone").length() > 0)) {
                                    try {
                                        mObj.deserialize(alarmValues.getAsString("tone"));
                                        toneParsed = true;
                                        callerExtras.putString("tone", alarmValues.getAsString("tone"));
                                        callerExtras.putInt("volume", alarmValues.getAsInteger("volume"));
                                    } catch (Exception e) {
                                    }
                                } else {
                                    try {
                                        mObj.deserialize(alarmValues.getAsString("tone_default"));

                                        toneParsed = true;

                                        callerExtras.putString("tone_default", alarmValues.getAsString("tone_default"));
                                        callerExtras.putInt("volume", alarmValues.getAsInteger("volume"));
                                    } catch (Exception e) {
                                    }
                                }

                                AppUtils.logDebug(LOG_TAG, "con profilo tono tipo mediaobject " + toneParsed);

                                // Vibration mode 0 plays only the tone, 1 plays the tone and
                                // vibrates, and 2 only vibrates. Any other value starts neither.
                                switch (alarmValues.getAsInteger("vibration")) {

                                    case 0:
                                    case 1: {
                                        // A decoded tone of a non-HTTP type starts no player in
                                        // this service, so no sound comes from here.
                                        if (toneParsed) {
                                            // only audio streams over http are played from here
                                            if (mObj.type == MediaType.audioHttp) {
                                                playTone(mObj.url, true);
                                            }
                                        } else playTone(alarmValues.getAsString("tone"), true);

                                        if (alarmValues.getAsInteger("vibration") == 1) {
                                            setVibration(true);
                                        }
                                        break;
                                    }
                                    case 2: {
                                        setVibration(true);
                                        break;
                                    }
                                }

                            } else {
                                playTone(tonopresveglia, true);
                            }
                        } else {
                            // With no profile only tone_default is used. Weather, post-it and
                            // speech are forced off below.
                            mObj = new MediaObject();
                            try {
                                mObj.deserialize(alarmValues.getAsString("tone_default"));

                                toneParsed = true;

                                callerExtras.putString("tone_default", alarmValues.getAsString("tone_default"));
                                callerExtras.putInt("volume", alarmValues.getAsInteger("volume"));
                            } catch (Exception e) {
                            }

                            AppUtils.logDebug(LOG_TAG, "senza profilo tono selezionato " + alarmValues.getAsString("tone") + ", mediaobject " + toneParsed);

                            switch (alarmValues.getAsInteger("vibration")) {

                                case 0:
                                case 1: {
                                    if (toneParsed) {
                                        // only audio streams over http are played from here
                                        if (mObj.type == MediaType.audioHttp) {
                                            playTone(mObj.url, true);
                                        }
                                    } else playTone(alarmValues.getAsString("tone_default"), true);

                                    if (alarmValues.getAsInteger("vibration") == 1) {
                                        setVibration(true);
                                    }
                                    break;
                                }
                                case 2: {
                                    setVibration(true);
                                    break;
                                }
                            }

                            control = false;
                            postit_enabled = false;
                            weather_city = "";
                            tts_list = "";
                            tts_enabled = false;
                        }
                    }

                    String weather_condition;
                    float temperature = -999;

                    // Note alarms speak their label when the ttsnotevalue preference equals si. A
                    // missing preference or any other value turns speech off. This branch skips
                    // the weather, post-it and text pieces entirely.
                    if (callerExtras.getBoolean("note_intent")) {

                        if (PreferencesHelper.getInstance(getApplicationContext()).get("ttsnotevalue", "").toString().length() > 0) {
                            if (PreferencesHelper.getInstance(getApplicationContext()).get("ttsnotevalue", "").toString().equals("si")) {
                                tts_enabled = true;
                                ttsText = label;

                                // For the device language it, the words tra and fra are removed
                                // from the label; for other languages, after, from and in are.
                                // String.replace removes every occurrence, and the pattern with
                                // spaces on both sides also takes those spaces. indexOf > 0 only
                                // matches a word that does not start the label.
                                if (Locale.getDefault().getLanguage().equals("it")) {
                                    if (ttsText.indexOf(" tra ") > 0) {
                                        ttsText = ttsText.replace(" tra ", "");
                                    }

                                    if (ttsText.indexOf(" tra") == ttsText.length() - 5) {
                                        ttsText = ttsText.replace(" tra", "");
                                    }

                                    if (ttsText.indexOf(" fra ") > 0) {
                                        ttsText = ttsText.replace(" fra ", "");
                                    }

                                    if (ttsText.indexOf(" fra") == ttsText.length() - 5) {
                                        ttsText = ttsText.replace(" fra", "");
                                    }
                                } else {
                                    if (ttsText.indexOf(" after ") > 0) {
                                        ttsText = ttsText.replace(" after ", "");
                                    }

                                    if (ttsText.indexOf(" after") == ttsText.length() - 5) {
                                        ttsText = ttsText.replace(" after", "");
                                    }

                                    if (ttsText.indexOf(" from ") > 0) {
                                        ttsText = ttsText.replace(" from ", "");
                                    }

                                    if (ttsText.indexOf(" from") == ttsText.length() - 5) {
                                        ttsText = ttsText.replace(" from", "");
                                    }

                                    if (ttsText.indexOf(" in") == ttsText.length() - 5) {
                                        ttsText = ttsText.replace(" in", "");
                                    }
                                }
                            } else tts_enabled = false;
                        } else tts_enabled = false;
                    } else {

                        // Normal alarms pass the post-it text and the weather flag to the activity
                        // whether or not weather is on.
                        if (postit_enabled) {
                            callerExtras.putString("post_it_blob", postItText);
                        }

                        callerExtras.putBoolean("weather_enabled", control);

                        AppUtils.logDebug(LOG_TAG, "weather enabled " + control + " e citta " + weather_city);

                        // Weather details go into the extras only when weather is on and a city is
                        // known. A missing or unparsable temperature is stored as the sentinel
                        // -999.
                        if (control && weather_city != null) {
                            callerExtras.putString("city", weather_city);

                            if (alarmValues.getAsString("temperature") != null && alarmValues.getAsString("temperature").length() > 0) {
                                try {
                                    // The stored temperature is converted with toCelsius for
                                    // speech and logs, so it is taken to be in Fahrenheit.
                                    temperature = Float.parseFloat(alarmValues.getAsString("temperature").trim());
                                } catch (Exception e) {
                                    CrashReporter.logException(e);
                                    AppUtils.logError(LOG_TAG, "eccezzione ", e);

                                    temperature = -999;
                                }
                                callerExtras.putFloat("temperature", temperature);
                            } else {
                                callerExtras.putFloat("temperature", -999);
                            }

                            weather_condition = alarmValues.getAsString("weather_condition");

                            AppUtils.logDebug(LOG_TAG, "waether_condition " + weather_condition);

                            if (weather_condition != null)
                                callerExtras.putString("weather_condition", weather_condition);

                            String weather_image_url = alarmValues.getAsString("weather_image_url");

                            if (weather_image_url != null && weather_image_url.length() > 0)
                                callerExtras.putString("weather_image_url", weather_image_url);

                            String type_new = alarmValues.getAsString("type_new");

                            if (type_new != null && type_new.length() > 0)
                                callerExtras.putString("type_new", type_new);

                            AppUtils.logDebug(LOG_TAG, "info meteo citta " + weather_city + " e temperatura " + SharedLibUtils.toCelsius(temperature) +
                                    " celsius e " + temperature + " farenait e condizione " + weather_condition + " e url " +
                                    weather_image_url);
                        } else {
                            temperature = -999;
                            weather_condition = "";
                        }

                        String osservafrase = alarmValues.getAsString("text");

                        String[] segments = null;
                        if (osservafrase != null && osservafrase.length() > 0) {
                            // The row's text is split on ||.|| into pieces, each starting with a
                            // numeric code and a colon. Weather text is built only when this text
                            // is non-empty.
                            segments = SharedLibUtils.splitSegments(osservafrase, "||.||");

                            try {
                                // The sentence needs a city, a real temperature and a condition.
                                // With the celsius_faren preference set to 0 the raw value is read
                                // as Fahrenheit; otherwise it is converted and shown with no
                                // decimals. For example, 68.0 gives 20 celsius.
                                if (weather_city != null && temperature != -999 && weather_condition != null) {
                                    weatherText = getString(R.string.citta) + weather_city + getString(R.string.condizionimetereologiche) + weather_condition + getString(R.string.temperaturadi) + (PreferencesHelper.getInstance(getApplicationContext()).get("celsius_faren", "1").equals("0") ? (temperature + " fahrenheit") : (String.format("%.0f", SharedLibUtils.toCelsius(temperature)) + " celsius"));
                                    AppUtils.logDebug(LOG_TAG, "alla fine il meteo è " + weatherText);
                                } else {
                                    AppUtils.logDebug(LOG_TAG, "qualche problema nel calcolare meteo");
                                }
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                                AppUtils.logError(LOG_TAG, "eccezzione ", e);

                            }

                            // qui divido le cose che bisogna dire
                            AppUtils.logDebug(LOG_TAG, "LUNGHEZZA INFO SEGMENTATA " + segments.length + "  " + segments[0]);

                            for (int i = 0; i < segments.length; i++) {
                                AppUtils.logDebug(LOG_TAG, "INFO SEGMENTATO " + segments[i]);

                                // Each piece is matched by its prefix, and the text after the
                                // first colon is stored and passed on: 5 proverbs, 4 biscotto, 6
                                // kamasutra, 3 zodiac, 7 feed. For example, 3:abc sets zodiac to
                                // abc. Pieces with other prefixes are ignored.
                                if (segments[i].indexOf("5:") == 0) {
                                    proverbi = segments[i];
                                    proverbi = proverbi.substring(proverbi.indexOf(":") + 1);

                                    callerExtras.putString("proverbi_enabled", proverbi);
                                } else if (segments[i].indexOf("4:") == 0) {
                                    biscotto = segments[i];
                                    biscotto = biscotto.substring(biscotto.indexOf(":") + 1);

                                    callerExtras.putString("biscotto_enabled", biscotto);
                                } else if (segments[i].indexOf("6:") == 0) {
                                    kamasutra = segments[i];
                                    kamasutra = kamasutra.substring(kamasutra.indexOf(":") + 1);
                                    callerExtras.putString("kamasutra_enabled", kamasutra);
                                } else if (segments[i].indexOf("3:") == 0) {
                                    zodiac = segments[i];
                                    zodiac = zodiac.substring(zodiac.indexOf(":") + 1);
                                    callerExtras.putString("zodiac_enabled", zodiac);
                                } else if (segments[i].indexOf("7:") == 0) {
                                    feedRssText = segments[i];
                                    // The block's closing "|!|" is dropped.
                                    feedRssText = feedRssText.substring(feedRssText.indexOf(":") + 1).replace("|!|", "");

                                    callerExtras.putString("feedrss_cond", feedRssText);

                                    // The feed text is normalised through SettingEntry, then
                                    // rendered with Html.fromHtml using an image getter and tag
                                    // handler that add nothing. toString keeps plain text, so
                                    // markup is not read aloud.
                                    feedRssText = SettingEntry.serialize(SettingEntry.parseAll(feedRssText));
                                    Spanned spannedBody = Html.fromHtml(feedRssText, new NullImageGetter(AlarmService.this), new NoopTagHandler(AlarmService.this));

                                    feedRssText = spannedBody.toString();
                                }
                            }
                        }

                        // tts_list holds entry codes separated by |!|. The loop walks it from the
                        // last entry and prepends each part, so the final speech follows list
                        // order. Most parts end with " ; |P|1 ", a one-second pause marker. For
                        // example, the list 1|!|5 yields the time followed by the proverb.
                        if (tts_enabled) {
                            AppUtils.logDebug(LOG_TAG, "CALCOLO VALUE " + tts_list + " ** " + proverbi + " ** " + biscotto);
                            String[] tts_listsegments = SharedLibUtils.splitSegments(tts_list, "|!|");

                            AppUtils.logDebug(LOG_TAG, "calcolo tts su " + tts_list);

                            // the speech is built from the last entry backwards
                            String speech = "";
                            for (int i = tts_listsegments.length - 1; i >= 0; i--) {

                                int value = -1;
                                try {
                                    // For 9:text and 10:n the code is the number before the colon;
                                    // other entries must be a bare number. A parse failure leaves
                                    // -1, which matches no branch, so the entry is skipped.
                                    if (tts_listsegments[i].startsWith("9:")) {
                                        value = Integer.parseInt(tts_listsegments[i].substring(0, tts_listsegments[i].indexOf(":")));
                                    } else if (tts_listsegments[i].startsWith("10:")) {
                                        value = Integer.parseInt(tts_listsegments[i].substring(0, tts_listsegments[i].indexOf(":")));
                                    } else
                                        value = Integer.parseInt(tts_listsegments[i]);
                                } catch (Exception e) {
                                }

                                AppUtils.logDebug(LOG_TAG, "controllo tts numero " + value);

                                if (value == 5) {
                                    if ((proverbi != null && proverbi.length() > 0))
                                        speech = proverbi + " ; |P|1 " + speech;
                                } else if (value == 4) {
                                    // Unlike the other checks, this one uses the non-short-circuit
                                    // &, so both sides are always evaluated.
                                    if ((biscotto != null & biscotto.length() > 0)) {
                                        speech = biscotto + " ; |P|1 " + speech;
                                    }

                                    AppUtils.logDebug(LOG_TAG, "ENTRATO " + biscotto);
                                } else if (value == 1) {

                                    // Worked values for 12-hour speech: hour 0 becomes (0+11)%12+1
                                    // = 12 with the AM word, and hour 13 becomes 24%12+1 = 1 with
                                    // the PM word.
                                    Calendar cal = Calendar.getInstance();
                                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                                    int minutes = cal.get(Calendar.MINUTE);

                                    // In 12-hour format the hour is spoken as 1..12 and the
                                    // locale's AM or PM word is appended, with AM below 12 and PM
                                    // from 12.
                                    String time = getString(R.string.sonoleore) + (SharedLibUtils.is24HourFormat(getApplicationContext()) ? hour : (hour + 11) % 12 + 1) + " , " + getString(R.string.e_congiuzione) + " " + minutes + " ,";

                                    if (!SharedLibUtils.is24HourFormat(getApplicationContext())) {
                                        DateFormatSymbols dfs = new DateFormatSymbols();
                                        String[] amPmStrings = dfs.getAmPmStrings();

                                        if (hour >= 12) {
                                            time += " , " + amPmStrings[1];
                                        } else {
                                            time += " , " + amPmStrings[0];
                                        }
                                    }

                                    speech = time + " ; |P|1 " + speech;

                                    AppUtils.logDebug(LOG_TAG, "ENTRATO " + biscotto);
                                } else if (value == 6) {
                                    // Only the kamasutra text before a |+| marker is spoken. A
                                    // marker at position 0 leaves the text unchanged.
                                    if (kamasutra.indexOf("|+|") > 0)
                                        kamasutra = kamasutra.substring(0, kamasutra.indexOf("|+|"));
                                    if ((kamasutra != null && kamasutra.length() > 0))
                                        speech = kamasutra + " ; |P|1 " + speech;

                                    AppUtils.logDebug(LOG_TAG, "ENTRATO " + kamasutra);
                                } else if (value == 3) {
                                    if ((zodiac != null && zodiac.length() > 0))
                                        speech = getString(R.string.oroscopoper) + zodiac + " ; |P|1 " + speech;

                                    AppUtils.logDebug(LOG_TAG, "ENTRATO " + zodiac);
                                } else if (value == 2) {
                                    if ((weatherText != null && weatherText.length() > 0))
                                        speech = weatherText + " ; |P|1 " + speech;
                                } else if (value == 7) {
                                    if ((feedRssText != null && feedRssText.length() > 0))
                                        speech = feedRssText + " ; |P|1 " + speech;
                                    AppUtils.logDebug(LOG_TAG, "ENTRATO " + feedRssText);
                                } else if (value == 0) {

                                    if ((label != null && label.length() > 0))
                                        speech = label + " ; |P|1 " + speech;

                                    AppUtils.logDebug(LOG_TAG, "ENTRATO " + label);
                                } else if (value == 8) {

                                    AppUtils.logDebug(LOG_TAG, "*** postit per tts" + postItText);
                                    // The post-it separator |;0;| is replaced before speaking so
                                    // it is not read literally.
                                    String postIt = postItText.replace("|;0;|", "!!!!!     !!!");

                                    if ((postIt != null && postIt.length() > 0))
                                        speech = postIt + " ; |P|1 " + speech;

                                    AppUtils.logDebug(LOG_TAG, "ENTRATO " + postIt);
                                } else if (value == 9) {

                                    // A custom text entry such as 9:hello speaks hello. Empty text
                                    // after the colon adds nothing.
                                    String text = tts_listsegments[i].trim();

                                    text = text.substring(text.indexOf(":") + 1);

                                    if ((text != null && text.length() > 0)) {
                                        speech = text + " ; |P|1 " + speech;
                                        AppUtils.logDebug(LOG_TAG, "aggiunto tts personale " + text + ", ora tts " + speech);
                                    }
                                } else if (value == 10) {

                                    // A pause entry such as 10:3 prepends |P|3 with no separator,
                                    // which speakNextSegment turns into a three-second wait.
                                    String sPausa = tts_listsegments[i].trim();

                                    sPausa = sPausa.substring(sPausa.indexOf(":") + 1);
                                    speech = "|P|" + sPausa + " " + speech;
                                    AppUtils.logDebug(LOG_TAG, "aggiunta pausa " + sPausa + ", ora tts " + speech);
                                }
                            }
                            ttsText = speech;
                        }
                    }

                    try {
                        // TextToSpeech initialises asynchronously and reports through
                        // ttsInitListener. If construction throws, the beep asset plays instead.
                        if (tts_enabled) {
                            AppUtils.logDebug(LOG_TAG, "chiamo tts su " + ttsText);
                            tts = new TextToSpeech(getApplicationContext(), ttsInitListener);
                        }
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                        AppUtils.logError(LOG_TAG, "ECCEZZIONE2", e);

                        playTone("sample_beep.ogg", true);

                    }
                } catch (Exception e4) {
                    // Any failure while reading the row or profile, or while building text, plays
                    // the beep asset. The notification and activity launch below still run.
                    CrashReporter.logException(e4);
                    AppUtils.logError(LOG_TAG, "ECCEZZIONE2", e4);

                    playTone("sample_beep.ogg", true);
                }

            }

            // Foreground status with notification id 1 keeps the service alive while ringing.
            // showNotification reuses the same id to replace this notification later.
            startForegroundNotification("zZzAlarm", callerExtras.getString("label"),
                    "Starting " + callerExtras.getString("label"), "", 0, 0);

            Intent alarmIntent = new Intent(getApplicationContext(), AlarmActivityTabHost.class);
            // The alarm date is added so the activity receives it along with the other extras.
            callerExtras.putString("date", alarmValues.getAsString("date"));

            // FLAG_ACTIVITY_CLEAR_TASK needs API 11, so older systems use a different flag set to
            // start the activity outside recents.
            if (Build.VERSION.SDK_INT >= 11)
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            else
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            alarmIntent.putExtras(callerExtras);

            startActivity(alarmIntent);

        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError(LOG_TAG, "eccezzione", e);
            stopSelf();
        }
    }

    private void processTogglePlaybackRequest() {
        AppUtils.logDebug(LOG_TAG, "processTogglePlaybackRequest");

        if ((playbackState == PlayerState.Paused) || (playbackState == PlayerState.Stopped)) {
        } else {
        }
    }

    /**
     * Acts only on a stop for the alarm now handled. Null extras or another id are ignored. A
     * matching stop always closes completely, and the player state is set to Stopped when playing,
     * paused, or when force is true.
     */
    private void processStopRequest(Bundle extras, boolean force) {
        AppUtils.logDebug(LOG_TAG, "processStopRequest con " + force);
        if (extras != null && currentAlarmId == extras.getInt("_id")) {
            AppUtils.logDebug(LOG_TAG, "arrivato stop su id " + extras.getInt("_id") + " e corrente " + currentAlarmId);

            if ((playbackState == PlayerState.Playing) || (playbackState == PlayerState.Paused) ||
                    force) {
                playbackState = PlayerState.Stopped;
            }
            closeCompletely();
        }
    }

    /**
     * Each flag frees one resource: the player, the vibrator or TTS. Releasing TTS also empties
     * the pending speech. The WiFi lock is released on every call, whatever the flags.
     */
    final void relaxResources(boolean releaseMediaPlayer, boolean releaseVib, boolean releaseTts) {
        AppUtils.logDebug(LOG_TAG, "relaxResources con releaseMedia " + releaseMediaPlayer + " e releaseVib " + releaseVib + " e releaseTts " + releaseTts);

        // stop and release the Media Player, if it's available.
        if (releaseMediaPlayer && mediaPlayer != null) {
            AppUtils.logDebug(LOG_TAG, "releaseMediaPlayer");
            playbackState = PlayerState.Stopped;
            // Resetting before release brings the player to idle first. Nulling the field lets
            // prepareMediaPlayer build a new one.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (releaseVib) {
            setVibration(false);
        }

        if (releaseTts) {
            ttsText = "";
            if (tts != null) {
                try {
                    tts.stop();
                    tts.shutdown();
                    tts = null;
                } catch (Exception e) {
                }
            }
        }

        LockManagerHelper.getInstance(getApplicationContext()).releaseWifiLock();
    }

    /**
     * Only abandons focus when it is currently held and the helper reports success. duck then
     * chooses NoFocusCanDuck over NoFocusNoDuck; otherwise the state is unchanged.
     */
    final void giveUpAudioFocus(boolean duck) {
        AppUtils.logDebug(LOG_TAG, "giveUpAudioFocus con canDuck " + duck);
        if (android.os.Build.VERSION.SDK_INT > 7 && audioFocus == AudioFocusState.Focused &&
                audioFocusHelper != null && audioFocusHelper.abandonFocus()) {
            AppUtils.logDebug(LOG_TAG, "torno " + ((duck) ? "nofocuscanduck" : "nofocusnoduck"));
            if (duck) audioFocus = AudioFocusState.NoFocusCanDuck;
            else audioFocus = AudioFocusState.NoFocusNoDuck;
        }
    }

    /**
     * On success the state becomes Focused. On failure it stays as it was, so with NoFocusNoDuck
     * configureAndStartMediaPlayer will not start a prepared stream.
     */
    final void requestAudioFocus() {
        AppUtils.logDebug(LOG_TAG, "try to get audio focus");
        if (android.os.Build.VERSION.SDK_INT > 7 && audioFocus != AudioFocusState.Focused &&
                audioFocusHelper != null && audioFocusHelper.requestFocus())
            audioFocus = AudioFocusState.Focused;
    }

    /**
     * Called when media player is done preparing.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // The media player is done preparing. That means we can start playing if we
        // have audio focus.
        AppUtils.logDebug(LOG_TAG, "onPrepared, faccio partire!");
        // Marking the state Playing before configuring keeps it consistent if
        // configureAndStartMediaPlayer does not start the player.
        playbackState = PlayerState.Playing;
        configureAndStartMediaPlayer();
    }

    /**
     * Called when media player is done playing current song.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // Tones are normally set to loop, so nothing is done on completion.
        AppUtils.logDebug(LOG_TAG, "onCompleatation");
    }

    /**
     * Called when there's an error playing media. A failed stream is retried a limited number
     * of times, otherwise the beep tone is played.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppUtils.logDebug(LOG_TAG, "onError");
        AppUtils.logDebug(LOG_TAG, "onErrore what " + what + " extra " + extra + " e netaudio " + streamUrl + " e maxaudioneterror " + maxAudioErrors);

        // A stream with retries left is replayed from streamUrl. playTone goes through
        // prepareAndPlay, which releases the failed player first. Any other failure plays the beep
        // asset. Returning false tells MediaPlayer the error was not handled, so it also calls
        // onCompletion.
        if (streamUrl.length() > 0 && maxAudioErrors > 0) {
            maxAudioErrors -= 1;
            playTone(streamUrl, true);
        } else {
            try {
                playTone("sample_beep.ogg", true);

            } catch (Exception e) {
                AppUtils.logError(LOG_TAG, "eccezzione", e);
                CrashReporter.logException(e);
            }
        }

        return false;
    }

    /**
     * Called when audio focus is gained.
     */
    @Override
    public void onGainedAudioFocus() {
        AppUtils.logDebug(LOG_TAG, "onGainedAudioFocus");

        // Regaining focus reruns the configuration, which restores the volume rules and restarts
        // the player if it was paused.
        audioFocus = AudioFocusState.Focused;

        // configure media player
        configureAndStartMediaPlayer();
    }

    /**
     * Called when audio focus is lost (canDuck tells whether it's OK to play at a low volume).
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        AppUtils.logDebug(LOG_TAG, "onLostAudioFocus");

        // canDuck selects between a quiet keep-playing state and a pause.
        if (canDuck)
            audioFocus = AudioFocusState.NoFocusCanDuck;
        else
            audioFocus = AudioFocusState.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        configureAndStartMediaPlayer();
    }

    /**
     * Applies volume and play state for the current focus. With no focus a playing player is
     * paused and nothing else happens. With duck focus the volume drops to 0.1 and playback goes
     * on. With full focus, pre-wake, fixed-volume or gradual rules set the volume, then the player
     * starts if it is not already playing.
     */
    final void configureAndStartMediaPlayer() {
        AppUtils.logDebug(LOG_TAG, "configureAndStartMediaPlayer con state " + playbackState + " e focus " + audioFocus);

        if (audioFocus == AudioFocusState.NoFocusNoDuck) {
            // without any kind of audio focus the player is paused
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playbackState = PlayerState.Paused;
                AppUtils.logDebug(LOG_TAG, "MPLAYER faccio pausa");
                mediaPlayer.pause();
            }
            return;
        } else if (audioFocus == AudioFocusState.NoFocusCanDuck) {
            // we've only lost audio focus but we can play at a reduced volume and hold "on"
            AppUtils.logDebug(LOG_TAG, "audioFocus.NOFOCUS-CANDUCK, abbassso volume");
            if (mediaPlayer != null) {
                AppUtils.logDebug(LOG_TAG, "MPLAYER volume 0.1f");
                mediaPlayer.setVolume(0.1f, 0.1f);
            }
        } else {
            // Pre-wake plays at preWakeVolume and restarts the PreWakeThread timer, so each focus
            // change during pre-wake starts the timer again.
            if (preWake) {
                AppUtils.logDebug(LOG_TAG, "*** setVolume al minimo ma faccio partire thread per aspettare un tot di tempo, se non noti nulla allora vuol dire che sei nel sonno pesante e schedulo la sveglia vera" + " (VOLUME : " + preWakeVolume + " )");

                if (mediaPlayer != null) {
                    AppUtils.logDebug(LOG_TAG, "MPLAYER volume " + preWakeVolume);
                    mediaPlayer.setVolume(preWakeVolume, preWakeVolume);
                }

                startRescheduleThread();
            } else if (!gradualVolume) {
                AppUtils.logDebug(LOG_TAG, "setVolume al max!");
                if (mediaPlayer != null) {
                    AppUtils.logDebug(LOG_TAG, "MPLAYER volume 1.0f");
                    mediaPlayer.setVolume(1.0f, 1.0f);
                } else {
                    AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    setMusicVolumeFromAlarm(mAudioManager);
                }

            } else {
                AppUtils.logDebug(LOG_TAG, "setVolume al minimo ma faccio partire thread per alzarlo");

                // The fade starts from silence unless vocal prompts are on, in which case the
                // current level is kept.
                if (!vocalPromptEnabled) currentVolume = 0.0f;

                if (mediaPlayer != null) {
                    AppUtils.logDebug(LOG_TAG, "MPLAYER volume " + currentVolume);
                    mediaPlayer.setVolume(currentVolume, currentVolume);

                    startGradualVolume();
                } else {
                    AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    setMusicVolumeFromAlarm(mAudioManager);
                }
            }

            // Duck and full focus both reach here, so a ducked player is also started.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                AppUtils.logDebug(LOG_TAG, "non in playing");
                playbackState = PlayerState.Playing;
                mediaPlayer.start();
            }
        }
    }

    /**
     * Uses notification id 1, the same id as the foreground notification, so it replaces it, as
     * snooze does.
     */
    private void showNotification(String title, String label, String tickerText,
                                  String subtext, int iconCustom, int imagenotifica) {
        mNotificationManager.notify(1, buildNotification(title, label, tickerText, subtext, iconCustom, imagenotifica));
    }

    private void startForegroundNotification(String title, String label, String tickerText,
                                             String subtext, int iconCustom, int imagenotifica) {
        startForeground(1, buildNotification(title, label, tickerText, subtext, iconCustom, imagenotifica));
    }

    /**
     * Builds the ongoing, public, high-priority alarm notification. The content intent opens the
     * alarm activity with callerExtras. A snooze action is added when snoozing is offered and not
     * yet active, and a stop action when show_stop allows it and no snoozes remain. Icons fall
     * back to the system alarm icon and the launcher image when none are given.
     */
    private Notification buildNotification(String title, String label, String tickerText,
                                           String subtext, int iconCustom, int imagenotifica) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setTicker(tickerText);

        // Large icons are set only above API 10. The drawable is scaled to the system's large-icon
        // size from resources.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            if (iconCustom <= 0) iconCustom = android.R.drawable.ic_lock_idle_alarm;

            notificationBuilder.setSmallIcon(iconCustom);
            int iconHeight = (int) getResources().getDimension(android.R.dimen.notification_large_icon_height);
            int iconWidth = (int) getResources().getDimension(android.R.dimen.notification_large_icon_width);

            if (imagenotifica <= 0) imagenotifica = R.drawable.ic_launcher;

            Drawable mDrawable = ContextCompat.getDrawable(getApplicationContext(), imagenotifica);

            notificationBuilder.setLargeIcon(BitmapHelper.drawableToBitmap(mDrawable, iconWidth,
                    iconHeight));
        } else {
            if (imagenotifica <= 0) imagenotifica = R.drawable.ic_launcher;
            notificationBuilder.setSmallIcon(imagenotifica);
        }

        // On API 19 the matching PendingIntent is cancelled first, so the getActivity calls below
        // create a new one instead of updating the old one.
        if (android.os.Build.VERSION.SDK_INT == 19) {
            try {
                PendingIntent pi = createAlarmPendingIntent(callerExtras, null);
                pi.cancel();
            } catch (Exception e) {
                CrashReporter.logException(e);
                AppUtils.logError(LOG_TAG, "eccezzione ", e);
            }
        }

        notificationBuilder
                .setContentTitle(title)
                .setContentText(label)
                .setContentInfo(subtext)
                .setAutoCancel(false)
                .setOngoing(true)
                .setVisibility(Notification.VISIBILITY_PUBLIC);

        // The accent colour tints the notification and drives the lights, 150 ms on and 1000 ms
        // off.
        int colorPrimary = ContextCompat.getColor(getApplicationContext(), R.color.colorAccent);
        notificationBuilder.setColor(colorPrimary);

        if (!snoozeActive) {
            notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            notificationBuilder.setLights(colorPrimary, 150, 1000);
        }

        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

        notificationBuilder.setShowWhen(true);

        notificationBuilder.setContentIntent(createAlarmPendingIntent(callerExtras, null));

        if (callerExtras.containsKey("snooze_show") && callerExtras.getBoolean("snooze_show")) {
            AppUtils.logDebug(LOG_TAG, "controllo se mettere action SNOOZE se snoozeAttivato adesso " + snoozeActive);
            if (!snoozeActive) {
                AppUtils.logDebug(LOG_TAG, "metto action snooze");
                notificationBuilder.addAction(R.drawable.ic_action_snooze_activated, getString(R.string.snooze), createAlarmPendingIntent(callerExtras, "snooze"));
            }
        }

        AppUtils.logDebug(LOG_TAG, "controllo se action stop, callerIntentextra contiene? " + callerExtras.containsKey("show_stop") + " e snooze_numerocalcolato " + snoozeStopMax);

        // A missing show_stop key counts as true. The stop action also needs snoozeStopMax at zero
        // or below.
        if (!callerExtras.containsKey("show_stop") || callerExtras.getBoolean("show_stop")) {
            if (snoozeStopMax <= 0) {
                AppUtils.logDebug(LOG_TAG, "metto action stop");
                notificationBuilder.addAction(R.drawable.ic_action_wakeup_activated, getString(R.string.stop), createAlarmPendingIntent(callerExtras, "stop"));
            }
        }

        return notificationBuilder.build();
    }

    /**
     * All three intents share one request code, the hash of the app name. Their actions differ
     * (none, snooze, stop), so Intent.filterEquals keeps them as separate PendingIntents.
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
     */
    private PendingIntent createAlarmPendingIntent(Bundle extras, String option) {

        Intent notificationIntent = new Intent(getApplicationContext(), AlarmActivityTabHost.class).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtras(extras);

        // A null or blank option leaves the intent without an action, which is the plain content
        // intent.
        if (option != null && option.trim().length() > 0)
            notificationIntent.setAction(option);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, getString(R.string.app_name).hashCode(), notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    /**
     * true starts vibrating and false cancels. Errors are logged and reported but not thrown.
     */
    final void setVibration(boolean go) {
        try {
            if (go) {
                if (vibrator == null)
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrator.vibrate takes a start delay followed by alternating on and off times in
                // milliseconds. Repeat index 0 loops the whole pattern until cancel is called.
                long[] pattern = {0, 200, 500, 200, 50, 500, 500, 200,
                        50, 500, 50, 700, 1000};
                vibrator.vibrate(pattern, 0);
            } else {
                if (vibrator != null) {
                    vibrator.cancel();
                    vibrator = null;
                }
            }
        } catch (Exception e) {
            AppUtils.logError(LOG_TAG, "eccezzione", e);
            CrashReporter.logException(e);
        }
    }

    final void playTone(String usedTone, boolean loop) {
        AssetFileDescriptor assetFileDescriptor = null;
        if (usedTone == null || usedTone.length() == 0) {
            usedTone = alarmValues.getAsString("tone_default");

            if (usedTone == null || usedTone.length() == 0) {
                usedTone = null;
            }
        }

        AppUtils.logDebug(LOG_TAG, "playMusic con " + usedTone + " e loop " + loop);

        if (usedTone.startsWith("http://") || usedTone.startsWith("https://") ||
                usedTone.startsWith("rtmp://")) {
            // a stream: handed to the MediaPlayer as is
            playSound(usedTone, loop);
        } else if (usedTone.indexOf("/") == 0) {
            // absolute path
            playSound(usedTone, loop);
        } else if (usedTone.indexOf("file://") == 0) {
            // file Uri
            playSound(usedTone.substring("file://".length()), loop);
        } else if (usedTone.startsWith("content://")) {
            playSound(usedTone, loop);
        } else {
            try {
                // If the asset cannot be opened the descriptor stays null. prepareAndPlay then
                // matches none of its types and plays the beep asset.
                assetFileDescriptor = getAssets().openFd(usedTone);


            } catch (Exception ex) {
                AppUtils.logError(LOG_TAG, "eccezzione", ex);
                CrashReporter.logException(ex);
            }
            playSound(assetFileDescriptor, loop);
        }
    }

    /**
     * Replaces any current playback. The old player is released and a fresh one is built, then
     * volumes for the gradual and pre-wake modes are set. The source is sent to the alarm stream,
     * and a String, Uri or asset descriptor is loaded. Strings and Uris are prepared
     * asynchronously and start from onPrepared. Any failure, or an unknown or null source, plays
     * the beep asset.
     */
    private void prepareAndPlay(Object toneUri, boolean loop) {
        relaxResources(true, false, false);

        try {
            prepareMediaPlayer();

            if (gradualVolume) {
                AppUtils.logDebug(LOG_TAG, "MPLAYER volume 0.0f");
                // A gradual fade starts from silence so the first sound is not at full volume.
                mediaPlayer.setVolume(.0f, .0f);
            }

            if (preWake) {
                AppUtils.logDebug(LOG_TAG, "setVolume al minimo ma faccio partire thread per aspettare un tot di tempo, se non noti nulla allora vuol dire che sei nel sonno pesante e schedulo la sveglia vera");
                AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                AppUtils.logDebug(LOG_TAG, "*** volume presveglia nuovo " + preWakeVolume);
                // The editor stores a volume step; a value below 1 is a share of the maximum.
                mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, preWakeVolume < 1 ? (int) Math.ceil(preWakeVolume * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)) : (int) preWakeVolume, 0);

                AppUtils.logDebug(LOG_TAG, "MPLAYER volume 1.0f");
                // The player runs at full scale here, so the stream step set above controls
                // loudness until configureAndStartMediaPlayer applies its own level.
                mediaPlayer.setVolume(1.0f, 1.0f);

            }

            // The stream type must be set before prepare to take effect. Alarm routing uses the
            // alarm stream volume set earlier.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(loop);

            // Cleared so onError retries only when this call sets a stream URL below.
            streamUrl = "";

            MediaButtonHelper.register(mAudioManager, musicReceiver);

            if (toneUri instanceof String) {

                String url = toneUri.toString();
                AppUtils.logDebug(LOG_TAG, "prepareAndPlay su string " + url);

                // Streams also set the music volume from the alarm level and take a WiFi lock so
                // the network stays up while playing. relaxResources releases the lock.
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("rtmp")) {
                    AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                    setMusicVolumeFromAlarm(mAudioManager);

                    LockManagerHelper.getInstance(getApplicationContext()).acquireWifiLock();
                    streamUrl = url;
                    AppUtils.logDebug(LOG_TAG, "alzo il volume streaming internet ");
                } else {
                    // For content URIs a persistable read permission is requested so the tone
                    // stays readable later. Failure is logged and playback still goes ahead.
                    if (toneUri.toString().startsWith("content")) {
                        try {
                            SharedLibUtils.takePersistableUriPermission(getContentResolver(), 0, Uri.parse(toneUri.toString()), false);
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                            AppUtils.logError(LOG_TAG, "eccezzione", e);
                        }
                    }
                }

                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync(); // prepare async to not block main thread

            } else if (toneUri instanceof Uri) {

                // Uri sources are sorted by scheme with the same stream handling as strings, then
                // loaded through the Uri form of setDataSource.
                if (((Uri) toneUri).getScheme().equals("http") || ((Uri) toneUri).getScheme().equals("https") ||
                        ((Uri) toneUri).getScheme().equals("rtmp")) {
                    AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                    setMusicVolumeFromAlarm(mAudioManager);

                    LockManagerHelper.getInstance(getApplicationContext()).acquireWifiLock();

                    streamUrl = toneUri.toString();

                } else {
                    if (toneUri.toString().startsWith("content")) {
                        try {
                            SharedLibUtils.takePersistableUriPermission(getContentResolver(), 0, (Uri) toneUri, false);
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                            AppUtils.logError(LOG_TAG, "eccezzione", e);
                        }
                    }
                }

                AppUtils.logDebug(LOG_TAG, "prepareAndPlay su uri " + toneUri.toString());
                mediaPlayer.setDataSource(getApplicationContext(), (Uri) toneUri);

                mediaPlayer.prepareAsync(); // prepare async to not block main thread
            } else if (toneUri instanceof AssetFileDescriptor) {

                AssetFileDescriptor afd = (AssetFileDescriptor) toneUri;
                AppUtils.logDebug(LOG_TAG, "prepareAndPlay su assert lungo " + afd.getLength());
                // Assets are prepared and started synchronously; the player still calls onPrepared
                // after prepare(), which applies the focus and volume setup as for other tones.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                AppUtils.logDebug(LOG_TAG, "asset prepare");
                mediaPlayer.prepare();
                AppUtils.logDebug(LOG_TAG, "asset play");
                mediaPlayer.start();
            } else {
                AppUtils.logDebug(LOG_TAG, "prepareAndPlay su urlTone null");
                playTone("sample_beep.ogg", true);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError(LOG_TAG, "eccezzione", e);

            playTone("sample_beep.ogg", true);
        }
    }

    final void playSound(final Object toneUri, boolean loop) {

        // A tone that is already playing is kept and the new one is ignored. Focus is requested
        // before preparing so onPrepared finds it held.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            AppUtils.logDebug(LOG_TAG, "non suono... sono gia' in playing!!!");
            return;
        } else {
            AppUtils.logDebug(LOG_TAG, "trovato tono da suonare " + toneUri);
        }
        requestAudioFocus();
        prepareAndPlay(toneUri, loop);
    }

    /**
     * Queues the text on the engine in parts of at most 1000 characters with QUEUE_ADD, so they
     * play in order. For example, 2500 characters give parts starting at 0, 1000 and 2000, and the
     * last part ends the loop with return. Each part gets the current time as its utterance id.
     * Lollipop and later use the Bundle overload and older systems the HashMap one.
     */
    private void speakText(String textts) {
        if (textts != null) {
            // the engine gets the text in chunks of at most 1000 characters
            for (int i = 0; textts.length() - i > 0; i += 1000) {
                if (textts.length() - i < 1000) {
                    AppUtils.logDebug(LOG_TAG, "entrato con i " + i + " e mancano meno di 1000, cioè " + (ttsText.length() - i));
                    String textpart = textts.substring(i, textts.length() - 1);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tts.speak(textpart, TextToSpeech.QUEUE_ADD, null, "" + System.currentTimeMillis());
                    } else {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "" + System.currentTimeMillis());
                        tts.speak(textpart, TextToSpeech.QUEUE_ADD, map);
                    }

                    return;
                } else {
                    AppUtils.logDebug(LOG_TAG, "entrato con i " + i + " e mancano piu di 1000, cioè " + (ttsText.length() - i));
                    String textpart = textts.substring(i, i + 1000);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tts.speak(textpart, TextToSpeech.QUEUE_ADD, null, "" + System.currentTimeMillis());
                    } else {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "" + System.currentTimeMillis());
                        tts.speak(textpart, TextToSpeech.QUEUE_ADD, map);
                    }
                }
            }
        }
    }

    /**
     * Takes the next piece from the front of ttsText. Text before a |P| marker is spoken and the
     * marker is kept. With no marker left, all remaining text is spoken and ttsText is emptied. A
     * leading marker schedules a TtsSpeakRunnable on the handler after the given seconds.
     */
    final void speakNextSegment() {
        int pauseDelPos = ttsText.indexOf("|P|");
        AppUtils.logDebug(LOG_TAG, "pauseDelPos " + pauseDelPos);

        if (pauseDelPos == 0) {
            AppUtils.logDebug(LOG_TAG, "vediamo quanto aspettare da " + ttsText);
            // Worked trace for |P|1 hello: the seconds are 1. With no |!| in the text, indexOf
            // gives -1 and substring(2) leaves P|1 hello. Cutting at its first space leaves "
            // hello" for later.
            int pauseSeconds = Integer.parseInt(ttsText.substring("|P|".length(),
                    ttsText.indexOf(" ")));

            ttsText = ttsText.substring(ttsText.indexOf("|!|") + "|!|".length());
            ttsText = ttsText.substring(ttsText.indexOf(" "));

            AppUtils.logDebug(LOG_TAG, "aspetto " + pauseSeconds + " secondi");

            pauseRunnable = new TtsSpeakRunnable(this);
            handler.postDelayed(pauseRunnable, pauseSeconds * 1000);

        } else if (pauseDelPos > 0) {
            String segment = ttsText.substring(0, pauseDelPos);
            ttsText = ttsText.substring(pauseDelPos);
            speakText(segment);
        } else if (ttsText.length() > 0) {
            String segment = ttsText;
            ttsText = "";
            speakText(segment);
        }
    }

    /**
     * Holds the latest pause runnable that speakNextSegment posted to the handler.
     */
    Runnable pauseRunnable = null;


    /////////////////////////THREAD////////////////////////////////////////////////

    private void startRescheduleThread() {
        // Any pre-wake timer still running is interrupted first, so at most one is left running.
        // The new thread gets the handler and the fade seconds.
        AppUtils.logDebug(LOG_TAG, "LANCIO THREAD RISCHEDULARE");
        try {
            if (rescheduleThread != null && rescheduleThread.isAlive())
                rescheduleThread.interrupt();
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError(LOG_TAG, "eccezzione ", e);
        }
        rescheduleThread = new PreWakeThread(handler, preWakeFadeSeconds);
        rescheduleThread.start();
    }

    private void startSuperAlarmThread() {
        // Same pattern as the pre-wake timer: a running super alarm thread is interrupted before a
        // new one starts with superAlarmTime.
        AppUtils.logDebug(LOG_TAG, "ASPETTO IL TEMPO CHE HAI SETTATO E SE ANCORA STO SUONANDO TIRO UN BOTTO DELLA MADONNA");

        try {
            if (superAlarmThread != null && superAlarmThread.isAlive())

                superAlarmThread.interrupt();
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError(LOG_TAG, "eccezzione ", e);
        }

        superAlarmThread = new SuperAlarmThread(handler, superAlarmTime);
        superAlarmThread.start();
    }

    private void startGradualVolume() {

        AppUtils.logDebug(LOG_TAG, "*** ALZO IL VOLUME GRADUALMENTE SOLO SE NN LO STO GIA FACENDO " + currentVolume);

        try {
            if ((gradualVolumeThread == null || !gradualVolumeThread.isAlive()) && (currentVolume < 0.1f)) {
                currentVolume = 0f;
                gradualVolumeThread = new GradualVolumeThread(handler, gradualTimeSeconds);
                gradualVolumeThread.start();
            } else {
                AppUtils.logDebug(LOG_TAG, "NON SERVE RIFAR PARTIRE IL THREAD");

                try {
                    AppUtils.logDebug(LOG_TAG, "MPLAYER volume 1.0f");
                    if (mediaPlayer != null)
                        mediaPlayer.setVolume(1.0f, 1.0f);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError(LOG_TAG, "eccezzione ", e);
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            if (mediaPlayer != null)
                mediaPlayer.setVolume(1.0f, 1.0f);
            AppUtils.logError(LOG_TAG, "eccezzione ", e);
        }
    }

    /**
     * Flags the interruption in gradualInterrupted, then interrupts the fade thread. Nothing
     * happens unless gradual volume is on and the thread is alive.
     */
    final void interruptGradualVolume() {
        try {
            if (gradualVolume && gradualVolumeThread != null && gradualVolumeThread.isAlive()) {
                gradualInterrupted = true;
                gradualVolumeThread.interrupt();
            }
        } catch (Exception e) {
            AppUtils.logError(LOG_TAG, "eccezzione ", e);
        }
    }

    final void interruptRescheduleThread() {
        try {
            if (rescheduleThread != null && rescheduleThread.isAlive())
                rescheduleThread.interrupt();
        } catch (Exception e) {
            AppUtils.logError(LOG_TAG, "eccezzione ", e);
        }
    }

    final void interruptSuperAlarmThread() {
        try {
            if (superAlarmThread != null && superAlarmThread.isAlive())
                superAlarmThread.interrupt();
        } catch (Exception e) {
            AppUtils.logError(LOG_TAG, "eccezzione ", e);
        }
    }

    /**
     * First step of a normal dismiss. During pre-wake it sends message 5. If a confirmation is
     * needed without a math task, or askBeforeStop is set, it sends message 6. Otherwise it goes
     * on to closeAlarm. An exception also leads to closeAlarm.
     */
    final void cleanupAndClose() {
        try {
            AppUtils.logDebug(LOG_TAG, "ENTRATO DENTRO PULISCI E CHIUDI CON presveglia :" + preWake + " SVEGLIA DEFINITIVA " + superAlarmEnabled + " CHIEDISEMPREPRIMADISTOPPARE " + askBeforeStop);
            if (preWake) {
                try {
                    sendMessage(Message.obtain(null, 5));
                } catch (Exception e) {
                    AppUtils.logError(LOG_TAG, "eccezzione ", e);
                    CrashReporter.logException(e);
                }
            } else {
                if ((needsConfirmation == true && !mathRequired) || (askBeforeStop == true)) {
                    try {
                        sendMessage(Message.obtain(null, 6));
                    } catch (Exception e) {
                        AppUtils.logError(LOG_TAG, "eccezzione ", e);
                        CrashReporter.logException(e);
                    }
                } else
                    closeAlarm();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError(LOG_TAG, "eccezzione ", e);
            closeAlarm();
        }
    }

    /**
     * When the chiudi_solo_musica preference equals 1 and music is playing, only the music stops
     * and the service keeps running. Every other case, including errors, closes completely.
     */
    private void closeAlarm() {

        stopping = true;
        try {
            if (pendingRunnable != null)
                handler.removeCallbacks(pendingRunnable);
        } catch (Exception e) {
            AppUtils.logError(LOG_TAG, "eccezzione ", e);
            CrashReporter.logException(e);
        }

        if (PreferencesHelper.getInstance(getApplicationContext()).get("chiudi_solo_musica", "").toString().length() > 0) {
            String chiudi_solo_musica = PreferencesHelper.getInstance(getApplicationContext()).get("chiudi_solo_musica", "").toString();

            AppUtils.logDebug(LOG_TAG, "***  OK ARRIVATO CON " + chiudi_solo_musica);

            if (chiudi_solo_musica.equals("1")) {
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // Clearing the math flag means a later dismissAlarm goes straight to
                        // cleanupAndClose.
                        mathRequired = false;
                        mediaPlayer.stop();

                        playbackState = PlayerState.Stopped;
                    } else {
                        closeCompletely();
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError(LOG_TAG, "eccezzione ", e);
                    closeCompletely();

                }
            } else {
                closeCompletely();
            }
        } else {
            closeCompletely();
        }
    }

    /**
     * Snoozes the current alarm. The row is reloaded, then the alarm is snoozed when its snooze
     * value is at least 0 or seconds were given. Snoozing stops the threads and releases the
     * player, vibration and TTS. It schedules the next ring after snoozeValueSec when positive,
     * otherwise the row's value, and shows the snoozed time. A row value of -1 with 0 seconds
     * sends message 14 instead. An id of -1 does nothing.
     */
    final void snooze(int snoozeValueSec) {

        if (currentAlarmId > 0) {
            Cursor cur = getApplication().getContentResolver().query(
                    Uri.withAppendedPath(AlarmTable.CONTENT_URI, String.valueOf(currentAlarmId)),
                    AlarmTable.ALL_COLUMNS, null, null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    alarmValues = AlarmTable.toContentValues(cur);
                }
                cur.close();
            }

            AppUtils.logDebug(LOG_TAG, "chiamato snooze con snoozeValueSec " + snoozeValueSec + " e snooze da db " + alarmValues.getAsInteger("snooze"));

            if (alarmValues.getAsInteger("snooze") >= 0 || snoozeValueSec != 0) {
                snoozeActive = true;

                try {
                    sendMessage(Message.obtain(null, 10));
                } catch (Exception e) {
                    AppUtils.logError(LOG_TAG, "eccezzione ", e);
                    CrashReporter.logException(e);
                }

                try {
                    if (preWake && rescheduleThread != null && rescheduleThread.isAlive()) {
                        stoppedByUserPreWake = true;
                        rescheduleThread.interrupt();
                    }
                } catch (Exception e) {
                    AppUtils.logError(LOG_TAG, "eccezzione ", e);
                    CrashReporter.logException(e);
                }

                try {
                    if (gradualVolume && gradualVolumeThread != null && gradualVolumeThread.isAlive()) {
                        gradualInterrupted = true;
                        gradualVolumeThread.interrupt();
                    }
                } catch (Exception e) {
                    AppUtils.logError(LOG_TAG, "eccezzione ", e);
                }

                try {
                    if (superAlarmEnabled && superAlarmThread != null && superAlarmThread.isAlive()) {
                        superAlarmThread.interrupt();
                    }
                } catch (Exception e) {
                    AppUtils.logError(LOG_TAG, "eccezzione ", e);
                }

                relaxResources(true, true, true);

                AppUtils.logDebug(LOG_TAG, "nello snooze con tempo " + ((snoozeValueSec > 0) ? snoozeValueSec : alarmValues.getAsInteger("snooze")) + " e numerocalcolato " + snoozeStopMax);

                // With snoozes left, the count is passed so the next ring carries it. Otherwise
                // the extras bundle is passed without a count.
                if (snoozeStopMax > 0) {
                    AlarmManagerHelper.getInstance(getApplicationContext()).scheduleAlarmWithCount(alarmValues.getAsInteger("_id"), alarmValues, ((snoozeValueSec > 0) ? snoozeValueSec : alarmValues.getAsInteger("snooze")), false, true, false, 0, snoozeStopMax, callerExtras);
                } else
                    AlarmManagerHelper.getInstance(getApplicationContext()).scheduleAlarmWithBundle(alarmValues.getAsInteger("_id"), alarmValues, ((snoozeValueSec > 0) ? snoozeValueSec : alarmValues.getAsInteger("snooze")), false, true, false, 0, callerExtras);


                stopShakeListener();

                Calendar cal = Calendar.getInstance();
                // Seconds are zeroed before the delay is added. For example, 07:00:42 plus 300
                // seconds shows 07:05 in the 12-hour hh:mm aa form with the weekday.
                cal.set(Calendar.SECOND, 0);
                cal.add(Calendar.SECOND, (snoozeValueSec <= 0) ? alarmValues.getAsInteger("snooze") : snoozeValueSec);

                // This is the time and date to be displayed in the view
                cal.set(Calendar.MILLISECOND, 0);

                String displayTime = (new SimpleDateFormat("hh:mm aa, EEE", Locale.getDefault())).format(cal.getTime());

                showNotification(getString(R.string.app_name),
                        alarmValues.getAsString("label") + " " + getString(R.string.snoozed_at) + " " + displayTime,
                        getString(R.string.snoozed_at2) + " " + displayTime, "", 0, 0);

            } else {
                try {
                    sendMessage(Message.obtain(null, 14));
                } catch (Exception e) {
                    AppUtils.logError(LOG_TAG, "eccezzione ", e);
                    CrashReporter.logException(e);
                }
            }
        }
    }

    /**
     * Returns true when the row's HH:mm time is later than now on the same clock. For example,
     * 07:30 against 06:45 is true, and against 07:30 it is false because the minute must be
     * greater. An unreadable time also gives true.
     */
    private boolean checkRescheduleTime() {
        boolean control = false;
        Calendar cal = Calendar.getInstance();


        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        int currentMin = cal.get(Calendar.MINUTE);

        try {
            String converted[] = alarmValues.getAsString("date").split(":");
            int hour = Integer.parseInt(converted[0]);
            int min = Integer.parseInt(converted[1]);
            if (hour > currentHour || (hour == currentHour && min > currentMin)) {
                control = true;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError(LOG_TAG, "eccezzione ", e);
            control = true;
        }

        AppUtils.logDebug(LOG_TAG, "esco da controlloschedulazionetempo con " + control);

        return control;
    }

    /**
     * Final shutdown. It stops timers, threads and the shake sensor, then updates the alarm row by
     * one of the rules below. It sends message 8 to a bound client, drops queued messages and
     * stops the service, so onDestroy releases the player. Errors while updating the row are
     * logged and shutdown goes on.
     */
    final void closeCompletely() {
        AppUtils.logDebug(LOG_TAG, "OK ENTRO DENTRO CHIUDI COMPLETAMENTE");

        playbackRequested = false;
        stopping = true;
        try {
            if (pendingRunnable != null)
                handler.removeCallbacks(pendingRunnable);
        } catch (Exception e) {
            AppUtils.logError(LOG_TAG, "eccezzione ", e);
            CrashReporter.logException(e);
        }

        interruptGradualVolume();
        interruptRescheduleThread();
        interruptSuperAlarmThread();
        stopShakeListener();

        try {
            int repetitionId = alarmValues.getAsInteger("id_repetition");

            AppUtils.logDebug(LOG_TAG, "** REPETITION ID=" + repetitionId);
            AppUtils.logDebug(LOG_TAG, "ARRIVATO QUI CON " + deactivateAlarm + " e chiudoVolontariamente_presveglia " + stoppedByUserPreWake);

            // The skip flag only matters for repeating alarms. For them it stays set only while
            // the alarm time is still ahead of now.
            if (rescheduleCondition && (repetitionId <= 0)) {
                rescheduleCondition = false;
            } else if (rescheduleCondition) {
                // se ho questa var a true ed ho anche una ripetizione ma
                // il tempo di sveglia è prima del tempo attuale allora la escludo
                rescheduleCondition = checkRescheduleTime();
            }

            // Note alarms are one-shot, so their row is deleted.
            if (callerExtras.getBoolean("note_intent")) {
                getApplicationContext().getContentResolver().delete(Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + callerExtras.getInt("_id")), null, null);
            } else if (!deactivateAlarm && !stoppedByUserPreWake && !rescheduleCondition) {
                ContentValues values = new ContentValues();

                if (repetitionId > 0) {
                    AppUtils.logDebug(LOG_TAG, "ci sono ripetizioni, controllo su db");

                    Cursor cur = getApplicationContext().getContentResolver().query(
                            Uri.withAppendedPath(RepetitionContract.CONTENT_URI, "" + repetitionId),
                            RepetitionContract.PROJECTION, null, null, null);

                    if (cur != null && cur.moveToFirst()) {
                        AppUtils.logDebug(LOG_TAG, "ci sono ripetizioni");
                        values.put("active", 1);
                        cur.close();
                    } else {
                        AppUtils.logDebug(LOG_TAG, "non ci sono ripetizioni");
                        values.put("active", 0);
                    }
                } else {
                    AppUtils.logDebug(LOG_TAG, "DISATTIVO ALLARME");
                    values.put("active", 0);
                }

                values.put("text", "");
                values.put("tone", "");
                values.put("temperature", "");
                values.put("weather_condition", "");
                values.put("weather_image_url", "");
                values.put("stopService", true);

                AppUtils.logDebug(LOG_TAG, "INVIO CHANGE STATE");
                getApplicationContext().getContentResolver().update(Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + alarmValues.getAsInteger("_id")), values, null, null);
            } else if ((repetitionId > 0) && (!stoppedByUserPreWake || rescheduleCondition)) {

                ContentValues values = new ContentValues();
                values.put("text", "");
                values.put("tone", "");
                values.put("temperature", "");
                values.put("weather_condition", "");
                values.put("weather_image_url", "");
                values.put("stopService", true);

                getContentResolver().update(Uri.withAppendedPath(AlarmTable.CONTENT_URI, String.valueOf(alarmValues.getAsInteger("_id"))), values, null, null);

                AppUtils.logDebug(LOG_TAG, "RISCHEDULO SVEgLIA SUCCESSIVA SALTANDO QUELLA CHE DOVEVA SUONARE");

                Cursor cur = getApplication().getContentResolver().query(
                        Uri.withAppendedPath(AlarmTable.CONTENT_URI, String.valueOf(alarmValues.getAsInteger("_id"))),
                        AlarmTable.ALL_COLUMNS, null, null, null);

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        AlarmManagerHelper.getInstance(getApplicationContext()).applyAlarm(cur.getInt(cur.getColumnIndex("_id")), AlarmTable.toContentValues(cur),
                                null, null, 0L, true, false, true, 0, false, true);
                    }
                    cur.close();
                }

            } else if (deactivateAlarm && !stoppedByUserPreWake) {
                AppUtils.logDebug(LOG_TAG, "DISATTIVO ALLARME");
                ContentValues values = new ContentValues();
                values.put("text", "");
                values.put("tone", "");

                values.put("temperature", "");
                values.put("weather_condition", "");
                values.put("weather_image_url", "");

                values.put("active", 0);
                values.put("stopService", true);

                getApplicationContext().getContentResolver().update(Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + alarmValues.getAsInteger("_id")), values, null, null);
            }


        } catch (Exception e) {
            AppUtils.logError(LOG_TAG, "eccezzione", e);
            CrashReporter.logException(e);
        }

        try {
            // Sent straight to the client, not through sendMessage, so it is dropped when no
            // client is bound.
            if (clientMessenger != null)
                clientMessenger.send(Message.obtain(null, 8));
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError(LOG_TAG, "eccezzione ", e);
        }

        if (pendingMessages != null && pendingMessages.size() > 0)
            pendingMessages.clear();

        AppUtils.logDebug(LOG_TAG, "stopself!");
        stopSelf();
    }

    /**
     * Reloads the alarm row into alarmValues and hands it to scheduleAlarmService with the row's
     * id.
     */
    final void rescheduleAlarm() {
        AppUtils.logDebug(LOG_TAG, "*** RISCHEDULO SVEGLIA");
        Cursor cur1 = getApplication().getContentResolver().query(
                Uri.withAppendedPath(AlarmTable.CONTENT_URI, String.valueOf(alarmValues.getAsInteger("_id"))),
                AlarmTable.ALL_COLUMNS, null, null, null);

        if (cur1 != null) {
            if (cur1.moveToFirst()) {
                alarmValues = AlarmTable.toContentValues(cur1);
            }
        }

        AlarmManagerHelper.getInstance(getApplicationContext()).scheduleAlarmService(cur1.getInt(cur1.getColumnIndex("_id")), AlarmTable.toContentValues(cur1), 0L, true);

        if (cur1 != null)
            cur1.close();
    }

    /**
     * Receives the TextToSpeech init result for each engine created in processStartRequest.
     */
    TextToSpeech.OnInitListener ttsInitListener = new TtsInitListener(this);

    /**
     * Resets the shake count and time, builds the detector on first use with a ShakeListener for
     * this service, and starts it on the sensor manager. Failures are logged and reported.
     */
    final void startShakeListener(Context mContext) {
        try {
            shakeCount = 0;
            lastShakeTime = 0;
            if (mShakeDetector == null)
                mShakeDetector = new ShakeDetector(new ShakeListener(this));
            mShakeDetector.start((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE));
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError(LOG_TAG, e);
        }
    }

    /**
     * Does nothing when the detector was never created, so it can be called on every new alarm,
     * snooze and close.
     */
    final void stopShakeListener() {
        try {
            if (mShakeDetector != null)
                mShakeDetector.stop();
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError(LOG_TAG, e);
        }
    }

    /**
     * A math task sends message 4 with mathType as arg1 and 2 as arg2, so the client can present
     * it. Without one, dismissal goes through cleanupAndClose.
     */
    final void dismissAlarm() {

        AppUtils.logDebug(LOG_TAG, "USAMATHPERTOGLIERSVEGLIA " + mathRequired);

        if (mathRequired) {
            try {
                sendMessage(Message.obtain(null, 4, mathType, 2));
            } catch (Exception e) {
                CrashReporter.logException(e);
                AppUtils.logError(LOG_TAG, "eccezzione ", e);
            }
        } else {
            cleanupAndClose();
        }

    }
}
