// Stand-in for the outside crash-report client com.crashreport.client (no registry serves it):
// builds a report from the throwable, runs it through the transformers and posts it as JSON to the
// form URI, with the key in the X-Report-Key header, on a background thread.
package com.crashreport.client;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashClient {

  private static final List<ReportTransformer> transformers = new CopyOnWriteArrayList<ReportTransformer>();
  private static final ExecutorService sender = Executors.newSingleThreadExecutor();
  private static volatile String formUri;
  private static volatile String formKey;

  public static void init(Context context, String uri, String key) {
    formUri = uri;
    formKey = key;
  }

  public static void addTransformer(ReportTransformer transformer) {
    transformers.add(transformer);
  }

  /** Does nothing before init. */
  public static void logException(Throwable throwable) {
    final String uri = formUri;
    if (uri == null || throwable == null) {
      return;
    }
    Report report = new Report(throwable);
    for (ReportTransformer transformer : transformers) {
      report = transformer.transform(report);
    }
    final Report toSend = report;
    sender.execute(new Runnable() {
      @Override
      public void run() {
        send(uri, toSend);
      }
    });
  }

  private static void send(String uri, Report report) {
    try {
      byte[] body = report.toJson().getBytes("UTF-8");
      HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      connection.setRequestProperty("X-Report-Key", formKey);
      OutputStream out = connection.getOutputStream();
      out.write(body);
      out.close();
      connection.getResponseCode();
      connection.disconnect();
    } catch (Exception e) {
      Log.w("CrashClient", "report not sent: " + e);
    }
  }
}
