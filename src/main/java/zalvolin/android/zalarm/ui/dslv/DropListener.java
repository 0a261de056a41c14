package zalvolin.android.zalarm.ui.dslv;

/**
 * Told where a dragged row was dropped.
 */
public interface DropListener {

    /**
     * Adapter positions; the list never calls this with from equal to to.
     */
    void drop(int from, int to);
}
