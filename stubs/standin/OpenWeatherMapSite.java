// Stand-in for OpenWeatherMap: the current weather (api.openweathermap.org/data/2.5/weather) of a city
// by id, by name or nearest to a position, from the cities of data/weather-cities.txt; and the
// condition icons (openweathermap.org/img/w/<icon>.png), as plain one-colour images.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public final class OpenWeatherMapSite implements StandInServer.Site {

  /** The known cities: id, name, region, country, latitude, longitude, condition, icon, kelvin. */
  static List<String[]> cities() throws IOException {
    List<String[]> cities = new ArrayList<String[]>();
    for (String line : StandInServer.data("weather-cities.txt")) cities.add(line.split("\\|"));
    return cities;
  }

  /** Kilometres from the city to a position. */
  static double km(String[] city, double lat, double lon) {
    double dLat = Math.toRadians(lat - Double.parseDouble(city[4])), dLon = Math.toRadians(lon - Double.parseDouble(city[5]));
    double a = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(Double.parseDouble(city[4]))) * Math.pow(Math.sin(dLon / 2), 2);
    return 6371 * 2 * Math.asin(Math.sqrt(a));
  }

  static String[] nearest(double lat, double lon) throws IOException {
    String[] nearest = null;
    for (String[] city : cities()) if (nearest == null || km(city, lat, lon) < km(nearest, lat, lon)) nearest = city;
    return nearest;
  }

  @Override
  public Response answer(Request request) throws Exception {
    if (request.host.equals("openweathermap.org")) {
      if (!request.path.matches("/img/w/\\d\\d[dn]\\.png")) return Response.status(404);
      BufferedImage icon = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
      // Fills the whole icon with one colour taken from the path's hash, so each icon name gets
      // its own colour, where the real icons are drawn pictures.
      for (int x = 0; x < 50; x++) for (int y = 0; y < 50; y++) icon.setRGB(x, y, request.path.hashCode());
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(icon, "png", png);
      return new Response(200, "image/png", png.toByteArray());
    }
    if (!request.path.equals("/data/2.5/weather")) return Response.status(404);
    if (request.param("appid").isEmpty()) return json(401, "{\"cod\":401,\"message\":\"Invalid API key\"}");
    String[] found = null;
    if (!request.param("lat").isEmpty()) {
      found = nearest(Double.parseDouble(request.param("lat")), Double.parseDouble(request.param("lon")));
    } else {
      // q is "name" or "name,country code"
      for (String[] city : cities())
        if (city[0].equals(request.param("id")) || city[1].equalsIgnoreCase(request.param("q").split(",")[0].trim())) found = city;
    }
    if (found == null) return json(404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
    // Sends only the condition and icon, the temperature, id, name and cod, while the real API
    // also sends fields such as coord, wind and sys.
    return json(200, "{\"weather\":[{\"main\":\"" + found[6] + "\",\"icon\":\"" + found[7] + "\"}],\"main\":{\"temp\":" + found[8]
        + "},\"id\":" + found[0] + ",\"name\":\"" + found[1] + "\",\"cod\":200}");
  }

  static Response json(int status, String body) {
    return new Response(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
  }
}
