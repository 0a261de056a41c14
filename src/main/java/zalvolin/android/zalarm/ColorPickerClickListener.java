package zalvolin.android.zalarm;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.c.a.a.b_2;
import com.c.a.f;

import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Opens the font colour picker, starting from the saved colour, or white when none is saved.
 */
class ColorPickerClickListener implements View.OnClickListener
{
    final ClockActivity activity;

    ColorPickerClickListener(ClockActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final b_2 colorchoser = b_2.a(ClockActivity.mActivity)
                .a(activity.getString(R.string.sceglicolore))
                .a(((Integer) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeFontColorSelected", Integer.valueOf(ContextCompat.getColor(ClockActivity.mActivity, R.color.white)))).intValue())
                .a(f.FLOWER)
                .b(12)
                .a(new ColorChangeListener(this))
                .a(activity.getString(R.string.ok), new ColorSelectedListener(this))
                .a(activity.getString(R.string.annulla), new CancelDialogListener(this));

        // Shows the picker honouring the activity's fullscreen setting.
        SharedLibUtils.showDialog(colorchoser.a(), ClockActivity.mActivity, ClockActivity.fullscreen);
    }
}
