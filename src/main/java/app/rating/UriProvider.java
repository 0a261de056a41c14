package app.rating;

import android.content.Context;
import android.net.Uri;

/**
 * Gives the page the rate button opens.
 */
public interface UriProvider {

  /**
   * Given a context, returns the address the rate button opens.
   */
  Uri getUri(Context context);

}
