package zalvolin.android.zalarm.ui.dslv;

/**
 * Told which row was swiped out of the list.
 */
public interface RemoveListener {

    /**
     * Adapter position where the drag started.
     */
    void remove(int which);
}
