/*
 * Gives the drag-scroll speed for the speech list: 10 times the weight w up to 0.8, e.g. 5 for w
 * 0.5, and a speed based on the adapter's row count above it.
 */
package zalvolin.android.zalarm.fragments;

import zalvolin.android.zalarm.ui.dslv.DragScrollProfile;

final class TtsScrollProfile implements DragScrollProfile {

    @Override
    public float getSpeed(float w, long t) {
        if (w > 0.8f) {
            // Traverse all views in a millisecond
            return ((float) TtsProfileFragment.ttsAdapter.getCount()) / 0.001f;
        } else {
            return 10.0f * w;
        }
    }


}
