/*
 * Pinyin input method service. It loads the native decoder when the class loads and registers
 * background tasks. It saves the user and personal dictionaries right away on deactivate and
 * destroy, and launches background save tasks when dictionary tasks start. While the input view is
 * shown, it shows a pending count once as a toast and schedules a delayed tip. When input
 * finishes, it cancels that tip and any update dialog. It also sets notifications by enabled state
 * and device type, and builds the keyboard theme with a fallback to the default.
 */
package com.google.android.inputmethod.pinyin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ImeDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IKeyboardTheme;
import com.google.android.apps.inputmethod.libs.hmm.SaveDictionaryTask;
import com.google.android.apps.inputmethod.libs.hmm.sync.NewWordsUpdateTaskFactory;
import com.quavevex.inputmethod.latin.setup.SetupActivity;
import com.quavevex.shop.ThemeShopActivity;

import java.util.concurrent.TimeUnit;

import unnamed.BackgroundTasks;
import unnamed.BaseInputMethodService;
import unnamed.DailyPingTask;
import unnamed.DecoderLibrary;
import unnamed.EnglishPeriodicalTask;
import unnamed.ImeUtils;
import unnamed.KeyboardThemeImpl;
import unnamed.NativeLoader;
import unnamed.PersonalDictionaryHelper;
import unnamed.TaskManager;
import unnamed.ThemeConfig;
import unnamed.ThemeLayoutInflater;
import unnamed.UpdateDialog;
import unnamed.UserDictionaryHelper;
import unnamed.AssetReader;
import unnamed.TipRunnable;

public class PinyinIME extends BaseInputMethodService {
    /**
     * Non-null while a tip is posted or pending. scheduleTip checks it to avoid posting twice, and
     * onFinishInputView clears it.
     */
    public Runnable tipRunnable;
    static {
        // Runs once when the class is loaded, before any service instance exists.
        NativeLoader.load(DecoderLibrary.class);
    }

    @Override
    protected final void registerTasks() {
        super.registerTasks();
        SetupActivity.isCompleted(this);
        UserDictionaryHelper.getUserDictionary(this);
        // Each task is added to the shared TaskManager under a fixed name. The new-words task gets
        // the user dictionary and a string resource.
        TaskManager.getInstance(this).addTask("new_words_update", new NewWordsUpdateTaskFactory(this, "https://tools.google.com/service/update?as=pinyinsysdict", UserDictionaryHelper.getUserDictionary(this), this.getResources().getString(2131821138)));
        TaskManager.getInstance(this).addTask("english_periodical_task", new EnglishPeriodicalTask());
        // The daily ping task is added only when this boolean resource is true.
        if (this.getResources().getBoolean(2131427339)) {
            TaskManager.getInstance(this).addTask("daily_ping_task", new DailyPingTask());
        }
    }

    @Override
    public void onDestroy() {
        this.saveDictionaries();
        super.onDestroy();
    }

    @Override
    public final void onDeactivate() {
        this.saveDictionaries();
        super.onDeactivate();
    }

    /**
     * Does nothing until the IME is ready. It writes the user dictionary, then the personal one,
     * then flushes the shared dictionary writer if the background task holder exists.
     */
    private void saveDictionaries() {
        if (this.isImeReady()) {
            SaveDictionaryTask.saveDictionaryNow(this, UserDictionaryHelper.getUserDictionary(this));
            SaveDictionaryTask.saveDictionaryNow(this, PersonalDictionaryHelper.getDictionary(this));
            BackgroundTasks backgroundTasks = BackgroundTasks.getInstance();
            if (backgroundTasks != null) {
                backgroundTasks.dictionaryWriter.flush();
            }
        }
    }

    @Override
    protected final void launchDictionaryTasks() {
        super.launchDictionaryTasks();
        if (this.isImeReady()) {
            SaveDictionaryTask.launchTaskIfNeeded(this, UserDictionaryHelper.getUserDictionary(this));
            SaveDictionaryTask.launchTaskIfNeeded(this, PersonalDictionaryHelper.getDictionary(this));
            BackgroundTasks backgroundTasks = BackgroundTasks.getInstance();
            if (backgroundTasks != null) {
                // Scheduling only when no future is stored keeps repeated calls from stacking
                // runs. The task is queued once with a one-minute delay.
                if (backgroundTasks.scheduledFuture == null) {
                    backgroundTasks.scheduledFuture = backgroundTasks.executor.schedule(backgroundTasks.periodicTask, 1, TimeUnit.MINUTES);
                }
            }
        }
    }

