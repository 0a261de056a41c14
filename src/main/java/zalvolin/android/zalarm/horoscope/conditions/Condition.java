package zalvolin.android.zalarm.horoscope.conditions;

import zalvolin.android.zalarm.model.AlarmChanges;

/**
 * A test on the changes collected so far by the chain.
 */
public interface Condition {

    boolean matches(AlarmChanges changes);
}
