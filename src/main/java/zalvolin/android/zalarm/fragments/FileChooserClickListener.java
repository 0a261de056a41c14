/*
 * Each click opens the SharedLibUtils sound chooser on fragment.host. The chooser is handed a new
 * FileSelectedListener constructed with this listener, along with a null argument and true.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class FileChooserClickListener implements View.OnClickListener {
	final GeneralSettingsFragment fragment;

	FileChooserClickListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FileSelectedListener filelistener = new FileSelectedListener(this);
        SharedLibUtils.showSoundChooser(fragment.host, filelistener, null, true);
    }
}
