package com.google.android.apps.inputmethod.pinyin.preference;

import android.app.Activity;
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

/**
 * Fallback used when the Play Services feedback API cannot connect: builds the report locally and
 * opens the legacy feedback screen.
 */
public class PinyinUserFeedbackActivity extends GoogleApiFeedbackActivity {

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        TimingLogs.debug("Google Play Services API connection failed:%s", connectionResult);
        View decorView = this.getWindow().getDecorView();
        String string = this.getPackageName();
        String valueOf = String.valueOf(".USER_INITIATED_FEEDBACK_REPORT");
        String string2 = String.valueOf(string);
        // The suffix is never empty, so this always concatenates; a package a.b gives
        // "a.b.USER_INITIATED_FEEDBACK_REPORT".
        string2 = valueOf.length() != 0 ? string2.concat(valueOf) : new String(string2);
        FeedbackHelper feedbackHelper = new FeedbackHelper(this, decorView, "AndroidIME:V *:S", string2);
        // Reports sent through this path never carry a screenshot.
        feedbackHelper.includeScreenshot = false;
        FeedbackReport feedbackReport = new FeedbackReport();
        // With no activity nothing is collected or shown, but this activity still finishes below.
        if (feedbackHelper.activity != null) {
            feedbackReport.helper = FeedbackHelper.copyOf(feedbackHelper);
            FeedbackHelper helperCopy = feedbackReport.helper;
            ReportCollector reportCollector = new ReportCollector(helperCopy);
            feedbackReport.collector = reportCollector;
            ReportBuilder reportBuilder = new ReportBuilder();
            feedbackReport.builder = reportBuilder;
            reportCollector = feedbackReport.collector;
            reportBuilder = feedbackReport.builder;
            Void[] voidArray = new Void[0];
            // Upload starts before the feedback screen opens; its future is kept on the report.
            feedbackReport.future = new ReportUploadTask(reportCollector, reportBuilder, null).execute(voidArray);
            Activity activity = feedbackHelper.activity;
            Intent intent = new Intent(activity, UserFeedbackActivity.class);
            feedbackHelper.activity.startActivityForResult(intent, 0);
        }
        // Always finishes, whether or not a report was started, so this screen is never left open.
        this.finish();
    }
}
