package zalvolin.android.zalarm;

import com.c.a.g;

class ColorPickerNoopListener implements g
{
	final ClockColorClickListener owner;

	ColorPickerNoopListener( ClockColorClickListener owner )
	{
		this.owner = owner;
	}


	/**
	 * Live color changes are ignored. Only the confirm button saves.
	 */
	public void z( int color ) {
		// nothing to do
	}

}
