// Stand-in for the YouTube Data API v3 (www.googleapis.com/youtube/v3) that YoutubeSearchFragment and
// AlarmActivityTabHost call through the google-api-client: search.list over the videos of
// data/youtube-videos.txt whose titles hold every word of the query. Any key is accepted.
package standin;

import java.util.Locale;

final class YoutubeApi implements StandInServer.Site {

  @Override
  public Response answer(Request request) throws Exception {
    if (!request.path.equals("/youtube/v3/search")) return Response.status(404);
    // Unlike the real API, the key is never checked, and results are title matches in file order.
    String[] words = request.param("q").toLowerCase(Locale.ROOT).trim().split("[+\\s]+");
    int max = request.param("maxResults").isEmpty() ? 5 : Integer.parseInt(request.param("maxResults"));
    StringBuilder items = new StringBuilder();
    for (String line : StandInServer.data("youtube-videos.txt")) {
      String[] video = line.split("\\|", 2);
      boolean matches = max > 0;
      for (String word : words) matches &= video[1].toLowerCase(Locale.ROOT).contains(word);
      if (!matches) continue;
      max--;
      items.append(items.length() == 0 ? "" : ",").append("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"")
          .append(video[0]).append("\"},\"snippet\":{\"title\":\"").append(video[1].replace("\\", "\\\\").replace("\"", "\\\""))
          .append("\",\"thumbnails\":{\"default\":{\"url\":\"https://i.ytimg.com/vi/").append(video[0]).append("/default.jpg\"}}}}");
    }
    return Response.text("application/json", "{\"kind\":\"youtube#searchListResponse\",\"items\":[" + items + "]}");
  }
}
