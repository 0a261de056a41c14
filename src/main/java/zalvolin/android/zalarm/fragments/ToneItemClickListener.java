/*
 * Handles a tap in the tone list. It takes the row's text2 text as the tone, shows it in the alarm
 * editor's tone description and stores it as "tone_default" in the shared alarm values. It then
 * refreshes the tone logo image.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class ToneItemClickListener implements AdapterView.OnItemClickListener {

	ToneItemClickListener(ShowDialogClickListener fragment) {
		this.fragment = fragment;
	}

	/**
	 * This field holds the ShowDialogClickListener that opened the list; its host supplies the
	 * activity whose views are updated.
	 */
	final ShowDialogClickListener fragment;

	public void onItemClick(AdapterView<?> arg0, View view, final int arg2, long arg3) {

		String tone = ((TextView) view.findViewById(android.R.id.text2)).getText().toString();

		((TextView) this.fragment.host.getActivity().findViewById(R.id.alarmToneDesc)).setText(tone);
		ProfileTabHostActivity.alarmValues.put("tone_default", tone);
		SharedLibUtils.setToneLogo(((ImageView) this.fragment.host.getActivity()
				.findViewById(R.id.alarmToneLogo)), 16);
	}

}
