/*
 * Activity for a local video item: it restores a MediaObject from saved state or from the
 * launching intent. It finishes at once if that object has no URL. Otherwise it plays the URL in
 * an inflated VideoView and shows the start and stop labels. It wires the four buttons to
 * listeners that get this activity. A handler loop runs only between onResume and onPause, and the
 * object is re-serialized on every state save.
 */
package zalvolin.android.zalarm;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewStub;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaObject;

/**
 * Editor activity for choosing the start and stop points of a video on the device; the result
 * goes back to VideoSearch under request code 15.
 */
public class VideoEditor extends AppCompatActivity {
    /**
     * Filled in onCreate and written back to the bundle in onSaveInstanceState; the button
     * listeners reach it through this activity.
     */
    MediaObject mediaObject = new MediaObject();
    VideoView videoView;
    /**
     * The labels for the start and stop points.
     */
    TextView startValueView, stopValueView;
    /**
     * Declared here, since FragmentActivity has a package-private field of the same name.
     */
    final Handler mHandler = new Handler();
    /**
     * Posted to mHandler in onResume and removed in onPause, so it never runs while the activity
     * is paused.
     */
    final Runnable playbackRunnable = new VideoProgressRunnable(this);

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the context with Calligraphy so this activity's text uses its fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the inflated views pick it up.
        setTheme(R.style.Activity);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_editor_layout);
        // The layout has its own toolbar.
        getSupportActionBar().hide();

        // A saved state takes priority over the launching intent.
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey("mediaObject")) {
                mediaObject.deserialize(savedInstanceState.getString("mediaObject"));
            } else {
                // With no extras getExtras() returns null and the exception is only logged; the
                // URL check below then decides whether to go on.
                mediaObject.deserialize(getIntent().getExtras().getString("mediaObject"));
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        // Without a URL the activity closes without calling setResult, so the caller receives
        // RESULT_CANCELED; the return keeps the rest of onCreate from running.
        if (mediaObject.url == null || mediaObject.url.length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.errore), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        ((Toolbar) findViewById(R.id.toolbar)).setTitle(mediaObject.title);

        ViewStub stub = (ViewStub) findViewById(R.id.stubVideoEditor);
        stub.setLayoutResource(R.layout.video_player);
        // video_view only exists once the stub is inflated, so the lookup below must follow this
        // call.
        stub.inflate();
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(mediaObject.url));

        startValueView = (TextView) findViewById(R.id.youtubestartvalue);
        stopValueView = (TextView) findViewById(R.id.youtubestopvalue);

        // The (int) cast keeps the low 32 bits of the long, so a value above Integer.MAX_VALUE
        // milliseconds would format as a wrong value.
        if (mediaObject.startMillis > 0)
            startValueView.setText(AppUtils.formatClock((int) mediaObject.startMillis));
        else startValueView.setText(getString(R.string.oraesempio));

        // With no stop point the stop label shows the whole length, as ClearPositionClickListener
        // does.
        if (mediaObject.endMillis > 0)
            stopValueView.setText(AppUtils.formatClock((int) mediaObject.endMillis));
        else stopValueView.setText(AppUtils.formatSeconds(mediaObject.position));

        // Each listener gets this activity, so it can reach videoView, mediaObject and both
        // labels.
        findViewById(R.id.youtubebtnstart).setOnClickListener(new VideoSetPositionListener(this));
        findViewById(R.id.youtubebtnstop).setOnClickListener(new SetPositionClickListener(this));
        findViewById(R.id.youtubebtnclear).setOnClickListener(new ClearPositionClickListener(this));
        findViewById(R.id.youtubebtnselect).setOnClickListener(new SaveResultClickListener(this));

        // Playback starts as soon as the editor opens.
        videoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loop only runs when a stop point exists.
        if (mediaObject.endMillis > 0) {
            // Removing first keeps the runnable from being queued twice when onResume runs again.
            mHandler.removeCallbacks(playbackRunnable);
            mHandler.post(playbackRunnable);
        }
    }

    @Override
    public void onPause() {
        mHandler.removeCallbacks(playbackRunnable);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate reads this key before the intent, so the current mediaObject, not the launch
        // value, is restored after recreation.
        outState.putString("mediaObject", mediaObject.serialize());
        super.onSaveInstanceState(outState);
    }
}
