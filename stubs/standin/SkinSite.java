// Stand-in for the skin service (skin-server.example, skins.example, app.example: one store).
// skin.php lists the shared skins (GET), takes a shared skin or a vote (POST); the images and fonts
// of the shared skins are served under /files/.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps skins in one in-memory list, seeded from data/skins (tab-separated name, clock, blob) and
 * grown by uploads; a skin's uid is "sk" plus its 1-based position. An upload needs a name, a
 * preview and a blob of at least 11 "|!|"-separated fields, and each non-empty base64 part is
 * stored as uid-part plus extension for /files/ to serve. A vote counts once per aid, with "ko"
 * for a repeat or an unknown uid; list pages hold two skins each, with the total file size in KB
 * rounded up.
 */
final class SkinSite implements StandInServer.Site {

  private static final int PAGE = 2;

  private static final class Skin {
    int id;
    String name, clock, blob;
    /** The files shared with it (preview, image, clock font, font), by the name they are served under. */
    final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    final Set<String> voters = new HashSet<String>();
  }

  private final List<Skin> skins = new ArrayList<Skin>();

  SkinSite() {
    try {
      for (String line : StandInServer.data("skins")) {
        String[] field = line.split("\t");
        add(field[0], field[1], field[2]);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private Skin add(String name, String clock, String blob) {
    Skin skin = new Skin();
    skin.id = skins.size() + 1;
    skin.name = name;
    skin.clock = clock;
    skin.blob = blob;
    skins.add(skin);
    return skin;
  }

  private static String uid(Skin skin) {
    return "sk" + skin.id;
  }

  @Override
  public synchronized Response answer(Request request) {
    if (request.path.startsWith("/files/")) {
      for (Skin skin : skins) {
        byte[] file = skin.files.get(request.path.substring(7));
        if (file != null) return new Response(200, "application/octet-stream", file);
      }
      return Response.status(404);
    }
    if (!request.path.endsWith("/skin.php")) return Response.status(404);
    if (request.method.equals("GET")) return Response.text("text/xml", list(request));
    if (request.params.containsKey("vote")) {
      for (Skin skin : skins) {
        // one vote a device
        if (uid(skin).equals(request.param("vote"))) return Response.text("text/plain", skin.voters.add(request.param("aid")) ? "" : "ko");
      }
      return Response.text("text/plain", "ko");
    }
    if (request.param("name").isEmpty() || request.param("blob").split("\\|!\\|").length < 11 || request.param("preview").isEmpty()) return Response.status(400);
    Skin skin = add(request.param("name"), request.param("clock"), request.param("blob"));
    String[][] parts = {{"preview", ".jpg"}, {"image", ".jpg"}, {"clock_font", ".ttf"}, {"font", ".ttf"}};
    for (String[] part : parts) {
      if (!request.param(part[0]).isEmpty()) skin.files.put(uid(skin) + "-" + part[0] + part[1], Base64.getMimeDecoder().decode(request.param(part[0])));
    }
    return Response.text("text/plain", uid(skin));
  }

  /**
   * A page of skins: of one clock type if asked, by votes if asked or else newest first, the most
   * rated first if "pick" is asked, from "start".
   */
  private String list(Request request) {
    List<Skin> found = new ArrayList<Skin>();
    for (Skin skin : skins) {
      if (request.param("clock").isEmpty() || request.param("clock").equals(skin.clock)) found.add(skin);
    }
    Comparator<Skin> order = Comparator.comparingInt(skin -> skin.id);
    if (request.params.containsKey("votes")) order = Comparator.<Skin>comparingInt(skin -> skin.voters.size()).thenComparing(order);
    if (request.param("orderMode").equals("asc")) order = order.reversed();
    if (request.params.containsKey("pick")) order = Comparator.<Skin>comparingInt(skin -> skin.voters.size()).thenComparing(order);
    found.sort(order.reversed());
    int start = request.param("start").isEmpty() ? 0 : Integer.parseInt(request.param("start"));
    String files = "https://" + request.host + "/files/";
    StringBuilder xml = new StringBuilder("<skins>\n");
    for (Skin skin : found.subList(Math.min(start, found.size()), Math.min(start + PAGE, found.size()))) {
      String preview = files + uid(skin) + "-preview.jpg";
      xml.append("<skin><name>").append(skin.name).append("</name><uid>").append(uid(skin)).append("</uid><clock>").append(skin.clock)
          .append("</clock><preview>").append(preview).append("</preview><thumb>").append(preview).append("</thumb><config>").append(skin.blob).append("</config>");
      int size = 0;
      for (String[] tag : new String[][] {{"img", "image.jpg"}, {"cfont", "clock_font.ttf"}, {"font", "font.ttf"}}) {
        byte[] file = skin.files.get(uid(skin) + "-" + tag[1]);
        if (file != null) xml.append('<').append(tag[0]).append('>').append(files).append(uid(skin)).append('-').append(tag[1]).append("</").append(tag[0]).append('>');
      }
      for (byte[] file : skin.files.values()) size += file.length;
      xml.append("<size>").append((size + 1023) / 1024).append(" KB</size><votes>").append(skin.voters.size()).append("</votes></skin>\n");
    }
    return xml.append("</skins>\n").toString();
  }
}
