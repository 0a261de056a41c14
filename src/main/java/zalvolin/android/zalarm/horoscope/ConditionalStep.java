/*
 * Tests its conditions in list order against the AlarmChanges and sets the level to matchedStatus
 * on the first match, or to notMatchedStatus if none match.
 */
package zalvolin.android.zalarm.horoscope;

import java.util.ArrayList;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.horoscope.conditions.Condition;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.ToggleState;

public class ConditionalStep extends BaseStep {

    public ArrayList<Condition> conditions = new ArrayList<Condition>();
    public int matchedStatus;
    public int notMatchedStatus;

    @Override
    public ToggleState execute(AlarmChanges changes) {

        ToggleState changeState = new ToggleState();

        int i = 0;
        boolean conditionMet = false;

        try {

            // Stops at the first match or on an interrupt, and an empty list gives
            // notMatchedStatus. Thread.interrupted() clears the flag, so an interrupt consumed
            // here is not reported again below.
            while (i<conditions.size() && !conditionMet && !Thread.interrupted()) {

                if (conditions.get(i).matches(changes)) {
                    conditionMet = true;
                    changeState.level = matchedStatus;
                }

                i++;
            }

            if (!conditionMet) {
                changeState.level = notMatchedStatus;
            }

        } catch (Exception e) {
            AppUtils.logError("WAD-Step", "eccezzione", e);
            CrashReporter.logException(e);
        }

        changeState.enabled = Thread.interrupted();

        return changeState;
    }
}
