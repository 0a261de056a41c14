package zalvolin.android.zalarm.steps.conditions;

import java.util.ArrayList;

import zalvolin.android.zalarm.horoscope.conditions.Condition;
import zalvolin.android.zalarm.model.AlarmChanges;

/**
 * Tests the weather condition found by the weather step against a list of names. Match type 0
 * ("if") matches when one name is found, 1 ("if not") when none is; matchAll always matches.
 */
public class ConditionRule implements Condition {

    public int matchType = 0;
    public boolean matchAll = false;
    public ArrayList<String> weatherNames = new ArrayList<String>();

    @Override
    public boolean matches(AlarmChanges changes) {
        if (matchAll) {
            return true;
        }
        // Same test as WeatherStep: a substring match ignoring case.
        boolean found = false;
        String current = changes.weatherCondition == null ? "" : changes.weatherCondition.toLowerCase();
        for (int i = 0; i < weatherNames.size() && !found; i++) {
            if (current.indexOf(weatherNames.get(i).toLowerCase()) >= 0) {
                found = true;
            }
        }
        return matchType == 0 ? found : !found;
    }
}
