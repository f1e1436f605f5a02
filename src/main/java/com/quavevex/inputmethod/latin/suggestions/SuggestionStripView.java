/*
 * Builds and drives a keyboard suggestion strip: the constructor inflates the layout, fits the
 * settings, theme, voice and more keys with theme icons, and fills parallel pools of word, divider
 * and measuring views for SuggestionStripLayoutHelper. setSuggestions clears the old state, lays
 * the words out through the helper, hands them to the CandidateView that shows them, and switches
 * keys on the word count. onClick matches the clicked view against each key in turn and otherwise
 * reads an Integer tag to pick a word through the Listener. A long click opens a
 * MoreSuggestionsView popup for the words that did not fit, and the two touch handlers then steer
 * touches into it using the touch-down point saved earlier. attachListener must run before any
 * click, because listener and keyboardView stay null until it does.
 */
package com.quavevex.inputmethod.latin.suggestions;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.inputmethod.keyboard.Keyboard;
import com.quavevex.inputmethod.keyboard.MainKeyboardView;
import com.quavevex.inputmethod.keyboard.MoreSuggestionsPopup;
import com.quavevex.inputmethod.latin.EventDispatcher;
import com.quavevex.inputmethod.latin.KeyboardApplication;
import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.SuggestedWords;
import com.quavevex.inputmethod.latin.settings.CurrentSettingsValues;
import com.quavevex.inputmethod.latin.settings.SettingsHolder;
import com.quavevex.inputmethod.latin.suggestions.stripview.CandidateMoreContainer;
import com.quavevex.inputmethod.latin.suggestions.stripview.CandidateView;
import com.quavevex.inputmethod.latin.utils.ResourceUtils;
import com.quavevex.setting.KeyboardSettingMainActivity;
import com.quavevex.shop.ThemeShopActivity;

import common.ColorPalette;
import common.DrawableTinter;
import common.GestureState;
import common.ThemeManager;
import common.ThemeResources;
import ddj.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A view that renders a suggestion strip and a "More suggestions" panel.
 */
