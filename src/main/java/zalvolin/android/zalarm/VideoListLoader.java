/*
 * Background task that builds a MediaObject list for the mode in args[1], then plays one random
 * non-divisor entry in the host's YouTube player. "net" passes args[0] to host.searchYoutube,
 * "history" parses args[0] and brackets the entries with two divisors, and any other mode yields
 * an empty list. Nothing plays once the task is cancelled.
 */
package zalvolin.android.zalarm;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Random;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.MediaType;

class VideoListLoader extends AsyncTask<String, Void, ArrayList<MediaObject>> {
  final AlarmActivityTabHost host;
  
  VideoListLoader(AlarmActivityTabHost host) {
    super();
    this.host = host;
  }
  
  @Override
  protected ArrayList<MediaObject> doInBackground(String... args) {
    return loadVideoList(args);
  }

  @Override
  protected void onPostExecute(ArrayList<MediaObject> video) {
    playRandomVideo(video);
  }
  
  protected void playRandomVideo(ArrayList<MediaObject> videoList) {
    if (!isCancelled()) {
      try {
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "ARRIVATO CON LISTA DI COUNT " + videoList.size());
        ArrayList<MediaObject> playable = new ArrayList<MediaObject>();
        for (MediaObject item : videoList) {
          // Divisor entries have a title but no url, so they are skipped; e.g. a history of 3
          // videos gives 5 entries, of which 3 are playable.
          if (item.type != MediaType.divisor) playable.add(item);
        }
        if (playable.size() > 0) {
          Random r = new Random();
          int randomInt = r.nextInt(playable.size());
          host.videoPaused = false;
          AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_pausevero a false");
          // The video id is the v query parameter of the chosen url. Nothing loads when the player
          // is null or the host has marked the video stopped.
          if (host.youTubePlayer != null && !host.videoStopped)
            host.youTubePlayer.loadVideo(Uri.parse(playable.get(randomInt).url).getQueryParameter("v"));
        }
      } catch (Exception e) {
        CrashReporter.logException(e);
      }
    }
  }

  protected ArrayList<MediaObject> loadVideoList(String... args) {
    ArrayList<MediaObject> videoList;
    AppUtils.logDebug("WAD-AlarmActivityTabHost", "richiesto show lista di tipo " + args[1]);
    if (args[1].equals("net")) {
      int resultLimitLocal;
      // For a normal call the search limit ends up 50, and it becomes 10 whenever host.resultLimit
      // is positive.
      if (args == null || args.length == 0) {
        resultLimitLocal = 20;
      } else {
        resultLimitLocal = 50;
      }
      if (host.resultLimit > 0) {
        resultLimitLocal = 10;
      }
      videoList = host.searchYoutube(args[0], 1, resultLimitLocal);
    } else if (args[1].equals("history")) {
      AppUtils.logDebug("WAD-AlarmActivityTabHost", "faccio ritornarisultati su args lunghezza " + args[0].length());
      videoList = MediaObject.parseList(args[0]);
      MediaObject divisoreCorrente = new MediaObject();
      divisoreCorrente.type = MediaType.divisor;
      divisoreCorrente.title = host.getString(R.string.historydivisor);
      // The history divisor goes first and the YouTube divisor last, so the parsed entries sit
      // between them.
      videoList.add(0, divisoreCorrente);
      divisoreCorrente = new MediaObject();
      divisoreCorrente.type = MediaType.divisor;
      divisoreCorrente.title = host.getString(R.string.youtubedivisor);
      videoList.add(divisoreCorrente);
    } else {
      videoList = new ArrayList<MediaObject>();
    }
    return videoList;
  }
}
