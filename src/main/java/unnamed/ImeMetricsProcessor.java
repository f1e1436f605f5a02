/*
 * Turns IME events into clearcut counters, histograms and timers. install registers the processor
 * in MetricsRegistry under "ImeCounters", and uninstall removes it. Each annotated method handles
 * one metrics type delivered through processMetrics and the router. Besides one-shot counters, the
 * processor keeps two pieces of state. The first is a per-input-session tally of tapped and
 * gestured characters, reported as a session kind when a new input view starts, when input
 * finishes, or on attach and detach. The second is a composing span: the first composing update
 * starts it, and the span is reported when composing stops. The keyboard dimensions are re-sent to
 * the adapter whenever they change.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.Candidate;
import com.google.android.apps.inputmethod.libs.framework.core.Event;
import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.IMetricsProcessor;
import com.google.android.apps.inputmethod.libs.framework.core.IMetricsTimer;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardGroupDef;
import com.google.android.apps.inputmethod.libs.metrics.IClearcutAdapter;
import com.google.android.apps.inputmethod.libs.metrics.MetricsTypeBind;
import com.google.android.apps.inputmethod.libs.theme.core.ThemeCategoryType;

import java.util.concurrent.TimeUnit;

/**
 * A processor for tracking IME counters.
 */
public final class ImeMetricsProcessor implements IMetricsProcessor {
    /**
     * Maps metrics types to timer names; getTimer returns null for any type not listed here.
     */
    private static SparseArray<String> metricNames;
    /**
     * Composing spans of ten minutes (600,000 ms) or longer are not reported.
     */
    private static long composingTimeoutMillis;
    private long gestureCharCount;
    private long tappingCharCount;
    /**
     * True from the start of an input session until it is flushed; flushSession does nothing while
     * it is false, so each session is reported at most once.
     */
    private boolean sessionActive;
    private boolean composing;
    private long composingStartTime;
    /**
     * The length of the latest composing text, not a running total of characters.
     */
    private long composingCharCount;
    private Context context;
    private IClearcutAdapter clearcutAdapter;
    private ImeDimensions dimensions;
    private MetricsEventRouter metricsDispatcher;
    private PreferenceStore settings;

    static {
        metricNames = new SparseArray<>();
        metricNames.put(1, "Decoder.HmmTyping-time");
        metricNames.put(2, "Decoder.HmmGesture-time");
        metricNames.put(3, "Decoder.HmmPrediction-time");
        metricNames.put(4, "Decoder.HandwritingIncremental-time");
        metricNames.put(5, "Decoder.HandwritingHmmIncremental-time");
        metricNames.put(6, "Decoder.Delight-time");
        metricNames.put(7, "Decoder.Japanese-time");
        metricNames.put(88, "Decoder.LSTMGesture-time");
        metricNames.put(92, "Theme.Package.Download-time");
        metricNames.put(93, "SearchCard.keyboardStay-time");
        metricNames.put(94, "GifKeyboard.keyboardStay-time");
        metricNames.put(95, "SearchEmoji.keyboardStay-time");
        composingTimeoutMillis = TimeUnit.MINUTES.toMillis(10L);
    }

    /**
     * Installs an IME counter processor in the registry.
     *
     * @param context the context of IME.
     * @param clearcutAdapter the clearcut adapter.
     */
    public static synchronized void install(Context context, IClearcutAdapter clearcutAdapter) {
        // Creates a new processor on each call and registers it under the key that uninstall
        // removes; both methods synchronize on the class.
        MetricsRegistry.get().register("ImeCounters", new ImeMetricsProcessor(context, clearcutAdapter));
    }

    public static synchronized void uninstall() {
        MetricsRegistry.get().unregister("ImeCounters");
    }

    private ImeMetricsProcessor(Context context, IClearcutAdapter clearcutAdapter) {
        this.context = context;
        this.clearcutAdapter = clearcutAdapter;
        this.metricsDispatcher = new MetricsEventRouter(this);
        this.settings = PreferenceStore.getInstance(this.context);
        String packageName = this.context.getPackageName();
        this.dimensions = new ImeDimensions();
        this.dimensions.packageName = MetricNames.getPackageId(packageName);
        // Sends dimensions holding only the package id; keyboard type and layout name are added
        // when a keyboard activates.
        this.clearcutAdapter.setDimensionsInstance(ProtoUtils.toProto(this.dimensions));
    }

    @Override
    public final synchronized void processMetrics(int metricsType, Object... args) {
        this.metricsDispatcher.dispatch(metricsType, args);
    }

    @Override
    public final void onAttached() {
        // Flushes any session left open from before this processor was attached.
        this.flushSession();
    }

