/*
 * Each click starts the Wizard activity through the fragment, building the intent on the
 * application context with no extras or flags.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Intent;
import android.view.View;

import zalvolin.android.zalarm.Wizard;

class WizardClickListener implements View.OnClickListener {
	final GeneralSettingsFragment fragment;

	WizardClickListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity().getApplicationContext(), Wizard.class));
    }
}
