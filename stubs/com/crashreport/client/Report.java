// Stand-in for the outside crash-report client com.crashreport.client (no registry serves it).
package com.crashreport.client;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/** One crash report: the throwable, the app version and the build and runtime details. */
public class Report {

  private final Map<String, Object> buildInfo = new LinkedHashMap<String, Object>();
  private final Map<String, Object> runtimeInfo = new LinkedHashMap<String, Object>();
  private final Throwable throwable;
  private String appVersion;

  Report(Throwable throwable) {
    this.throwable = throwable;
  }

  public Map<String, Object> getBuildInfo() {
    return buildInfo;
  }

  public Map<String, Object> getRuntimeInfo() {
    return runtimeInfo;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  String toJson() throws JSONException {
    StringWriter trace = new StringWriter();
    throwable.printStackTrace(new PrintWriter(trace));
    JSONObject json = new JSONObject();
    json.put("exception", throwable.getClass().getName());
    json.put("message", String.valueOf(throwable.getMessage()));
    json.put("stacktrace", trace.toString());
    json.put("appVersion", appVersion);
    json.put("buildInfo", new JSONObject(buildInfo));
    json.put("runtimeInfo", new JSONObject(runtimeInfo));
    return json.toString();
  }
}
