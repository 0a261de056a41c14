/*
 * Shows a proverb, passed as the "proverbi_enabled" argument, in a body view under a fixed title,
 * styled with the host activity's font and colour. The views are created in onCreateView and
 * filled in onResume, so onResume depends on onCreateView having run first.
 */
package zalvolin.android.zalarm.fragments;

import app.diagnostics.CrashReporter;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalvolin.android.zalarm.AlarmActivityTabHost;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;

public class ProverbFragment extends Fragment {
	public ProverbFragment() {
		super();
	}

	/**
	 * When this is null or empty, onResume shows the connection-error string instead.
	 */
	private String proverbText;
	private TextView bodyView;
	private TextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		AppUtils.logDebug("WAD-alarmActivityProverbi", "onCreate.InitFragment");
		// getArguments() must return a bundle; the string itself may be missing.
		proverbText = this.getArguments().getString(
				"proverbi_enabled");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		AppUtils.logDebug("WAD-alarmActivityProverbi",
				"onCreateView.InitFragment");
		View rootView = inflater.inflate(R.layout.alarm_activity_biscotto,
				container, false);
		bodyView = (TextView) rootView.findViewById(R.id.textViewbisc);
		titleView = (TextView) rootView.findViewById(R.id.textViewbisctitle);
		// The "themeFontSelected" preference is only logged here. The typeface actually applied is
		// the activity's font field.
		try {
			AppUtils.logDebug(
					"WAD-alarmActivityProverbi",
					"imposto font a "
							+ PreferencesHelper
									.getInstance(
											getActivity()
													.getApplicationContext())
									.get("themeFontSelected",
											""));
			// Any failure while styling is caught and ignored, and the layout's defaults remain.
			bodyView.setTypeface(((AlarmActivityTabHost) getActivity()).font);
			titleView.setTypeface(((AlarmActivityTabHost) getActivity()).font);
		} catch (Exception e) {
		}
		
		try {
			// A fontColor of -1 leaves the layout's text colour unchanged.
			if ((((AlarmActivityTabHost)this.getActivity()).fontColor != -1)) {
				AppUtils.logDebug(
						"WAD-alarmActivityProverbi",
						"metto font color "
								+ ((AlarmActivityTabHost) getActivity()).fontColor);
				bodyView.setTextColor(((AlarmActivityTabHost) getActivity()).fontColor);
				titleView.setTextColor(((AlarmActivityTabHost) getActivity()).fontColor);
				}
			
		} catch (Exception e) {
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// With backgroundTheme 2 and a non-zero "themeGradientType" preference, message 69 with
		// arguments -1, -1 is sent to the host's mMessenger. A RemoteException is logged and
		// reported.
		switch (((AlarmActivityTabHost) getActivity()).backgroundTheme) {
			case 2:
				if (((Integer) PreferencesHelper
						.getInstance(getActivity().getApplicationContext())
						.get("themeGradientType", 0))
						.intValue() != 0) {
					try {
						((AlarmActivityTabHost) getActivity()).mMessenger
								.send(Message.obtain(null,
										69, -1, -1));
					} catch (RemoteException e) {
						AppUtils.logError("WAD-alarmActivityProverbi",
								"eccezzione", e);
						CrashReporter.logException(e);
					}
				}
				break;
			default:
				break;
		}

		AppUtils.logDebug("WAD-alarmActivityProverbi",
				"** onResume.InitFragment");
		// Both texts are set again on every resume, from the stored argument.
		titleView.setText(getResources().getString(R.string.proverbio));
		if ((proverbText != null) && (proverbText.length() > 0)) {
			AppUtils.logDebug("WAD-alarmActivityProverbi", "*** " + proverbText);
			bodyView.setText(proverbText);
		} else
			bodyView.setText(getString(R.string.erroreconnessione));
	}
}
