/*
 * Report transformer registered by CrashReporter.start: it stamps each report with the version
 * name passed in as key, then adds stored build details and current memory figures.
 */
package app.diagnostics;

import android.content.Context;

import com.crashreport.client.Report;
import com.crashreport.client.ReportTransformer;

// Adds the collected build and runtime details to every outgoing report.
final class ReportEnricher extends ReportTransformer {

  final String key;

  final Context context;

  ReportEnricher(String key, Context context) {
    this.key = key;
    this.context = context;
  }

  @Override
  public Report transform(Report report) {
    report.setAppVersion(this.key);
    CrashReporter.fillReport(report, this.context);
    CrashReporter.addRuntimeInfo(report, this.context);
    return report;
  }

}
