// Stand-in for the YouTube Android Player API (no registry serves it): a player without a renderer that keeps the loaded id, play state and position on a clock and reports to its listeners.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

final class ClockedPlayer implements YouTubePlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private PlaybackEventListener playbackListener;
    private PlayerStateChangeListener stateListener;
    private PlaylistEventListener playlistListener;
    private OnFullscreenListener fullscreenListener;

    private String videoId;
    private boolean videoStarted;
    private boolean playing;
    private boolean fullscreen;
    private int fullscreenControlFlags;
    private boolean released;
    /** position reached when the clock was last stopped or moved */
    private long positionMillis;
    /** elapsedRealtime when playback last started */
    private long playingSince;

    @Override
    public void loadVideo(String id) {
        load(id);
    }

    @Override
    public void loadPlaylist(String playlistId) {
        // The playlist id is loaded as if it were one video, so playlist events never fire, unlike
        // the real player, which plays the playlist's videos.
        load(playlistId);
    }

    /** Loads the id and starts playing it from the beginning, as the real player does on load. */
    private void load(final String id) {
        checkReleased();
        handler.removeCallbacksAndMessages(null);
        playing = false;
        videoStarted = false;
        positionMillis = 0;
        videoId = id;
        if (id == null || id.trim().length() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) stateListener.onError(ErrorReason.NOT_PLAYABLE);
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onLoading();
                if (stateListener != null) stateListener.onLoaded(id);
                if (!released && id.equals(videoId) && !playing) play();
            }
        });
    }

    @Override
    public void play() {
        checkReleased();
        if (videoId == null || playing) return;
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
        final boolean firstStart = !videoStarted;
        videoStarted = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (firstStart && stateListener != null) stateListener.onVideoStarted();
                if (playbackListener != null) playbackListener.onPlaying();
            }
        });
    }

    @Override
    public void pause() {
        checkReleased();
        if (!playing) return;
        positionMillis = getCurrentTimeMillis();
        playing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) playbackListener.onPaused();
            }
        });
    }

    @Override
    public void release() {
        if (released) return;
        if (playing) positionMillis = getCurrentTimeMillis();
        playing = false;
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void seekToMillis(final int milliSeconds) {
        checkReleased();
        positionMillis = Math.max(0, milliSeconds);
        playingSince = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) playbackListener.onSeekTo(milliSeconds);
            }
        });
    }

    @Override
    public int getCurrentTimeMillis() {
        checkReleased();
        long position = positionMillis;
        // With no video length, the position keeps growing and onVideoEnded never fires, where the
        // real player stops at the video's end.
        if (playing) position += SystemClock.elapsedRealtime() - playingSince;
        return (int) position;
    }

    @Override
    public boolean isPlaying() {
        checkReleased();
        return playing;
    }

    @Override
    public void setFullscreen(final boolean fullscreen) {
        checkReleased();
        if (this.fullscreen == fullscreen) return;
        this.fullscreen = fullscreen;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
            }
        });
    }

    @Override
    public void setFullscreenControlFlags(int controlFlags) {
        checkReleased();
        fullscreenControlFlags = controlFlags;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        checkReleased();
        fullscreenListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        checkReleased();
        playbackListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        checkReleased();
        stateListener = listener;
    }

    @Override
    public void setPlaylistEventListener(PlaylistEventListener listener) {
        checkReleased();
        playlistListener = listener;
    }

    boolean isReleased() {
        return released;
    }

    private void checkReleased() {
        if (released) throw new IllegalStateException("This YouTubePlayer has been released");
    }
}
