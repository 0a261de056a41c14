/*
 * Schedules and cancels alarms through the system AlarmManager and reports the outcome to the
 * user. getInstance fills the static ServiceHolder fields (context, AlarmManager, a ToastHandler
 * on the main looper), and every other method reads them, so an instance must be obtained first.
 * Every public schedule method ends in the private applyAlarm. It reads the alarm's stored
 * "H:m[:s]" time and its profile and repetition rows, applies snooze, repeat days, prealarm and
 * weather-step offsets, writes date_new and type_new back, then registers a profile-service wakeup
 * and the receiver and service wakeups. cancelAlarm rebuilds the same PendingIntents, keyed by
 * alarm id and action, so AlarmManager.cancel matches them. Icon and next-alarm text updates act
 * only below Lollipop.
 */
package zalvolin.android.zalarm.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.AlarmService;
import zalvolin.android.zalarm.MyBroadcastReceiver;
import zalvolin.android.zalarm.ProfileService;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmData;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.model.RepetitionContract;
import zalvolin.android.zalarm.model.WeatherCondition;

/**
 we handle alarms with this class
 */
public final class AlarmManagerHelper {

    /**
     * Returns the shared instance held in ServiceHolder, building a new one only when the
     * instance, context or AlarmManager field is null. Once built, later calls ignore the context
     * argument and keep the one stored first.
     */
    public static AlarmManagerHelper getInstance(Context context) {
        // The constructor assigns all three checked fields, so after one successful construction
        // this test stays false until something clears a field.
        if(
                ServiceHolder.serviceHelper == null ||
                        ServiceHolder.mContext == null ||
                        ServiceHolder.alarmManager == null
                )
            ServiceHolder.serviceHelper = new AlarmManagerHelper(context);
        return ServiceHolder.serviceHelper;
    }

    /**
     * Private so that instances come only from getInstance; it writes static holder fields rather
     * than instance fields, so every instance shares the same context, AlarmManager and handler.
     */
    private AlarmManagerHelper(Context context) {
        AppUtils.logDebug("WAD-AlarmManagerHelper", "AlarmManagerHelper init");
        ServiceHolder.mContext = context;
        // The AlarmManager comes from the stored context, and all scheduling and cancelling below
        // go through this single reference.
        ServiceHolder.alarmManager = (AlarmManager) ServiceHolder.mContext.getSystemService(Context.ALARM_SERVICE);
        // Handler messages are processed on the main thread's looper, so the toast requests posted
        // from applyAlarm and changeAlarmState can be sent from any thread.
        ServiceHolder.mHandler = new ToastHandler(this, Looper.getMainLooper());
    }

    
    /**
     * Builds a Calendar for today's date at the given clock time; the string is split on ':' with
     * hour first, then minute, then an optional second. For example "7:30" gives today 07:30 with
     * the current second and millisecond left in place. A missing minute part or a non-numeric
     * hour or minute throws out of this method; only a bad seconds part is caught and ignored.
     */
    private Calendar parseAlarmTime(String timeToParse) {
        AppUtils.logDebug("WAD-AlarmManagerHelper", "converto " + timeToParse);
        String[] parts = timeToParse.split(":");
        Calendar time = Calendar.getInstance();
        
        // HOUR_OF_DAY takes the 24-hour value, so "19:05" means 7:05 PM.
        time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        time.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        // The seconds part is optional; applyAlarm zeroes seconds on its normal path anyway, so it
        // matters only when that reset is skipped.
        if (parts.length > 2) {
            try {
                time.set(Calendar.SECOND, Integer.parseInt(parts[2]));
            } catch (Exception ex) {
                AppUtils.logDebug("WAD-AlarmManagerHelper", "non ci sono secondi");
            }
        }
        
        return time;
    }
    
    /**
     * Schedules an alarm.
     * @param id           Id of the alarm.
     * @param alarm        Alarm data.
     * @param customSnooze seconds added to the alarm time.
     */
    private void scheduleAlarm(int id, ContentValues alarm, long customSnooze) {
        // Full scheduling with the profile service (fromStop true), prealarm allowed, not a
        // snooze, starting at weather step 0; profile and repetition are read from the provider.
        scheduleAlarmStep(id,alarm,customSnooze,true,false,false,0);
    }
    
    /**
     * Uses a profile and repetition already in hand, so applyAlarm skips their provider queries.
     */
    public void scheduleAlarmWithProfile(int id, ContentValues alarm, ContentValues profileData, ContentValues repetitionData, long customSnooze) {
        Bundle bundle = new Bundle();
        // applyAlarm tests only whether the "toast" key is present, not its value, so putting
        // false here still suppresses the time-left toast.
        bundle.putBoolean("toast", false);
        scheduleAlarmWithOptions(id, alarm, profileData, repetitionData, customSnooze, true, false, false, 0, false, false, bundle);
    }

    /**
     * isSnooze is passed as dontStartService, so a snooze scheduled through here never starts the
     * prealarm.
     */
    public void scheduleAlarmService(int id, ContentValues alarm, long customSnooze, boolean isSnooze) {
        scheduleAlarmStep(id,alarm,customSnooze,true,false,isSnooze,0);
    }
    
