/*
 * Dispatches the numbered messages that clients send to AlarmService, on the looper this handler
 * belongs to, reading and writing the service's fields and AlarmService's static fields directly.
 * A registering client gets an acknowledgement plus the queued messages. When nothing is playing,
 * an unregistering client causes a BeepRunnable to be posted five seconds later, which the next
 * registration cancels. Every text-to-speech request follows one order: stop the current engine,
 * fill the static ttsText and targetVolume, then build a new engine with the service's init
 * listener. Other messages dismiss, snooze, pause the alarm for speech, start or stop the beep, or
 * force a close.
 */
package zalvolin.android.zalarm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.LockManagerHelper;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Handler dei messaggi inviati al servizio
 *
 */
class AlarmServiceHandler extends Handler {

    /**
     * Owning service; the cases read and change its fields through this reference, and
     * BeepRunnable reaches the service through it as well.
     */
    final AlarmService service;

    AlarmServiceHandler(AlarmService service) {
        this.service = service;
    }

    /**
     * Finishes a forced close according to the "chiudi_solo_musica" preference. Only the value "1"
     * with music playing stops the player and keeps the service alive. An empty, absent or other
     * value, a silent player, or an exception during the stop calls cleanupAndClose instead.
     */
    private void handleCloseOnlyMusic() {
        // The preference is read with "" as its default, so a missing key has length 0 and takes
        // the outer else branch, which closes.
        if (PreferencesHelper.getInstance(service.getApplicationContext()).get("chiudi_solo_musica", "").toString().length() > 0) {
            String status = PreferencesHelper.getInstance(service.getApplicationContext()).get("chiudi_solo_musica", "").toString();
            AppUtils.logDebug("WAD-AlarmService", "***  OK ARRIVATO CON " + status);
            if (status.equals("1")) {
                try {
                    if (service.mediaPlayer.isPlaying()) {
                        // Clearing mathRequired together with stopping the player ends the music
                        // without closing the service; playbackState is the service's own record
                        // of the player and is kept in step here.
                        AlarmService.mathRequired = false;
                        service.mediaPlayer.stop();
                        service.playbackState = PlayerState.Stopped;
                    }
                    else
                        service.cleanupAndClose();
                } catch (Exception e) {
                    // A null mediaPlayer throws a NullPointerException at isPlaying, which lands
                    // here and also falls back to a full close.
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                    service.cleanupAndClose();
                }
            } else {
                service.cleanupAndClose();
            }
        } else
            service.cleanupAndClose();
    }

