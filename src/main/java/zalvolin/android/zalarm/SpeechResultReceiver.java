package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

import app.diagnostics.CrashReporter;

/**
 * Receives the result of a speech request and passes the first candidate to parseVoiceCommand,
 * together with the language preference from the result extras.
 */
public class SpeechResultReceiver extends BroadcastReceiver
{
	final ClockActivity activity;
	/**
	 * The candidates come from the constructor, not from the received intent.
	 */
	ArrayList<String> candidates;

	SpeechResultReceiver( ClockActivity activity, Activity activity1, ArrayList candidates )
	{
		this.activity = activity;
		this.candidates = candidates;
	}


	@Override
	public void onReceive( Context context, Intent intent ) {
		// Passing true makes getResultExtras return an empty Bundle rather than null when no
		// extras were set.
		Bundle results = getResultExtras( true );
		String lang = results.getString( RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE );
		try {
			activity.parseVoiceCommand( (String) candidates.get( 0 ), lang );
		} catch( Exception e ) {
			// An empty or null candidate list throws here, and the exception is reported without
			// reaching the caller.
			CrashReporter.logException( e );
		}
	}
}
