// Stand-in for audiko.net, the ringtone site of the ringtone of the day (RingtoneStep): an artist's
// page (/ringtone/<artist>) lists their ringtones, a ringtone's page (/ringtone/<artist>/<song>)
// carries its mp3 link, and the mp3 (/mp3/<artist>-<song>.mp3) is the app's own assets/maxalarm.mp3.
// Artists and songs: data/audiko-ringtones.txt.
package standin;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class AudikoSite implements StandInServer.Site {

  static String slug(String name) {
    return name.toLowerCase().replaceAll("[^a-z0-9]+", "-");
  }

  static Response page(String title, String body) {
    return Response.text("text/html", "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
  }

  @Override
  public Response answer(Request request) throws Exception {
    String[] path = URLDecoder.decode(request.path, "UTF-8").split("/");
    String artist = null;
    StringBuilder list = new StringBuilder();
    for (String line : StandInServer.data("audiko-ringtones.txt")) {
      String[] tone = line.split("\\|");
      String file = slug(tone[0]) + "-" + slug(tone[1]);
      if (path.length == 3 && path[1].equals("mp3") && path[2].equals(file + ".mp3"))
        return new Response(200, "audio/mpeg", Files.readAllBytes(Paths.get("src/main/assets/maxalarm.mp3")));
      if (path.length < 3 || !path[1].equals("ringtone") || !slug(path[2]).equals(slug(tone[0]))) continue;
      if (path.length == 4 && path[3].equals(slug(tone[1])))
        return page(tone[0] + " - " + tone[1] + " Ringtone", "<a class=\"download\" href=\"/download?mp3="
            + URLEncoder.encode("//audiko.net/mp3/" + file + ".mp3", "UTF-8") + "&amp;name=" + file + "\">Download</a>");
      artist = tone[0];
      list.append("<li><a class=\"ringtone_name\" href=\"https://audiko.net/ringtone/" + slug(tone[0]) + "/" + slug(tone[1])
          + "\"><span>" + tone[1] + "</span></a></li>");
    }
    return path.length != 3 || artist == null ? Response.status(404) : page(artist + " Ringtones Free", "<ul>" + list + "</ul>");
  }
}