    /**
     * Creates the pending intent that starts AlarmService.
     */
    private PendingIntent createServiceIntent(int alarmID, Bundle extra) {
        // The PendingIntent uses the alarm id as request code and FLAG_UPDATE_CURRENT, so
        // scheduling the same alarm again replaces the extras of the existing intent instead of
        // adding a second one.
        AppUtils.logDebug("WAD-AlarmManagerHelper", "creaAlarmServiceIntent su alarmid " + alarmID);
        Intent intent = new Intent(ServiceHolder.mContext, AlarmService.class);
        intent.setAction("zalvolin.android.zalarm.action.START");
        // cancelAlarm calls this with null extras; Intent matching ignores extras, so that
        // null-extra intent still matches the one scheduled with a bundle.
        if(extra != null){
            intent.putExtras(extra);
        }
        AppUtils.logDebug("WAD-AlarmManagerHelper", "messo per service bundle " + SharedLibUtils.dumpBundle(extra));
        PendingIntent pendingIntent = PendingIntent.getService(ServiceHolder.mContext, alarmID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
    
    /**
     * Creates an intent to start/stop the alarm via our receiver.
     */
    private PendingIntent createReceiverIntent(int alarmID, boolean start) {
        // The start and stop broadcasts share the alarm id as request code; only the "startAlarm"
        // or "stopAlarm" action tells them apart, and without it the stop PendingIntent would
        // replace the start one.
        Intent intent = new Intent(ServiceHolder.mContext, MyBroadcastReceiver.class);
        if (start)
            intent.setAction("startAlarm");
        else
            intent.setAction("stopAlarm");
        return PendingIntent.getBroadcast(ServiceHolder.mContext, alarmID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    
    /**
     * Registers three wakeups around the trigger time: the start broadcast 2 s before, the
     * AlarmService start 1 s before, and the stop broadcast 2 s after. For a trigger of
     * 08:00:00.000 that gives 07:59:58, 07:59:59 and 08:00:02.
     */
    @SuppressLint("NewApi")
    private void scheduleWakeup(int alarmID, long time, Bundle bundle) {
        // Below KitKat, AlarmManager.set already fires at the exact time, so no exact variant is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ServiceHolder.alarmManager.set(AlarmManager.RTC_WAKEUP, time - 2000, createReceiverIntent(alarmID, true));
            ServiceHolder.alarmManager.set(AlarmManager.RTC_WAKEUP, time + 2000, createReceiverIntent(alarmID, false));
            ServiceHolder.alarmManager.set(AlarmManager.RTC_WAKEUP, time - 1000, createServiceIntent(alarmID, bundle));

        } else {
            // From KitKat, setExact keeps the system from batching the wakeup; from Lollipop the
            // start broadcast goes through setAlarmClock instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                ServiceHolder.alarmManager.setExact(AlarmManager.RTC_WAKEUP, time - 2000, createReceiverIntent(alarmID, true));
            else {
                PendingIntent pI = createReceiverIntent(alarmID, true);
                // The show intent uses the same alarm id and the "indicator" action, which lets
                // cancelAlarm look it up later with FLAG_NO_CREATE.
                PendingIntent intent = PendingIntent.getBroadcast(ServiceHolder.mContext, alarmID, createIndicatorIntent(ServiceHolder.mContext), 0);
                // setAlarmClock both fires the start broadcast at time - 2000 and publishes it as
                // the system's upcoming alarm clock.
                ServiceHolder.alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time - 2000, intent), pI);
            }

            // The stop broadcast and the service start stay on setExact in both branches from
            // KitKat on; only the start broadcast changes API.
            ServiceHolder.alarmManager.setExact(AlarmManager.RTC_WAKEUP, time + 2000, createReceiverIntent(alarmID, false));
            ServiceHolder.alarmManager.setExact(AlarmManager.RTC_WAKEUP, time - 1000, createServiceIntent(alarmID, bundle));
        }
    }

    /**
     * Explicit intent aimed at this class with action "indicator"; it is used only as the
     * AlarmClockInfo show intent and for the lookup when cancelling.
     */
    private static Intent createIndicatorIntent(Context context) {
        return new Intent(context, AlarmManagerHelper.class)
                .setAction("indicator");
    }

    
    /**
     * Starts ProfileService at the given time with the bundle built in applyAlarm. extra must be
     * non-null and carry "_id", because that value becomes the request code that cancelAlarm
     * matches with its id argument.
     */
    private void scheduleProfileService(long time, Bundle extra) {
        Intent intent = new Intent(ServiceHolder.mContext, ProfileService.class);
        intent.setAction("zalvolin.android.zalarm.action.START");
        intent.putExtras(extra);
        AppUtils.logDebug("WAD-AlarmManagerHelper", "inserito su profile con id alarm " + extra.getInt("_id"));
        PendingIntent pendingIntent = PendingIntent.getService(ServiceHolder.mContext, extra.getInt("_id"), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Same API split as scheduleWakeup: plain set below KitKat, setExact from KitKat on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            ServiceHolder.alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        else
            ServiceHolder.alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }
    
    /**
     * Schedules an alarm, recursively handling conditions steps
     */
    public void scheduleAlarmStep(int id, ContentValues alarm, long customSnooze,boolean fromStop,boolean fromService,boolean dontStartService,int stepNumber) {
        // Passes null profile and repetition, so both are read from the provider. With no optional
        // bundle, the toast is shown and note_intent is false.
        applyAlarm(id, alarm, null, null, customSnooze, fromStop, fromService, dontStartService, stepNumber, false, false);
    }

    public void scheduleAlarmWithBundle(int id, ContentValues alarm, long customSnooze, boolean fromStop, boolean fromService, boolean dontStartService, int stepNumber,Bundle optionalData) {
        // The optional bundle supplies note_intent, the profile-related extras copied into the
        // service bundle, and the "toast" key that silences the time-left toast.
        applyAlarm(id, alarm, null, null, customSnooze, fromStop, fromService, dontStartService, stepNumber, false, false , 0 , optionalData);
    }

    public void scheduleAlarmWithCount(int id, ContentValues alarm, long customSnooze, boolean fromStop, boolean fromService, boolean dontStartService, int stepNumber , int calculatedCount , Bundle optionalData) {
        // calculatedCount is put in the service bundle as snooze_stop_max when above 0. The
        // weather-step recursion also passes it on through this method.
        applyAlarm(id, alarm, null, null, customSnooze, fromStop, fromService, dontStartService, stepNumber, false, false , calculatedCount , optionalData);
    }

    public void scheduleAlarmWithFlag(int id, ContentValues alarm, ContentValues profileData, ContentValues repetitionData, long customSnooze, boolean fromStop, boolean fromService, boolean dontStartService, int stepNumber, boolean serviceFailed) {
        // serviceFailed becomes servizioUsciArriveràIn: with a negative weather delay the weather
        // step is dropped and the alarm keeps its base time.
        applyAlarm(id, alarm, profileData, repetitionData, customSnooze, fromStop, fromService, dontStartService, stepNumber, serviceFailed, false);
    }

    private void scheduleAlarmWithOptions(int id, ContentValues alarm, ContentValues profileData, ContentValues repetitionData, long customSnooze, boolean fromStop, boolean fromService, boolean dontStartService, int stepNumber, boolean serviceFailed, boolean manualSnooze,Bundle optionalData) {
        // manualSnooze is passed in the avantiDomani position, so true moves a repeating alarm one
        // extra day ahead in the day search.
        applyAlarm(id, alarm, profileData, repetitionData, customSnooze, fromStop, fromService, dontStartService, stepNumber, serviceFailed, manualSnooze , 0 ,optionalData);
    }

    /**
     *
     * @param id Id of the alarm
     * @param alarm Alarm data
     * @param profile profile data, loaded from the database when null
     * @param repetition repetition data, loaded from the database when null
     * @param customSnooze seconds added to the alarm time
     * @param fromStop whether the profile service is scheduled too
     * @param fromService snoozed alarm: weather conditions, prealarm and repetitions are skipped
     * @param dontStartService disables the prealarm
     * @param numeroStep step in which we are (used in sveglie condizioni)
     * @param servizioUsciArriveràIn the service could not run the current weather step
     * @param avantiDomani moves repeating alarms one day ahead
     */
    public void applyAlarm(int id, ContentValues alarm,ContentValues profile, ContentValues repetition,
            long customSnooze,boolean fromStop,boolean fromService,boolean dontStartService,int numeroStep,boolean servizioUsciArriveràIn, boolean avantiDomani){
        // Fixes calculatedCount at 0 and the optional bundle at null, so no snooze_stop_max is
        // sent and the toast is shown.
        applyAlarm(id,alarm,profile,repetition,customSnooze,fromStop,fromService,dontStartService,numeroStep,servizioUsciArriveràIn,avantiDomani, 0 ,null);
    }

    /**
     * Works in stages. It reads prealarm and weather settings from the profile and picks the
     * weather step. It then builds the trigger from the stored date plus snooze and moves it to
     * the next allowed day. After checking that prealarm and weather triggers are still in the
     * future, it schedules the profile service and the wakeups, writes date_new/type_new, and
     * shows a toast. A weather step that is already past makes it call itself for the next step
     * and return.
     */
    private void applyAlarm(int id, ContentValues alarm, ContentValues profile, ContentValues repetition,
            long customSnooze, boolean fromStop, boolean fromService, boolean dontStartService, int numeroStep,
            boolean servizioUsciArriveràIn, boolean avantiDomani,int calculatedCount ,Bundle optBundle) {
        AppUtils.logDebug("WAD-AlarmManagerHelper", "setAlarm su id " + id + " diffTime " + customSnooze
                + " startService "+ fromStop + " e snoozeCal " + fromService + " e avantigiorno " + avantiDomani);
        
        // cal starts at now; when fromService is true and no step rescheduling applies it is never
        // reparsed, so a snooze counts customSnooze from the current moment.
        Calendar cal = Calendar.getInstance();
        // One snapshot of now, used for every "already passed" test and for the time-left toast,
        // so all of them compare against the same instant.
        Calendar cur_cal = Calendar.getInstance();
        boolean presveglia = false;
        boolean condizioniTempo = false;
        boolean condizioniTempoDaRiPianificare = false;
        boolean hasNextStep = false;
        // Set when a later weather step (step number not 0) has a positive delay; the time is then
        // parsed as is, and repetition lookup and rollover are skipped.
        boolean RIpianificazioneAutomaticaStep = false;

        // step count - useful for weather conditions
        int numeroStepCorrente = numeroStep;
        // prealarm minutes
        int ValoreMassimoTimeoutInMinuti = 10;
        // minutes added to the alarm time by the weather conditions
        int correzioneDinamicaOrarioSveglia = 0;
        int Id_Profilo_Associato_A_Sveglia;
        
        String note = "";

        // The alarm must carry id_profile (or a passed profile must carry _id); a null there fails
        // on unboxing before the try below, so nothing is scheduled.
        if (profile == null) {
            Id_Profilo_Associato_A_Sveglia = alarm.getAsInteger("id_profile");
            AppUtils.logDebug("WAD-AlarmManagerHelper", "id profilo da caricare " + Id_Profilo_Associato_A_Sveglia);
        } else {
            Id_Profilo_Associato_A_Sveglia = profile.getAsInteger("_id");
            AppUtils.logDebug("WAD-AlarmManagerHelper", "profilo ricevuto con id " + Id_Profilo_Associato_A_Sveglia);
        }
        
        // Any exception while reading the profile is reported and only clears the reschedule flag;
        // prealarm and weather flags keep whatever values they reached, and scheduling carries on.
        try {

            // An id of 0 or less means no profile, so prealarm and weather conditions stay off.
            if (Id_Profilo_Associato_A_Sveglia > 0) {

                // invece del cursore possiamo scegliere di utilizzare l'entità passata a questo metodo
                Cursor cursorProfilo = null;
                if (profile == null) {
                    AppUtils.logDebug("WAD-AlarmManagerHelper", "profilo passato null quindi carico da sql");
                    // The profile row is addressed by appending its id to the content URI.
                    cursorProfilo = ServiceHolder.mContext.getContentResolver().query(
                            Uri.withAppendedPath(ProfileContract.CONTENT_URI, "" + Id_Profilo_Associato_A_Sveglia),
                            ProfileContract.PROJECTION, null, null, null);

                    if (cursorProfilo != null) {
                        if (cursorProfilo.moveToFirst()) {
                            profile = ProfileContract.toContentValues(cursorProfilo);
                            AppUtils.logDebug("WAD-AlarmManagerHelper", "preso profilo " + profile.getAsInteger("_id"));
                        } else {
                            // With no row, profile stays null, so reading presveglia_enabled below
                            // throws and the catch turns this into a profile-less schedule.
                            AppUtils.logDebug("WAD-AlarmManagerHelper", "ERRORE 1 NEL PRENDERE PROFILO!");
                        }
                        // The cursor is closed whether or not a row was found.
                        cursorProfilo.close();
                    } else {
                        AppUtils.logDebug("WAD-AlarmManagerHelper", "ERRORE 2 NEL PRENDERE PROFILO!");
                    }
                } else {
                    AppUtils.logDebug("WAD-AlarmManagerHelper", "profilo gia' passato come argomento");
                }
                

                // ***** check se presveglia abilitato
                String presvegliaenabled = profile.getAsString("presveglia_enabled");
                AppUtils.logDebug("WAD-AlarmManagerHelper", "--- PRESVEGLIA " + presvegliaenabled);
                // Any nonzero value enables the prealarm; a null or non-numeric value throws into
                // the catch below.
                presveglia = Integer.valueOf(presvegliaenabled) == 0 ? false : true;
                if (presveglia) {
                    // The prealarm is kept only when the plugin package named by the
                    // pkgPluginPrealarm string resource is installed.
                    if (!SharedLibUtils.isPackageInstalled(
                            ServiceHolder.mContext.getString(R.string.pkgPluginPrealarm), ServiceHolder.mContext)) {
                        presveglia = false;
                    }
                }
                // ***** check se è abilitato il presveglia, cioè impostare di quanto tempo prima della sveglia si deve svegliare il service per fare partire l'act
                if (presveglia) {
                    String tempoPresveglia = profile.getAsString("presveglia_tempo");
                    AppUtils.logDebug("WAD-AlarmManagerHelper", "--- PRESVEGLIA TEMPO " + tempoPresveglia);
                    if (tempoPresveglia != null) {
                        // presveglia_tempo is stored as a negative number of minutes, and it is
                        // negated here. For example, "-10" becomes 10, so later subtractions of
                        // ValoreMassimoTimeoutInMinuti*60000 move times earlier. When the value
                        // is absent, the default of 10 is kept.
                        ValoreMassimoTimeoutInMinuti = Integer.valueOf(tempoPresveglia) * -1;
                    }
                }

                // Both settings are read before the snooze check, but only the non-snooze branch
                // uses them.
                String weather_cond = profile.getAsString("weather_cond");
                String weather_enabled = profile.getAsString("weather_enabled");

                AppUtils.logDebug("WAD-AlarmManagerHelper", "--- CONDIZIONI TEMPO " + weather_cond);
                // Weather conditions are evaluated only for a fresh schedule; a snoozed alarm
                // takes the branch that clears them.
                if (! fromService) {
                    // ***** check se condizioni tempo abilitato
                    condizioniTempo = (Integer.valueOf(weather_cond) == 0) ? false : true;
                    if (condizioniTempo) {
                        condizioniTempo = Integer.valueOf(weather_enabled) == 0 ? false : true;
                    }
                    if (condizioniTempo) {
                        // ***** controllo se lo step esiste o no
                        // gli step nel blob sono separati da |??|

                        String blob = profile.getAsString("blob");
                        // A null blob is treated as empty, which contains no separator, so it is
                        // read as a single step and hasNextStep is false.
                        if (blob == null) blob = "";
                        // salta fino allo step corrente
                        while (blob.indexOf("|??|") > 0 && numeroStepCorrente > 0) {
                            blob = blob.substring(blob.indexOf("|??|") + "|??|".length());
                            numeroStepCorrente--;
                        }
                        // Cuts off the steps after the current one; continuing the example,
                        // "B|??|C" becomes "B" with hasNextStep true, while step 2 leaves "C" with
                        // hasNextStep false.
                        if (blob.indexOf("|??|") > 0) {
                            blob = blob.substring(0, blob.indexOf("|??|"));
                            hasNextStep = true;
                        } else {
                            hasNextStep = false;
                        }

                        // The localized labels are set before deserialize so that describe() can
                        // build the note text in the user's language.
                        WeatherCondition cond = new WeatherCondition();
                        cond.sunLabel = ServiceHolder.mContext.getString(R.string.sole);
                        cond.rainLabel = ServiceHolder.mContext.getString(R.string.pioggia);
                        cond.snowLabel = ServiceHolder.mContext.getString(R.string.neve);
                        cond.cloudyLabel = ServiceHolder.mContext.getString(R.string.nuvoloso);
                        cond.ifLabel = ServiceHolder.mContext.getString(R.string.se);
                        cond.ifNotLabel = ServiceHolder.mContext.getString(R.string.senon);
                        cond.alwaysLabel = ServiceHolder.mContext.getString(R.string.sempre);
                        cond.deserialize(blob);
                        // The delay is in minutes and is later added to the alarm time, so a
                        // negative value moves the alarm earlier; for example -30 turns 07:00 into
                        // 06:30.
                        correzioneDinamicaOrarioSveglia = cond.getDelay();
                        note = cond.describe();

                        AppUtils.logDebug("WAD-AlarmManagerHelper", "--- WEATHER COND "
                                + correzioneDinamicaOrarioSveglia);
                        // A negative delay is flagged so the service bundle carries
                        // condtemporichedulazione.
                        condizioniTempoDaRiPianificare = correzioneDinamicaOrarioSveglia < 0 ? true : false;
                    }
                } else {
                    // Snoozed path: prealarm and weather are cleared so the snooze time is used
                    // without offsets.
                    AppUtils.logDebug("WAD-AlarmManagerHelper", "MI DISPIACE MA ID NON TROVATO IN DB");
                    // mettendo presveglia a false evitiamo i controlli sui calcoli
                    presveglia = false;
                    condizioniTempo = false;
                    correzioneDinamicaOrarioSveglia = 0;
                    hasNextStep = false;
                    note = "";
                }
            } else {
                // Reached when the profile id is 0 or less; all flags keep their false defaults.
                AppUtils.logDebug("WAD-AlarmManagerHelper", "MI DISPIACE MA ID NON TROVATO IN DB");
            }
        } catch (Exception ex) {
            // Only condizioniTempoDaRiPianificare is reset here; note and delay keep the values
            // they had when the exception occurred.
            CrashReporter.logException(ex);
            AppUtils.logError("WAD-AlarmManagerHelper", "eccezzione", ex);
            condizioniTempoDaRiPianificare = false;
        }

        AppUtils.logDebug("WAD-AlarmManagerHelper", "WEATHERCOND SETTATA A " + condizioniTempo);
        AppUtils.logDebug("WAD-AlarmManagerHelper", "PRESVEGLIA SETTATA A " + presveglia);
        
        // ***** se ricevo il parametro no presveglia lo rispetto
        if (dontStartService) {
            presveglia = false;
        }

        // Se la chiamata arriva da service e anche step dei condizioni tempo è da ropianificare, mando a quel paese gli step seguenti (==false) ==> <FALSE>
        if (servizioUsciArriveràIn && correzioneDinamicaOrarioSveglia < 0) {
            condizioniTempo = false;

        } else {
            // Only logs; the weather step remains active in this case.
            if (servizioUsciArriveràIn && hasNextStep == false) {
                AppUtils.logDebug("WAD-AlarmManagerHelper", "** IL SERVICE HA FLOPPATO E LO STEP SUCCESSIVO NON ESISTE, DEVO SVEGLIARMI SUBITO ");
            }
        }
        AppUtils.logDebug("WAD-AlarmManagerHelper", "PRESVEGLIA SETTATA A " + presveglia);

        // lista: il primo elemento rappresenta domenica, il secondo lunedì etc...
        boolean[] lista = new boolean[7];

        // se stiamo facendo condizioni step segue sotto extra calcolo
        if (correzioneDinamicaOrarioSveglia > 0 && condizioniTempo && numeroStep != 0) {
            cal = this.parseAlarmTime(alarm.getAsString("date"));
            RIpianificazioneAutomaticaStep = true;
        }
        boolean repeat = false;
        // Normal fresh schedule: parse the stored time for today, then load the repeat days when
        // the alarm has a repetition id above 0.
        if ( !fromService &&  !RIpianificazioneAutomaticaStep) {
            cal = this.parseAlarmTime(alarm.getAsString("date"));
            if ((alarm.getAsInteger("id_repetition")) > 0) {
                
                if (repetition == null) {
                    AppUtils.logDebug("WAD-AlarmManagerHelper", "repetition passato null, inizializzo da sql");
                    Cursor cursorRepetizioni = ServiceHolder.mContext.getContentResolver().query(
                            Uri.withAppendedPath(RepetitionContract.CONTENT_URI, "" + alarm.getAsInteger("id_repetition")),
                            RepetitionContract.PROJECTION, null, null, null);
                    
                    if (cursorRepetizioni != null) {
                        if (cursorRepetizioni.moveToFirst()) {
                            
                            // day1..day6 fill indices 1..6 and day7 fills index 0, so each index
                            // equals Calendar.DAY_OF_WEEK - 1 (Sunday = 1 there).
                            lista[1] = (cursorRepetizioni.getInt(cursorRepetizioni.getColumnIndex("day1")) == 1) ? true : false;
                            lista[2] = (cursorRepetizioni.getInt(cursorRepetizioni.getColumnIndex("day2")) == 1) ? true : false;
                            lista[3] = (cursorRepetizioni.getInt(cursorRepetizioni.getColumnIndex("day3")) == 1) ? true : false;
                            lista[4] = (cursorRepetizioni.getInt(cursorRepetizioni.getColumnIndex("day4")) == 1) ? true : false;
                            lista[5] = (cursorRepetizioni.getInt(cursorRepetizioni.getColumnIndex("day5")) == 1) ? true : false;
                            lista[6] = (cursorRepetizioni.getInt(cursorRepetizioni.getColumnIndex("day6")) == 1) ? true : false;
                            lista[0] = (cursorRepetizioni.getInt(cursorRepetizioni.getColumnIndex("day7")) == 1) ? true : false;
                        }
                        // If the repetition row is missing, all days stay false while repeat is
                        // still set. None of the day-search branches below then runs, and cal
                        // keeps today's time even if it has passed.
                        cursorRepetizioni.close();
                    }
                    repeat = true;
                } else {
                    
                    // Same day mapping as the cursor path, read from the passed values; each day
                    // must be present, since a null fails when unboxed.
                    lista[1] = (repetition.getAsInteger("day1") == 1) ? true : false;
                    lista[2] = (repetition.getAsInteger("day2") == 1) ? true : false;
                    lista[3] = (repetition.getAsInteger("day3") == 1) ? true : false;
                    lista[4] = (repetition.getAsInteger("day4") == 1) ? true : false;
                    lista[5] = (repetition.getAsInteger("day5") == 1) ? true : false;
                    lista[6] = (repetition.getAsInteger("day6") == 1) ? true : false;
                    lista[0] = (repetition.getAsInteger("day7") == 1) ? true : false;
                    
                    repeat = true;
                    
                }
            }
        }
        
        // Seconds are zeroed on the normal path, so a stored "7:30:15" schedules at 07:30:00;
        // snoozes and step reschedules keep their seconds.
        if (fromService == false && RIpianificazioneAutomaticaStep == false) {
            cal.set(Calendar.SECOND, 0);
        }
        
        // customSnooze is in seconds and is added after the seconds reset. 300 adds five minutes
        // and sets the note to the snooze label with 5; 45 adds 45 s and leaves the note
        // unchanged.
        if (customSnooze != 0) {

            // The cast applies before the division, so any value under 60 gives 0 minutes and no
            // snooze note.
            int minuti = (int) (customSnooze) / 60;
            if (minuti > 0) {
                note = (ServiceHolder.mContext.getString(R.string.snooze) + " " + minuti + " " + ServiceHolder.mContext
                        .getString(R.string.min));
            }
            
            cal.add(Calendar.SECOND, (int) customSnooze);
        }
        
        // Milliseconds are cleared so the trigger and the stored text fall on a whole second.
        cal.set(Calendar.MILLISECOND, 0);
        
        for (int i = 0; i < lista.length; i++) {
            AppUtils.logDebug("WAD-AlarmManagerHelper", "lista[" + i + "] = " + lista[i]);
        }
        
        // Rollover only for fresh schedules; the rewritten "date" is an unpadded "H:m:s" such as
        // "7:5:0" that parseAlarmTime reads back, and it changes only the passed ContentValues,
        // since the provider update below writes date_new and type_new.
        if (fromService == false && RIpianificazioneAutomaticaStep == false) {
            
            // A one-shot alarm whose time has passed today is moved 24 hours ahead.
            if (cal.before(cur_cal) && repeat == false) {
                // if time is already passed schedule for tomorrow
                AppUtils.logDebug("WAD-AlarmManagerHelper", "calendario allarme prima di corrente, metto per domani");
                cal.add(Calendar.HOUR_OF_DAY, 24);
                alarm.put("date",
                        cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND));
                
            } else if (cal.before(cur_cal) && repeat && hasAnyDay(lista)) {
                
                // se l'ora di questa sveglia è antecedente all'ora di adesso
                // vuol dire che la sveglia è per un altro giorno quindi scorrere i jìgiorni della lista finché non si trova un trigger
                int giorno_oggi_in_numero = cal.get(Calendar.DAY_OF_WEEK);
                AppUtils.logDebug("WAD-AlarmManagerHelper", "GIORNO OGGI IN NUMERO prima di avanti " + giorno_oggi_in_numero);
                int count = 24; // parti dal giorno dopo
                // avantiDomani starts one day later: 48 hours and the next index, where Saturday
                // (7) goes to Monday (1) because Sunday's index 0 has been passed.
                if (avantiDomani) {
                    count += 24;
                    if (giorno_oggi_in_numero < 7) giorno_oggi_in_numero++;
                    else giorno_oggi_in_numero = 1;
                }
                AppUtils.logDebug("WAD-AlarmManagerHelper", "GIORNO OGGI IN NUMERO dopo " + giorno_oggi_in_numero);
                
                // hasAnyDay guaranteed at least one true entry, so the loop breaks within seven
                // tries; the index wraps from 7 back to 0 before each test.
                for (int i = 0; i < 7; i++) {
                    if (giorno_oggi_in_numero > 6) giorno_oggi_in_numero = 0;
                    if (lista[giorno_oggi_in_numero] == true) {
                        AppUtils.logDebug("WAD-AlarmManagerHelper", "!!GIORNO TROVATO " + giorno_oggi_in_numero + " count a "
                                + count);
                        break;
                    }
                    
                    count += 24;
                    giorno_oggi_in_numero++;
                }
                
                // HOUR_OF_DAY additions carry into the date, so the result lands on the chosen day
                // at the same clock time.
                cal.add(Calendar.HOUR_OF_DAY, count);
                // setto stringa in formato H:m:s
                alarm.put("date",
                        cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND));
                
            } else if (!cal.before(cur_cal) && repeat && hasAnyDay(lista)) {
                
                // The alarm is still ahead today, so the search starts at today's index with 0
                // hours offset.
                int ora_oggi = 0;
                // la sveglia non è ancora passata: si parte da oggi e si scorrono i giorni della lista finché non si trova un trigger
                int giorno_oggi_in_numero = cal.get(Calendar.DAY_OF_WEEK) - 1;
                AppUtils.logDebug("WAD-AlarmManagerHelper", "GIORNO OGGI IN NUMERO prima di avanti " + giorno_oggi_in_numero);
                // Indices here are 0..6, so the < 7 test always increments; a resulting 7 is
                // wrapped to 0 by the loop.
                if (avantiDomani) {
                    ora_oggi = 24;
                    if (giorno_oggi_in_numero < 7) giorno_oggi_in_numero++;
                    else giorno_oggi_in_numero = 0;
                }
                AppUtils.logDebug("WAD-AlarmManagerHelper", "!!GIORNO OGGI IN NUMERO " + giorno_oggi_in_numero);
                
                // Example: on Wednesday (index 3) with only Monday set, the offsets go 0, 24, 48,
                // 72, 96 and match index 1 at 120 hours, giving next Monday.
                for (int i = 0; i < 7; i++) {
                    if (giorno_oggi_in_numero > 6) giorno_oggi_in_numero = 0;
                    if (lista[giorno_oggi_in_numero] == true) {
                        AppUtils.logDebug("WAD-AlarmManagerHelper", "GIORNO TROVATO " + giorno_oggi_in_numero + " count a " + ora_oggi);
                        break;
                    }
                    
                    ora_oggi += 24;
                    giorno_oggi_in_numero++;
                }
                
                cal.add(Calendar.HOUR_OF_DAY, ora_oggi);
                // setto stringa in formato H:m:s
                alarm.put("date",
                        cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND));
            }
            
        }
        
