/*
 * Copies the edit field's trimmed text into the current post-it and saves the list after each
 * change.
 */
package zalvolin.android.zalarm.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class PostItTextWatcher2 implements TextWatcher
{
    final PostItFragment2 fragment;
    PostItTextWatcher2(PostItFragment2 fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String tmp=s.toString().trim();
        // Blank text is not stored, so clearing the field leaves the previous entry in the list.
        if (tmp.length()>0)
        {

            // On an empty list, index 0 is not yet a slot, so the text is appended instead.
            if (PostItFragment2.postIts.size()>PostItFragment2.currentIndex)
                PostItFragment2.postIts.set(PostItFragment2.currentIndex, tmp);
            else
                PostItFragment2.postIts.add(tmp);

            fragment.savePostIts();
        }
    }
}
