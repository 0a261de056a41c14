/*
 * Supplies an Html.TagHandler whose handleTag does nothing, so tags that Html cannot handle add
 * nothing to the output text.
 */
package zalvolin.android.zalarm;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

class NoopTagHandler implements Html.TagHandler {
  final AlarmService service;
  
  NoopTagHandler(AlarmService service) {
    this.service = service;
  }
  
  @Override
  public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {}
}
