/*
 * Pinch handler for MyDigitalClock that multiplies its scale factor by each step, clamps it to 0.1
 * through 5.0 and saves it on every step; for example, 0.2 times 0.4 gives 0.08, which is raised
 * to 0.1.
 */
package zalvolin.android.zalarm.ui;

import android.view.ScaleGestureDetector;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class ClockScaleListener extends
        ScaleGestureDetector.SimpleOnScaleGestureListener {
    final MyDigitalClock clock;

    ClockScaleListener(MyDigitalClock clock) {
        this.clock = clock;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        clock.scaleFactor *= detector.getScaleFactor();
        clock.scaleFactor = Math.max(0.1f, Math.min(clock.scaleFactor, 5.0f));
        SharedLibUtils.saveScaleFactor(clock.mContext, clock.scaleFactor);
        return true;
    }
}
