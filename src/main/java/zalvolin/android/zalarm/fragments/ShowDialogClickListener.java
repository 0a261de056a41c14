/*
 * On click, it builds a ToneItemClickListener tied to this handler and opens the sound chooser on
 * the host fragment's self reference, with that listener receiving the pick.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class ShowDialogClickListener implements View.OnClickListener {
    final AlarmEditFragment host;
    ShowDialogClickListener(AlarmEditFragment host) { this.host=host; }

    @Override
    public void onClick(View view) {
        ToneItemClickListener toneItemClickListener = new ToneItemClickListener(this);
        SharedLibUtils.showSoundChooser(host.self, toneItemClickListener, null, true);
    }
}