    @Override
    protected final void updateNotification(boolean imeEnabled) {
        // Disabled: the shared notification plus a tablet or phone variant. Enabled: the shared
        // notification, one shown through the notifier, an extra one when hasSoftKeyboard is
        // false, and a tablet or phone variant.
        if (!imeEnabled) {
            this.updateNotification(2131230724);
            if (ImeUtils.isTablet(this)) {
                this.updateNotification(2131230728);
            } else {
                this.updateNotification(2131230730);
            }
        } else {
            this.updateNotification(2131230724);
            this.notifier.show(2131230725, null, null, true);
            if (!ImeUtils.hasSoftKeyboard(this)) {
                this.updateNotification(2131230726);
            }
            if (ImeUtils.isTablet(this)) {
                this.updateNotification(2131230727);
            } else {
                this.updateNotification(2131230729);
            }
        }
    }

    @Override
    protected final IKeyboardTheme getKeyboardTheme() {
        // The one-handed state is read when the theme is built, so a later mode change needs a new
        // theme.
        boolean oneHandedMode = this.layoutState.isInOneHandedMode();
        ThemeConfig themeConfig = ThemeConfig.load(this);
        // Fall back to the default theme only when a configured theme's asset is missing.
        if (!TextUtils.isEmpty(themeConfig.themeId) &&
                !AssetReader.isAssetPresent(this, themeConfig.themeId)) {
            themeConfig = ThemeConfig.loadDefault(this);
        }
        return new KeyboardThemeImpl(this, themeConfig, oneHandedMode);
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        InputBundle inputBundle = this.getInputBundle();
        // The toast applies only with a loaded input bundle, a non-empty input language and a soft
        // prime keyboard.
        if (inputBundle != null &&
                !TextUtils.isEmpty(inputBundle.imeDef.inputLanguage) &&
                this.getCurrentPrimeKeyboardType() == ImeDef.PrimeKeyboardType.SOFT) {
            // After the toast, the stored count is reset to 0 so it shows only once. For example,
            // a count of 3 is formatted into the message and then 0 is stored.
            int count = this.keyValueStore.getInt(2131821218);
            if (count > 0) {
                String message = String.format(String.valueOf(this.getText(2131821630)), count);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                this.keyValueStore.putInt(2131821218, 0, false);
            }
        }

        // The tip is scheduled on every input view start, whether or not a toast was shown.
        this.scheduleTip();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        if (this.tipRunnable != null) {
            // Removing the pending callback stops a tip from showing after the view is gone.
            // Nulling the field lets the next scheduleTip post again.
            this.handler.removeCallbacks(this.tipRunnable);
            this.tipRunnable = null;
        }

        // The update dialog is static, so it is dismissed and cleared here to stop it outliving
        // the input view.
        if (UpdateDialog.dialog != null) {
            UpdateDialog.dialog.dismiss();
            UpdateDialog.dialog = null;
        }

    }

    @Override
    public final void onDisplayCompletions() {
        super.onDisplayCompletions();
        this.scheduleTip();
    }

    private void scheduleTip() {
        // A tip is posted only when the IME is ready, the update dialog may show, no tip is
        // pending, and the current input definition is not "dashboard". It runs 500 ms later.
        if (this.isImeReady() && UpdateDialog.shouldShow(this) && this.tipRunnable == null &&
                !this.getInputBundle().imeDef.id.equals("dashboard")) {
            this.tipRunnable = new TipRunnable(this);
            this.handler.postDelayed(this.tipRunnable, 500);
        }
    }

    @Override
    protected final LayoutInflater createLayoutInflater() {
        return new ThemeLayoutInflater(super.createLayoutInflater());
    }

    @Override
    protected final Intent createThemeSelectorIntent() {
        // The intent is started from a service context, so Android requires
        // FLAG_ACTIVITY_NEW_TASK. The "entry" extra is set to "access_point".
        Intent intent = new Intent(this, ThemeShopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("entry", "access_point");
        return intent;
    }

}
