/*
 * Holds the inputs of one feedback report. copyOf makes a new holder with the same filter, action
 * and screenshot choice, and it shares the same activity and view objects.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/** What a feedback report is made from: the screen, the logcat filter and the report's action. */
public final class FeedbackHelper {

  public final Activity activity;
  public final View view;
  public final String logcatFilter;
  public final String reportAction;
  /**
   * Screenshots are included unless this is turned off.
   */
  public boolean includeScreenshot = true;

  public FeedbackHelper(Activity activity, View view, String logcatFilter, String reportAction) {
    this.activity = activity;
    this.view = view;
    this.logcatFilter = logcatFilter;
    this.reportAction = reportAction;
  }

  public static FeedbackHelper copyOf(FeedbackHelper helper) {
    FeedbackHelper copy = new FeedbackHelper(helper.activity, helper.view, helper.logcatFilter, helper.reportAction);
    copy.includeScreenshot = helper.includeScreenshot;
    return copy;
  }
}
