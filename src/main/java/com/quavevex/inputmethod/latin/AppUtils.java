/*
 * Static helpers that read the app's version name and share plain text through the system chooser;
 * the private constructor keeps the class from being instantiated.
 */
package com.quavevex.inputmethod.latin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 封装一些app使用频率高的通用方法
 */
public final class AppUtils {
    private static final String LOG_TAG = AppUtils.class.getSimpleName();

    private AppUtils() {
    }

    /**
     * Returns an empty string for a null context or when the package manager cannot find this
     * package; otherwise the version name from package info fetched with no flags.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }

        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Could not find version info.", e);
        }
        return "";
    }

    /**
     * Pass newTask as true when context is not an Activity, because starting an activity from
     * other contexts needs FLAG_ACTIVITY_NEW_TASK. Any failure to start the chooser is caught and
     * only printed.
     */
    public static void shareText(Context context, String title, String shareContent, boolean newTask) {
        if (context == null) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // add share content
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        // The subject is always the app's share_file_email_subject string; title only labels the
        // chooser.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_file_email_subject));
        try {
            // setFlags replaces any flags on the chooser intent, so NEW_TASK has to be added after
            // it rather than before.
            Intent intent = Intent.createChooser(shareIntent, title).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if(newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }


            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
