/*
 * Toggles the credits section of the fragment's root view on each click. A visible section is
 * hidden and its arrow switches to the expand-down icon, while a section that is gone or invisible
 * is shown with the expand-up icon. The views are looked up by id on every click, so rootView must
 * be inflated before the first click.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zalvolin.android.zalarm.R;

class CreditsExpandClickListener implements View.OnClickListener {

    final GeneralSettingsFragment fragment;

    CreditsExpandClickListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (((LinearLayout) fragment.rootView.findViewById(R.id.linearlayoutcredits)).getVisibility() == View.VISIBLE) {
            ((LinearLayout) fragment.rootView.findViewById(R.id.linearlayoutcredits)).setVisibility(View.GONE);
            ((ImageView) fragment.rootView.findViewById(R.id.ImageviewCredits)).setImageDrawable(ContextCompat.getDrawable(fragment.getContext(), R.drawable.ic_action_expand_down));

        } else {
            ((LinearLayout) fragment.rootView.findViewById(R.id.linearlayoutcredits)).setVisibility(View.VISIBLE);
            ((ImageView) fragment.rootView.findViewById(R.id.ImageviewCredits)).setImageDrawable(ContextCompat.getDrawable(fragment.getContext(), R.drawable.ic_action_expand_up));
        }

    }
}
