/*
 * Global-layout callback that sets the top margin of the alarm screen's root layout to the action
 * bar's height, or to 0 when the bar is hidden. It counts its calls in the host's contentOffset
 * field and unregisters itself depending on that count.
 */
package zalvolin.android.zalarm;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import zalvolin.android.zalarm.log.AppUtils;

class TopSpacingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final AlarmActivityTabHost host;

    TopSpacingLayoutListener(AlarmActivityTabHost AlarmActivityTabHost){this.host=AlarmActivityTabHost;}

    // Il layout è stato completamente processato e posizionato correttamente:
    // sposto il contenuto sotto l'actionbar
    public void onGlobalLayout() {
        // The height is read on a layout pass, because before layout the action bar reports 0.
        int actionBarHeight=host.activity.getSupportActionBar().getHeight();

        AppUtils.logDebug("WAD-AlarmActivityTabHost", "provo a spostare di " + actionBarHeight);

        RelativeLayout mRlay = (RelativeLayout) host.findViewById(R.id.alarmActivityRoot);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlay.getLayoutParams();

        // setLayoutParams is only called when the margin actually changes, which avoids asking for
        // another layout on every pass.
        if(params.topMargin!=actionBarHeight)
        {
            params.topMargin = actionBarHeight;
            mRlay.setLayoutParams(params);
        }

        // A hidden bar overrides the height set above, so a 56 px bar that is not showing ends
        // with a margin of 0.
        if(!host.activity.getSupportActionBar().isShowing())
        {
            params.topMargin = 0;
            mRlay.setLayoutParams(params);
        }

        host.contentOffset++;
        // After the increment, a count below 15 removes the listener. Once the count reaches 15,
        // the listener stays registered.
        if (host.contentOffset<15)
        {
            // Rimuovo il LayoutListener di modo che non venga eventualmente
            // chiamato di nuovo
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                host.findViewById(R.id.alarmActivityRoot).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                host.findViewById(R.id.alarmActivityRoot).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
};
