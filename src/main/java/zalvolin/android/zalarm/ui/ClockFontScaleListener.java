/*
 * Pinch handler that multiplies the font clock's scale factor by each gesture step, clamps the
 * result to 0.1 through 5.0 and saves it through SharedLibUtils on every step; for example, 4.0
 * times 1.5 is capped at 5.0.
 */
package zalvolin.android.zalarm.ui;

import android.view.ScaleGestureDetector;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class ClockFontScaleListener extends
        ScaleGestureDetector.SimpleOnScaleGestureListener {
    final MyDigitalClockFont clock;

    ClockFontScaleListener(MyDigitalClockFont clock) {
        this.clock = clock;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        clock.scaleFactor *= detector.getScaleFactor();

        // Don't let the object get too small or too large.
        clock.scaleFactor = Math.max(0.1f, Math.min(clock.scaleFactor, 5.0f));

        SharedLibUtils.saveScaleFactor(clock.mContext, clock.scaleFactor);

        return true;
    }
}
