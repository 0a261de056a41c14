/*
 * Media kinds; MediaObject stores the constant's name and reads it back with valueOf, so renaming
 * a constant breaks stored text.
 */
package zalvolin.android.zalarm.model;

public enum MediaType {
	none,
	audioFile,
	audioArtist,
	audioGenre,
	audioPlaylist,
	audioHttp,
	videoFile,
	videoUri,
	videoHttp,
	videoPlaylist,
	videoYoutubeId,
	videoYoutubeRtsp,
	videoYoutubePlaylistId,
	videoYoutubeSearch,
	videoYoutubeShare,
	divisor,
}