    @Override
    public final void onDetached() {
        this.flushSession();
        // The session is flushed before the adapter, so its final counters are included in that
        // flush.
        this.clearcutAdapter.flush();
    }

    @Override
    public final IMetricsTimer getTimer(int metricsType) {
        String name = metricNames.get(metricsType, null);
        if (name == null) {
            return null;
        } else {
            return this.clearcutAdapter.getTimer(name);
        }
    }

    @Override
    public final boolean canProcessMetrics(int metricsType) {
        return this.metricsDispatcher.canDispatch(metricsType);
    }

    @MetricsTypeBind(
            metricsType = 4
    )
    public final void processStartInputView(EditorInfo editorInfo, int flags, boolean restarting) {
        // A session starts only for a non-null editor, when ImeUtils allows it, and for a nonzero
        // inputType (zero is Android's TYPE_NULL). The previous session is flushed first, so
        // moving to a new field reports the old session before its counts are zeroed.
        if (editorInfo != null && ImeUtils.isSessionAllowed(this.context) && editorInfo.inputType != 0) {
            this.flushSession();
            this.resetSessionCounts();
            this.clearcutAdapter.incrementCounter("NewSession");
        }

    }

    private final synchronized void resetSessionCounts() {
        this.tappingCharCount = 0L;
        this.gestureCharCount = 0L;
        this.sessionActive = true;
    }

    @MetricsTypeBind(
            metricsType = 14
    )
    public final void processFinishInputView() {
        this.flushSession();
    }

    @MetricsTypeBind(
            metricsType = 5
    )
    public final void processKeyboardActivated(IKeyboard keyboard, KeyboardGroupDef.KeyboardType keyboardType,
            String layoutName, String extra) {
        // Updates the keyboard type and layout, then re-sends the complete dimensions object.
        this.dimensions.keyboardType = MetricNames.getKeyboardType(keyboardType);
        this.dimensions.layoutName = layoutName;
        this.clearcutAdapter.setDimensionsInstance(ProtoUtils.toProto(this.dimensions));
    }

    @MetricsTypeBind(
            metricsType = 3
    )
    public final void processEventHandled(Event event) {
        if (event != null && event.keyData != null) {
            // Only the first KeyData of the event is examined.
            KeyData keyData = event.keyData[0];
            String eventName = MetricNames.getEventName(event);
            if (eventName != null) {
                // Control and function keys go into a histogram keyed by key code. Symbol keys go
                // into a histogram keyed by the first code point of their string data; for example
                // "€" is logged as 8364. Every other named event increments a counter with that
                // name.
                if (!eventName.equals("ControlKeys.Keycode") && !eventName.equals("FunctionKeys.Keycode")) {
                    if (eventName.equals("SymbolKeys.Unicode")) {
                        this.clearcutAdapter.incrementIntegerHistogram(eventName, Character.codePointAt((String)keyData.data, 0));
                    } else {
                        this.clearcutAdapter.incrementCounter(eventName);
                    }
                } else {
                    this.clearcutAdapter.incrementIntegerHistogram(eventName, keyData.keyCode);
                }
            }

            // Checked apart from the name lookup, so it runs even when getEventName returns null;
            // it records whether the expanded candidates open by default.
            if (keyData.keyCode == -10069) {
                this.clearcutAdapter.incrementBooleanHistogram("AccessPoints.Opened", this.settings.getBoolean(R.id.expanded_candidates_default_open, false));
            }
        }

    }

    @MetricsTypeBind(
            metricsType = 137
    )
    public final synchronized void trackTextResultDeleted() {
        this.clearcutAdapter.incrementCounter("DeleteCommitment");
    }

    @MetricsTypeBind(
            metricsType = 136
    )
    public final synchronized void trackTextComposingDeleted() {
        this.clearcutAdapter.incrementCounter("DeleteComposing");
    }

    @MetricsTypeBind(
            metricsType = 133
    )
    public final void processHmmCandidateSelected(Candidate candidate, String source) {
        // Counted only when the candidate's data is an Integer and the source is exactly
        // "PREDICT".
        if (candidate.data instanceof Integer && source.equals("PREDICT")) {
            this.clearcutAdapter.incrementCounter("NextWordPredictionClicks");
        }

    }

    @MetricsTypeBind(
            metricsType = 139
    )
    public final void processImeComposingUpdated(CharSequence composingText) {
        // The start time is set only by the first update of a span; later updates just refresh the
        // character count. For example, updates at 1,000 ms and 5,000 ms leave the start at 1,000.
        if (!this.composing) {
            this.composing = true;
            this.composingStartTime = SystemClock.uptimeMillis();
        }

        this.composingCharCount = composingText.length();
    }

