/*
 * Default Step that returns a new ToggleState; subclasses set stepType and override execute.
 */
package zalvolin.android.zalarm.horoscope;

import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.ToggleState;

public class BaseStep implements Step {

    int stepType;

    // Generic class override this method
    @Override
    public ToggleState execute(AlarmChanges changes) {
        return new ToggleState();
    }

}
