/*
 * Lets the user pick start and end points within a YouTube video or playlist. The MediaObject
 * comes from the saved instance state if present, otherwise from the launching intent's
 * "mediaObject" string, and onSaveInstanceState writes it back under the same key. When its url is
 * non-empty, the player view is inflated from a stub, the time labels and four buttons are wired,
 * and the player is initialized with this activity as listener; on success the player is stored
 * and the video is loaded unless the player restored its own state. While resumed and with an end
 * time set, the ticker runs on mHandler. The settings, activity and player fields are static, so
 * every instance shares them.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.base.YoutubeBaseActivity;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.MediaType;

public class YoutubeEditor extends YoutubeBaseActivity{
    /**
     * Static and filled in place by deserialize, so its contents carry over from an earlier
     * instance whenever nothing new is deserialized.
     */
    static MediaObject mediaSettings=new MediaObject();//contiene tutti i dati su eventuale video scelto e scelte per editor youtube
    /**
     * Points at the most recently created instance.
     */
    static Activity activity;
    final Handler mHandler = new Handler();
    /**
     * Posted in onResume only when an end time exists, and removed in onPause.
     */
    Runnable ticker = new PlaybackTicker(this);
    /**
     * Assigned in onInitializationSuccess and checked for null before loading.
     */
    static YouTubePlayer player;
    TextView stopView,startView;
    private YouTubePlayerView playerView;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context for Calligraphy so the configured font reaches this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so it applies when the window is built.
        setTheme(R.style.Activity);
        super.onCreate(savedInstanceState);

        AppUtils.logDebug("WAD-youtubeeditor", "onCreate");
        setContentView(R.layout.video_editor_layout);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(new PostMenuItemListener(this));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new CancelClickListener(this));

        // Adds a single share item with id 0, shown in the toolbar with its text.
        MenuItem item=toolbar.getMenu().add(0, 0, 0, getString(R.string.condividi));
        item.setIcon(R.drawable.ic_action_share);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

        activity=YoutubeEditor.this;

        //prendo oggetto mediasettings da bundle
        Bundle extras=getIntent().getExtras();

        // Saved state takes priority over the intent; if saved state lacks the key, mediaSettings
        // keeps whatever the static object already held.
        if (savedInstanceState != null) {
            AppUtils.logDebug("WAD-youtubeeditor", "savedInstanceState non null");
            if (savedInstanceState.containsKey("mediaObject")) {
                AppUtils.logDebug("WAD-youtubeeditor", "savedInstanceState metto currentvideo");
                try {
                    // finish only schedules closing, so after a failed deserialize the rest of
                    // onCreate still runs with the current mediaSettings.
                    mediaSettings.deserialize(savedInstanceState.getString("mediaObject"));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "errore", Toast.LENGTH_LONG).show();
                    CrashReporter.logException(e);
                    finish();
                }
            }
        }
        else
        {
            AppUtils.logDebug("WAD-youtubeeditor", "currentvideo da bundle");
            try {
                // With no intent extras, extras is null and this call throws, which lands in the
                // same catch block.
                mediaSettings.deserialize(extras.getString("mediaObject"));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errore", Toast.LENGTH_LONG).show();
                CrashReporter.logException(e);
                finish();
            }
        }

        if(mediaSettings.url.length()>0) {

            ViewStub stub = (ViewStub) findViewById(R.id.stubVideoEditor);
            stub.setLayoutResource(R.layout.youtube_player);
            stub.inflate();
            playerView = ((YouTubePlayerView) findViewById(R.id.youtube_view));

            toolbar.setTitle(mediaSettings.title);
            startView = (TextView) findViewById(R.id.youtubestartvalue);
            stopView = (TextView) findViewById(R.id.youtubestopvalue);

            // formatClock takes an int, so the millisecond values are cast down.
            startView.setText(AppUtils.formatClock((int) mediaSettings.startMillis));

            // With no end time (endMillis 0 or less), the stop label shows mediaSettings.startTime
            // instead of a formatted end.
            if (mediaSettings.endMillis > 0)
                stopView.setText(AppUtils.formatClock((int) mediaSettings.endMillis));
            else stopView.setText(mediaSettings.startTime);

            // The start, stop, clear and select buttons each get their own listener bound to this
            // activity.
            findViewById(R.id.youtubebtnstart).setOnClickListener(new SetStartClickListener(this));
            findViewById(R.id.youtubebtnstop).setOnClickListener(new SetEndClickListener(this));
            findViewById(R.id.youtubebtnclear).setOnClickListener(new ClearTimesClickListener(this));
            findViewById(R.id.youtubebtnselect).setOnClickListener(new ConfirmClickListener(this));


            // This activity is the initialization listener, so a successful setup arrives in
            // onInitializationSuccess.
            playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Errore", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Static, so a background share can start without an activity reference; each call runs a new
     * ShareVideoTask.
     */
    static void runBackgroundTask(){
        ShareVideoTask task=new ShareVideoTask();
        task.execute();
    }


    @Override
    public void onPause() {
        AppUtils.logDebug("WAD-youtubeeditor","onPause");
        // Stops the ticker while the screen is not visible so it does not keep polling the player.
        mHandler.removeCallbacks(ticker);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AppUtils.logDebug("WAD-youtubeeditor", "onResume");
        if (mediaSettings.endMillis > 0)
        {
            try {
                // Removing before posting keeps only one ticker chain queued if onResume runs
                // again while a chain is still pending.
                mHandler.removeCallbacks(ticker);
            }
            catch(Exception e) {CrashReporter.logException(e); }

            mHandler.post(ticker);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AppUtils.logDebug("WAD-youtubeeditor", "onDestroy");
    }

    // YouTubePlayer.OnInitializedListener

    @Override
    public void onInitializationSuccess(Provider provider, YouTubePlayer ytplayer, boolean wasRestored) {
        AppUtils.logDebug("WAD-youtubeeditor", "onInitializzationSuccess");
        // Stored in the static field before the listeners are attached and before anything is
        // loaded.
        player = ytplayer;
        player.setPlaylistEventListener(new PlaylistEventListener(this));
        player.setPlayerStateChangeListener(new PlayerStateLogger(this));
        player.setPlaybackEventListener(new PlaybackEventLogger(this));

        // When the player restored its own state, no load is issued, so the earlier video
        // continues instead of restarting.
        if (!wasRestored) {
            loadVideoIfReady();
        }
    }

    @Override
    protected Provider getPlayerProvider() {
        // The inflated player view serves as the provider the base class asks for.
        return playerView;
    }

    private void loadVideoIfReady(){
        if (mediaSettings.type == MediaType.videoYoutubeId || mediaSettings.type == MediaType.videoYoutubePlaylistId && mediaSettings.url != null && mediaSettings.url.length() > 0 && player!=null) {
            // A single video's id comes from the "v" query parameter, e.g. "watch?v=abc123" loads
            // abc123.
            if(mediaSettings.type == MediaType.videoYoutubePlaylistId){
                // The playlist id is taken from the "list" query parameter of the playlist link.
                String playListId = Uri.parse(mediaSettings.url).getQueryParameter("list");
                player.loadPlaylist(playListId);
            }
            else
                player.loadVideo(Uri.parse(mediaSettings.url).getQueryParameter("v"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppUtils.logDebug("WAD-youtubeeditor", "onSaveInstanceState");
        // Written before calling super under the same key that onCreate reads back.
        outState.putString("mediaObject", mediaSettings.serialize());
        super.onSaveInstanceState(outState);
    }

}
