// Stand-in for the YouTube Android Player API (no registry serves it): the player view, which hands its player to the initialising listener.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private ClockedPlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Ignores the developer key and never fails: unlike the real API, which binds to the YouTube
     * app's service, it always posts success with wasRestored false.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (player == null || player.isReleased()) player = new ClockedPlayer();
        final ClockedPlayer initialized = player;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, initialized, false);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (player != null) player.release();
        super.onDetachedFromWindow();
    }
}
