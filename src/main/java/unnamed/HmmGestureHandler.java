/*
 * Feeds gesture touch events to an HMM gesture decoder and hands each decoded result to the engine
 * as bulk input, which turns a swipe across keys into composing input. The decoder exists only
 * between onActivate with the gesture-typing preference on and the next onDeactivate or close;
 * while it is null, handle returns false for every event. Two flags track a single gesture.
 * gestureStartPending resets the decoder on the first touch batch. bulkInputDone selects NEW for
 * the first accepted input and UPDATE afterwards. A -10029 event clears both. The engine field is
 * dereferenced without a null check, so it must be set before touch events arrive.
 */
package unnamed;

import android.content.Context;
import android.util.TimingLogger;

import com.google.android.apps.inputmethod.libs.framework.core.Event;
import com.google.android.apps.inputmethod.libs.framework.core.IMetricsTimer;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.ime.ISpecialEventHandler;
import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmmgesture.HmmGestureDecoder;
import com.google.inputmethod.keyboard.decoder.nano.KeyboardData;
import com.google.inputmethod.keyboard.decoder.nano.Touch;

public abstract class HmmGestureHandler implements ISpecialEventHandler {
    /**
     * When true, the delegate is refreshed after every accepted touch batch, not only when the
     * gesture ends.
     */
    private boolean gestureUpdateEnabled;
    private boolean finishComposingOnInput;
    /**
     * True once the engine has accepted bulk input for the current gesture; it decides between NEW
     * and UPDATE and stops finishComposing from running mid-gesture.
     */
    private boolean bulkInputDone;
    /**
     * Starts true so that the very first touch batch resets the decoder.
     */
    private boolean gestureStartPending = true;
    /**
     * Not set by the constructor; a subclass or caller assigns it before gestures are handled.
     */
    public IHmmEngineWrapper engine;
    public final ISpecialEventHandler.Delegate delegate;
    public final PreferenceStore settings;
    private HmmGestureDecoder gestureDecoder;
    /**
     * Kept when the decoder is released, so a decoder created on a later activation receives the
     * last layout seen.
     */
    private KeyboardData.KeyboardLayout keyboardLayout = null;
    public final Context context;

    public abstract HmmGestureDecoder createDecoder();

    public HmmGestureHandler(Context context, ISpecialEventHandler.Delegate delegate, PreferenceStore settings) {
        this.context = context;
        this.delegate = delegate;
        this.settings = settings;
    }

    @Override
    public void onActivate() {
        // Preferences are read on each activation, so a changed setting takes effect the next time
        // the handler activates.
        this.gestureUpdateEnabled = this.settings.getBoolean(R.id.hmm_enable_gesture_update, false);
        this.finishComposingOnInput = this.settings.getBoolean(R.id.hmm_finish_composing_on_input, false);
        if (this.settings.getBoolean(R.id.hmm_enable_gesture_typing, false)) {
            this.gestureDecoder = this.createDecoder();
            if (this.keyboardLayout != null) {
                this.gestureDecoder.setKeyboardLayout(this.keyboardLayout);
            }

        }
    }

    @Override
    public void onDeactivate() {
        this.releaseDecoder();
    }

    @Override
    public void close() {
        this.releaseDecoder();
    }

    /**
     * Called from both onDeactivate and close. The null check makes a second call do nothing. A
     * gesture cut short here does not carry its state into the next one.
     */
    private final void releaseDecoder() {
        if (this.gestureDecoder != null) {
            this.gestureDecoder.release();
            this.gestureDecoder = null;
            this.bulkInputDone = false;
            this.gestureStartPending = true;
        }
    }

    @Override
    public boolean handle(Event event) {
        boolean handled = true;
        // Without a decoder nothing is consumed, which leaves the event for other handlers.
        if (this.gestureDecoder == null) {
            handled = false;
        } else {
            KeyData[] keyData = event.keyData;
            // -10044 carries a keyboard layout, -10028 and -10029 carry gesture touch data.
            if (!(keyData.length == 1
                    && (keyData[0].keyCode == -10028 || keyData[0].keyCode == -10029 || keyData[0].keyCode == -10044))) {
                // Events with more than one KeyData, or with any other key code, are not handled.
                handled = false;
            } else if (event.keyData[0].keyCode == -10044) {
                // A layout event is cached and applied, and is reported as handled.
                this.keyboardLayout = (KeyboardData.KeyboardLayout) event.keyData[0].data;
                this.gestureDecoder.setKeyboardLayout(this.keyboardLayout);
            } else if (this.delegate.acceptMoreInput()) {
                // Commits an existing composition before the first accepted input of a gesture, so
                // the gesture result does not merge into text that was already composing.
                if (this.finishComposingOnInput && this.engine.isComposing() && !this.bulkInputDone) {
                    this.delegate.finishComposing();
                }

                if (this.gestureStartPending) {
                    this.gestureDecoder.reset();
                    this.gestureStartPending = false;
                }

                HmmGestureDecoder decoder = this.gestureDecoder;
                Touch.TouchData touchData = (Touch.TouchData) event.keyData[0].data;
                // Metrics type 2 times the decode; ImeMetricsProcessor maps it to the timer named
                // "Decoder.HmmGesture-time". The timer starts before decodeTouch and stops after
                // it.
                IMetricsTimer timer = MetricsRegistry.get().startTimer(2);
                TimingLogger logger = null;
                // The logger is created only when timing is enabled, and the same flag guards its
                // use below, so it is never null there.
                if (DebugFlags.timingEnabled) {
                    logger = TimingLogs.create("HmmPinyinQwertyIme");
                    logger.addSplit("gesture-start");
                }

                // A zero pointer means the decoder produced no result; any other value is passed
                // to the engine.
                long nativePointer = decoder.decodeTouch(touchData);
                if (DebugFlags.timingEnabled) {
                    logger.addSplit("gesture-end");
                    logger.dumpToLog();
                }

                timer.stop();
                // -10029 ends the current gesture.
                boolean gestureEnded = event.keyData[0].keyCode == -10029;

                IHmmEngineWrapper.BulkInputOperation operation;
                if (this.bulkInputDone) {
                    operation = IHmmEngineWrapper.BulkInputOperation.UPDATE;
                } else {
                    operation = IHmmEngineWrapper.BulkInputOperation.NEW;
                }

                boolean inputAccepted;
                // The && short-circuits, so the engine is not called at all when the pointer is
                // zero, and such a batch counts as not accepted.
                if (nativePointer != 0L && this.engine.bulkInputWithNativePointer(nativePointer, operation)) {
                    this.bulkInputDone = true;
                    inputAccepted = true;
                } else {
                    inputAccepted = false;
                }

                // Parsed as (inputAccepted && gestureUpdateEnabled) || gestureEnded, so the end of
                // a gesture always refreshes the delegate, even when nothing was accepted.
                if (inputAccepted && this.gestureUpdateEnabled || gestureEnded) {
                    this.delegate.updateImeDelegate();
                }

                if (gestureEnded) {
                    this.bulkInputDone = false;
                    this.gestureStartPending = true;
                }
            }
        }
        return handled;
    }

    @Override
    public void reset() {
        // Clears bulkInputDone but not gestureStartPending, so the next accepted batch in an
        // ongoing gesture is sent as NEW.
        this.bulkInputDone = false;
        if (this.gestureDecoder != null) {
            this.gestureDecoder.reset();
        }

    }

    public long decodeWords(String[] words) {
        // Needs an active decoder; with gesture typing off or after deactivation, gestureDecoder
        // is null and this call throws a NullPointerException.
        return this.gestureDecoder.decodeWords(words);
    }
}
