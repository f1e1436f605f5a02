/*
 * Shared base of the input method service. onCreate prepares the preference store and notifier,
 * starts BackgroundTasks, lets subclasses register tasks, and updates the notification for whether
 * the IME is enabled; onDestroy stops BackgroundTasks. Each onStartInputView builds an InputBundle
 * from the current subtype and launches dictionary tasks, and onFinishInput clears the bundle
 * through onDeactivate. isImeReady is therefore true only after a start with a subtype and before
 * the next deactivation. Subclasses supply the theme and the theme selector intent.
 */
package unnamed;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ImeDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IKeyboardTheme;
import com.quavevex.inputmethod.latin.R;

/**
 * Base of the input service. It registers the tasks and posts the notifications when it is
 * created, builds the themed input view, and while input runs in a view it is ready, with the
 * input bundle of the current subtype; input that finishes deactivates it.
 */
public abstract class BaseInputMethodService extends InputMethodService {

  protected final Handler handler = new Handler(Looper.getMainLooper());
  protected final LayoutState layoutState = new LayoutState();
  protected Notifier notifier;
  protected PreferenceStore keyValueStore;
  private InputBundle inputBundle;

  @Override
  public void onCreate() {
    super.onCreate();
    keyValueStore = PreferenceStore.getInstance(this);
    // Created before the hooks below run, because updateNotification(int) posts through it.
    notifier = new Notifier(this);
    // Started before registerTasks, so subclasses find a running BackgroundTasks instance.
    BackgroundTasks.start(this);
    registerTasks();
    updateNotification(ImeUtils.isImeEnabled(this));
  }

  @Override
  public View onCreateInputView() {
    // With a null parent, the view is inflated unattached and then returned to the framework.
    View inputView = createLayoutInflater().inflate(R.layout.input_view, null);
    getKeyboardTheme().applyTo(inputView);
    // Tapping the theme entry point opens the subclass's theme selector.
    inputView.findViewById(R.id.theme_access_point)
        .setOnClickListener(v -> startActivity(createThemeSelectorIntent()));
    return inputView;
  }

  @Override
  public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
    super.onStartInputView(editorInfo, restarting);
    InputMethodSubtype subtype =
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype();
    // With no current subtype the bundle stays null, so isImeReady reports false. Otherwise the
    // bundle's ImeDef uses the subtype's "id" extra and its locale.
    inputBundle = subtype == null
        ? null : new InputBundle(new ImeDef(subtype.getExtraValueOf("id"), subtype.getLocale()));
    launchDictionaryTasks();
  }

  @Override
  public void onFinishInput() {
    super.onFinishInput();
    onDeactivate();
  }

  @Override
  public void onDisplayCompletions(CompletionInfo[] completions) {
    super.onDisplayCompletions(completions);
    // Calls the no-argument hook, so subclasses can react without the completions array.
    onDisplayCompletions();
  }

  @Override
  public void onDestroy() {
    // Shuts down the shared executor and clears the instance started in onCreate.
    BackgroundTasks.stop();
    super.onDestroy();
  }

  protected void registerTasks() {}

  public void onDeactivate() {
    inputBundle = null;
  }

  protected void launchDictionaryTasks() {}

  protected void updateNotification(boolean imeEnabled) {}

  /** Posts the notification that the array resource notificationRes describes. */
  protected void updateNotification(int notificationRes) {
    notifier.show(notificationRes, null, null, false);
  }

  protected abstract IKeyboardTheme getKeyboardTheme();

  public void onDisplayCompletions() {}

  protected LayoutInflater createLayoutInflater() {
    return LayoutInflater.from(this);
  }

  protected abstract Intent createThemeSelectorIntent();

  public boolean isImeReady() {
    return inputBundle != null;
  }

  public InputBundle getInputBundle() {
    return inputBundle;
  }

  public ImeDef.PrimeKeyboardType getCurrentPrimeKeyboardType() {
    // Returns SOFT when ImeUtils reports a soft keyboard and HARD otherwise.
    return ImeUtils.hasSoftKeyboard(this) ? ImeDef.PrimeKeyboardType.SOFT : ImeDef.PrimeKeyboardType.HARD;
  }
}
