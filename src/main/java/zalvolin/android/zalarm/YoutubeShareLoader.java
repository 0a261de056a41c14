/*
 * Background task that downloads a page from a fixed URL, takes the text between the blob tags,
 * deserializes it into host.mediaObject and marks it as a YouTube share video. On success,
 * onPostExecute clears videoPaused and loads the url's v query parameter into the host's YouTube
 * player. Any failure makes the task return false, so nothing plays.
 */
package zalvolin.android.zalarm;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaType;
import zalvolin.android.zalarm.utils.HttpLibrary;

class YoutubeShareLoader extends AsyncTask<Void, Void, Boolean> {
  final AlarmActivityTabHost host;

  YoutubeShareLoader(AlarmActivityTabHost host) {
    super();
    this.host = host;
  }
  
  @Override
  protected Boolean doInBackground(Void... args) {
    return fetchShareVideo(args);
  }

  @Override
  protected void onPostExecute(Boolean loaded) {
    handleResult(loaded);
  }
  
  protected void handleResult(Boolean loaded) {
    try {
      AppUtils.logDebug("WAD-AlarmActivityTabHost", "ARRIVATO E ORA carico con size" + loaded);
      if (loaded) {
        host.videoPaused = false;
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_pausevero a false");
        host.youTubePlayer.loadVideo(Uri.parse(host.mediaObject.url).getQueryParameter("v"));
      }
    } catch (Exception e) {
      CrashReporter.logException(e);
    }
  }

  protected Boolean fetchShareVideo(Void... args) {
    String blob = null;
    try {
      blob = HttpLibrary.fetchPage("https://media-share.example/app/youtube_share.php?g=bella");
      if (blob != null && blob.length() > 0) {
        // Keep only the text between the blob tags
        blob = blob.substring(blob.indexOf("blob>") + "blob>".length());
        blob = blob.substring(0, blob.indexOf("</blob>"));
        host.mediaObject.deserialize(blob);
        host.mediaObject.type = MediaType.videoYoutubeShare;
        return true;
      }
    } catch (MalformedURLException e) {
      AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e);
      CrashReporter.logException(e);
    } catch (SocketException e) {
      AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e);
    } catch (UnknownHostException e) {
      AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e);
      CrashReporter.logException(e);
    } catch (IOException e) {
      AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e);
    } catch (Exception e) {
      AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e);
      CrashReporter.logException(e);
    }
    return false;
  }
}
