/*
 * Shows the time as text in a RelativeLayout: hours and minutes in one TextView, seconds with
 * their colon in another, plus a date line and an AM/PM view held by an AmPmHolder. After
 * inflation it finds the views, creates the calendar and picks a 12- or 24-hour pattern. On attach
 * it registers a receiver for time and time-zone changes and a content observer on system
 * settings, applies the stored color and font, draws date and time, applies any stored scale and
 * posts tickRunnable. Detaching unregisters both listeners and removes the posted callback.
 */
package zalvolin.android.zalarm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.ZUtils;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class MyDigitalClockFont extends RelativeLayout {

	private TextView timeView;
	private TextView secondsView;
    private TextView dateView;
    private AmPmHolder fontHelper;
    Calendar mCalendar;
    Context mContext;
    /**
     * Set by updateTimeFormat to "kk:mm:ss" or "hh:mm:ss"; both have the three colon-separated
     * fields that updateTime splits.
     */
    private String mTimeFormat;
    private Boolean scaleEnabled=false;
    private boolean mAttached;

    ContentObserver mFormatChangeObserver;

	final Handler mHandler = new Handler();
    private final BroadcastReceiver timeReceiver=new ClockFontHost(this);


	private ScaleGestureDetector scaleDetector;
	float scaleFactor;

	public MyDigitalClockFont(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.mContext=context;

        try {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.clockscale);
            scaleEnabled = a.getBoolean(0, false);
            a.recycle();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        if (scaleEnabled) {

            scaleFactor = 1.0f;
            try {
                scaleFactor = SharedLibUtils.getScaleFactor(context);
            } catch (Exception e) {
            }

                scaleDetector = new ScaleGestureDetector(context, new ClockFontScaleListener(this));

        }
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeView=(TextView) findViewById(R.id.timeDisplay);
        secondsView=(TextView) findViewById(R.id.timeDisplaySec);
        dateView=(TextView) findViewById(R.id.date);
        fontHelper=new AmPmHolder(this);
        mCalendar = Calendar.getInstance();
		// Must run after fontHelper is created, because it sets the AM/PM visibility through it.
		updateTimeFormat();
    }
    
    Runnable tickRunnable = new ClockFontTickRunnable(this);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mAttached) {
            mAttached = true;
	    	IntentFilter filter = new IntentFilter();
	    	filter.addAction(Intent.ACTION_TIME_CHANGED);
	    	filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
	    	getContext().registerReceiver(timeReceiver, filter);
            mFormatChangeObserver = new ClockFontObserver(this);
            // The true flag also reports changes under any child URI, so ClockFontObserver hears
            // about every system setting change, not only the time format.
            getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mFormatChangeObserver);
            int clockColor=ContextCompat.getColor(mContext, R.color.defaultClockColor);
            try {
                // The default color set above is kept if the preference lookup or the int cast
                // throws.
                clockColor=(int) PreferencesHelper.getInstance(getContext()).get("themeClockColorSelected", ContextCompat.getColor(mContext, R.color.defaultClockColor));
            }
            catch (Exception e){}
            dateView.setTextColor(clockColor);
            timeView.setTextColor(clockColor);
            secondsView.setTextColor(clockColor);
            fontHelper.amPmView.setTextColor(clockColor);
            // Font name from preferences, "Digital" if unset, turned into one Typeface and applied
            // to all four text views so they match.
            String fontClock = (String) PreferencesHelper.getInstance(getContext()).get("themeClockFontSelected","Digital");
            Typeface fontType = ZUtils.getFont(fontClock,getContext());
            dateView.setTypeface(fontType);
            timeView.setTypeface(fontType);
            secondsView.setTypeface(fontType);
            fontHelper.amPmView.setTypeface(fontType);
            // Date and time are drawn right away so the views show real values before tickRunnable
            // first runs.
            updateDate();

            updateTime();

            if (scaleEnabled && scaleFactor!=1) {
                View v=findViewById(R.id.clockView);
                SharedLibUtils.applyScale(v, scaleFactor);
            }

            mHandler.post(tickRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttached) {
            mAttached = false;
	    	getContext().unregisterReceiver(timeReceiver);
            getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);

            mHandler.removeCallbacks(tickRunnable);
        }
    }

	final void updateTime() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        try {
            // Example: at 14:05:09 with "kk:mm:ss" the text is "14:05:09", split into "14", "05"
            // and "09"; timeView shows "14:05" and secondsView ":09". With "hh:mm:ss" the hour
            // becomes "02".
            String time = DateFormat.format(mTimeFormat, mCalendar).toString();
            String[] timeArr = time.split(":");
            timeView.setText(timeArr[0] + ":" + timeArr[1]);
            // The length check leaves secondsView unchanged for a pattern with no seconds field.
            if (timeArr.length>2) secondsView.setText(":" + timeArr[2]);
        } catch (Exception E) {

            // On any formatting failure a sample time from the string resources and "00" are shown
            // instead.
            timeView.setText("" + mContext.getString(R.string.oraesempio));
            secondsView.setText("00");
        }

        // Passes true before noon and false from noon on, read from the same calendar as the text.
        fontHelper.setAmPmState(mCalendar.get(Calendar.AM_PM) == Calendar.AM);

    }

	final void updateDate() {
        String date;
        try {
            // Short weekday, day of month, short month and two-digit year, formatted for the
            // current day in the device locale.
            date = DateFormat.format("EEE d, MMM yy",new Date()).toString();
           
            // strip accents from localized day and month names
            date = date.replace("à", "a");
            date = date.replace("è", "e");
            date = date.replace("é", "e");
            date = date.replace("ì", "i");
            date = date.replace("ò", "o");
            date = date.replace("ù", "u");



        } catch (Exception E) {

            // Fixed placeholder text shown only if formatting fails.
            date="gio 26, dic 2013";
           
        }


        dateView.setText(date);
    }

    final void updateTimeFormat() {
        try {
            boolean is24Hour = SharedLibUtils.is24HourFormat(getContext());
             mTimeFormat = (is24Hour) ? "kk:mm:ss" : "hh:mm:ss";
        } catch (Exception e) {
            // If the setting can't be read, the clock falls back to 24-hour format.
            mTimeFormat = "kk:mm:ss";
        }

        // The AM/PM view is shown only for a 12-hour pattern; "kk:mm:ss" hides it.
        fontHelper.setAmPmVisible((mTimeFormat.equals("hh:mm:ss") || mTimeFormat.equals("hh:mm")) ? true : false);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (scaleEnabled)
		{
			// The detector sees the event before scaleFactor is applied, so a change made while
			// handling it is used at once.
			scaleDetector.onTouchEvent(event);
			View v=this.findViewById(R.id.clockView);
			SharedLibUtils.applyScale(v, scaleFactor);
		}
		
		// Always true, so every touch is consumed here, with or without scaling.
		return true;
	}

}
