/*
 * Splits the report work across threads: doInBackground runs the collector and builder on a worker
 * thread, and onPostExecute sends the result on the main thread. The FeedbackHelper reached
 * through the collector gives the activity and the broadcast action.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * Collects and builds a feedback report in the background, then hands it on: a broadcast to this
 * app with the report's action and the report text in the extra "report". Then runs onSent, if any.
 */
public final class ReportUploadTask extends AsyncTask<Void, Void, String> {

  public static final String EXTRA_REPORT = "report";

  private final ReportCollector collector;
  private final ReportBuilder builder;
  private final Runnable onSent;

  public ReportUploadTask(ReportCollector collector, ReportBuilder builder, Runnable onSent) {
    this.collector = collector;
    this.builder = builder;
    this.onSent = onSent;
  }

  @Override
  protected String doInBackground(Void... unused) {
    return builder.build(collector.collect());
  }

  @Override
  protected void onPostExecute(String report) {
    FeedbackHelper helper = collector.helper;
    helper.activity.getApplicationContext().sendBroadcast(new Intent(helper.reportAction)
        .setPackage(helper.activity.getPackageName()).putExtra(EXTRA_REPORT, report));
    // Runs as soon as the broadcast is handed to the system, not after a receiver has handled it.
    if (onSent != null) {
      onSent.run();
    }
  }
}
