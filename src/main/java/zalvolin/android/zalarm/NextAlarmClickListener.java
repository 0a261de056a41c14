package zalvolin.android.zalarm;

import android.view.View;

/**
 * On a tap, opens the change-alarm dialog for the value stored as a tag on the next-alarm text
 * view.
 */
class NextAlarmClickListener implements View.OnClickListener
{
	final ClockActivity activity;

	NextAlarmClickListener( ClockActivity activity )
	{
		this.activity = activity;
	}


	public void onClick( View v ) {
		final View textView = activity.findViewById( R.id.nextAlarmTimeText );
		// The tag must already be set under R.id.nextAlarmTimeText. If it is missing, toString
		// throws.
		activity.showChangeAlarmDialog( textView.getTag( R.id.nextAlarmTimeText ).toString() );
	}
}
