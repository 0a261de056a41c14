/*
 * Click handler that removes the post-it at the shared currentIndex, moves the selection back by
 * one, then redisplays and persists the list.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

class PostItDeleteListener2 implements View.OnClickListener
{
    final PostItFragment2 fragment;
    PostItDeleteListener2(PostItFragment2 fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // Clicks are ignored while a drawing render is pending, which is when progressDialog
            // is non-null.
            if (PostItFragment2.progressDialog != null) return;
            if (PostItFragment2.postIts.size() > PostItFragment2.currentIndex) {
                PostItFragment2.postIts.remove(PostItFragment2.currentIndex);

                // Example: deleting index 2 of [a, b, c] leaves index 1 showing b; deleting index
                // 0 keeps index 0, now showing b.
                if (PostItFragment2.currentIndex > 0)
                    PostItFragment2.currentIndex--;

                // An emptied list turns the enable switch off, and the switch's change listener
                // then stores postit_enabled 0.
                if (PostItFragment2.postIts.size() == 0)
                    ((SwitchCompat) PostItFragment2.rootView.findViewById(R.id.postitProfileSwitch)).setChecked(false);

                fragment.showCurrentPostIt();

                fragment.savePostIts();

            }
        } catch (Exception ex) {
            AppUtils.logError("WAD-PostItProfile", "eccezzione nella conv", ex);
            CrashReporter.logException(ex);
        }
    }
}
