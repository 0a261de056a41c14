/*
 * Opens the font colour picker when its view is clicked. The dialog starts at the saved
 * "themeFontColorSelected" colour, or the white colour resource if none is saved, and it wires the
 * three sibling listeners, of which only ColorSelectedListener stores a choice.
 */
package zalvolin.android.zalarm;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class ColorPickerClickListener implements View.OnClickListener
{
    final ClockActivity activity;

    ColorPickerClickListener(ClockActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Context, preferences and colour lookups go through the static ClockActivity.mActivity,
        // while strings come from the stored activity. The preference value is cast to Integer, so
        // it must have been stored as one.
        final ColorPickerDialogBuilder colorchoser = ColorPickerDialogBuilder.with(ClockActivity.mActivity)
                .setTitle(activity.getString(R.string.sceglicolore))
                .initialColor(((Integer) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeFontColorSelected", Integer.valueOf(ContextCompat.getColor(ClockActivity.mActivity, R.color.white)))).intValue())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new ColorChangeListener(this))
                .setPositiveButton(activity.getString(R.string.ok), new ColorSelectedListener(this))
                .setNegativeButton(activity.getString(R.string.annulla), new CancelDialogListener(this));

        // The dialog is shown through SharedLibUtils, which is passed the activity's fullscreen
        // flag.
        SharedLibUtils.showDialog(colorchoser.build(), ClockActivity.mActivity, ClockActivity.fullscreen);
    }
}
