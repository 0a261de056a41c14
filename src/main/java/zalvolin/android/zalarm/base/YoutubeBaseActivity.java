package zalvolin.android.zalarm.base;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import zalvolin.android.zalarm.R;

/**
 * Base of the activities that host a YouTube player view: a recoverable initialization error
 * shows the player's own dialog and, when the user comes back from it, the player is initialized
 * again.
 */
public abstract class YoutubeBaseActivity extends Activity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code of the recovery dialog; onActivityResult retries only for this code.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // The player's dialog is started for result with this code; any other error shows a
            // toast with no retry.
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, getString(R.string.errore), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries on any result code, whether the user fixed the problem or backed out.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    /**
     * Subclasses return the player view or fragment to initialize again.
     */
    protected abstract YouTubePlayer.Provider getPlayerProvider();
}