    /**
     * Gestione messaggi inviati al servizio
     */
    @Override
    public void handleMessage(Message msg) {
        // A what value with no matching case is only logged here and otherwise ignored.
        AppUtils.logDebug("WAD-AlarmService", "message received " + msg.what);
        switch (msg.what) {
            case 1: // registrazione client

                AppUtils.logDebug("WAD-AlarmService", "arrivata richiesta di registrazione!");
                // Only the latest reply Messenger is kept in the static clientMessenger, so a new
                // registration replaces any earlier client.
                AlarmService.clientMessenger = msg.replyTo;

                try {
                    // The acknowledgement is a message with what 1 and both args 0; if it fails to
                    // send, the error is logged and the queue is still flushed.
                    AlarmService.clientMessenger.send(Message.obtain(null, 1, 0, 0));
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "errore nel rispondere!!!", e);
                }

                try {
                    AppUtils.logDebug("WAD-AlarmService", "ci sono " + AlarmService.pendingMessages.size() + " in coda da inviare al nuovo client");
                    // Queued messages go out in insertion order; a send that throws is logged and
                    // the loop moves on to the next index.
                    for (int i = 0; i < AlarmService.pendingMessages.size(); i++) {
                        try {
                            // A null clientMessenger ends the loop early; the messages not yet
                            // sent are then dropped by the clear in finally.
                            if (AlarmService.clientMessenger != null)
                                AlarmService.clientMessenger.send(AlarmService.pendingMessages.get(i));
                            else
                                break;
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                            AppUtils.logError("WAD-AlarmService", "errore nell'invio del messaggio numero " + i, e);
                        }
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                } finally {
                    // Clearing in finally empties the queue even when the loop throws, so these
                    // messages are not replayed to a later client.
                    AlarmService.pendingMessages.clear();
                }

                // Se stavo aspettando il beep lo annullo
                try {
                    // Cancels the delayed BeepRunnable posted by the deregistration case, so a
                    // client that reconnects within the 5000 ms prevents the beep.
                    if (service.pendingRunnable != null)
                        AlarmService.handler.removeCallbacks(service.pendingRunnable);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                }
                break;
            case 2: // deregistrazione client
                AppUtils.logDebug("WAD-AlarmService", "arrivata richiesta deregistrazione, allarmeStoppato " + service.stopping + " e snoozeAttivato " + AlarmService.snoozeActive);
                // Only an active client is dropped; an unregister arriving with no client just
                // logs.
                if (AlarmService.clientMessenger != null) {
                    AlarmService.clientMessenger = null;
                    // non sta suonando niente e non mi vogliono chiudere e non sono in snooze e nemmeno partito il playback
                    if ((service.mediaPlayer != null && service.mediaPlayer.isPlaying())
                            || service.stopping
                            || AlarmService.snoozeActive
                            || service.playbackRequested)
                        break;

                    // faccio partire (con una pausa perchè il client potrebbe riconnettersi) il bip
                    service.pendingRunnable = new BeepRunnable(this);
                    // The 5000 ms delay gives the client time to reconnect; a new registration
                    // removes the runnable, and BeepRunnable itself checks clientMessenger again
                    // before beeping.
                    AlarmService.handler.postDelayed(service.pendingRunnable, 5000);
                } else
                    AppUtils.logDebug("WAD-AlarmService", "MSG_UNREG_APP ma nessun client collegato");
                break;

            case 3: // dismiss dell'allarme
                // Shake detection is stopped before dismissing, so it does not stay registered
                // once the alarm is dismissed.
                service.stopShakeListener();
                service.dismissAlarm();
                break;
            case 8:
                service.closeCompletely();
                break;
            case 9: // snooze
                AppUtils.logDebug("WAD-AlarmService", "ricevuto snooze con tempo " + msg.arg1);
                // arg1 carries the snooze time chosen by the sender and is passed to snooze
                // unchanged.
                service.snooze(msg.arg1);
                break;

            case 15: // tts oroscopo
                AppUtils.logDebug("WAD-AlarmService", "arrivata richiesta di tts su oroscopo!");
                try {
                    // Stopping the old engine first cuts off any speech in progress; if tts is
                    // still null, the NullPointerException is swallowed by the empty catch.
                    service.tts.stop();
                } catch (Exception ne) {
                }
                try {
                    // ttsText and targetVolume are stored in static fields before the engine is
                    // built, because TextToSpeech reports that it is ready later, through
                    // ttsInitListener.
                    AlarmService.ttsText = AlarmService.zodiac + " .";
                    AudioManager manager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                    // A positive alarm volume sets the music stream to the same share of its
                    // maximum, capped at 100%. Both divisions are integer: with alarm max 7 and
                    // volume 3, percentuale is 42, and with music max 15 the target is 6. A
                    // volume of 0 or less keeps the current music volume instead, and uses half
                    // the maximum if that volume is 0.
                    if (service.alarmValues.getAsInteger("volume") > 0) {
                        int percentuale = Math.min(100, service.alarmValues.getAsInteger("volume") * 100 / manager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                        AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percentuale / 100;
                    } else {
                        AlarmService.targetVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (AlarmService.targetVolume == 0)
                            AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
                    }

                    // A new engine is created for every request, and the init listener receives
                    // its status asynchronously once the engine is bound.
                    service.tts = new TextToSpeech(service.getApplicationContext(), service.ttsInitListener);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                }
                break;

            case 16: // tts feed rss
                AppUtils.logDebug("WAD-AlarmService", "arrivata richiesta di tts su feedrss!");
                try {
                    service.tts.stop();
                } catch (Exception ne) {
                }
                try {
                    // Same flow as the horoscope case, using the RSS text; the volume mapping
                    // below works the same way.
                    AlarmService.ttsText = AlarmService.feedRssText + " .";
                    AppUtils.logDebug("WAD-AlarmService", "testo da leggere per feed: " + AlarmService.ttsText);

                    AudioManager manager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                    if (service.alarmValues.getAsInteger("volume") > 0) {
                        int percentuale = Math.min(100, service.alarmValues.getAsInteger("volume") * 100 / manager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                        AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percentuale / 100;
                    } else {
                        AlarmService.targetVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (AlarmService.targetVolume == 0)
                            AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
                    }
                    service.tts = new TextToSpeech(service.getApplicationContext(), service.ttsInitListener);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                }
                break;

            case 17: // tts meteo e orario
                AppUtils.logDebug("WAD-AlarmService", "arrivata richiesta di tts su meteo!");
                try {
                    service.tts.stop();
                } catch (Exception ne) {
                }
                try {
                    // The hour is spoken from HOUR_OF_DAY even in 12-hour mode, so 14:05 gives
                    // hour 14 and minute 5, followed by the PM marker.
                    Calendar cnw = Calendar.getInstance();

                    String ttsOrario = service.getString(R.string.sonoleore) + Integer.toString(cnw.get(Calendar.HOUR_OF_DAY)) + " , " +
                            service.getString(R.string.e_congiuzione) + " " + Integer.toString(cnw.get(Calendar.MINUTE)) + " ,";
                    boolean is24h = SharedLibUtils.is24HourFormat(service.getApplicationContext());
                    if (!is24h) {
                        // For the default locale, getAmPmStrings() holds the AM marker at index 0
                        // and the PM marker at index 1; hours 12 to 23 pick index 1.
                        String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();
                        if (cnw.get(Calendar.HOUR_OF_DAY) >= 12)
                            ttsOrario = ttsOrario + " , " + amPmStrings[1];
                        else
                            ttsOrario = ttsOrario + " , " + amPmStrings[0];
                    }
                    AppUtils.logDebug("WAD-AlarmService", "*** ORARIO TROVATO TTS :" + ttsOrario);
                    // Weather text, when present, comes first and is joined to the time by the
                    // "|P|1 " marker; without weather text the time string is used alone, with no
                    // closing " .".
                    if (AlarmService.weatherText != null && AlarmService.weatherText.length() > 0)
                        AlarmService.ttsText = AlarmService.weatherText + "|P|1 " + ttsOrario + " .";
                    else
                        AlarmService.ttsText = ttsOrario;

                    AudioManager manager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                    if (service.alarmValues.getAsInteger("volume") > 0) {
                        int percentuale = Math.min(100, service.alarmValues.getAsInteger("volume") * 100 / manager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                        AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percentuale / 100;
                    } else {
                        AlarmService.targetVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (AlarmService.targetVolume == 0)
                            AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
                    }

                    service.tts = new TextToSpeech(service.getApplicationContext(), service.ttsInitListener);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                }
                break;
            case 18: // tts biscotto
                AppUtils.logDebug("WAD-AlarmService", "arrivata richiesta di tts su biscotto!");
                try {
                    service.tts.stop();
                } catch (Exception ne) {
                }
                try {
                    // Same flow with the biscotto text; a null field is simply concatenated into
                    // the string.
                    AlarmService.ttsText = AlarmService.biscotto + " .";
                    AppUtils.logDebug("WAD-AlarmService", "testo da leggere per feed: " + AlarmService.ttsText);
                    AudioManager manager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                    if (service.alarmValues.getAsInteger("volume") > 0) {
                        int percentuale = Math.min(100, service.alarmValues.getAsInteger("volume") * 100 / manager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                        AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percentuale / 100;
                    } else {
                        AlarmService.targetVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (AlarmService.targetVolume == 0)
                            AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
                    }
                    service.tts = new TextToSpeech(service.getApplicationContext(), service.ttsInitListener);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                }
                break;

            case 19: // tts proverbio
                AppUtils.logDebug("WAD-AlarmService", "arrivata richiesta di tts su proverbio!");
                try {
                    service.tts.stop();
                } catch (Exception ne) {
                }
                try {
                    // Same flow with the proverbi text.
                    AlarmService.ttsText = AlarmService.proverbi + " .";
                    AppUtils.logDebug("WAD-AlarmService", "testo da leggere per feed: " + AlarmService.ttsText);
                    AudioManager manager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                    if (service.alarmValues.getAsInteger("volume") > 0) {
                        int percentuale = Math.min(100, service.alarmValues.getAsInteger("volume") * 100 / manager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                        AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percentuale / 100;
                    } else {
                        AlarmService.targetVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (AlarmService.targetVolume == 0)
                            AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
                    }
                    service.tts = new TextToSpeech(service.getApplicationContext(), service.ttsInitListener);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                }
                break;

            case 20: // tts kamasutra
                AppUtils.logDebug("WAD-AlarmService", "arrivata richiesta di tts su kamasutra!");
                try {
                    service.tts.stop();
                } catch (Exception ne) {
                }
                try {
                    // Same flow with the kamasutra text.
                    AlarmService.ttsText = AlarmService.kamasutra + " .";
                    AppUtils.logDebug("WAD-AlarmService", "testo da leggere per feed: " + AlarmService.ttsText);
                    AudioManager manager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                    if (service.alarmValues.getAsInteger("volume") > 0) {
                        int percentuale = Math.min(100, service.alarmValues.getAsInteger("volume") * 100 / manager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                        AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percentuale / 100;
                    } else {
                        AlarmService.targetVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (AlarmService.targetVolume == 0)
                            AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
                    }
                    service.tts = new TextToSpeech(service.getApplicationContext(), service.ttsInitListener);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                }
                break;

            case 21: // stop del tts
                AppUtils.logDebug("WAD-AlarmService", "arrivato tts stop!");
                // The pending pause runnable is removed and nulled first, so it cannot fire after
                // this stop.
                if (service.pauseRunnable != null) {
                    AlarmService.handler.removeCallbacks(service.pauseRunnable);
                    service.pauseRunnable = null;
                }
                try {
                    // ttsText is cleared before the engine stops, so code that reads it afterwards
                    // finds no text.
                    AlarmService.ttsText = "";
                    service.tts.stop();
                } catch (Exception ne) {
                }
                // The stop is passed on as message 21 through service.sendMessage, and then the
                // wake lock held through LockManagerHelper is released.
                service.sendMessage(Message.obtain(null, 21));
                LockManagerHelper.getInstance(service.getApplicationContext()).releaseWakeLock();
                break;

            case 24: // tts postit
                AppUtils.logDebug("WAD-AlarmService", "arrivata richiesta di tts su postit! " + AlarmService.postItText);
                try {
                    service.tts.stop();
                } catch (Exception ne) {
                }
                try {
                    // Each "|;0;|" in the post-it text becomes "!!!!!     !!!" before the closing
                    // " ." is added; a null postItText throws here and is only logged.
                    AlarmService.ttsText = AlarmService.postItText.replace("|;0;|", "!!!!!     !!!") + " .";

                    AudioManager manager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                    if (service.alarmValues.getAsInteger("volume") > 0) {
                        int percentuale = Math.min(100, service.alarmValues.getAsInteger("volume") * 100 / manager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                        AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percentuale / 100;
                    } else {
                        AlarmService.targetVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (AlarmService.targetVolume == 0)
                            AlarmService.targetVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
                    }
                    service.tts = new TextToSpeech(service.getApplicationContext(), service.ttsInitListener);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                }
                break;

            case 23: // pausa dell'allarme per il tts
                try {
                    // Before speech, the gradual-volume, reschedule and super-alarm tasks are
                    // interrupted. Setting playbackRequested to true is what the deregistration,
                    // beep and beep-stop cases check in order to stay silent.
                    service.interruptGradualVolume();
                    service.interruptRescheduleThread();
                    service.interruptSuperAlarmThread();

                    service.playbackRequested = true;
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                }
                try {
                    // The alarm sound is released through relaxResources only while it is playing;
                    // an idle or null player is left as it is.
                    if (service.mediaPlayer != null && service.mediaPlayer.isPlaying()) {
                        service.relaxResources(true, true, true);
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                }
                break;

            case 25: // attivazione shake listener
                // Shake detection starts only when it is enabled and snoozeStopMax is 0.
                if (AlarmService.shakeEnabled && service.snoozeStopMax == 0)
                    service.startShakeListener(service.getApplicationContext());
                break;

            case 26: // beep se non sta suonando niente
                // The beep plays only when the service is not stopping, the player is null or
                // idle, and no playback was requested.
                if (!service.stopping && ((service.mediaPlayer == null || !service.mediaPlayer.isPlaying()) && !service.playbackRequested))
                    service.playTone("sample_beep.ogg", true);
                else
                    AppUtils.logDebug("WAD-AlarmService", "non suono suoneria_default perchè già in esecuzione o allarmeStoppato " + service.stopping);
                break;

            case 27: // stop del beep
                AppUtils.logDebug("WAD-AlarmService", "arrivato di togliere suoneria default");
                // The beep is stopped only when the service is not stopping, the player is playing
                // and no playback was requested. The player is then released and set to null, so
                // later checks treat it as idle.
                if (!service.stopping && (service.mediaPlayer != null && service.mediaPlayer.isPlaying()) && !service.playbackRequested) {
                    service.mediaPlayer.stop();
                    service.mediaPlayer.release();
                    service.mediaPlayer = null;
                } else
                    AppUtils.logDebug("WAD-AlarmService", "non suono suoneria_default perchè già in esecuzione o allarmeStoppato " + service.stopping);
                break;

            case 7: // chiusura forzata
                // Each flag is copied only when its key is present, so omitted keys keep their
                // current static values; an absent or false "rischedulosveglia" skips
                // rescheduling.
                Bundle bundleMsg = msg.getData();
                if (bundleMsg != null) {
                    if (bundleMsg.containsKey("presveglia"))
                        AlarmService.preWake = bundleMsg.getBoolean("presveglia");

                    if (bundleMsg.containsKey("chiudovolontariamente_presveglia"))
                        AlarmService.stoppedByUserPreWake = bundleMsg.getBoolean("chiudovolontariamente_presveglia");

                    if (bundleMsg.containsKey("chiedisempreprimadistoppare"))
                        AlarmService.askBeforeStop = bundleMsg.getBoolean("chiedisempreprimadistoppare");

                    if (bundleMsg.containsKey("svegliadefinitiva"))
                        AlarmService.superAlarmEnabled = bundleMsg.getBoolean("svegliadefinitiva");

                    if (bundleMsg.containsKey("presvegliasettanuovoallarme"))
                        AlarmService.deactivateAlarm = bundleMsg.getBoolean("presvegliasettanuovoallarme");

                    if (bundleMsg.containsKey("rischedulosveglia") && bundleMsg.getBoolean("rischedulosveglia"))
                        service.rescheduleAlarm();
                }
                // The close step runs after the flags above have been updated.
                handleCloseOnlyMusic();
                break;
        }
    }
}
