/*
 * When the Google Play Services connection fails, this falls back to a feedback flow that does not
 * use that API. It builds a feedback helper over this activity's window and starts an upload task
 * for the report. It then opens UserFeedbackActivity for a result and finishes itself.
 */
package com.google.android.apps.inputmethod.pinyin.preference;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.userfeedback.android.api.UserFeedbackActivity;

import unnamed.FeedbackHelper;
import unnamed.FeedbackReport;
import unnamed.GoogleApiFeedbackActivity;
import unnamed.ReportBuilder;
import unnamed.ReportCollector;
import unnamed.ReportUploadTask;
import unnamed.TimingLogs;

public class PinyinUserFeedbackActivity extends GoogleApiFeedbackActivity {

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        TimingLogs.debug("Google Play Services API connection failed:%s", connectionResult);
        View decorView = this.getWindow().getDecorView();
        // A package a.b gives the action "a.b.USER_INITIATED_FEEDBACK_REPORT".
        String reportAction = this.getPackageName() + ".USER_INITIATED_FEEDBACK_REPORT";
        // The log string follows logcat filter-spec syntax: tag AndroidIME at verbose, every other
        // tag silenced.
        FeedbackHelper feedbackHelper = new FeedbackHelper(this, decorView, "AndroidIME:V *:S", reportAction);
        feedbackHelper.includeScreenshot = false;
        FeedbackReport feedbackReport = new FeedbackReport();
        // With no activity in the helper, no report is built and nothing is launched, but the
        // activity still finishes below.
        if (feedbackHelper.activity != null) {
            feedbackReport.helper = FeedbackHelper.copyOf(feedbackHelper);
            feedbackReport.collector = new ReportCollector(feedbackReport.helper);
            feedbackReport.builder = new ReportBuilder();
            feedbackReport.future = new ReportUploadTask(feedbackReport.collector, feedbackReport.builder, null).execute();
            Intent intent = new Intent(feedbackHelper.activity, UserFeedbackActivity.class);
            feedbackHelper.activity.startActivityForResult(intent, 0);
        }
        // This runs on both branches, so this activity never stays open after a failed connection.
        this.finish();
    }
}
