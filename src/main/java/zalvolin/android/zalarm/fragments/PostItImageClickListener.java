/*
 * Click handler for the post-it image. It opens the current drawing for editing in
 * PostItCanvasActivity under request code 100, passing its serialized text as the datipostit
 * extra.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.PostItCanvasActivity;

class PostItImageClickListener implements View.OnClickListener
{
    final PostItFragment2 fragment;
    PostItImageClickListener(PostItFragment2 fragment)
    {
        this.fragment=fragment;
    }


    @Override
    public void onClick(View v) {
        try {
            // Touch is re-enabled in its own try block, so a failure here does not stop the editor
            // from opening.
            PostItFragment2.canvas.touchEnabled = true;
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        try {
            // Makes onActivityResult replace the entry at currentIndex rather than append a new
            // one.
            PostItFragment2.editingExisting = true;
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity().getApplicationContext(), PostItCanvasActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("datipostit", PostItFragment2.postIts.get(PostItFragment2.currentIndex));
            intent.putExtras(bundle);

            fragment.startActivityForResult(intent, 100);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }
}
