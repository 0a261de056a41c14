package zalvolin.android.zalarm.ui.dslv;

/**
 * Speed of the automatic scroll while a row is dragged near the top or bottom edge.
 */
public interface DragScrollProfile {

    /**
     * @param w how deep the dragged row is in the scroll region, from 0 to 1
     * @param t milliseconds since the last scroll step
     * @return scroll speed in pixels per millisecond
     */
    float getSpeed(float w, long t);
}
