// Stand-in for the app's pills-of-wisdom server, app/auth2.php on alarm-service.example and auth.example:
// a fortune cookie (subPlugin 0), a proverb (1) or a kamasutra position with its picture (2) in the asked
// language, from data/pills. A request with the plugin's signature (sign, resp, pvc) is a licence check,
// always refused with "expired". It also serves the positions' (placeholder) picture, app/kama.png.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

final class AuthSite implements StandInServer.Site {

  @Override
  public Response answer(Request request) throws Exception {
    if (request.path.equals("/app/kama.png")) {
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
      return new Response(200, "image/png", png.toByteArray());
    }
    if (!request.path.equals("/app/auth2.php") || !request.method.equals("POST")) return Response.status(404);
    if (request.params.containsKey("sign") || request.params.containsKey("resp") || request.params.containsKey("pvc")) {
      return Response.text("text/plain", "expired");
    }
    // the asked language, or English
    String pill = null, english = null;
    for (String line : StandInServer.data("pills")) {
      String[] f = line.split("\t");
      if (!f[0].equals(request.param("subPlugin"))) continue;
      if (f[1].equals(request.param("lang"))) pill = f[2];
      if (f[1].equals("1")) english = f[2];
    }
    if (pill == null) pill = english;
    if (pill == null) return Response.status(400);
    // a position is name|!|description|!|picture
    return Response.text("text/plain", request.param("subPlugin").equals("2") ? pill + "|!|https://" + request.host + "/app/kama.png" : pill);
  }
}
