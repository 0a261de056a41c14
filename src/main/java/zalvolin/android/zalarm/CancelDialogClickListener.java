/*
 * The dialog's cancel button listener does nothing, so pressing it only closes the color dialog
 * through the default button behaviour.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener
{
	final ClockColorClickListener owner;

	CancelDialogClickListener( ClockColorClickListener owner )
	{
		this.owner = owner;
	}


	public void onClick( DialogInterface dialogInterface, int i ) {
		// nothing to do
	}
}
