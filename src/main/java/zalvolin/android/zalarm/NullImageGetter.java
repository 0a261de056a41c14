/*
 * Supplies an Html.ImageGetter that returns null for every image source, so no drawable is
 * produced for images.
 */
package zalvolin.android.zalarm;

import android.graphics.drawable.Drawable;
import android.text.Html;

class NullImageGetter implements Html.ImageGetter {
  final AlarmService service;
  
  NullImageGetter(AlarmService service) {
    this.service = service;
  }
  
  @Override
  public Drawable getDrawable(String source) {
    return null;
  }
  
}
