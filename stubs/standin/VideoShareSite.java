// Stand-in for the app's shared videos, app/youtube_share.php on share-service.example and
// media-share.example: keeps the videos the app shares (POST b, a MediaObject with its quotes doubled)
// and lists them, the newest first, each in a <blob>, for the alarms that play a shared video (GET).
package standin;

import java.util.ArrayList;
import java.util.List;

final class VideoShareSite implements StandInServer.Site {

  private final List<String> videos = new ArrayList<String>();

  @Override
  public synchronized Response answer(Request request) throws Exception {
    if (!request.path.equals("/app/youtube_share.php")) return Response.status(404);
    if (request.method.equals("POST")) {
      if (!request.param("b").startsWith("MO||")) return Response.status(400);
      videos.add(0, request.param("b").replace("''", "'"));
      return Response.text("text/plain", "");
    }
    StringBuilder list = new StringBuilder();
    for (String video : videos) list.append("<blob>").append(video).append("</blob>");
    return Response.text("text/xml", list.toString());
  }
}