    @MetricsTypeBind(
            metricsType = 140
    )
    public final void processImeComposingStopped() {
        long now = SystemClock.uptimeMillis();
        long startTime = this.composingStartTime;
        long charCount = this.composingCharCount;
        // Reports only an active span with text that lasted under the timeout. For example, a
        // start at 1,000 ms and a stop at 31,500 ms give 30,500 ms, which toSeconds truncates to
        // 30. The histogram takes min(1000, 30) = 30, the elapsed-seconds counter grows by 30, and
        // the character counter grows by the last composing length.
        if (this.composing && charCount > 0L && now - startTime < composingTimeoutMillis) {
            Long seconds = TimeUnit.MILLISECONDS.toSeconds(now - startTime);
            this.clearcutAdapter.incrementLongHistogram("ComposingDuration", Math.min(1000L, seconds.longValue()));
            this.clearcutAdapter.incrementCounterBy("TotalComposingElaspedTime", seconds);
            this.clearcutAdapter.incrementCounterBy("TotalComposingChar", charCount);
            this.clearcutAdapter.incrementCounter("TotalComposingCount");
        }

        // The span is cleared whether or not it was reported, so the next update starts a new one.
        this.composing = false;
        this.composingCharCount = 0L;
    }

    @MetricsTypeBind(
            metricsType = 138
    )
    public final void processCharactersInputted(String inputType, int count) {
        // "GESTURE" adds to the gesture tally and an empty type adds to the tapping tally; null,
        // zero counts and any other type are ignored.
        if (inputType != null && count != 0) {
            if (inputType.equals("GESTURE")) {
                this.gestureCharCount += count;
            } else if (inputType.isEmpty()) {
                this.tappingCharCount += count;
            }

        }
    }

    private final synchronized void flushSession() {
        if (this.sessionActive) {
            // Picks a session kind from the two tallies. For example, 12 tapped and 0 gestured
            // characters record 12 in TotalTappingSessionChar and count one TappingSession. When
            // both are positive, each tally goes into its own mixed-session histogram.
            if (this.tappingCharCount > 0L && this.gestureCharCount == 0L) {
                this.clearcutAdapter.incrementLongHistogram("TotalTappingSessionChar", this.tappingCharCount);
                this.clearcutAdapter.incrementCounter("TappingSession");
            } else if (this.tappingCharCount == 0L && this.gestureCharCount > 0L) {
                this.clearcutAdapter.incrementLongHistogram("TotalGestureSessionChar", this.gestureCharCount);
                this.clearcutAdapter.incrementCounter("GestureSession");
            } else if (this.tappingCharCount == 0L && this.gestureCharCount == 0L) {
                this.clearcutAdapter.incrementCounter("EmptySession");
            } else if (this.tappingCharCount > 0L && this.gestureCharCount > 0L) {
                this.clearcutAdapter.incrementLongHistogram("TotalMixedSessionChar", this.tappingCharCount);
                this.clearcutAdapter.incrementLongHistogram("TotalMixedSessionGestureChar", this.gestureCharCount);
                this.clearcutAdapter.incrementCounter("MixedSession");
            }

            // Cleared so that a second flush, for example finishing the input view and then
            // detaching, reports nothing more.
            this.sessionActive = false;
        }

    }

    @MetricsTypeBind(
            metricsType = 166
    )
    public final void processThemeCategoryPreviewTheme(@ThemeCategoryType int category) {
        // The theme category value itself is the histogram bucket; the next three handlers follow
        // the same pattern.
        this.clearcutAdapter.incrementIntegerHistogram("Theme.Category.PreviewTheme", category);
    }

    @MetricsTypeBind(
            metricsType = 167
    )
    public final void processThemeCategorySelectTheme(@ThemeCategoryType int category) {
        this.clearcutAdapter.incrementIntegerHistogram("Theme.Category.SelectTheme", category);
    }

    @MetricsTypeBind(
            metricsType = 168
    )
    public final void processThemeCategoryShowAll(@ThemeCategoryType int category) {
        this.clearcutAdapter.incrementIntegerHistogram("Theme.Category.ShowAll", category);
    }

    @MetricsTypeBind(
            metricsType = 169
    )
    public final void processThemeCategorySwipe(@ThemeCategoryType int category) {
        this.clearcutAdapter.incrementIntegerHistogram("Theme.Category.Swipe", category);
    }

    @MetricsTypeBind(
            metricsType = 6
    )
    public final void processThemeCreated() {
        this.clearcutAdapter.incrementCounter("CreateTheme");
    }

    @MetricsTypeBind(
            metricsType = 7
    )
    public final void processThemeDeleted() {
        this.clearcutAdapter.incrementCounter("DeleteTheme");
    }

    @MetricsTypeBind(
            metricsType = 8
    )
    public final void processThemeEdited() {
        this.clearcutAdapter.incrementCounter("EditTheme");
    }

