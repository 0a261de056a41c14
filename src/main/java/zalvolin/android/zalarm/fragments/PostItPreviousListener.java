/*
 * Click handler that steps back through the post-its, wrapping from the first to the last, then
 * redisplays and saves the index.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

class PostItPreviousListener implements View.OnClickListener
{
    final PostItFragment2 fragment;
    PostItPreviousListener(PostItFragment2 fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        if (PostItFragment2.progressDialog!=null) return;
        // With 3 entries, index 0 wraps to 2; with an empty list nothing happens.
        if (PostItFragment2.currentIndex>0)
            PostItFragment2.currentIndex--;
        else if (PostItFragment2.currentIndex==0 && PostItFragment2.postIts.size()>0)
            PostItFragment2.currentIndex=PostItFragment2.postIts.size()-1;
        else
            return;

        fragment.showCurrentPostIt();

        fragment.savePostIts();


    }
}
