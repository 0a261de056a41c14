/*
 * Click handler that starts a new drawing. It resets the shared canvas and launches
 * PostItCanvasActivity with request code 100, whose result PostItFragment2.onActivityResult then
 * stores.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Intent;
import android.view.View;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.PostItCanvasActivity;
import zalvolin.android.zalarm.log.AppUtils;

class PostItClearListener implements View.OnClickListener
{
    final PostItFragment2 fragment;
    PostItClearListener(PostItFragment2 fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        try
        {
            PostItFragment2.canvas.resetCanvas(true);

            // With editingExisting false, onActivityResult appends the returned drawing instead of
            // replacing the current entry.
            PostItFragment2.editingExisting = false;

            Intent intent=new Intent();
            intent.setClass(fragment.getActivity().getApplicationContext(), zalvolin.android.zalarm.PostItCanvasActivity.class);
            fragment.startActivityForResult(intent, 100);


        }
        catch (Exception e)
        {
            AppUtils.logError("WAD-PostItProfile", "eccezione", e);
            CrashReporter.logException(e);
        }
    }
}