public final class SuggestionStripView extends RelativeLayout implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Callbacks for strip actions: onClick sends a tagged word to onSuggestionPicked, the notice
     * strip to onNoticeClicked, and the voice key to onFunctionKey(-7, -2, -2, false); the same
     * listener is also handed to the CandidateView and the more container.
     */
    public interface Listener {
        void onSuggestionPicked(SuggestedWords.SuggestedWord suggestion);

        void onNoticeClicked();

        void onFunctionKey(int key, int x, int y, boolean isPopup);
    }

    private final ViewGroup suggestionsContainer;
    private CandidateView candidateView;
    private final View noticeStrip;
    private final ImageButton settingsKey;
    private ImageButton themeKey;
    private final ImageButton voiceKey;
    private final ImageButton moreKey;
    private final NoticeStripController noticeController;
    /**
     * suggestionViews, measureViews and dividerViews are filled together in the constructor loop,
     * so entry i of each list belongs to the same slot.
     */
    private final ArrayList<TextView> suggestionViews = new ArrayList<TextView>();
    private final ArrayList<TextView> measureViews = new ArrayList<TextView>();
    private final ArrayList<View> dividerViews = new ArrayList<View>();
    private final View moreSuggestionsPanel;
    private final MoreSuggestionsView moreSuggestionsView;
    private final MoreSuggestions.MoreSuggestionsBuilder moreSuggestionsBuilder;
    /**
     * Pixel tolerance read from resources; onInterceptTouchEvent uses it to decide whether a
     * finger has moved away from where the more panel was opened.
     */
    private final int moreSuggestionsSlop;
    private final GestureDetector gestureDetector;
    private final SuggestionStripLayoutHelper layoutHelper;

    /**
     * Keeps the root, the suggestions container and the notice view in step; its constructor calls
     * updateVisibility(false), so the theme key and container start visible and the notice starts
     * hidden.
     */
    private static class NoticeStripController {
        private final View rootView;
        private final View containerView;
        private final View noticeView;
        private View themeKeyView;

        public NoticeStripController(View rootView, ViewGroup containerView, View noticeView,
                View themeKeyView) {
            this.rootView = rootView;
            this.containerView = containerView;
            this.noticeView = noticeView;
            this.themeKeyView = themeKeyView;
            updateVisibility(false /* hideThemeKey */);
        }

        /**
         * Applies one direction to all three views so their children mirror together for
         * right-to-left languages.
         */
        public void setRightToLeft(boolean isRightToLeft) {
            ViewCompat.setLayoutDirection(rootView,
                    isRightToLeft ? ViewCompat.LAYOUT_DIRECTION_RTL :
                            ViewCompat.LAYOUT_DIRECTION_LTR);
            ViewCompat.setLayoutDirection(containerView,
                    isRightToLeft ? ViewCompat.LAYOUT_DIRECTION_RTL :
                            ViewCompat.LAYOUT_DIRECTION_LTR);
            ViewCompat.setLayoutDirection(noticeView,
                    isRightToLeft ? ViewCompat.LAYOUT_DIRECTION_RTL :
                            ViewCompat.LAYOUT_DIRECTION_LTR);
        }

        /**
         * Each call shows the container and hides the notice; only the theme key depends on the
         * flag, and INVISIBLE keeps its space in the layout.
         */
        public void updateVisibility(final boolean hideThemeKey) {
            if (hideThemeKey) {
                themeKeyView.setVisibility(INVISIBLE);
            } else {
                themeKeyView.setVisibility(VISIBLE);
            }

            containerView.setVisibility(VISIBLE);
            noticeView.setVisibility(INVISIBLE);
        }

        /**
         * onInterceptTouchEvent checks this so touches reach the notice while it is shown.
         */
        public boolean isNoticeVisible() {
            return noticeView.getVisibility() == VISIBLE;
        }
    }

    /**
     * Starts as the empty instance so size() in onClick and showMoreSuggestions works before the
     * first setSuggestions.
     */
    private SuggestedWords suggestions = SuggestedWords.getEmptyInstance();
    /**
     * How many words the helper fitted into the strip; words at this index and above are left for
     * the more suggestions panel.
     */
    private int suggestionCount;
    /* package */ MainKeyboardView keyboardView;
    /**
     * Saved on every intercepted event while the panel is closed, then copied into
     * moreStartX/moreStartY when the panel opens.
     */
    private int touchDownX;
    private int touchDownY;
    private int moreStartX;
    private int moreStartY;
    /**
     * Read from GestureState when the strip takes over a touch; onTouchEvent clears it when the
     * finger lifts.
     */
    private boolean isHoverMode;
    private boolean isHovering;
    /**
     * Created lazily by ensureMoreContainer, which the constructor calls, so it is non-null once
     * construction ends.
     */
    private CandidateMoreContainer moreContainer;

    private final MoreSuggestionsView.Listener moreSuggestionsListener =
            new MoreSuggestionsPickListener(this);
    /* package */ Listener listener;
    private final MoreSuggestionsPopup.Controller moreKeyboardListener =
            new MoreSuggestionsController(this);

    /**
     * Uses the suggestionStripViewStyle attribute as the default style.
     */
    public SuggestionStripView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.suggestionStripViewStyle);
    }

    /**
     * Inflates without a parent and calls init only when no container exists yet; later calls do
     * nothing.
     */
    private void ensureMoreContainer() {
        if (moreContainer == null) {
            moreContainer = (CandidateMoreContainer) LayoutInflater.from(getContext()).inflate(
                    R.layout.candidate_table_listview, null);
            moreContainer.init(getContext());
        }
    }

    /**
     * The views must be found before NoticeStripController is built, since its constructor calls
     * setVisibility on themeKey straight away and would throw NullPointerException on a null view.
     */
    public SuggestionStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.suggestions_strip, this);

        settingsKey = (ImageButton) findViewById(R.id.suggestions_strip_setting_key);
        themeKey = (ImageButton) findViewById(R.id.suggestions_strip_theme_key);
        suggestionsContainer = (ViewGroup) findViewById(R.id.suggestions_strip);
        candidateView = (CandidateView) findViewById(R.id.CandidateView);
        voiceKey = (ImageButton) findViewById(R.id.suggestions_strip_voice_key);
        moreKey = (ImageButton) findViewById(R.id.suggestions_more_key);
        noticeStrip = findViewById(R.id.important_notice_strip);
        noticeController = new NoticeStripController(this, suggestionsContainer,
                noticeStrip, themeKey);

        candidateView.loadSettings();

        int candidateHeight = ColorPalette.getCandidateHeight(context);
        candidateView.setCandidateHeight(candidateHeight);

        TypedArray sa = context.obtainStyledAttributes(attrs, R.styleable.i,
                defStyle, R.style.SuggestionStripView);

        ThemeResources theme = ThemeManager.getInstance().getCurrentTheme();
        Drawable settingsDrawable = theme.getDrawable("topmenu_setting", "topmenu_setting", false);
        Drawable themekeyDrawable = theme.getDrawable("quickentry_theme", "quickentry_theme", false);
        Drawable moreDrawable = theme.getDrawable("candidate_more_pull", "candidate_more_pull", false);

        // Width difference between the theme icon and the settings icon: with 60 px and 48 px the
        // gap is 12, which is over 10, so the settings icon is swapped for the built-in one.
        int gap = themekeyDrawable.getIntrinsicWidth() - settingsDrawable.getIntrinsicWidth();

        int keyTextColor = theme.getColor("keyTextColor", "keyTextColor", false);
        // Fall back to the built-in settings icon when the theme's icons differ too much in size
        if (Math.abs(gap) > 10) {
            Resources res = KeyboardApplication.getContext().getResources();
            settingsDrawable = res.getDrawable(R.drawable.topmenu_setting);
            settingsDrawable = DrawableTinter.tint(settingsDrawable, keyTextColor);
        }
        // The more icon is tinted with the key text color whether or not the fallback above ran.
        moreDrawable = DrawableTinter.tint(moreDrawable, keyTextColor);

        sa.recycle();

        settingsKey.setImageDrawable(settingsDrawable);
        // A null background leaves only the icon drawn on each key button.
        settingsKey.setBackgroundDrawable(null);
        settingsKey.setOnClickListener(this);

        moreKey.setImageDrawable(moreDrawable);
        moreKey.setBackgroundDrawable(null);
        moreKey.setOnClickListener(this);

        themeKey.setImageDrawable(themekeyDrawable);
        themeKey.setBackgroundDrawable(null);
        themeKey.setEnabled(true);
        themeKey.setOnClickListener(this);

        // Each pass adds one entry to each of the three lists, keeping them the same length and
        // aligned by index.
        for (int pos = 0; pos < 410; pos++) {
            final TextView word =
                    (TextView) inflater.inflate(R.layout.suggestionview, null);
            // Every word view gets its own touch listener, and this view as click and long-click
            // listener, so onClick and onLongClick handle taps on words.
            word.setOnTouchListener(new SuggestionTouchListener(this, word, theme));
            word.setContentDescription(getResources()
                    .getString(R.string.spoken_empty_suggestion));
            word.setOnClickListener(this);
            word.setOnLongClickListener(this);
            suggestionViews.add(word);
            final View divider = inflater.inflate(R.layout.suggestion_divider, null);
            dividerViews.add(divider);

            // Measuring views use the suggestion word style at 6 dp text size and are given to the
            // helper next to the word views.
            final TextView info = new TextView(context, null, R.attr.suggestionWordStyle);
            info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
            measureViews.add(info);
        }

        // Must come after the loop, because the helper is handed the filled lists.
        layoutHelper = new SuggestionStripLayoutHelper(context, attrs, defStyle,
                suggestionViews, dividerViews, measureViews);

        // Inflated without a parent; it reaches the screen only through showPopup in
        // showMoreSuggestions.
        moreSuggestionsPanel = inflater.inflate(R.layout.more_suggestions, null);
        moreSuggestionsView = (MoreSuggestionsView) moreSuggestionsPanel
                .findViewById(R.id.more_suggestions_view);
        moreSuggestionsBuilder = new MoreSuggestions.MoreSuggestionsBuilder(context,
                moreSuggestionsView);
        final Resources res = context.getResources();
        moreSuggestionsSlop = res.getDimensionPixelOffset(
                R.dimen.config_more_suggestions_modal_tolerance);
        // gestureListener is a field initializer, and Java runs those before the constructor body,
        // so it is already set here.
        gestureDetector = new GestureDetector(context, gestureListener);

        sa = context.obtainStyledAttributes(attrs,
                R.styleable.i, defStyle,
                R.style.SuggestionStripView);

        Drawable voiceDrawable = theme.getDrawable("topmenu_voice", "topmenu_voice", false);
        voiceKey.setBackgroundDrawable(null);
        voiceKey.setImageDrawable(voiceDrawable);
        voiceKey.setOnClickListener(this);
        // Creates the container here so attachListener can call setListener on it.
        ensureMoreContainer();
        sa.recycle();
    }

    /**
     * The strip is VISIBLE when noSuggestionsAvailable is true, otherwise GONE if shouldHide and
     * INVISIBLE if not; setSuggestions later sets the voice key again on its own rules.
     */
    public void setStripVisibility(boolean noSuggestionsAvailable, boolean shouldHide) {
        setVisibility(noSuggestionsAvailable ? VISIBLE : shouldHide ? GONE : INVISIBLE);
        final CurrentSettingsValues currentSettings =
                SettingsHolder.getInstance().getCurrent();
        if (currentSettings.showVoiceKey) {
            voiceKey.setVisibility(VISIBLE);
        } else {
            voiceKey.setVisibility(INVISIBLE);
        }
    }

    public void setSuggestions(SuggestedWords suggestedWords,
            Locale sbsConfLocale, boolean rtlLanguage) {
        // Clearing first removes the old views and closes the more panel before the new words go
        // in.
        clearSuggestions();
        // A null argument becomes the empty instance, so size() and the helper get a real list;
        // the CandidateView and more container are passed the argument as given.
        SuggestedWords words = suggestedWords == null ?
                SuggestedWords.getEmptyInstance() : suggestedWords;
        int size = words.size();
        noticeController.setRightToLeft(rtlLanguage);
        suggestions = words;
        // The helper returns how many words it fitted, which showMoreSuggestions compares with the
        // total.
        suggestionCount = layoutHelper.layoutSuggestions(getContext(), suggestions,
                suggestionsContainer, this);
        // The theme key is hidden while there are suggestions and shown when the list is empty.
        noticeController.updateVisibility(!suggestions.isEmpty());
        candidateView.setSuggestions(suggestedWords, sbsConfLocale, rtlLanguage);
        // The helper's container is hidden and the CandidateView shown, so the words on screen
        // come from the CandidateView.
        suggestionsContainer.setVisibility(View.GONE);
        candidateView.setVisibility(View.VISIBLE);

        if (size <= 0) {
            settingsKey.setVisibility(View.VISIBLE);
        } else {
            settingsKey.setVisibility(View.GONE);
        }

        // With 0 or 1 word the voice key shows; with 2 or more the more key takes its place.
        if (size <= 1) {
            moreKey.setVisibility(View.GONE);
            voiceKey.setVisibility(View.VISIBLE);
        } else {
            moreKey.setVisibility(View.VISIBLE);
            voiceKey.setVisibility(View.GONE);
        }

        // An open more container is refreshed with the new words, or dismissed when there are
        // none.
        if (moreContainer != null) {
            if (moreContainer.isShowing()) {
                if (size > 0) {
                    moreContainer.setSuggestions(suggestedWords);
                } else {
                    moreContainer.dismiss();
                }
            }
        }

        moreSuggestionsPanel.setVisibility(View.GONE);
    }

    public void setHighlightedSuggestion(int suggestionIndex) {
        layoutHelper.highlightSuggestion(suggestionIndex);
    }

    /**
     * Empties the container, detaches measuring views, restores the theme key and closes the more
     * panel, in that order.
     */
    public void clearSuggestions() {
        suggestionsContainer.removeAllViews();
        removeSuggestionViews();
        noticeController.updateVisibility(false /* hideThemeKey */);
        dismissMoreSuggestions();
    }

    /**
     * A view that still has a parent cannot be added to another ViewGroup, so each measuring view
     * is removed from whatever holds it.
     */
    private void removeSuggestionViews() {
        for (final TextView measureView : measureViews) {
            final ViewParent parent = measureView.getParent();
            if (parent instanceof ViewGroup) {
                final ViewGroup parentGroup = (ViewGroup) parent;
                parentGroup.removeView(measureView);
            }
        }
    }

    /**
     * keyboardView is looked up inside the given view; showMoreSuggestions and the more-key branch
     * of onClick use it.
     */
    public void attachListener(Listener listener, View keyboard) {
        this.listener = listener;
        keyboardView = (MainKeyboardView) keyboard.findViewById(R.id.keyboard_view);
        candidateView.setListener(listener);
        moreContainer.setListener(listener);
    }

    public void dismissMoreSuggestions() {
        moreSuggestionsView.dismissPanel();
    }

    public boolean isMoreSuggestionsShowing() {
        return moreSuggestionsView.isShowing();
    }

    /**
     * Returns false when no keyboard is set or every word already fits; with 8 words and
     * suggestionCount 3 the builder receives the words from index 3 on.
     */
    boolean showMoreSuggestions() {
        final Keyboard keyboard = keyboardView.getKeyboard();
        if (keyboard == null) {
            return false;
        }
        final SuggestionStripLayoutHelper layoutHelper = this.layoutHelper;
        if (suggestions.size() <= suggestionCount) {
            return false;
        }

        final int stripWidth = getWidth();
        final View container = moreSuggestionsPanel;
        final int pl = container.getPaddingLeft();
        final int pr = container.getPaddingRight();
        // With a 1080 px strip and 20 px padding on each side the panel gets 1040 px, and its
        // height is that width times moreSuggestionsHeightRatio.
        final int maxWidth = stripWidth - pl - pr;
        final MoreSuggestions.MoreSuggestionsBuilder builder = moreSuggestionsBuilder;
        builder.layout(suggestions, suggestionCount, maxWidth,
                (int)(maxWidth * layoutHelper.moreSuggestionsHeightRatio),
                layoutHelper.getMoreSuggestionsRowHeight(), keyboard);

        final MoreSuggestionsView moreParent = moreSuggestionsView;
        moreParent.setKeyboard(builder.build());

        container.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup is placed at the strip's horizontal center, and y is the negated
        // moreSuggestionsBottomGap.
        final int x = stripWidth / 2;
        final int y = -layoutHelper.moreSuggestionsBottomGap;
        final MoreSuggestionsPopup popup = moreParent;
        popup.showPopup(this, moreKeyboardListener, x, y, moreSuggestionsListener);

        // The last touch-down point becomes the reference for the slop check in
        // onInterceptTouchEvent.
        moreStartX = touchDownX;
        moreStartY = touchDownY;

        // Pressed highlights are cleared on the strip words shown, since the touch now belongs to
        // the popup.
        for (int i = 0; i < suggestionCount; i++) {
            suggestionViews.get(i).setPressed(false);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Event -15 is dispatched for every click before the view is matched; the first match
        // below returns.
        EventDispatcher.getInstance().dispatch(-15,
                this);

        if (view == noticeStrip) {
            listener.onNoticeClicked();
            return;
        }
        if (view == voiceKey) {
            AnalyticsLogger.logEvent("use_voice_from_cadidate", "");
            listener.onFunctionKey(-7, -2, -2, false);
            return;

        }
        if (view == moreKey) {
            moreContainer.setSuggestions(suggestions);

            // The more container is shown at the keyboard view height plus the strip height; if
            // the keyboard has not been laid out yet (height 0), the height is computed from the
            // current settings.
            int candHeight = keyboardView.getHeight();
            int padding = getResources().getDimensionPixelOffset(R.dimen.config_suggestions_strip_height);

            if (candHeight == 0) {
                CurrentSettingsValues currentSettings = SettingsHolder.getInstance().getCurrent();
                candHeight = ResourceUtils.getKeyboardHeight(getResources(), currentSettings);
            }
            moreContainer.show(this, candHeight + padding);
            return;
        }

        if (view == settingsKey) {
            AnalyticsLogger.logEvent("jump_settting_from_cadidate", "");
            Intent intent = new Intent();
            intent.setClass(getContext(), KeyboardSettingMainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-Activity
            // context such as this view's.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            getContext().startActivity(intent);
            return;
        }

        if (view == themeKey) {
            AnalyticsLogger.logEvent("jump_theme_shop_from_cadidate", "");
            Intent intent = new Intent();
            intent.setClass(getContext(), ThemeShopActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("show_home_as_up", true);
            getContext().startActivity(intent);
            return;
        }

        // Anything else is a word view carrying its position as an Integer tag; with 3 words a tag
        // of 5 is ignored.
        final Object tag = view.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        final int index = (Integer) tag;
        if (index >= suggestions.size()) {
            return;
        }
        final SuggestedWords.SuggestedWord word = suggestions.getWord(index);
        listener.onSuggestionPicked(word);
    }

    /**
     * Size changes trigger no relayout here; layout only happens in setSuggestions.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * Reports the event as fully populated without adding any text from the strip or its children.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the popup so it does not stay open once the strip leaves the window.
        dismissMoreSuggestions();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent me) {
        // Order of checks: notice shown, panel closed, panel modal, finger within slop; only past
        // all of them does the strip take over the touch.
        if (noticeController.isNoticeVisible()) {
            return false;
        }
        if (!moreSuggestionsView.isShowing()) {
            touchDownX = (int)me.getX();
            touchDownY = (int)me.getY();
            // While the panel is closed the touch-down point is saved and the gesture detector
            // decides whether to intercept.
            return gestureDetector.onTouchEvent(me);
        }
        if (moreSuggestionsView.isModal()) {
            return false;
        }
        final int action = me.getAction();
        final int index = me.getActionIndex();
        final int x = (int)me.getX(index);
        final int y = (int)me.getY(index);
        // With slop 40 and a start point of (200,100), a move to (220,90) stays inside, because 20
        // < 40 and 100-90 = 10 < 40; moving downward makes moreStartY - y negative, so only
        // sideways or upward moves leave the slop.
        if (Math.abs(x - moreStartX) < moreSuggestionsSlop
                && moreStartY - y < moreSuggestionsSlop) {
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_POINTER_UP) {
                // Lifting the finger near where the panel opened switches it to modal mode, so
                // later touches go to it directly.
                moreSuggestionsView.enterModalMode();
            }
            return false;
        }

        // Once the finger leaves the slop the strip intercepts, reads the hover setting and starts
        // with no hover in progress.
        isHoverMode = GestureState.getInstance().isHoverModeEnabled();
        isHovering = false;
        return true;
    }

    /**
     * Dispatches event -1, then returns whether the panel opened, so the long click counts as
     * consumed only when it did.
     */
    @Override
    public boolean onLongClick(View view) {
        EventDispatcher.getInstance().dispatch(-1,
                this);
        return showMoreSuggestions();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Touches are consumed even when no panel is open.
        if (!moreSuggestionsView.isShowing()) {
            return true;
        }
        // Translate the touch into the more suggestions panel's coordinates
        final int index = me.getActionIndex();
        final int x = moreSuggestionsView.translateX((int)me.getX(index));
        final int y = moreSuggestionsView.translateY((int)me.getY(index));
        me.setLocation(x, y);
        // Without hover mode the translated event goes to the panel unchanged.
        if (!isHoverMode) {
            moreSuggestionsView.onTouchEvent(me);
            return true;
        }
        // In hover mode the touch is forwarded to the panel as hover events
        final MoreSuggestionsView moreParent = moreSuggestionsView;
        final int w = moreParent.getWidth();
        final int h = moreParent.getHeight();
        final boolean onMoreSuggestion = (0 <= x && x < w && 0 <= y && y < h);
        // Touches outside the panel are dropped until the finger has first entered it.
        if (!onMoreSuggestion && !isHovering) {
            return true;
        }

        final int hoverAction;
        // First entry sends HOVER_ENTER, finger up sends HOVER_EXIT and ends hover mode even when
        // outside the panel, and everything else sends HOVER_MOVE.
        if (onMoreSuggestion && !isHovering) {
            isHovering = true;
            hoverAction = MotionEvent.ACTION_HOVER_ENTER;
        } else if (me.getActionMasked() == MotionEvent.ACTION_UP) {
            isHovering = false;
            isHoverMode = false;
            hoverAction = MotionEvent.ACTION_HOVER_EXIT;
        } else {
            hoverAction = MotionEvent.ACTION_HOVER_MOVE;
        }
        me.setAction(hoverAction);
        moreParent.onHoverEvent(me);
        return true;
    }

    /**
     * Gesture callbacks go to StripGestureListener, which receives this view.
     */
    private final GestureDetector.OnGestureListener gestureListener = new StripGestureListener(this);
}
