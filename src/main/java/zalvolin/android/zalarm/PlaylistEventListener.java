/*
 * Playlist listener whose only action comes when the playlist ends: it seeks the editor's player
 * back to startMillis and plays again. Next and previous are ignored.
 */
package zalvolin.android.zalarm;

import com.google.android.youtube.player.YouTubePlayer;

final class PlaylistEventListener implements YouTubePlayer.PlaylistEventListener {
    final YoutubeEditor editor;

    PlaylistEventListener(YoutubeEditor editorVar) {
        editor = editorVar;
    }

    public void onNext() {
    }

    public void onPrevious() {
    }

    public void onPlaylistEnded() {
        YoutubeEditor.player.seekToMillis((int) YoutubeEditor.mediaSettings.startMillis);
        YoutubeEditor.player.play();
    }
}
