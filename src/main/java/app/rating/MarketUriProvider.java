/*
 * Builds the market details URI by appending the context's package name to the fixed prefix.
 */
package app.rating;

import android.content.Context;
import android.net.Uri;

public class MarketUriProvider implements UriProvider {

  private static String marketUrlPrefix = "market://details?id=";

  @Override
  public Uri getUri(Context context) {
    return Uri.parse(MarketUriProvider.marketUrlPrefix + context.getPackageName().toString());
  }

}
