/*
 * Click handler that opens the shared sound chooser for the super alarm tone. It passes the
 * fragment and a SuperAlarmToneSelectListener, which receives the tapped item.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.AdapterView;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class SuperAlarmToneClickListener implements View.OnClickListener {
    final OptionsProfileFragment fragment;

    SuperAlarmToneClickListener(OptionsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final AdapterView.OnItemClickListener listener = new SuperAlarmToneSelectListener(this);
        SharedLibUtils.showSoundChooser(fragment.instance, listener, null, false);
    }
}
