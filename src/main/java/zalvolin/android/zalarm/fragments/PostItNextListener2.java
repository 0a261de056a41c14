/*
 * Click handler that moves to the next post-it, or appends a blank entry when standing on a last
 * entry that has content, then redisplays and saves.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.EditText;

import zalvolin.android.zalarm.R;

class PostItNextListener2 implements View.OnClickListener
{
    final PostItFragment2 fragment;
    PostItNextListener2(PostItFragment2 fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        if (PostItFragment2.progressDialog!=null) return;

        // Example: on the last of 2 entries, with the text field empty and no drawing shown,
        // nothing happens, so at most one blank entry is added at the end.
        if (PostItFragment2.postIts.size()>PostItFragment2.currentIndex+1 ||
                ((!(((EditText) PostItFragment2.rootView.findViewById(R.id.editTextpostIt))
                        .getText().toString().length()>0)) && PostItFragment2.canvas.getVisibility() != View.VISIBLE))
        {
            if (PostItFragment2.postIts.size()>PostItFragment2.currentIndex+1) PostItFragment2.currentIndex++;
            else return;

        }
        else
        {
            PostItFragment2.postIts.add("");
            PostItFragment2.currentIndex++;
        }

        fragment.showCurrentPostIt();

        fragment.savePostIts();
    }
}
