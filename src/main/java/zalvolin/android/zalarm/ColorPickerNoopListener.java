/*
 * The color picker's live-selection listener ignores every choice it reports. Nothing is saved at
 * this stage.
 */
package zalvolin.android.zalarm;

import com.flask.colorpicker.OnColorSelectedListener;

class ColorPickerNoopListener implements OnColorSelectedListener
{
	final ClockColorClickListener owner;

	ColorPickerNoopListener( ClockColorClickListener owner )
	{
		this.owner = owner;
	}


	public void onColorSelected( int color ) {
		// nothing to do
	}

}
