/*
 * Toggles the notes options section of the fragment's root view on each click. A visible section
 * is hidden and its arrow switches to the expand-down icon, while a section that is gone or
 * invisible is shown with the expand-up icon. The views are looked up by id on every click, so
 * rootView must already be inflated.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zalvolin.android.zalarm.R;

class NoteExpandClickListener implements View.OnClickListener {

    final GeneralSettingsFragment fragment;

    NoteExpandClickListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (((LinearLayout) fragment.rootView.findViewById(R.id.mnopzioninote)).getVisibility() == View.VISIBLE) {
            ((LinearLayout) fragment.rootView.findViewById(R.id.mnopzioninote)).setVisibility(View.GONE);
            ((ImageView) fragment.rootView.findViewById(R.id.settingsNoteDown)).setImageDrawable(ContextCompat.getDrawable(fragment.getContext(), R.drawable.ic_action_expand_down));

        } else {
            ((LinearLayout) fragment.rootView.findViewById(R.id.mnopzioninote)).setVisibility(View.VISIBLE);
            ((ImageView) fragment.rootView.findViewById(R.id.settingsNoteDown)).setImageDrawable(ContextCompat.getDrawable(fragment.getContext(), R.drawable.ic_action_expand_up));
        }
    }
}
