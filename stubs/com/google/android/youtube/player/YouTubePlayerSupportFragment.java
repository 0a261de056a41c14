// Stand-in for the YouTube Android Player API (no registry serves it): the player fragment, which hands its player to the initialising listener.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private ClockedPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new YouTubePlayerView(inflater.getContext());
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
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, initialized, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
        super.onDestroy();
    }
}
