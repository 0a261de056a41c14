package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.view.ViewTreeObserver;

import zalvolin.android.zalarm.log.AppUtils;

/**
 * Redraws the current post-it once the keyboard closes, because a layout change can disturb the
 * canvas. The fragment registers it in onResume and removes it in onPause.
 */
class PostItLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener
{
    final PostItFragment2 fragment;
    final View view;
    PostItLayoutListener2(PostItFragment2 fragment, View view)
    {
        this.fragment=fragment;
        this.view=view;
    }

    @Override
    public void onGlobalLayout() {
        // a change of the content height means the keyboard was shown, its return means it was closed
        if (fragment.lastHeight==0)
            fragment.lastHeight=view.getHeight();
        else if (!fragment.keyboardShown)
        {
            if (fragment.lastHeight!=view.getHeight())
            {
                fragment.keyboardShown=true;
            }
        }
        else
        {
            if (fragment.lastHeight==view.getHeight())
            {
                AppUtils.logDebug("WAD-PostItProfile", "QUI RIAVVIO IL DISEGNO");

                fragment.showCurrentPostIt();

                fragment.keyboardShown = false;
            }
        }

        AppUtils.logDebug("WAD-PostItProfile", "UFF QUI VEDIAMO I VAL **** "+view.getRootView().getHeight()+"  "+view.getHeight());
    }
}
