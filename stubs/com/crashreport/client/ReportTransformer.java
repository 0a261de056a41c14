// Stand-in for the outside crash-report client com.crashreport.client (no registry serves it).
package com.crashreport.client;

/** Changes or enriches a report before it is sent. */
public abstract class ReportTransformer {

  public abstract Report transform(Report report);
}
