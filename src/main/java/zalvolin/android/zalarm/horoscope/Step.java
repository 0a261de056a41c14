package zalvolin.android.zalarm.horoscope;

import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.ToggleState;

/**
 * Single step to be executed
 */
public interface Step {

    /**
     * Runs one step against the shared changes and reports the resulting level and whether the
     * thread was interrupted.
     */
    ToggleState execute(AlarmChanges changes);
}
