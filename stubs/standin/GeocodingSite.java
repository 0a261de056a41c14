// Stand-in for the geocoders of the weather settings, on the cities of data/weather-cities.txt:
// MapQuest's Nominatim search (open.mapquestapi.com/nominatim/v1/search.php, the places whose name
// holds every word asked, as JSONP when a callback is named) and Google's reverse geocoding
// (maps.googleapis.com/maps/api/geocode/json?latlng=, the known city within 50 km of the position).
package standin;

public final class GeocodingSite implements StandInServer.Site {

  @Override
  public Response answer(Request request) throws Exception {
    if (request.host.equals("maps.googleapis.com")) {
      if (!request.path.equals("/maps/api/geocode/json")) return Response.status(404);
      String[] at = request.param("latlng").split(",");
      if (at.length != 2) return OpenWeatherMapSite.json(200, "{\"results\":[],\"status\":\"INVALID_REQUEST\"}");
      double lat = Double.parseDouble(at[0].trim()), lon = Double.parseDouble(at[1].trim());
      String[] city = OpenWeatherMapSite.nearest(lat, lon);
      if (OpenWeatherMapSite.km(city, lat, lon) > 50) return OpenWeatherMapSite.json(200, "{\"results\":[],\"status\":\"ZERO_RESULTS\"}");
      // Each result carries only formatted_address; Google's real results also carry
      // address_components, geometry, place_id and types.
      return OpenWeatherMapSite.json(200, "{\"results\":[{\"formatted_address\":\"" + city[1] + ", " + city[3] + "\"}],\"status\":\"OK\"}");
    }
    if (!request.path.equals("/nominatim/v1/search.php")) return Response.status(404);
    if (request.param("key").isEmpty()) return Response.status(401);
    StringBuilder places = new StringBuilder();
    for (String[] city : OpenWeatherMapSite.cities()) {
      String name = city[1] + ", " + city[2] + ", " + city[3];
      boolean match = !request.param("q").trim().isEmpty();
      for (String word : request.param("q").toLowerCase().split("[\\s,]+")) match &= name.toLowerCase().contains(word);
      if (match) places.append(places.length() > 0 ? "," : "").append("{\"place_id\":\"" + city[0] + "\",\"lat\":\"" + city[4]
          + "\",\"lon\":\"" + city[5] + "\",\"display_name\":\"" + name + "\"}");
    }
    String callback = request.param("json_callback");
    return OpenWeatherMapSite.json(200, callback.isEmpty() ? "[" + places + "]" : callback + "([" + places + "])");
  }
}
