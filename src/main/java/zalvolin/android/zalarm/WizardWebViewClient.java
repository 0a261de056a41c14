package zalvolin.android.zalarm;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.diagnostics.CrashReporter;

/**
 * Keeps the wizard web page and its http links inside the WebView; other links (market, video)
 * are handed to the app that handles them.
 */
class WizardWebViewClient extends WebViewClient
{
  final WizardPageFragment fragment;

  WizardWebViewClient(WizardPageFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Returning false lets the WebView load http and https pages itself.
    if (url.startsWith("http://") || url.startsWith("https://")) {
      return false;
    }
    // Other schemes go to an outside app; if none opens it, the exception is logged and the link
    // is still consumed.
    try {
      fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } catch (Exception e) {
      CrashReporter.logException(e);
    }
    return true;
  }
}
