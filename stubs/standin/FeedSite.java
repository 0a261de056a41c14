// Stand-in for the app's feed catalogue, app/feedrss.php on feeds.example and api.example: the feeds
// of data/feeds and those the app shares (POST url, name, lang), listed ten at a time from "start" as
// <feedrss> blocks, of one country ("lang") or all, the most shared first, or by name ("orderField"),
// or the newest first ("orderMode" alone); "desc" turns the order by name around.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class FeedSite implements StandInServer.Site {

  /** url, name, country code, times shared, in the order they came. */
  private final List<String[]> feeds = new ArrayList<String[]>();

  @Override
  public synchronized Response answer(Request request) throws Exception {
    if (!request.path.equals("/app/feedrss.php")) return Response.status(404);
    if (feeds.isEmpty()) for (String line : StandInServer.data("feeds")) feeds.add(line.split("\t"));
    if (request.method.equals("POST")) {
      if (!request.param("url").matches("https?://.+") || request.param("name").isEmpty()) return Response.status(400);
      for (String[] feed : feeds) {
        if (feed[0].equals(request.param("url"))) {
          feed[3] = "" + (Integer.parseInt(feed[3]) + 1);
          return Response.text("text/plain", "");
        }
      }
      feeds.add(new String[] {request.param("url"), request.param("name"), request.param("lang"), "1"});
      return Response.text("text/plain", "");
    }
    List<String[]> list = new ArrayList<String[]>();
    for (String[] feed : feeds) if (request.param("lang").isEmpty() || feed[2].equals(request.param("lang"))) list.add(0, feed);
    if (request.params.containsKey("orderField")) {
      list.sort(Comparator.comparing((String[] feed) -> feed[1].toLowerCase()));
      if (request.param("orderMode").equals("desc")) Collections.reverse(list);
    } else if (!request.params.containsKey("orderMode")) {
      list.sort(Comparator.comparing((String[] feed) -> -Integer.parseInt(feed[3])));
    }
    StringBuilder page = new StringBuilder("<feeds>");
    int start = request.param("start").isEmpty() ? 0 : Integer.parseInt(request.param("start"));
    for (String[] feed : list.subList(Math.min(start, list.size()), Math.min(start + 10, list.size()))) {
      page.append("<feedrss><url>").append(feed[0]).append("</url><name>").append(feed[1])
          .append("</name><lang>").append(feed[2]).append("</lang><img></img></feedrss>");
    }
    return Response.text("text/xml", page.append("</feeds>").toString());
  }
}
