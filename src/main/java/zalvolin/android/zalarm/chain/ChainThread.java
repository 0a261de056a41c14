package zalvolin.android.zalarm.chain;

import android.content.ContentValues;
import android.net.Uri;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.ProfileService;
import zalvolin.android.zalarm.horoscope.Step;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ToggleState;

/**
 * Runs the service's step chain in order on the shared changes. The level a step returns is the
 * number of following steps to skip (ConditionalStep 1 on a match, AlarmUpdateStep 10). When the
 * chain ends the changes are written to the alarm row and the service is told to stop
 * (message 3); an interrupted chain writes nothing.
 */
public class ChainThread extends Thread {

    private final ProfileService service;

    public ChainThread(ProfileService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        try {
            // Example: step 2 returning level 1 moves i to 4 and skips step 3; level 0 runs the
            // next step.
            int i = 0;
            while (i < service.chain.size()) {
                Step step = service.chain.get(i);
                AppUtils.logDebug("WAD-ChainThread", "eseguo step " + i + " " + step.getClass().getSimpleName());
                // Every step works on the same profileState, so the changes add up along the
                // chain.
                ToggleState state = step.execute(service.profileState);
                // The steps read the interrupt flag, which clears it, and hand it back as enabled.
                if (state.enabled || isInterrupted()) {
                    AppUtils.logDebug("WAD-ChainThread", "catena interrotta allo step " + i);
                    return;
                }
                i += 1 + state.level;
            }

            ContentValues values = service.profileState.buildChangeValues();
            // An empty change set skips the update; the row is the alarm whose id profileState
            // holds.
            if (values.size() > 0) {
                service.getContentResolver().update(Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + service.profileState.id), values, null, null);
            }
        } catch (Exception e) {
            AppUtils.logError("WAD-ChainThread", "eccezzione", e);
            CrashReporter.logException(e);
        }
        // Reached after a full run or an exception; the early return on interruption skips it.
        service.handler.sendEmptyMessage(3);
    }
}
