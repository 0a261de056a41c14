// Stand-in for the app's service host (service.example): the update notice (app/update.php), the
// promo codes (promo/promo.php), which it always refuses, and the shared web radios (app/webradio.php).
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ServiceSite implements StandInServer.Site {

  /** The shared radios: name by stream address. */
  private final Map<String, String> radios = new LinkedHashMap<String, String>();

  @Override
  public synchronized Response answer(Request request) throws Exception {
    switch (request.path) {
      case "/app/update.php": {
        // an older version gets the notice in its language (or the first one), the newest nothing
        List<String> update = StandInServer.data("update");
        if (request.param("avc").isEmpty() || Integer.parseInt(request.param("avc")) >= Integer.parseInt(update.get(0))) return Response.text("text/html", "");
        String notice = update.get(1).substring(update.get(1).indexOf('|') + 1);
        for (String line : update) {
          if (line.startsWith(request.param("lang") + "|")) notice = line.substring(line.indexOf('|') + 1);
        }
        return Response.text("text/html", notice);
      }
      case "/promo/promo.php":
        // a grant of free uses: never given here
        return Response.status(403);
      case "/app/webradio.php":
        if (!request.method.equals("POST") || !request.param("url").matches("https?://.+") || request.param("name").isEmpty()) return Response.status(400);
        radios.put(request.param("url"), request.param("name"));
        return Response.text("text/plain", "");
      default:
        return Response.status(404);
    }
  }
}
