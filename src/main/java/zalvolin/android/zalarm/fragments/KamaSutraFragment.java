/*
 * Shows a text and an optional image taken from one string argument. onCreate splits the
 * kamasutra_enabled argument at the first |+| marker into the text before it and an image URL
 * after it. onCreateView inflates the layout, keeps the text and image views, and styles the text
 * and title with the host's font and color. onResume sends the same gradient-theme message as the
 * feed fragment, fills the text or a connection-error string, and loads the URL with Picasso.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.diagnostics.CrashReporter;

import com.squareup.picasso.Picasso;

import zalvolin.android.zalarm.AlarmActivityTabHost;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;

public class KamaSutraFragment extends Fragment {
	
	private String kamaSutraText;
	private TextView textView;
	private ImageView imageView;
	private String kamaImageUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		AppUtils.logDebug("WAD-AlarmActivityKama","onCreate.InitFragment");
		kamaSutraText = getArguments().getString("kamasutra_enabled");
		// The argument must be present, because a null string throws here. Splitting needs the
		// marker after position 0. For example, "Pose|+|img" gives the text "Pose" and the URL
		// "img", while "|+|img" and a string without the marker stay whole as text.
		if (kamaSutraText.indexOf("|+|")>0) {
			// Everything after the first marker, including any later markers, becomes the URL.
			kamaImageUrl = kamaSutraText.substring(kamaSutraText.indexOf("|+|")+"|+|".length());
			kamaSutraText = kamaSutraText.substring(0,kamaSutraText.indexOf("|+|"));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		AppUtils.logDebug("WAD-AlarmActivityKama","onCreateView.InitFragment");
		//inflate fragment
        View rootView = inflater.inflate(R.layout.alarm_activity_kamasutra, container, false);
        // Kept in fields because onResume fills them after the view exists.
        textView = (TextView) rootView.findViewById(R.id.textViewkama);
        //recupero l'imageView
        imageView = (ImageView) rootView.findViewById(R.id.imageViewkama);
        //impostare il font
        try {
        	// The logged preference only feeds the debug message, and the typeface itself comes
        	// from the host. Any exception in this block is swallowed so the view is still
        	// returned.
        	AppUtils.logDebug("WAD-AlarmActivityKama", "imposto font a "+PreferencesHelper.getInstance(getActivity().getApplicationContext()).get("themeFontSelected", ""));
        	textView.setTypeface(((AlarmActivityTabHost)getActivity()).font);
        	((TextView)rootView.findViewById(R.id.textViewkamatitle)).setTypeface(((AlarmActivityTabHost)getActivity()).font);
        } catch (Exception e) {
		}
        //impostare il colore del testo
        try {
        	// When the host's fontColor is -1, both views keep their layout colors.
        	if (((AlarmActivityTabHost)getActivity()).fontColor != -1) {
        		AppUtils.logDebug("WAD-AlarmActivityKama", "metto font color "+((AlarmActivityTabHost)getActivity()).fontColor);
        		textView.setTextColor(((AlarmActivityTabHost)getActivity()).fontColor);
        		((TextView)rootView.findViewById(R.id.textViewkamatitle)).setTextColor(((AlarmActivityTabHost)getActivity()).fontColor);
        	}
        } catch (Exception e) {
        	
		}
        return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppUtils.logDebug("WAD-AlarmActivityKama","** onResume.InitFragment");
        
        //imposta il tema dell'app
        switch (((AlarmActivityTabHost)getActivity()).backgroundTheme) {
			// Only theme 2 with a non-zero themeGradientType sends message 69 to the host's
			// messenger.
			case 2: //imposta i gradient
				int colourType = (Integer) PreferencesHelper.getInstance(getActivity().getApplicationContext()).get("themeGradientType", 0);
				if (colourType != 0) {
					try {
						((AlarmActivityTabHost)getActivity()).mMessenger.send(Message.obtain(
                    			null,
    	                        69, 
    	                        -1,
    	                        -1));
					} catch (RemoteException e) {
						AppUtils.logError("WAD-AlarmActivityKama", "eccezzione", e);
						CrashReporter.logException(e);
					}
				}
				break;
		}
        
        
        // Only an empty argument reaches the else branch, since a null argument throws in onCreate
        // and the split happens only when text precedes the marker.
        if (kamaSutraText!=null && kamaSutraText.length()>0) {
			AppUtils.logDebug("WAD-AlarmActivityKama","*** "+kamaSutraText);
			textView.setText(kamaSutraText);
        } else {
        	//metto il messaggio di connessione internet
        	textView.setText(getString(R.string.erroreconnessione));
        }
        //metto la foto
        if (kamaImageUrl!=null && kamaImageUrl.trim().length()>0) {
        	// The load is issued on every resume. A blank or whitespace-only URL skips it and
        	// leaves the ImageView as inflated.
        	Picasso.with(getActivity().getApplicationContext())
			.load(kamaImageUrl)
			.into(imageView);
        }
	}
}