        // presveglia disattivata quando ci sono le condizioni tempo
        if (presveglia && condizioniTempo) {
            presveglia = false;
        }
        
        try {
            // The prealarm must start after now; with a 07:00 alarm, a 10-minute prealarm and now
            // at 06:55, the start would be 06:50, so the user is told and the prealarm is dropped.
            if (presveglia && fromService == false) {
                
                long tempoTrigger = cal.getTimeInMillis() - (ValoreMassimoTimeoutInMinuti * 60 * 1000);
                
                AppUtils.logDebug("WAD-AlarmManagerHelper", "TEMPO PRESVEGLIA QUI " + tempoTrigger);
                
                if (tempoTrigger < cur_cal.getTimeInMillis()) {
                    Message message = ServiceHolder.mHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("text", ServiceHolder.mContext.getString(R.string.presveglianoncetempo));
                    b.putLong("length", Toast.LENGTH_LONG);
                    message.setData(b);
                    message.sendToTarget();
                    AppUtils.logDebug(
                            "WAD-AlarmManagerHelper",
                            "Mi dispiace ma nonostante hai impostato la presveglia il tempo che intercorre alla sveglia e' troppo poco");
                    presveglia = false;
                } else {
                    // With a prealarm the note becomes the prealarm label and its minutes,
                    // replacing any snooze or weather text.
                    note = ServiceHolder.mContext.getString(R.string.presveglia) + " - " + ValoreMassimoTimeoutInMinuti + " "
                            + ServiceHolder.mContext.getString(R.string.min);
                }
            }
            
            // Checks whether the weather-shifted trigger has passed. With a -30 delay, a 07:00
            // alarm and now at 06:45, 06:30 is past, so the next step is tried. The recursion ends
            // at the last step, where hasNextStep is false.
            if (condizioniTempo && fromService == false) {
                long tempoTrigger = cal.getTimeInMillis() + (correzioneDinamicaOrarioSveglia * 60 * 1000);
                AppUtils.logDebug("WAD-AlarmManagerHelper", "TEMPO CONDWEAT min  " + cal.get(Calendar.MINUTE));
                if (tempoTrigger < cur_cal.getTimeInMillis()) {
                    AppUtils.logDebug("WAD-AlarmManagerHelper", "Mi dispiace ma lo step " + numeroStep
                            + " x il tempo che intercorre alla sveglia e' troppo poco" + hasNextStep);
                    // se ho un altro step sveglia con lo stepcorrente + 1 forzato
                    if (hasNextStep) {
                        // The recursive call reloads the profile and carries the possibly
                        // rewritten date, and this call returns so nothing is scheduled twice.
                        scheduleAlarmWithCount(id, alarm, customSnooze, fromStop, fromService, dontStartService, numeroStep + 1, calculatedCount, optBundle);
                        return;
                    } else {
                        // With no later step the weather offset is dropped and the alarm rings at
                        // its base time after a toast.
                        condizioniTempo = false;
                        Message message = ServiceHolder.mHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("text",
                                ServiceHolder.mContext.getString(R.string.condizioninoncetempoconpresveglia));
                        b.putLong("length", Toast.LENGTH_LONG);
                        message.setData(b);
                        message.sendToTarget();
                    }
                }
            }
            
            // This bundle goes both to the profile service and to the AlarmService wakeup.
            Bundle b = new Bundle();
            AppUtils.logDebug("WAD-AlarmManagerHelper", "metto nel bundle snooze " + fromService);
            b.putBoolean("snoozed_alarm", fromService);
            // _id comes from the alarm values rather than the id argument, and
            // scheduleProfileService uses it as its request code.
            b.putInt("_id", alarm.getAsInteger("_id"));
            b.putBoolean("presveglia", presveglia);
            b.putBoolean("condtempo", condizioniTempo);
            if (condizioniTempoDaRiPianificare == true) {
                b.putBoolean("condtemporichedulazione", true);
            }
            // The requested step number is sent, not the counter left over from walking the blob.
            b.putInt("numerostepcondizionitempo", numeroStep);
            // note_intent is true only when the optional bundle carries it set to true.
            b.putBoolean("note_intent", optBundle != null && optBundle
                    .containsKey("note_intent") ? optBundle
                    .getBoolean("note_intent") : false);
            if(optBundle != null && optBundle.containsKey("id_profile"))
                AppUtils.logDebug("WAD-AlarmManagerHelper", "ce profilo " +
                        optBundle.getInt("id_profile"));
            else
                AppUtils.logDebug("WAD-AlarmManagerHelper", "NON CE PROFILO!");
            
            // Profile-related extras are copied only when the optional bundle names a profile id
            // above 0.
            if(optBundle != null && optBundle.containsKey("id_profile") &&
                    optBundle.getInt("id_profile") > 0){
            if(optBundle.containsKey("weather_enabled")){
                b.putBoolean("weather_enabled",
                        optBundle.getBoolean("weather_enabled"));
                if(optBundle.containsKey("city") && optBundle.
                        getString("city")!=null){
                    b.putString("city",
                            optBundle.getString("city"));
                    // A missing temperature reads as 0 from the Bundle, so the three weather
                    // values are copied unless the value is exactly -999.
                    if(optBundle.getFloat("temperature") != -999){
                        b.putFloat("temperature",
                                optBundle.getFloat("temperature"));
                        b.putString("weather_condition",
                                optBundle.getString("weather_condition"));
                        b.putString("weather_image_url",
                                optBundle.getString("weather_image_url"));
                    }
                }
            }

            // These flags are copied as strings, exactly as the optional bundle holds them.
            if(optBundle.containsKey("proverbi_enabled")){
                AppUtils.logDebug("WAD-AlarmManagerHelper", "metto proverbi enabled!");
                b.putString("proverbi_enabled",
                        optBundle.getString("proverbi_enabled"));
            }
            if(optBundle.containsKey("biscotto_enabled"))
                b.putString("biscotto_enabled",
                        optBundle.getString("biscotto_enabled"));

            if(optBundle.containsKey("kamasutra_enabled"))
                b.putString("kamasutra_enabled",
                        optBundle.getString("kamasutra_enabled"));

            if(optBundle.containsKey("zodiac_enabled"))
                b.putString("zodiac_enabled",
                        optBundle.getString("zodiac_enabled"));

            if(optBundle.containsKey("feedrss_cond"))
                b.putString("feedrss_cond",
                        optBundle.getString("feedrss_cond"));
            }
            // snooze_stop_max is sent only for a positive count, so the service sees no key at all
            // when the count is 0.
            if(calculatedCount > 0) {
                AppUtils.logDebug("WAD-AlarmManagerHelper", "metto nel bundle numerocalcolato " + calculatedCount);
                b.putInt("snooze_stop_max",calculatedCount);
            }else{
                AppUtils.logDebug("WAD-AlarmManagerHelper", "NN metto nel bundle numerocalcolato ");
            }
            AppUtils.logDebug("WAD-AlarmManagerHelper", "messo nel bundle id " + b.getInt("_id"));
            AppUtils.logDebug("WAD-AlarmManagerHelper", "messo nel bundle numerostep " + numeroStep);
            
            
            // The profile service starts 7 minutes before the alarm, less the prealarm minutes,
            // plus the weather delay. For a 07:00 alarm with a 10-minute prealarm that is 06:43.
            if (fromStop) {
                long tempoService = cal.getTimeInMillis() - (7 * 60 * 1000);
                AppUtils.logDebug("WAD-AlarmManagerHelper", "TEMPO SERVICE QUI " + SharedLibUtils.formatTime(tempoService));
                
                if (presveglia && fromService == false) {
                    tempoService -= (ValoreMassimoTimeoutInMinuti * 60 * 1000);
                    
                    AppUtils.logDebug("WAD-AlarmManagerHelper", "TEMPO PRESVEGLIA SERVICE QUI " + SharedLibUtils.formatTime(tempoService));
                }
                
                if (condizioniTempo && fromService == false) {
                    // sposta l'avvio del service della correzione data dalle condizioni tempo
                    tempoService += (correzioneDinamicaOrarioSveglia * 60 * 1000);
                    AppUtils.logDebug("WAD-AlarmManagerHelper", "TEMPO CONDWEATHER SERVICE QUI " + SharedLibUtils.formatTime(tempoService));
                }
                
                AppUtils.logDebug("WAD-AlarmManagerHelper", "TEMPO QUI " + tempoService);
                // If that start has passed it runs one second from now. "date" is the gap from the
                // service start to the unshifted alarm time, for example 07:00 - 06:43 = 1,020,000
                // ms.
                if (tempoService < cur_cal.getTimeInMillis()) {
                    AppUtils.logDebug("WAD-AlarmManagerHelper", "non ci sono 7 minuti di tempo, parto subito");
                    tempoService = cur_cal.getTimeInMillis() + 1000;
                    b.putLong("date", cal.getTimeInMillis() - tempoService);
                } else {
                    b.putLong("date", cal.getTimeInMillis() - tempoService);
                }
                
                AppUtils.logDebug("WAD-AlarmManagerHelper", "il profile service parte tra " + ((tempoService - cur_cal.getTimeInMillis()) / 1000) + " secondi, cioe alle "
                        + tempoService + " - data " + SharedLibUtils.formatTime(tempoService));
                // Registered before the wakeups, so an exception later in this block leaves this
                // profile-service registration in place.
                scheduleProfileService(tempoService, b);
            }
            
            // tempo is the actual ring wakeup; cal is moved along with it so the toast shows the
            // shifted time.
            long tempo = cal.getTimeInMillis();
            
            if (presveglia && fromService == false) {
                // With the prealarm, the wakeup fires ValoreMassimoTimeoutInMinuti minutes before
                // the alarm time.
                tempo = cal.getTimeInMillis() - (ValoreMassimoTimeoutInMinuti * 60 * 1000);
                cal.setTimeInMillis(tempo);
                AppUtils.logDebug("WAD-AlarmManagerHelper", "TEMPO PRESVEGLIA QUI " + tempo + " ore " + SharedLibUtils.formatTime(tempo));
                
            }
            
            if (condizioniTempo && fromService == false) {
                // sposta la sveglia della correzione data dalle condizioni tempo
                tempo = cal.getTimeInMillis() + (correzioneDinamicaOrarioSveglia * 60 * 1000);
                cal.setTimeInMillis(tempo);
                AppUtils.logDebug("WAD-AlarmManagerHelper", "TEMPO CONDWEATHER ACTIVITY QUI " + tempo + " ore " + SharedLibUtils.formatTime(tempo));
            }
            
            // Set data ora sveglia aggiornata effettiva e tipo sveglia in database
            ContentValues values = new ContentValues();
            // date_new holds the formatted effective time and type_new holds the note: snooze,
            // prealarm or weather description, or empty.
            values.put("date_new", SharedLibUtils.formatTime(tempo));
            values.put("type_new", note);
            AppUtils.logDebug("WAD-AlarmManagerHelper", "l'activity parte alle " + tempo + " ore " + SharedLibUtils.formatTime(tempo));
            
            ServiceHolder.mContext.getContentResolver().update(
                    Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + id), values, null,
                    null);
            // Wakeups use the provider id argument, which is also what cancelAlarm receives.
            scheduleWakeup(id, tempo, b);
            showAlarmIcon(true);
            
