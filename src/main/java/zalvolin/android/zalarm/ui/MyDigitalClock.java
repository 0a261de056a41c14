/*
 * Shows the current time as a row of digit images inside a LinearLayout: two hour digits, two
 * minute digits, two second digits and two separator dots, each an ImageView found by id and given
 * a tinted drawable. Attaching to a window loads the clock color, draws the dots, registers a
 * receiver for time and time-zone changes, applies any stored scale and posts tickRunnable to
 * mHandler; detaching unregisters the receiver and removes the posted callback. updateTime turns
 * the current Calendar fields into digits through setH, setM and setS, each of which goes through
 * setDigitView, tintDrawable and getDigitResource. Pinch scaling is active only when the
 * clockscale XML attribute is true.
 */
package zalvolin.android.zalarm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Calendar;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class MyDigitalClock extends LinearLayout {


    /**
     * Read from the first clockscale attribute; while false, no ScaleGestureDetector is created
     * and touches never change the size.
     */
    private boolean scaleEnabled = false;
    Calendar calendar;
    Context mContext;
    /**
     * Guards attach and detach so the receiver is registered and unregistered once per attach
     * cycle, even if either callback runs twice.
     */
    private boolean mAttached;

    final Handler mHandler = new Handler();
    private final BroadcastReceiver timeReceiver = new TimeChangeReceiver(this);


    private ScaleGestureDetector scaleDetector;
    float scaleFactor;
    /**
     * Static, so every instance shares one color: each attach overwrites it, and later digit draws
     * in any instance use the latest value.
     */
    private static int clockColor;

    public MyDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // If the attributes can't be read, scaleEnabled stays false and scaleFactor is set to the
        // neutral 1.0.
        try {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.clockscale);
            AppUtils.logDebug("WAD-DigitalClock", "IL VALORE DA XML DI CLOCKSCLALE E " + a.getBoolean(0, false));
            scaleEnabled = a.getBoolean(0, false);
            a.recycle();
        } catch (Exception e) {
            AppUtils.logError("WAD-DigitalClock","eccezzione",e);
            scaleFactor = 1.0f;
        }

        if (scaleEnabled) {
            scaleFactor = 1.0f;
            // If the stored factor can't be read, the neutral 1.0 set just above stays in place.
            try {
                 scaleFactor = SharedLibUtils.getScaleFactor(context);
            } catch (Exception e) {}
            scaleDetector = new ScaleGestureDetector(context, new ClockScaleListener(this));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            AppUtils.logDebug("WAD-DigitalClock","onTouchEvent scale "+scaleFactor);
            // The detector gets the event before scaleFactor is applied to clockView, so any
            // change made while handling it takes effect on this same event.
            scaleDetector.onTouchEvent(event);
            View v=findViewById(R.id.clockView);
            SharedLibUtils.applyScale(v, scaleFactor);
        }

         // Always true, even with scaling off, so every touch is consumed here and not passed back
         // up to the parent views.
         return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created once and reused by every updateTime call; updateTime depends on it being set
        // before the first tick.
        calendar = Calendar.getInstance();
    }

    Runnable tickRunnable = new ClockTickRunnable(this);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppUtils.logDebug("WAD-DigitalClock","onAttachedToWindow con mAttached "+mAttached);

        if (!mAttached) {
            mAttached = true;
            // Cleared so the first updateTime after attaching redraws the hours and minutes, not
            // only the seconds.
            initialized = false;

            try {
                // If the stored value is missing, of another type or the lookup throws, the
                // default color resource is used instead.
                clockColor = (Integer) PreferencesHelper.getInstance(mContext).get("themeClockColorSelected", ContextCompat.getColor(mContext, R.color.defaultClockColor));
            } catch (Exception e) {
                clockColor = ContextCompat.getColor(mContext, R.color.defaultClockColor);
            }
            // -2 selects the separator dot drawable in getDigitResource.
            setDigitView(-2, R.id.digitalDot1, clockColor);
            setDigitView(-2, R.id.digitalDot2, clockColor);


            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(timeReceiver, filter);

           // A factor of exactly 1 changes nothing, so the scale call is skipped.
           if (scaleEnabled && scaleFactor!=1)  {
               AppUtils.logDebug("WAD-DigitalClock","faccio scale con scaleFactor "+scaleFactor);
                View v = findViewById(R.id.clockView);
                SharedLibUtils.applyScale(v, scaleFactor);
            }

            // Posted once per attach; removeCallbacks on detach drops it if it is still queued.
            mHandler.post(tickRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttached) {
            mAttached = false;
            initialized = false;
            getContext().unregisterReceiver(timeReceiver);

            mHandler.removeCallbacks(tickRunnable);
        }
    }

    boolean initialized;
    /**
     * -1 matches no real minute, so the first update always draws the minutes.
     */
    private int shownMinute = -1;

    /**
     * Hours are redrawn only at minute 0 and minutes only when the minute changes, once the first
     * full draw is done. For example, at 14:00:00 the hours show "1" and "4", the minutes "0" and "0", and the
     * seconds "0" and "0".
     */
    final void updateTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        // At minute 0 this holds on every call for the whole minute, so the hours are redrawn on
        // each tick in that minute, not just once.
        if (calendar.get(Calendar.MINUTE) == 0 || !initialized) {
            setH(calendar.get(Calendar.HOUR_OF_DAY));
        }
        if (calendar.get(Calendar.MINUTE) != shownMinute || !initialized) {
            shownMinute = calendar.get(Calendar.MINUTE);
            setM(shownMinute);
            // Set only after both hours and minutes have been drawn at least once.
            initialized = true;
        }
        setS(calendar.get(Calendar.SECOND));

    }

    private Drawable tintDrawable(int id, int color) {
        Drawable d = ContextCompat.getDrawable(mContext, id);
        // MULTIPLY combines each pixel with the color, so light pixels take the clock color and
        // transparent areas stay transparent.
        d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return d;
    }

    private void setDigitView(int digit, int id, int color) {
        // The id must belong to an ImageView in the inflated layout; otherwise the cast or the
        // setImageDrawable call fails.
        ImageView digitView = (ImageView) findViewById(id);

        digitView.setImageDrawable(tintDrawable(getDigitResource(digit), color));
    }

    private void setH(int h) {

        // a first digit of -1 shows the blank base segment
        int h1 = -1, h2;
        // Example: 14 gives h1 = 1 and h2 = 4; 9 keeps h1 = -1, so the tens place is blank; 23
        // gives 2 and 3.
        if (h >= 10 && (h < 20)) {

            h1 = 1;
            h -= 10;
        } else if (h >= 20) {
            h1 = 2;
            h -= 20;
        }

        h2 = h;
        setDigitView(h1, R.id.digitalHour1, clockColor);
        setDigitView(h2, R.id.digitalHour2, clockColor);
    }

    private void setM(int m) {

        int m1 = 0, m2;
        // Tens and units come from the decimal string: 37 becomes "3" and "7"; below 10, for
        // example 5, m1 stays 0 and shows as a leading zero.
        if (m >= 10) {
            m1 = Integer.parseInt((m + "").substring(0, 1));
            m = Integer.parseInt((m + "").substring(1));
        }
        m2 = m;
        setDigitView(m1, R.id.digitalMin1, clockColor);
        setDigitView(m2, R.id.digitalMin2, clockColor);
    }

    private void setS(int s) {

        int s1 = 0, s2;
        // Same split as the minutes: 42 shows 4 and 2, and 7 shows 0 and 7.
        if (s >= 10) {
            s1 = Integer.parseInt((s + "").substring(0, 1));
            s = Integer.parseInt((s + "").substring(1));
        }
        s2 = s;
        setDigitView(s1, R.id.digitalSec1, clockColor);
        setDigitView(s2, R.id.digitalSec2, clockColor);
    }

    // -2 is the separator dot, any other unknown value the blank base segment
    private int getDigitResource(int digit) {
        int resId;

        switch (digit) {
            case -2:
                resId = R.drawable.digital_dot_white;
                break;
            case 0:
                resId = R.drawable.digital_0_white;
                break;
            case 1:
                resId = R.drawable.digital_1_white;
                break;
            case 2:
                resId = R.drawable.digital_2_white;
                break;
            case 3:
                resId = R.drawable.digital_3_white;
                break;
            case 4:
                resId = R.drawable.digital_4_white;
                break;
            case 5:
                resId = R.drawable.digital_5_white;
                break;
            case 6:
                resId = R.drawable.digital_6_white;
                break;
            case 7:
                resId = R.drawable.digital_7_white;
                break;
            case 8:
                resId = R.drawable.digital_8_white;
                break;
            case 9:
                resId = R.drawable.digital_9_white;
                break;
            default:
                resId = R.drawable.digital_base_white;
        }
        return resId;
    }


}
