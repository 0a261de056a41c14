// Stand-in for the six horoscope sites HoroscopeTask reads (www.oroscopo.it, my.horoscope.com,
// horoscopovirtual.uol.com.br, www.horoscopo.com, astro.rtl.fr, www.astroportal.com): each answers
// the page of the sign its path names, in that site's markup (data/horoscope-sites.txt).
package standin;

import java.util.Arrays;
import java.util.List;

final class HoroscopeSites implements StandInServer.Site {

  static final String[] HOSTS = {"www.oroscopo.it", "my.horoscope.com", "horoscopovirtual.uol.com.br",
      "www.horoscopo.com", "astro.rtl.fr", "www.astroportal.com"};

  @Override
  public Response answer(Request request) throws Exception {
    for (String line : StandInServer.data("horoscope-sites.txt")) {
      String[] site = line.split("\\|");
      if (!site[0].equals(request.host)) continue;
      String[] path = site[1].split("\\*", -1);
      List<String> signs = Arrays.asList(site[2].split(" "));
      String sign = request.path.startsWith(path[0]) && request.path.endsWith(path[1])
          ? request.path.substring(path[0].length(), request.path.length() - path[1].length()) : "";
      if (!signs.contains(sign)) return Response.status(404);
      String name = Character.toUpperCase(sign.charAt(0)) + sign.substring(1);
      return Response.text("text/html", String.format(site[3], String.format(site[4], name)));
    }
    return Response.status(404);
  }
}