            // A snoozed alarm passes its own time so the next-alarm text can show the snooze if it
            // comes first.
            if (fromService == true) {
                updateNextAlarmText(tempo);
            } else {
                updateNextAlarmText(0);
            }
            
            // The time left is found by subtracting calendar fields and borrowing. From 22:50:30
            // to 07:00:00 the next day, seconds -30 becomes 30 and minutes -51 becomes 9. Hours
            // -16 becomes 8 and days 0, giving 8 hours, 9 minutes and 30 seconds.
            if (optBundle == null || optBundle.containsKey("toast") == false) {
                int seconds = cal.get(Calendar.SECOND) - cur_cal.get(Calendar.SECOND);
                int minutes = cal.get(Calendar.MINUTE) - cur_cal.get(Calendar.MINUTE);
                int hours = cal.get(Calendar.HOUR_OF_DAY) - cur_cal.get(Calendar.HOUR_OF_DAY);
                int days = cal.get(Calendar.DAY_OF_YEAR) - cur_cal.get(Calendar.DAY_OF_YEAR);
                
                if (seconds < 0) {
                    seconds += 60;
                    minutes--;
                }
                
                if (minutes < 0) {
                    minutes += 60;
                    hours--;
                }
                
                if (hours < 0) {
                    hours += 24;
                    days--;
                }
                
                String text = ServiceHolder.mContext.getString(R.string.svegliatra) + " ";
                
                // Each non-zero unit is appended with its singular or plural label; "and" joins
                // the last unit and ", " separates earlier ones.
                if (days > 0)
                    text += days + " " + ((days > 1) ? ServiceHolder.mContext.getString(R.string.giorni) : ServiceHolder.mContext.getString(R.string.giorno));
                
                if (hours > 0) {
                    if (minutes == 0 && seconds == 0 && days > 0)
                        text += " " + ServiceHolder.mContext.getString(R.string.e_congiuzione) + " ";
                    else if (days > 0)
                        text += ", ";
                    text += hours + " " + ((hours > 1) ? ServiceHolder.mContext.getString(R.string.ore) : ServiceHolder.mContext.getString(R.string.ora));
                }
                
                if (minutes > 0) {
                    if (seconds == 0 && (days > 0 || hours > 0))
                        text += " " + ServiceHolder.mContext.getString(R.string.e_congiuzione) + " ";
                    else if (hours > 0 || days > 0)
                        text += ", ";
                    
                    text += minutes + " "
                            + ((minutes > 1) ? ServiceHolder.mContext.getString(R.string.minuti) : ServiceHolder.mContext.getString(R.string.minuto));
                }

                // Seconds get a leading "and" only when a larger unit was already written.
                text += seconds > 0 ? ((days > 0 || hours > 0 || minutes > 0) ? " " + ServiceHolder.mContext.getString(R.string.e_congiuzione) + " " : "")
                        + seconds + " " + ((seconds > 1) ? ServiceHolder.mContext.getString(R.string.secondi) : ServiceHolder
                        .mContext.getString(R.string.secondo)) : "";
                
                // Use toast handler
                Message message = ServiceHolder.mHandler.obtainMessage();
                Bundle b2 = new Bundle();
                b2.putString("text", text);
                b2.putLong("length", Toast.LENGTH_LONG);
                message.setData(b2);
                message.sendToTarget();
            }
        } catch (Exception ex) {
            // A failure here leaves any registrations already made in this call in place; the user
            // gets the generic problem toast.
            CrashReporter.logException(ex);
            AppUtils.logError("WAD-AlarmManagerHelper", "eccezzione", ex);
            try {
                Message message = ServiceHolder.mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("text",
                        ServiceHolder.mContext.getString(R.string.problemaimpostaresveglia));
                b.putLong("length", Toast.LENGTH_LONG);
                message.setData(b);
                message.sendToTarget();
            } catch (Exception ex2) {
                CrashReporter.logException(ex);
                AppUtils.logError("WAD-AlarmManagerHelper", "eccezzione", ex);
            }
        }
    }
    
    /**
     * True when at least one day is set; an all-false array, as left by a missing repetition row,
     * gives false.
     */
    private boolean hasAnyDay(boolean[] lista) {
        
        boolean result = false;
        for (int i = 0; i < lista.length; i++) {
            
            if (lista[i]) result = true;
        }
        return result;
        
    }
    
    /**
     * The id string must parse as an int; otherwise the exception is reported and nothing is
     * cancelled.
     */
    public void removeAlarmById(String id, boolean fromService) {
        try {
            this.removeAlarm(Integer.parseInt(id), fromService);
        } catch (Exception ex) {
            CrashReporter.logException(ex);
            AppUtils.logError("WAD-AlarmManagerHelper", "eccezzione", ex);
        }
        
    }
    
    /**
     * Removes specific alarm
     *
     * @param id    The ID of the alarm that must be removed
     * @param fromService is this call from service?
     */
    public void removeAlarm(int id, boolean fromService) {
        // Full removal: intents are cancelled, services stopped, the blob cleared and the icon and
        // text refreshed.
        cancelAlarm(id, fromService, false);
    }
    
    /**
     * Cancels specific alarm
     *
     * @param id    The ID of the alarm that must be removed
     * @param timeChanged when true only the scheduled intents are cancelled
     * @param fromService is this call from service?
     */
    private void cancelAlarm(int id, boolean fromService, boolean timeChanged) {
        AppUtils.logDebug("WAD-AlarmManagerHelper", "removeAlarm su id " + id + " from service " + fromService + " e timeChanged " + timeChanged);
        try {
            // Each PendingIntent is rebuilt with the same component, action and request code used
            // when scheduling, which is what AlarmManager.cancel matches on.
            ServiceHolder.alarmManager.cancel(createServiceIntent(id, null));
            ServiceHolder.alarmManager.cancel(createReceiverIntent(id, true));
            ServiceHolder.alarmManager.cancel(createReceiverIntent(id, false));
            // The profile-service intent is built here directly; it matches
            // scheduleProfileService's intent because component, action and request code agree.
            Intent profileIntent = new Intent(ServiceHolder.mContext, ProfileService.class);
            profileIntent.setAction("zalvolin.android.zalarm.action.START");
            ServiceHolder.alarmManager.cancel(PendingIntent.getService(ServiceHolder.mContext, id, profileIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT));

            // From Lollipop the start broadcast was set through setAlarmClock; the indicator
            // PendingIntent is looked up without creating one, and the start broadcast is
            // cancelled again if it exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PendingIntent intent = PendingIntent.getBroadcast(ServiceHolder.mContext,
                        id, createIndicatorIntent(ServiceHolder.mContext),
                        PendingIntent.FLAG_NO_CREATE);
                // FLAG_NO_CREATE returns null when nothing was scheduled
                if (intent != null) {
                    ServiceHolder.alarmManager.cancel(createReceiverIntent(id, true));
                }
            }

            // timeChanged true would stop after cancelling the intents; removeAlarm always passes
            // false.
            if (!timeChanged) {
                // we need to remove an alarm - we stop service
                Bundle b = new Bundle();
                b.putInt("_id", id);

                // When the call comes from a service, no STOP intents are sent to AlarmService or
                // ProfileService.
                if (fromService == false) {
                    Intent i = new Intent(ServiceHolder.mContext,
                            AlarmService.class);
                    i.setAction("zalvolin.android.zalarm.action.STOP");
                    i.putExtras(b);
                    ServiceHolder.mContext.startService(i);

                    // STOP PROFILE SERVICE
                    Intent i2 = new Intent(ServiceHolder.mContext,
                            ProfileService.class);
                    i2.setAction("zalvolin.android.zalarm.action.STOP");
                    i2.putExtras(b);
                    ServiceHolder.mContext.startService(i2);

                }

                ContentValues values = new ContentValues();
                // Clears the alarm row's blob column.
                values.put("blob", "");
                ServiceHolder.mContext.getContentResolver().update(
                        Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + id), values, null,
                        null);

                // The icon is hidden only if no alarm row is still marked active.
                showAlarmIcon(false);
                updateNextAlarmText(0);

            }
        } catch (Exception ex) {
            CrashReporter.logException(ex);
            AppUtils.logError("WAD-AlarmManagerHelper", "eccezzione", ex);
        }
    }

    /**
     * active true schedules the alarm with the profile service; false removes it. The alarm's
     * active column is not written here.
     */
    public void setAlarmActive(int id, boolean active, long customSnooze) {
        changeAlarmState(String.valueOf(id), active, customSnooze, false, false);
    }

    /**
     * With isSnooze true the alarm is scheduled with note_intent set and the current second added
     * to the offset.
     */
    public void setAlarmActiveSilently(int id, boolean active, long customSnooze, boolean isSnooze) {
        changeAlarmState(String.valueOf(id), active, customSnooze, isSnooze, false);
    }

    /**
     * fromService only matters for removal, where it suppresses the STOP intents.
     */
    public void setAlarmActiveById(String id, boolean active, boolean fromService) {
        changeAlarmState(id, active, 0, false, fromService);
    }

    /**
     * Loads the alarm row by id; the id string becomes part of the URI, so an unknown id returns
     * no row and nothing is scheduled.
     */
    private void changeAlarmState(String id, boolean active, long customSnooze, boolean isSnooze, boolean fromService) {
        AppUtils.logDebug("WAD-AlarmManagerHelper", "changeAlarmState su id " + id + " e active " + active);
        try {
            if (active) {
                AppUtils.logDebug("WAD-AlarmManagerHelper", "faccio query");
                Cursor cursor = ServiceHolder.mContext.getContentResolver().query(
                        Uri.withAppendedPath(AlarmTable.CONTENT_URI, id),
                        AlarmTable.ALL_COLUMNS, null, null, null);

                if (cursor != null) {
                    AppUtils.logDebug("WAD-AlarmManagerHelper", "fatta query su sveglia ottenute " + cursor.getCount() + " riga");

                    if (cursor.moveToFirst()) {

                        AppUtils.logDebug("WAD-AlarmManagerHelper", "setto allarme per "
                                + cursor.getInt(cursor.getColumnIndex("_id")));

                        // Example: stored time 07:00, customSnooze 300, now 07:00:42; seconds are
                        // zeroed, then 342 s are added, giving 07:05:42 with a "5 min" snooze
                        // note. fromStop is false, so no profile service is started.
                        if (isSnooze == true) {
                            Bundle b;
                            b = new Bundle();
                            b.putBoolean("note_intent", isSnooze);

                            // A snooze activation adds the current second of the minute to the
                            // offset and passes note_intent to the service.
                            applyAlarm(cursor.getInt(cursor.getColumnIndex("_id")),
                                    AlarmTable.toContentValues(cursor),
                                    null,
                                    null,
                                    customSnooze + Calendar.getInstance().get(Calendar.SECOND),
                                    false,
                                    false,
                                    false,
                                    0,
                                    false,
                                    false,
                                    0,b);
                        } else {
                            // Non-snooze activation goes through scheduleAlarm, which also
                            // schedules the profile service.
                            scheduleAlarm(cursor.getInt(cursor.getColumnIndex("_id")),
                                    AlarmTable.toContentValues(cursor), customSnooze);
                        }

                    }
                    // Closed whether or not a row was found.
                    cursor.close();

                } else {
                    AppUtils.logDebug("WAD-AlarmManagerHelper", "query su changealarmstate restituito null");
                }
            } else {
                // rimuovo l'allarme
                AppUtils.logDebug("WAD-AlarmManagerHelper", "rimuovo allarme " + id + " da service? " + fromService);
                // Deactivation delegates to removeAlarmById, which parses the id string again.
                removeAlarmById(id, fromService);
            }
        } catch (Exception ex) {
            CrashReporter.logException(ex);
            AppUtils.logError("WAD-AlarmManagerHelper", "eccezzione", ex);
            // Failures are reported with the generic problem toast; a failure while posting it is
            // only logged.
            try {
                Message message = ServiceHolder.mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("text",
                        ServiceHolder.mContext.getString(R.string.problemaimpostaresveglia));
                b.putLong("length", Toast.LENGTH_LONG);
                message.setData(b);
                message.sendToTarget();
            } catch (Exception ex2) {
                CrashReporter.logException(ex2);
            }
        }
    }

    /**
     * Uodates the alarm icon in the status bar.
     *
     * @param show whether to show the icon.
     */
    public void showAlarmIcon(boolean show) {
        AppUtils.logDebug("WAD-AlarmManagerHelper", "showAlarmIcon con show " + show);
        if (!show) {
            int activeAlarms = 0;

            Cursor cursor = ServiceHolder.mContext.getContentResolver().query(
                    AlarmTable.CONTENT_URI,
                    new String[]{"_id"},
                    "active = ?",
                    new String[]{"1"},
                    null);
            if (cursor != null) {
                if (cursor.getCount() > 0) activeAlarms = 1;
                cursor.close();
            }

            // we don't remove icon if there are stil other alarms armed
            if (activeAlarms == 1) {
                return;
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The alarmSet extra carries whether the icon is shown; a second extra uses the app
            // name string as both key and value.
            Intent i = new Intent("android.intent.action.ALARM_CHANGED");
            i.putExtra("alarmSet", show);
            i.putExtra(ServiceHolder.mContext.getResources().getString(R.string.app_name),
                    ServiceHolder.mContext.getResources().getString(R.string.app_name));
            ServiceHolder.mContext.sendBroadcast(i);
        }
    }

    /**
     * Shows the alarm icon when there are active alarms
     */

    public void refreshAlarmIcon() {
        boolean activeAlarms = false;

        Cursor cursor = ServiceHolder.mContext.getContentResolver().query(
                AlarmTable.CONTENT_URI,
                new String[]{"_id"},
                "active = ?",
                new String[]{"1"},
                null);
        if (cursor != null) {
            if (cursor.getCount() > 0) activeAlarms = true;
            cursor.close();
        }

        if (activeAlarms) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Intent i = new Intent("android.intent.action.ALARM_CHANGED");
                i.putExtra("alarmSet", true);
                i.putExtra(ServiceHolder.mContext.getResources().getString(R.string.app_name),
                        ServiceHolder.mContext.getResources().getString(R.string.app_name));
                ServiceHolder.mContext.sendBroadcast(i);
            }
        }
    }

    /**
     * Below Lollipop, writes the next alarm to Settings.System.NEXT_ALARM_FORMATTED. It uses now
     * plus alarm.repetitionId minutes when getNextAlarm returns a non-empty label. A positive
     * custom time is used instead unless that trigger is not later than it.
     */
    public void updateNextAlarmText(long custom) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String nextAlarm = "";
            Calendar nextRepeatingTrigger = Calendar.getInstance();
            AlarmData alarm = SharedLibUtils.getNextAlarm(ServiceHolder.mContext);

            if (alarm.label.length() > 0) {
                nextRepeatingTrigger.add(Calendar.MINUTE, alarm.repetitionId);
            } else {
                nextRepeatingTrigger = null;
            }

            Calendar finalNext;

            if (custom > 0) {
                Calendar nextSnoozeTimer = Calendar.getInstance();
                nextSnoozeTimer.setTimeInMillis(custom);

                finalNext = nextSnoozeTimer;
                // When both times are equal the next trigger wins, since only a strictly later
                // trigger keeps the snooze time.
                if (nextRepeatingTrigger != null && !nextRepeatingTrigger.after(nextSnoozeTimer)) {
                    finalNext = nextRepeatingTrigger;
                }
            } else {
                // Snooze not active, use clock
                finalNext = nextRepeatingTrigger;
            }

            // Formats as a short weekday with 12-hour time in the default locale, for example "Mon
            // 07:05 AM"; with no time an empty string is written.
            if (finalNext != null) {
                nextAlarm = (new SimpleDateFormat("EEE hh:mm aa", Locale.getDefault())).format(finalNext.getTime());
                AppUtils.logDebug("WAD-AlarmManagerHelper", "show next alarm con testo " + nextAlarm);
            }

            Settings.System.putString(ServiceHolder.mContext.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, nextAlarm);
        }
    }
    
}
