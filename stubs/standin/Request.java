// Part of the stand-in server (see StandInServer): one request as a site sees it.
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
  public final String method;
  public final String host;
  /** The path without the query. */
  public final String path;
  public final Map<String, String> headers;
  public final byte[] body;
  /** Query parameters, then form parameters of the body, decoded. */
  public final Map<String, String> params = new LinkedHashMap<String, String>();

  Request(String method, String host, String target, Map<String, String> headers, byte[] body) throws UnsupportedEncodingException {
    this.method = method;
    this.host = host;
    this.headers = headers;
    this.body = body;
    int query = target.indexOf('?');
    path = query < 0 ? target : target.substring(0, query);
    if (query >= 0) decode(target.substring(query + 1));
    String type = headers.get("content-type");
    if (type != null && type.startsWith("application/x-www-form-urlencoded")) decode(new String(body, StandardCharsets.UTF_8));
  }

  private void decode(String pairs) throws UnsupportedEncodingException {
    for (String pair : pairs.split("&")) {
      if (pair.isEmpty()) continue;
      int equals = pair.indexOf('=');
      params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
          equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
    }
  }

  /** The parameter's value, or "" when the request has none. */
  public String param(String name) {
    String value = params.get(name);
    return value == null ? "" : value;
  }
}
