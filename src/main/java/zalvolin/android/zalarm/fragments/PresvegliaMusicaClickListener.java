/*
 * Opens the shared sound chooser over the fragment when the music row is clicked, with a list-item
 * listener that records the chosen tone.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class PresvegliaMusicaClickListener implements View.OnClickListener {
    final PresvegliaProfileFragment fragment;

    PresvegliaMusicaClickListener(PresvegliaProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        RingtoneItemClickListener listener = new RingtoneItemClickListener(this);
        // Uses the fragment's instance field, which is set in onCreate.
        SharedLibUtils.showSoundChooser(fragment.instance, listener, null, false);
    }
}
