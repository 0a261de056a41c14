/*
 * Runs the steps configured for an alarm's profile in the background. On a START intent,
 * onStartCommand reads the alarm row to find its id_profile, and buildChain reads that profile row
 * and fills the chain list with steps in a fixed order: weather, RSS feed, weather condition with
 * alarm update, horoscope, three auth steps, then ringtone. If the profile needs a network
 * connection, the service may first enable Wi-Fi or toggle airplane mode and then hands off to
 * ProfileConnectionTask; otherwise it starts a fresh ChainThread at once. A STOP intent for the
 * same alarm id interrupts the thread, restores a saved ringer mode and stops the service.
 * currentAlarmId, chainThread and mContext are static, so they outlive any single service
 * instance.
 */
package zalvolin.android.zalarm;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

import java.util.ArrayList;

import zalvolin.android.zalarm.chain.ChainThread;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.LabelPair;
import zalvolin.android.zalarm.model.MediaGroup;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.model.WeatherCondition;
import zalvolin.android.zalarm.horoscope.AlarmUpdateStep;
import zalvolin.android.zalarm.horoscope.AuthStep;
import zalvolin.android.zalarm.horoscope.ConditionalStep;
import zalvolin.android.zalarm.horoscope.FeedRssStep;
import zalvolin.android.zalarm.horoscope.HoroscopeTask;
import zalvolin.android.zalarm.horoscope.NowAuthStep;
import zalvolin.android.zalarm.horoscope.NowKeyAuthStep;
import zalvolin.android.zalarm.horoscope.RingtoneStep;
import zalvolin.android.zalarm.horoscope.Step;
import zalvolin.android.zalarm.horoscope.WeatherStep;
import zalvolin.android.zalarm.steps.conditions.ConditionRule;
import zalvolin.android.zalarm.utils.AudioManagerHelper;
import zalvolin.android.zalarm.utils.LockManagerHelper;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class ProfileService extends Service {

    /**
     * Id of the alarm whose chain is running, or -1 when none is. A STOP intent acts only when its
     * id matches this value, or stops the service outright when this is -1.
     */
    private static int currentAlarmId = -1;
    static String LOG_TAG = "WAD-ProfileService";
    /**
     * Set in onCreate and used throughout as the context for helpers and plugin checks, so nothing
     * that reads it may run before onCreate.
     */
    static Context mContext;

    /**
     * Static, so it can be interrupted from any intent. restartThread replaces it with a new,
     * unstarted thread; callers must call start() themselves.
     */
    static ChainThread chainThread;
    /**
     * Built with this service as its argument. The messenger below wraps it, and onBind hands out
     * that messenger's binder.
     */
    public Handler handler = new ProfileServiceHandler(ProfileService.this);
    private final Messenger mMessenger = new Messenger(handler);
    /**
     * Public list of steps filled by buildChain. It is cleared only once a profile row is found,
     * so a lookup that finds no row leaves the previous steps in place. Each new ChainThread is
     * given this service.
     */
    public ArrayList<Step> chain;

    /**
     * Created fresh for every START intent, before buildChain is called. buildChain writes
     * vibration and reads repeatCount from it, so it must exist by then.
     */
    public AlarmChanges profileState;

    /**
     * Set to true when a weather-condition step is added. Nothing shown here sets it back to
     * false.
     */
    public boolean hasCondition = false;

    public ProfileService() {
        chain = new ArrayList<Step>();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
    }

    /**
     * Returns whether the profile's net_required column equals 1. If no profile row is found, the
     * chain is left unchanged and the method returns false.
     */
    private boolean buildChain( int profileId ){
        boolean connectionNeeded = false;
        AppUtils.logDebug( LOG_TAG, "id in creacatena di profilo  " + profileId + " -- " + SharedLibUtils.getStatusDescription(getApplicationContext()));
        profileState.vibration = "";
        String[] PROJECTION = ProfileContract.PROJECTION;
        //cerco i dati di quel profilo in DB con id profile alarm recuperato
        Uri profileuri = Uri.withAppendedPath(ProfileContract.CONTENT_URI, profileId + "");
        // The profile id is appended to the content URI, so the query targets that one row, and
        // only its first row is read.
        Cursor profileCursor = getApplicationContext().getContentResolver().query(profileuri, PROJECTION, null, null, null);
        if (profileCursor != null && profileCursor.moveToNext()) {
            // The row is copied into ContentValues, so the cursor can be closed right away and
            // every later read goes through device.
            ContentValues device = ProfileContract.toContentValues(profileCursor);
            if (profileCursor != null) {
                profileCursor.close();
            }
            chain.clear();

            AppUtils.logDebug( LOG_TAG, " *** entrato creazione catena" );

            connectionNeeded = device.getAsInteger("net_required")==1;

            //weather configuration
            int weather = device.getAsInteger("weather_enabled")
                    - (SharedLibUtils.isPackageInstalled(getString(R.string.pkgPluginWeather), mContext) ? 0 : 1);
            if(weather==0)
                weather = device.getAsInteger("weather_enabled")
                        - (((int) (Integer)PreferencesHelper.getInstance(mContext).get("weather", 40))>0?0:1);

            AppUtils.logDebug(LOG_TAG, "weather attivato "+weather);

            // This one MediaGroup is shared: the weather step, the alarm update flag (through
            // selected) and the ringtone step all use it.
            MediaGroup group = new MediaGroup();
            group.repetitionId = profileId;

            if (weather==1) {
                group.description = device.getAsString("city");
                // Kept as a format string: the %s placeholder is never filled here, so anything
                // that reads title must format it before using it.
                group.title = "http://api.openweathermap.org/data/2.5/weather?appid=%s&"+device.getAsString("cityCode");
                // Non-zero weather_gps means enabled is true.
                group.enabled = device.getAsInteger("weather_gps")!=0;

                AppUtils.logDebug(LOG_TAG, " ** Attivato plugin tempo su citta "+ group.title +" con weathergps "+ group.enabled);
                WeatherStep weatherStep = new WeatherStep(mContext);

                // Maps each weather name to one of four tones. sunTone covers Fair, Clear and
                // Sunny; rainTone covers Rain, Shower, Storm, Drizzle and Thunder; cloudyTone
                // covers Clouds, Fog, Mist and Haze; snowTone covers Snow. The same names are used
                // as match keys in the condition rule below.
                if (device.getAsInteger("weather_sound_cond")==1) {
                    LabelPair sun = new LabelPair();
                    sun.value = device.getAsString("sunTone");
                    sun.name = "Fair";
                    LabelPair clear = new LabelPair();
                    clear.value = device.getAsString("sunTone");
                    clear.name = "Clear";
                    LabelPair sunny = new LabelPair();
                    sunny.value = device.getAsString("sunTone");
                    sunny.name = "Sunny";
                    LabelPair rain = new LabelPair();
                    rain.value = device.getAsString("rainTone");
                    rain.name = "Rain";
                    LabelPair shower = new LabelPair();
                    shower.value = device.getAsString("rainTone");
                    shower.name = "Shower";
                    LabelPair storm = new LabelPair();
                    storm.value = device.getAsString("rainTone");
                    storm.name = "Storm";
                    LabelPair drizzle = new LabelPair();
                    drizzle.value = device.getAsString("rainTone");
                    drizzle.name = "Drizzle";
                    LabelPair thunder = new LabelPair();
                    thunder.value = device.getAsString("rainTone");
                    thunder.name = "Thunder";
                    LabelPair cloudy = new LabelPair();
                    cloudy.value = device.getAsString("cloudyTone");
                    cloudy.name = "Clouds";
                    LabelPair fog = new LabelPair();
                    fog.value = device.getAsString("cloudyTone");
                    fog.name = "Fog";
                    LabelPair mist = new LabelPair();
                    mist.value = device.getAsString("cloudyTone");
                    mist.name = "Mist";
                    LabelPair haze = new LabelPair();
                    haze.value = device.getAsString("cloudyTone");
                    haze.name = "Haze";
                    LabelPair snow = new LabelPair();
                    snow.value = device.getAsString("snowTone");
                    snow.name = "Snow";

                    group.items.add(snow);
                    group.items.add(cloudy);
                    group.items.add(fog);
                    group.items.add(mist);
                    group.items.add(haze);
                    group.items.add(rain);
                    group.items.add(storm);
                    group.items.add(drizzle);
                    group.items.add(thunder);
                    group.items.add(shower);
                    group.items.add(sun);
                    group.items.add(clear);
                    group.items.add(sunny);
                }
                weatherStep.settings = group;
                chain.add(weatherStep);
            }

            int feedRss = device.getAsInteger("feedrss_cond");

            AppUtils.logDebug(LOG_TAG, "feedrss attivato "+feedRss);

            if(feedRss==1) {
                FeedRssStep feedRssStep = new FeedRssStep(0);
                feedRssStep.feedUrls = device.getAsString("feedrss_select");
                // The feed step is added only if feedrss_select holds a non-empty string.
                if(feedRssStep.feedUrls.length()>0)
                    chain.add(feedRssStep);
            }

            //weather condition
            int weatherCond = device.getAsInteger("weather_cond")
                    - (SharedLibUtils.isPackageInstalled(getString(R.string.pkgPluginWeather), mContext) ? 0 : 1);
            if(weatherCond==0)
                weatherCond = device.getAsInteger("weather_cond")
                        - (((int) (Integer) PreferencesHelper.getInstance(mContext).get("weather", 40))>0?0:1);

            if( weatherCond == 1 ){

                hasCondition = true;

                String selectedConditions = device.getAsString("blob");
                // Each earlier run of this alarm moves past one condition block.
                int recursion = profileState.repeatCount;
                if( selectedConditions == null ) selectedConditions = "";
                // skip one condition block per already executed time step
                while( selectedConditions.indexOf("|??|")>0 && recursion>0 ){
                    selectedConditions = selectedConditions.substring(selectedConditions.indexOf("|??|") + "|??|".length());
                    recursion--;
                }
                if(selectedConditions.indexOf("|??|")>0) {
                    selectedConditions = selectedConditions.substring(0, selectedConditions.indexOf("|??|"));
                    group.selected = true;
                }

                // The labels are localized strings handed to WeatherCondition before deserialize
                // reads the current block.
                WeatherCondition condition = new WeatherCondition();
                condition.sunLabel = getString(R.string.sole);
                condition.rainLabel = getString(R.string.pioggia);
                condition.snowLabel = getString(R.string.neve);
                condition.cloudyLabel = getString(R.string.nuvoloso);
                condition.ifLabel = getString(R.string.se);
                condition.ifNotLabel = getString(R.string.senon);
                condition.alwaysLabel = getString(R.string.sempre);
                condition.deserialize(selectedConditions);

                ConditionalStep conditionStep = new ConditionalStep();
                ConditionRule rule = new ConditionRule();
                // matchType is 0 when the "if" option is enabled and 1 otherwise.
                rule.matchType = condition.ifEnabled ? 0 : 1;
                int count = 0;
                // Each enabled weather category adds its group of weather names and increases
                // count by 1.
                if(condition.sunEnabled){
                    count++;
                    rule.weatherNames.add("Fair");
                    rule.weatherNames.add("Sunny");
                    rule.weatherNames.add("Clear");
                }
                if(condition.rainEnabled){
                    count++;
                    rule.weatherNames.add("Rain");
                    rule.weatherNames.add("Drizzle");
                    rule.weatherNames.add("Storm");
                    rule.weatherNames.add("Thunder");
                    rule.weatherNames.add("Shower");
                }
                if(condition.cloudyEnabled){
                    count++;
                    rule.weatherNames.add("Clouds");
                    rule.weatherNames.add("Mist");
                    rule.weatherNames.add("Fog");
                    rule.weatherNames.add("Haze");
                }
                if(condition.snowEnabled){
                    count++;
                    rule.weatherNames.add("Snow");
                }
                // With all four categories enabled (count 4), the rule is marked to match every
                // weather.
                if(count==4)
                    rule.matchAll = true;

                conditionStep.conditions.add(rule);
                // A matching rule maps to status 1 and a non-matching rule to status 0.
                conditionStep.matchedStatus = 1;
                conditionStep.notMatchedStatus = 0;
                chain.add(conditionStep);

                AlarmUpdateStep alarmUpdateStep = new AlarmUpdateStep(0);
                // The update step reschedules only when group.selected was set, that is, when the
                // blob still holds another condition block after the current one.
                alarmUpdateStep.rescheduleFlag = group.selected;
                alarmUpdateStep.resultStatus = 10;
                chain.add(alarmUpdateStep);
            }

            //zodiac
            int zodiac = device.getAsInteger("zodiac_enabled");

            AppUtils.logDebug( LOG_TAG, "zodiaco attivato "+zodiac );

            if( zodiac==1 ) {
                HoroscopeTask horoscopeTask = new HoroscopeTask(0);
                horoscopeTask.zodiacSign = device.getAsString( "zodiac" );
                // siteIndex falls back to 1 if reading zodiac_language throws.
                try {
                    horoscopeTask.siteIndex = device.getAsInteger( "zodiac_language" );
                } catch (Exception e) {
                    horoscopeTask.siteIndex = 1;
                }
                horoscopeTask.res = getResources();
                chain.add(horoscopeTask);
            }

            //biscotto
            int biscotto = device.getAsInteger("biscotto_enabled")
                    - (SharedLibUtils.isPackageInstalled(getString(R.string.pkgPluginNOW), mContext) ? 0 : 1);

            AppUtils.logDebug( LOG_TAG, "biscotto attivato "+biscotto );

            if(biscotto==0)
                biscotto = device.getAsInteger("biscotto_enabled")
                        - (((int)(Integer) PreferencesHelper.getInstance(mContext).get("nowb", 40))>0?0:1);

            if( biscotto==1 ) {
                NowAuthStep authStep = new NowAuthStep(mContext);
                // The language falls back to 1 if reading now_language throws. The two auth steps
                // below use the same fallback.
                try {
                    authStep.language = device.getAsInteger( "now_language" );
                } catch (Exception e) {
                    authStep.language = 1;
                }
                chain.add(authStep);
            }

            //proverbi
            int proverbi = device.getAsInteger("proverbi_enabled")
                    - (SharedLibUtils.isPackageInstalled(getString(R.string.pkgPluginNOW), mContext) ? 0 : 1);

            AppUtils.logDebug( LOG_TAG, "proverbi attivato "+proverbi );

            if(proverbi==0)
                proverbi = device.getAsInteger("proverbi_enabled")
                        - (((int)(Integer) PreferencesHelper.getInstance(mContext).get("nowp", 40))>0?0:1);

            if( proverbi==1 ) {
                AuthStep authStep = new AuthStep(mContext);
                try {
                    authStep.language = device.getAsInteger( "now_language" );
                } catch (Exception e) {
                    authStep.language = 1;
                }
                chain.add(authStep);
            }

            //kamasutra
            int kama = device.getAsInteger("kamasutra_enabled")
                    - (SharedLibUtils.isPackageInstalled(getString(R.string.pkgPluginNOW), mContext) ? 0 : 1);

            AppUtils.logDebug( LOG_TAG, "kama attivato "+kama );

            if(kama==0)
                kama = device.getAsInteger("kamasutra_enabled")
                        - (((int)(Integer) PreferencesHelper.getInstance(mContext).get("nowk", 40))>0?0:1);

            if( kama==1 ) {
                NowKeyAuthStep authStep = new NowKeyAuthStep(mContext);
                try {
                    authStep.language = device.getAsInteger( "now_language" );
                } catch (Exception e) {
                    authStep.language = 1;
                }
                chain.add(authStep);
            }

            //ringtone
            int ringtone = device.getAsInteger("ringtone_enabled");

            if(ringtone==1) {
                String selectedSongs = device.getAsString("ringtone_list_artist");
                RingtoneStep ringtoneStep = new RingtoneStep(0);
                // Splits the list on "|!|" into group.names. For example "a|!|b" gives [a, b], and
                // "a|!|" gives [a], because an empty remainder is not added.
                while (selectedSongs.indexOf("|!|") >= 0) {
                    group.names.add(selectedSongs.substring(0, selectedSongs.indexOf("|!|")));
                    selectedSongs = selectedSongs.substring(selectedSongs.indexOf("|!|") + "|!|".length());
                }
                if (selectedSongs.length() > 0) {
                    group.names.add(selectedSongs);
                }
                ringtoneStep.settings = group;
                chain.add(ringtoneStep);
            }
        } else if( profileCursor != null ){
            profileCursor.close();
        }
        return connectionNeeded;
    }


    /**
     * Interrupts a running chain thread and, through finally, always leaves a new unstarted
     * ChainThread in the static field, even if the interrupt throws. The argument is not read.
     */
    final void restartThread( boolean resumeOrCancel ){
        try{
            if(chainThread!=null && chainThread.isAlive()) {
                chainThread.interrupt();
            }
        }catch(Exception ex){
            AppUtils.logError(LOG_TAG, "eccezzione", ex);
        }finally{
            chainThread = new ChainThread(ProfileService.this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        AppUtils.logDebug( LOG_TAG, "onStartCommand con action " + action );
        if( action != null ) {
            if (intent != null && intent.getExtras() != null) {
                if (action.equals("zalvolin.android.zalarm.action.START")) {

                    // Recorded before the chain is built, so a STOP for this id is honored even
                    // while the chain is still starting.
                    currentAlarmId = intent.getExtras().getInt("_id");

                    // The service wake lock taken here is released in onDestroy.
                    LockManagerHelper.getInstance(mContext).acquireServiceWakeLock();

                    profileState = new AlarmChanges();
                    profileState.application = getApplication();
                    profileState.mContext = mContext;
                    profileState.extras = intent.getExtras();
                    profileState.id = intent.getExtras().getInt("_id");
                    // repeatCount comes from the "numerostepcondizionitempo" extra and decides
                    // which condition block buildChain uses.
                    profileState.repeatCount = intent.getExtras().getInt("numerostepcondizionitempo");

                    String[] PROJECTION = AlarmTable.ALL_COLUMNS;

                    //cerco i dati dell'allarme in DB con quell'id alarm presente nell'extra intent
                    Uri alarmuri = Uri.withAppendedPath(AlarmTable.CONTENT_URI, profileState.id + "");
                    Cursor alarmCursor = getApplicationContext().getContentResolver().query(alarmuri, PROJECTION, null, null, null);
                    int id_profile = 0;
                    if (alarmCursor != null) {
                        if (alarmCursor.moveToNext()) {
                            // id_profile stays 0 when the alarm row is missing. The check below
                            // then stops the service instead of building a chain.
                            id_profile = alarmCursor.getInt(alarmCursor.getColumnIndex("id_profile"));
                        }
                        alarmCursor.close();
                    }
                    if (id_profile > 0) {
                        boolean connectionNeeded = buildChain(id_profile);
                        AppUtils.logDebug(LOG_TAG, "crea catena su profileId " + id_profile + " torna net required " + connectionNeeded);
                        if (connectionNeeded) {
                            // Network availability is actually checked only when airplane mode is
                            // on; otherwise it is taken to be available.
                            boolean networkAvailable = true;
                            if( LockManagerHelper.getInstance(mContext).isAirplaneModeOn() )
                                networkAvailable = SharedLibUtils.isNetworkAvailable(mContext, false);
                            int origNotificationsConfiguration = (Integer) PreferencesHelper.getInstance(mContext).get("notif_repair", 0);
                            int connectionRepair = (Integer) PreferencesHelper.getInstance(mContext).get("connection_repair", SharedLibUtils.airplaneModeState(mContext));
                            // connection_repair defaults to the current airplane-mode state. Case
                            // 1 takes a Wi-Fi lock and turns Wi-Fi on, and cases 2 and 3 call
                            // toggleAirplaneMode with false and true. In each case the
                            // notification mode is changed only when no network was found. Any
                            // other value does nothing.
                            switch(connectionRepair){
                                case 1:
                                    LockManagerHelper.getInstance(mContext).acquireWifiLock();
                                    LockManagerHelper.getInstance(mContext).changeWifiState(true);
                                    if(!networkAvailable)
                                        SharedLibUtils.setNotificationMode(origNotificationsConfiguration, true, mContext);
                                    break;
                                case 2:
                                    LockManagerHelper.getInstance(mContext).toggleAirplaneMode(mContext, false);
                                    if(!networkAvailable)
                                        SharedLibUtils.setNotificationMode(origNotificationsConfiguration, true, mContext);
                                    break;
                                case 3:
                                    LockManagerHelper.getInstance(mContext).toggleAirplaneMode(mContext, true);
                                    if(!networkAvailable)
                                        SharedLibUtils.setNotificationMode(origNotificationsConfiguration, true, mContext);
                                    break;
                            }
                            try{
                                // If starting the connection task throws, the code falls back to
                                // starting a fresh chain thread directly.
                                new ProfileConnectionTask(ProfileService.this).execute();
                            }catch(Exception ex){
                                AppUtils.logError(LOG_TAG, "eccezzione", ex);
                                restartThread(true);
                                try{
                                    chainThread.start();
                                }catch(Exception exx){
                                    AppUtils.logError(LOG_TAG, "eccezzione", exx);
                                }
                            }
                        } else {
                            restartThread(true);
                            try{
                                // A thread that has already been started throws on start(); the
                                // exception is logged and not rethrown.
                                chainThread.start();
                            }catch(Exception exx){
                                AppUtils.logError(LOG_TAG, "eccezzione", exx);
                            }
                        }
                    } else {
                        stopSelf();
                    }
                } else if( action.equals("zalvolin.android.zalarm.action.STOP") ) {
                    // A STOP carrying a different id while another alarm runs is ignored, and the
                    // service keeps running.
                    if (currentAlarmId == intent.getExtras().getInt("_id")) {
                        restartThread(false);
                        currentAlarmId = -1;

                        // A positive "notif_back" value is a saved ringer mode. It is restored,
                        // then the preference is removed and the notification stream is unmuted,
                        // so the restore runs only once.
                        int origNotificationsConfiguration = (Integer) PreferencesHelper.getInstance(getApplicationContext()).get("notif_back", 0);
                        if(origNotificationsConfiguration>0) {
                            AppUtils.logDebug(LOG_TAG, "ripristino notifiche");
                            SharedLibUtils.setRingerMode(origNotificationsConfiguration, getApplicationContext());
                            PreferencesHelper.getInstance(getApplicationContext()).removeValueCommit("notif_back", true);
                            AudioManagerHelper.getInstance(getApplicationContext()).setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
                        }

                        stopSelf();
                    } else if (currentAlarmId == -1) {
                        stopSelf();
                    }
                }
            } else {
                AppUtils.logDebug(LOG_TAG, "ATTENZIONE ORCO DIO: service schedulato senza intent o extras");
            }
        }
        // Returns START_NOT_STICKY for every intent, so the system does not restart the service
        // with a null intent after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentAlarmId = -1;
        restartThread( false );

        LockManagerHelper.getInstance(mContext).releaseServiceWakeLock();
        LockManagerHelper.getInstance(mContext).releaseWifiLock();
    }
}
