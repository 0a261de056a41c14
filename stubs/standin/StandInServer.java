// Stand-in for the app's own servers and the outside sites it calls, which can't be reached here.
// The JVM's proxy settings (http(s).proxyHost/Port, set in the pom) send every request for those
// hosts here, to 127.0.0.1; https requests come as CONNECT tunnels, answered with a certificate for
// the stand-in's host names that the JVM's trust store (also set in the pom) holds. Each request is
// answered by the Site registered for the host it names.
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Routes each proxied connection to a Site by host name, one request per connection. start() opens
 * a loopback ServerSocket on the https.proxyPort property once and hands each accepted socket to a
 * daemon worker. serve reads the request line and headers; for CONNECT it replies 200, wraps the
 * same socket in server-side TLS from tls(), which is built on first use from the standin.keyStore
 * PKCS12 file, and reads the tunnelled request, while a plain request has its host and path split
 * from the absolute URI. answer reads the body, picks the Site from SITES (502 if none, 500 if it
 * throws), logs the exchange and writes a reply closed by Connection: close.
 */
public final class StandInServer {

  /** One site: answers the requests made to its host names. */
  public interface Site {
    Response answer(Request request) throws Exception;
  }

  private static final Map<String, Site> SITES = new HashMap<String, Site>();

  private static void site(Site site, String... hosts) {
    for (String host : hosts) SITES.put(host, site);
  }

  static {
    // the connection check of SharedLibUtils.isNetworkAvailable: any page will do
    site(request -> Response.text("text/html", "<html><body>" + request.host + "</body></html>"), "www.google.com");
    site(new OpenWeatherMapSite(), "api.openweathermap.org", "openweathermap.org");
    site(new GeocodingSite(), "open.mapquestapi.com", "maps.googleapis.com");
    site(new AudikoSite(), "audiko.net");
    site(new HoroscopeSites(), HoroscopeSites.HOSTS);
    site(new YoutubeApi(), "www.googleapis.com");
    site(new SkinSite(), "skin-server.example", "skins.example", "app.example");
    site(new ServiceSite(), "service.example");
    site(new AuthSite(), "alarm-service.example", "auth.example");
    site(new FeedSite(), "feeds.example", "api.example");
    site(new VideoShareSite(), "media-share.example", "share-service.example");
  }

  /** The lines of a data file that ships beside the server (standin/data), but for # comments. */
  public static List<String> data(String name) throws IOException {
    List<String> lines = new ArrayList<String>();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(StandInServer.class.getResourceAsStream("data/" + name), StandardCharsets.UTF_8))) {
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        if (!line.startsWith("#")) lines.add(line);
      }
    }
    return lines;
  }

  private static ServerSocket server;
  private static SSLContext tls;

  /** Starts the server on the proxy port of this JVM's settings, once. */
  public static synchronized void start() throws Exception {
    if (server != null) return;
    server = new ServerSocket(Integer.getInteger("https.proxyPort"), 50, InetAddress.getByName("127.0.0.1"));
    final ExecutorService workers = Executors.newCachedThreadPool(r -> {
      Thread thread = new Thread(r, "stand-in server");
      thread.setDaemon(true);
      return thread;
    });
    workers.execute(() -> {
      while (true) {
        try {
          Socket socket = server.accept();
          workers.execute(() -> serve(socket));
        } catch (IOException e) {
          return;
        }
      }
    });
  }

  /** TLS for the tunnels, made at the first one with the JVM's provider of then (Robolectric installs Conscrypt). */
  private static synchronized SSLContext tls() throws Exception {
    if (tls == null) {
      char[] password = System.getProperty("standin.keyStorePassword").toCharArray();
      KeyStore keys = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(System.getProperty("standin.keyStore"))) {
        keys.load(in, password);
      }
      KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      managers.init(keys, password);
      tls = SSLContext.getInstance("TLS");
      tls.init(managers.getKeyManagers(), null, null);
    }
    return tls;
  }

  private static void serve(Socket socket) {
    try {
      InputStream in = new BufferedInputStream(socket.getInputStream());
      String[] line = readLine(in).split(" ");
      Map<String, String> headers = readHeaders(in);
      if (line[0].equals("CONNECT")) {
        String host = line[1].substring(0, line[1].lastIndexOf(':'));
        socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        SSLSocket secure = (SSLSocket) tls().getSocketFactory().createSocket(socket, host, socket.getPort(), true);
        secure.setUseClientMode(false);
        in = new BufferedInputStream(secure.getInputStream());
        line = readLine(in).split(" ");
        headers = readHeaders(in);
        answer("https", host, line, headers, in, secure.getOutputStream());
        secure.close();
      } else {
        URI uri = URI.create(line[1]);
        answer(uri.getScheme(), uri.getHost(), new String[]{line[0], uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())}, headers, in, socket.getOutputStream());
      }
    } catch (Exception e) {
      System.out.println("stand-in server: " + e);
    } finally {
      try {
        socket.close();
      } catch (IOException ignored) {
      }
    }
  }

  private static void answer(String scheme, String host, String[] line, Map<String, String> headers, InputStream in, OutputStream out) throws Exception {
    String length = headers.get("content-length");
    byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
    for (int read = 0; read < body.length; ) read += Math.max(0, in.read(body, read, body.length - read));
    Request request = new Request(line[0], host, line[1], headers, body);
    Site site = SITES.get(host);
    Response response;
    try {
      response = site == null ? Response.status(502) : site.answer(request);
    } catch (Exception e) {
      e.printStackTrace(System.out);
      response = Response.status(500);
    }
    System.out.println("stand-in server: " + line[0] + " " + scheme + "://" + host + line[1] + " -> " + response.status);
    out.write(("HTTP/1.1 " + response.status + " " + (response.status < 400 ? "OK" : "Error") + "\r\n"
        + "Content-Type: " + response.contentType + "\r\nContent-Length: " + response.body.length
        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
    out.write(response.body);
    out.flush();
  }

  private static Map<String, String> readHeaders(InputStream in) throws IOException {
    Map<String, String> headers = new HashMap<String, String>();
    for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
      int colon = header.indexOf(':');
      headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
    }
    return headers;
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    for (int c = in.read(); c != '\n'; c = in.read()) {
      if (c < 0) throw new IOException("connection closed");
      if (c != '\r') line.write(c);
    }
    return line.toString("ISO-8859-1");
  }
}
