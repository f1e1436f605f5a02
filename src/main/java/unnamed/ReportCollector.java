/*
 * Builds the report fields from the FeedbackHelper's activity and logcat filter in a
 * LinkedHashMap, so the report keeps this order; it blocks while logcat runs, so it runs off the
 * main thread.
 */
package unnamed;

import android.os.Build;

import com.quavevex.inputmethod.latin.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects a report's fields: the app and device, and the log lines that the logcat filter lets through. */
public final class ReportCollector {

  final FeedbackHelper helper;

  public ReportCollector(FeedbackHelper helper) {
    this.helper = helper;
  }

  public Map<String, String> collect() {
    Map<String, String> fields = new LinkedHashMap<>();
    fields.put("package", helper.activity.getPackageName());
    fields.put("version", AppUtils.getVersionName(helper.activity));
    fields.put("device", Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
    fields.put("log filter", helper.logcatFilter);
    List<String> command = new ArrayList<>(Arrays.asList("logcat", "-d"));
    // The filter is split on single spaces into logcat arguments: "ActivityManager:I *:S" gives
    // logcat -d ActivityManager:I *:S, and -d makes logcat print what it holds and exit.
    command.addAll(Arrays.asList(helper.logcatFilter.split(" ")));
    StringBuilder log = new StringBuilder();
    try (BufferedReader in = new BufferedReader(
        new InputStreamReader(new ProcessBuilder(command).start().getInputStream()))) {
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        // Each line is preceded by a newline, so the log value starts on its own line after "log:
        // ".
        log.append('\n').append(line);
      }
    } catch (IOException e) {
      // The error is appended after any lines already read.
      log.append("not read: ").append(e.getMessage());
    }
    fields.put("log", log.toString());
    return fields;
  }
}