    @MetricsTypeBind(
            metricsType = 9
    )
    public final void processThemeBuilderActivityCreated() {
        this.clearcutAdapter.incrementCounter("LaunchThemeBuilder");
    }

    @MetricsTypeBind(
            metricsType = 10
    )
    public final void processThemeSelectorActivityCreated() {
        this.clearcutAdapter.incrementCounter("LaunchThemeSelector");
    }

    @MetricsTypeBind(
            metricsType = 11
    )
    public final void processThemeEditorActivityCreated() {
        this.clearcutAdapter.incrementCounter("LaunchThemeEditor");
    }

    @MetricsTypeBind(
            metricsType = 179
    )
    public final void processThemePackageDownloaded(boolean success) {
        this.clearcutAdapter.incrementBooleanHistogram("Theme.Package.Download", success);
    }

    @MetricsTypeBind(
            metricsType = 170
    )
    public final void processThemePreviewed(ThemeDescriptor theme) {
        // Bucketed by the numeric theme id that MetricNames derives from the descriptor.
        this.clearcutAdapter.incrementIntegerHistogram("Theme.PreviewTheme", MetricNames.getThemeId(theme));
    }

    @MetricsTypeBind(
            metricsType = 12
    )
    public final void processThemeSelected(ThemeDescriptor theme) {
        this.clearcutAdapter.incrementIntegerHistogram("SelectTheme", MetricNames.getThemeId(theme));
    }

    @MetricsTypeBind(
            metricsType = 13
    )
    public final void processThemeSetKeyBorder(boolean enabled) {
        this.clearcutAdapter.incrementBooleanHistogram("SetKeyBorder", enabled);
    }

    @MetricsTypeBind(
            metricsType = 117
    )
    public final void processHmmEnginePredictionImpression() {
        this.clearcutAdapter.incrementCounter("PredictionImpression");
    }

    @MetricsTypeBind(
            metricsType = 151
    )
    public final void processAccessPointFeatureClicked(String featureName, boolean onBar) {
        String histogramName;
        // The same feature ids go into separate histograms for clicks on the bar and clicks in the
        // expanded panel.
        if (onBar) {
            histogramName = "AccessPoints.Clicked";
        } else {
            histogramName = "AccessPoints.ClickedInExpandedPanel";
        }

        this.clearcutAdapter.incrementIntegerHistogram(histogramName, this.getAccessPointId(featureName));
    }

    @MetricsTypeBind(
            metricsType = 152
    )
    public final void processAccessPointDraggedToBar(String featureName, int position) {
        String histogramName;
        // Positions 0 to 3 map to histograms numbered 1 to 4; any other position, including
        // negative ones, goes to the unknown histogram.
        if (position == 0) {
            histogramName = "AccessPoints.DraggedPosition1";
        } else if (position == 1) {
            histogramName = "AccessPoints.DraggedPosition2";
        } else if (position == 2) {
            histogramName = "AccessPoints.DraggedPosition3";
        } else if (position == 3) {
            histogramName = "AccessPoints.DraggedPosition4";
        } else {
            histogramName = "AccessPoints.DraggedPositionUnknown";
        }

        this.clearcutAdapter.incrementIntegerHistogram(histogramName, this.getAccessPointId(featureName));
    }

    private final int getAccessPointId(String featureName) {
        // Compares against localized resource strings, so feature names must come from the same
        // resources; a name matching none of them maps to 0.
        if (this.context.getString(R.string.slot_item_settings).equals(featureName)) {
            return 1;
        } else if (this.context.getString(R.string.slot_item_zhuyin_switch).equals(featureName)) {
            return 2;
        } else if (this.context.getString(R.string.slot_item_speech).equals(featureName)) {
            return 3;
        } else if (this.context.getString(R.string.slot_item_expand).equals(featureName)) {
            return 4;
        } else if (this.context.getString(R.string.slot_item_zhuyin_symbols).equals(featureName)) {
            return 5;
        } else if (this.context.getString(R.string.slot_item_emoji).equals(featureName)) {
            return 6;
        } else if (this.context.getString(R.string.slot_item_voice_input).equals(featureName)) {
            return 8;
        } else if (this.context.getString(R.string.slot_item_search).equals(featureName)) {
            return 7;
        } else {
            return 0;
        }
    }

    @MetricsTypeBind(
            metricsType = 134
    )
    public final void processHmmComposingAbort() {
        this.clearcutAdapter.incrementCounter("TotalCancelComposingCount");
        // An abort clears the span without reporting its duration, so a later composing-stopped
        // event finds composing false and records nothing.
        this.composing = false;
        this.composingCharCount = 0L;
    }
}
