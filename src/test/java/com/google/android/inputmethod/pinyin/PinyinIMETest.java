/*
 * Exercises the PinyinIME service through Robolectric after the keyboard is made installed and
 * enabled, with its first subtype current. On create, the service must register its periodic tasks
 * and post notifications. The input view has theme colours and an access point that opens the
 * theme shop. Starting input schedules one periodic job and, after a delay, a dialog, and
 * dictionary words added during a session are on disk after destroy. Further tests cover new words
 * fetched from a local server while a preference is on and announced in a single toast, the update
 * tip that is skipped on the dashboard subtype, theme fallback, and notifications for a keyboard
 * that is not enabled.
 */
package com.google.android.inputmethod.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.hmm.sync.NewWordsServer;
import com.quavevex.inputmethod.latin.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.BackgroundTasks;
import unnamed.FileUtils;
import unnamed.PersonalDictionaryHelper;
import unnamed.PreferenceStore;
import unnamed.TaskManager;
import unnamed.UpdateDialog;
import unnamed.UserDictionaryHelper;

@RunWith(RobolectricTestRunner.class)
public class PinyinIMETest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Set before each test from the manifest's input-method service.
   */
  private InputMethodInfo info;

  /** The user enables the keyboard; the system makes its first subtype the current one. */
  @Before
  public void enableKeyboard() throws Exception {
    // Resolves this app's own service for the input-method interface. get(0) throws if the
    // manifest declares none.
    ResolveInfo service = app.getPackageManager().queryIntentServices(
        new Intent(InputMethod.SERVICE_INTERFACE).setPackage(app.getPackageName()),
        PackageManager.GET_META_DATA).get(0);
    info = new InputMethodInfo(app, service);
    InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
    shadowOf(manager).setInputMethodInfoList(Collections.singletonList(info));
    shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(info));
    // Subtype 0 is the first one in the input-method XML, which is the one the system makes
    // current on enabling.
    shadowOf(manager).setCurrentInputMethodSubtype(info.getSubtypeAt(0));
  }

  @Test
  public void hostRunsTheInputService() throws Exception {
    ServiceController<PinyinIME> controller = Robolectric.buildService(PinyinIME.class).create();
    PinyinIME ime = controller.get();
    // Creating the service must register these three task names with TaskManager. containsAll
    // ignores any others.
    assertTrue(TaskManager.getInstance(app).tasks.keySet().containsAll(
        Arrays.asList("new_words_update", "english_periodical_task", "daily_ping_task")));
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Notifications are looked up by id, and the ids used are resource array ids. With the
    // keyboard enabled, the enable-phone prompt must be absent.
    assertNotNull(shadowOf(notifications).getNotification(R.array.notification_enabled));
    assertNotNull(shadowOf(notifications).getNotification(R.array.notification_ready_phone));
    assertNull(shadowOf(notifications).getNotification(R.array.notification_enable_phone));

    View inputView = ime.onCreateInputView();
    // The default theme's colours. The missing-theme test expects this same background.
    assertEquals(0xFF37474F, ((ColorDrawable) inputView.getBackground()).getColor());
    TextView accessPoint = inputView.findViewById(R.id.theme_access_point);
    assertEquals(0xFFFFFFFF, accessPoint.getCurrentTextColor());

    ime.onStartInputView(new EditorInfo(), false);
    assertTrue(ime.isImeReady());
    // Reads the scheduled future directly. The second start below passes restarting as true and
    // must keep the same future rather than schedule another one.
    ScheduledFuture<?> periodic = BackgroundTasks.getInstance().scheduledFuture;
    assertNotNull(periodic);
    ime.onStartInputView(new EditorInfo(), true);
    assertSame(periodic, BackgroundTasks.getInstance().scheduledFuture);
    // Runs anything posted to the main looper within the next 500 ms, which must include showing a
    // dialog.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());

    accessPoint.performClick();
    // The service has no activity of its own, so the started theme shop is read from the
    // application's queue.
    Intent themes = shadowOf(app).getNextStartedActivity();
    assertEquals("com.quavevex.shop.ThemeShopActivity", themes.getComponent().getClassName());
    assertEquals("access_point", themes.getStringExtra("entry"));

    // The files are read only after destroy, which is when both dictionaries must have been
    // written, each word as the first line of its own file.
    UserDictionaryHelper.getUserDictionary(ime).add("你好");
    PersonalDictionaryHelper.getDictionary(ime).add("拼音");
    ime.onFinishInputView(true);
    // Finishing the input view must dismiss the dialog shown above.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    controller.destroy();
    File directory = FileUtils.getDictionaryDirectory(app);
    assertEquals("你好", Files.readAllLines(new File(directory, "user_dictionary.txt").toPath()).get(0));
    assertEquals("拼音", Files.readAllLines(new File(directory, "personal_dictionary.txt").toPath()).get(0));
  }

  @Test
  public void newWordsComeFromTheServerOnlyWhileThePreferenceIsOnAndAreToldOnce() throws Exception {
    ServiceController<PinyinIME> controller = Robolectric.buildService(PinyinIME.class).create();
    PinyinIME ime = controller.get();
    // The registered task is run directly on the test thread instead of waiting for its schedule.
    Runnable update = TaskManager.getInstance(app).tasks.get("new_words_update");
    String preference = app.getString(R.string.pref_key_new_words_update);
    // The local server is closed when the block ends, after all three runs, so the later steps see
    // only what was already fetched.
    try (NewWordsServer server = new NewWordsServer()) {
      server.publish(1, "微信");
      server.publish(2, "高铁");
      PreferenceManager.getDefaultSharedPreferences(app).edit()
          .putString("new_words_server", server.address()).putBoolean(preference, false).commit();
      update.run();
      // With the preference off nothing is fetched, so the stored count stays 0.
      assertEquals(0, PreferenceStore.getInstance(app).getInt(R.string.pref_key_new_words_count));

      PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(preference, true).commit();
      // This first enabled run fetches words 1 and 2. Word 3 is published after it, and the file
      // must end with exactly three words, so no word may be fetched twice.
      update.run();
      server.publish(3, "网购");
      update.run();
    }

    ime.onStartInputView(new EditorInfo(), false);
    // The next start of input reports the total of 3 in one toast.
    assertEquals("3 new words were added to your dictionary.", ShadowToast.getTextOfLatestToast());
    ime.onFinishInput();
    // After onFinishInput, the fetched words must be in user_dictionary.txt in the order they were
    // published.
    assertEquals(Arrays.asList("微信", "高铁", "网购"), Files.readAllLines(
        new File(FileUtils.getDictionaryDirectory(app), "user_dictionary.txt").toPath()));
    // After the reset, the next start must show no toast, so the count is announced only once.
    ShadowToast.reset();
    ime.onStartInputView(new EditorInfo(), false);
    assertNull(ShadowToast.getTextOfLatestToast());
    controller.destroy();
  }

  @Test
  public void theUpdateTipIsPendingOnceAndNeverOnTheDashboard() {
    ServiceController<PinyinIME> controller = Robolectric.buildService(PinyinIME.class).create();
    PinyinIME ime = controller.get();
    ime.onCreateInputView();
    ime.onStartInputView(new EditorInfo(), false);
    // The tip is queued when input starts and can be read here through the service's field.
    Runnable tip = ime.tipRunnable;
    assertNotNull(tip);
    ime.onDisplayCompletions(null);
    // Completions arriving must leave the pending tip in place.
    assertSame(tip, ime.tipRunnable);
    ime.onFinishInputView(true);
    // Finishing the view before the 500 ms pass cancels the tip, so no dialog appears and
    // UpdateDialog still reports that it should be shown later.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    assertNull(ShadowDialog.getLatestDialog());
    assertTrue(UpdateDialog.shouldShow(ime));

    InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
    // A zh_CN subtype whose extra value is id=dashboard: input still starts, but no tip is queued.
    shadowOf(manager).setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
        .setSubtypeLocale("zh_CN").setSubtypeExtraValue("id=dashboard").build());
    ime.onStartInputView(new EditorInfo(), false);
    assertTrue(ime.isImeReady());
    assertNull(ime.tipRunnable);
    controller.destroy();
  }

  @Test
  public void aThemeWhoseFileIsMissingFallsBackToTheDefault() {
    // The theme is set to a file that does not exist before the service is created, so the first
    // input view must fall back to the default background.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("keyboard_theme", "themes/missing.theme").commit();
    ServiceController<PinyinIME> controller = Robolectric.buildService(PinyinIME.class).create();
    View inputView = controller.get().onCreateInputView();
    assertEquals(0xFF37474F, ((ColorDrawable) inputView.getBackground()).getColor());
    controller.destroy();
  }

  @Test
  public void aKeyboardNotEnabledAsksToBeEnabled() {
    InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
    // With no input method enabled, create posts the keyboard and enable-phone notifications and
    // not the enabled one.
    shadowOf(manager).setEnabledInputMethodInfoList(Collections.emptyList());
    ServiceController<PinyinIME> controller = Robolectric.buildService(PinyinIME.class).create();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertNotNull(shadowOf(notifications).getNotification(R.array.notification_keyboard));
    assertNotNull(shadowOf(notifications).getNotification(R.array.notification_enable_phone));
    assertNull(shadowOf(notifications).getNotification(R.array.notification_enabled));
    controller.destroy();
  }
}
