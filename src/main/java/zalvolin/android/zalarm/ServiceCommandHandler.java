/*
 * Handles AlarmService commands that are carried as keys in the message's data Bundle rather than
 * in what. The three keys are checked independently in a fixed order, so one message can change
 * the volume, reschedule and start the super alarm together. "UP" sets the playback volume,
 * "rischedula_sveglia" reschedules and closes once, and "stringadefinitiva" switches to the
 * super-alarm tone at maximum alarm-stream volume. State is shared through AlarmService's static
 * fields and the service's player.
 */
package zalvolin.android.zalarm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

/**
 * Handler comandi: volume, rischedulazione e sveglia definitiva
 *
 */
class ServiceCommandHandler extends Handler {
    final AlarmService service;

    ServiceCommandHandler(AlarmService service){
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {

        // Message.getData() creates an empty Bundle when none was set, so bundle is never null
        // here.
        Bundle bundle = msg.getData();
        // Volume updates are no longer taken once gradualInterrupted is set. The value arrives as
        // a string and is parsed as a float; a string that fails to parse is logged.
        if (bundle.containsKey("UP") && !AlarmService.gradualInterrupted) {
            String volume = bundle.getString("UP");
            try {
                AlarmService.currentVolume = Float.parseFloat(volume);
                AppUtils.logDebug("WAD-AlarmService", "RICEVUTO COMANDO ALZARE IL VOLUME " + AlarmService.currentVolume);
                // The value is always stored in currentVolume, but it is applied to the player
                // only while the player is playing and audio focus is Focused.
                if (service.mediaPlayer != null && service.mediaPlayer.isPlaying() && service.audioFocus == AudioFocusState.Focused) {
                    AppUtils.logDebug("WAD-AlarmService", "MPLAYER volume " + AlarmService.currentVolume);
                    service.mediaPlayer.setVolume(AlarmService.currentVolume, AlarmService.currentVolume);
                }
            } catch (Exception e) {
                AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
                CrashReporter.logException(e);
            }
        }

        if (bundle.containsKey("rischedula_sveglia")) {
            AppUtils.logDebug("WAD-AlarmService", "CHIUDO LA SVEGLIA ? " + AlarmService.stoppedByUserPreWake);
            // stoppedByUserPreWake is set to true at once, so a repeated command finds it already
            // set and does nothing; the flags change before rescheduleAlarm and cleanupAndClose
            // run.
            if (!AlarmService.stoppedByUserPreWake) {
                // provvedo a rischedulare l'allarme e a chiudere
                AlarmService.stoppedByUserPreWake = true;
                AlarmService.askBeforeStop = false;
                AlarmService.superAlarmEnabled = false;
                AlarmService.deactivateAlarm = true;
                AlarmService.preWake = false;
                service.rescheduleAlarm();
                service.cleanupAndClose();
            }
        }

        if (bundle.containsKey("stringadefinitiva")) {
            AppUtils.logDebug("WAD-AlarmService", "E MO SO CAZZI, SUONO A MANETTA");
            // Marks that confirmation is needed and relaxes the current sound. The alarm stream is
            // set to its maximum with flags 0, so no volume UI is shown, and the gradual volume
            // ramp is stopped.
            AlarmService.needsConfirmation = true;
            service.relaxResources(true, false, true);

            AudioManager manager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
            manager.setStreamVolume(AudioManager.STREAM_ALARM, manager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            service.interruptGradualVolume();
            AlarmService.gradualVolume = false;
            Object datasource;
            try {
                // The tone is opened as an asset file descriptor; if that fails, the plain name
                // string is passed instead, which is why datasource is typed Object.
                datasource = service.getAssets().openFd(AlarmService.superAlarmTone);
            } catch (Exception e) {
                CrashReporter.logException(e);
                AppUtils.logDebug("WAD-AlarmService", "eccezzione!");
                datasource = AlarmService.superAlarmTone;
            }
            service.playSound(datasource, true);

            // Vibration starts only when the alarm's "vibration" value is positive.
            if (service.alarmValues.getAsInteger("vibration") > 0)
                service.setVibration(true);
        }
    }
}
