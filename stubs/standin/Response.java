// Part of the stand-in server (see StandInServer): what a site answers.
package standin;

import java.nio.charset.StandardCharsets;

public final class Response {
  public final int status;
  public final String contentType;
  public final byte[] body;

  public Response(int status, String contentType, byte[] body) {
    this.status = status;
    this.contentType = contentType;
    this.body = body;
  }

  public static Response text(String contentType, String body) {
    return new Response(200, contentType + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
  }

  public static Response status(int status) {
    return new Response(status, "text/plain", new byte[0]);
  }
}
