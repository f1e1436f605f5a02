/*
 * A mutable holder that groups a report's helper, collector and builder with the background task
 * that produces a string result.
 */
package unnamed;

import android.os.AsyncTask;

/** A feedback report on its way: what it is made from, and the task that hands it on. */
public final class FeedbackReport {

  public FeedbackHelper helper;
  public ReportCollector collector;
  public ReportBuilder builder;
  public AsyncTask<Void, Void, String> future;
}
