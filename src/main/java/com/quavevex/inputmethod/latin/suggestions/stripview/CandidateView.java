/*
 * Draws a row of suggested words and turns touches and D-pad keys into picks reported to a
 * SuggestionStripView.Listener, in one of two layouts chosen per locale. The scrolling layout lays
 * every word end to end at its measured width, and the view scrolls toward scrollTarget one step
 * per frame. The three-slot layout puts the highlighted word in the middle slot and up to two
 * others beside it, shrinking text until it fits. Both layouts fill the per-index width, offset
 * and text-size arrays while drawing, and key navigation and scrolling read those arrays later, so
 * a layout pass must run before they are used. A touch only records a position; the next draw
 * resolves it to pressedWord, and ACTION_UP commits that word.
 */
package com.quavevex.inputmethod.latin.suggestions.stripview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.SuggestedWords;
import com.quavevex.inputmethod.latin.suggestions.SuggestionStripView;

import support.CandidateSizes;
import support.DisplayHelper;
import support.LocaleHelper;
import support.Skin;
import support.SkinManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The lint suppression covers the direct onDraw(null) call in setSuggestions, which runs a layout
 * pass without a canvas.
 */
@SuppressLint("WrongCall")
public class CandidateView extends View {
    private static final String TAG = CandidateView.class.getSimpleName();

    /**
     * Sentinel in touchX meaning no touch is active; every hit test checks for it before comparing
     * coordinates.
     */
    private static final int OUT_OF_BOUNDS_X_COORD = -1;

    /**
     * Caps how many words the scrolling layout handles and sizes the three per-index cache arrays.
     */
    private static final int MAX_SUGGESTIONS = 410;

    /**
     * X_GAP is only the starting candidateGap until loadSettings replaces it; Y_GAP trims the
     * pressed highlight so it ends one pixel above the bottom.
     */
    private static final int X_GAP = 10;
    private static final int Y_GAP = 1;

    /**
     * A CandidateHandler bound to this view; setSuggestions posts message 3 to it after 10 ms.
     */
    private Handler handler;

    private SuggestionStripView.Listener listener;
    private SuggestedWords suggestions;
    /**
     * Set in setSuggestions to true when there are more than three words.
     */
    private boolean hasMoreSuggestions;
    private boolean focusEnabled = true;
    /**
     * Read by updateFocus: true starts the highlight on index 0, false on index 1.
     */
    private boolean startAtFirst = true;

    /**
     * Focused slot (0 to 2) in the three-slot layout, or -1 for none; D-pad left and right move
     * it.
     */
    private int keyFocusIndex;
    /**
     * Copy of highlightIndex taken in updateFocus; drawCandidates uses it to choose the word for
     * the middle slot.
     */
    private int lastHighlightIndex;

    /**
     * Lower bound on any candidate's width in both layouts.
     */
    private int minCandidateWidth;
    /**
     * Default height until setCandidateHeight supplies the real one.
     */
    private int candidateHeight = 135;
    /**
     * Padding added on each side of the measured text in the scrolling layout.
     */
    int candidateGap = X_GAP;
    /**
     * Pixels animateScroll moves per frame; replaced by a dimension in the constructor.
     */
    int scrollStep = 30;
    private int recommendedColor;
    /**
     * True selects the three-slot layout; set from the locale in setSuggestions.
     */
    boolean useAltLayout;
    private int otherColor;
    private int normalColor;

    public Typeface normalTypeface;
    public Typeface boldTypeface;
    /**
     * Background padding, read once; only its top edge is used, as the top of the pressed
     * highlight.
     */
    private Rect padding;
    private Paint paint;
    /**
     * Drawn behind a touched word; loadSettings must run before a touch is drawn, since both
     * layouts dereference it then.
     */
    private Drawable pressedBackground;
    /**
     * Total laid-out width in the scrolling layout, which is also the scroll range; in the
     * three-slot layout it holds the last view width so a resize can be detected.
     */
    int contentWidth;
    /**
     * Width cache per suggestion index; 0 means not yet measured, and reset zeroes it so each new
     * set is remeasured.
     */
    private int[] candidateWidths = new int[MAX_SUGGESTIONS];
    private int[] candidateOffsets = new int[MAX_SUGGESTIONS];

    /**
     * Event time of the latest touch, used as the clock for the hover-scroll timer in onDraw.
     */
    private long touchTime;

    /**
     * Set true by setSuggestions; while false, updateFocus clears both focus indexes.
     */
    private boolean isActive;
    /**
     * True when the three-slot layout shows one word across the full width.
     */
    private boolean singleCandidate;

    private int baseFontSize;
    /**
     * Both derived from candidateHeight and textSize in updateMetrics.
     */
    private int textBaseline;
    private int highlightBottom;

    private GestureDetector gestureDetector;
    /**
     * Last touch x in view coordinates; onDraw adds the scroll offset before hit testing.
     */
    private int touchX = OUT_OF_BOUNDS_X_COORD;
    private int touchY;
    private boolean wasClicked;
    /**
     * Set during drawing when touchX falls inside a word, and cleared on cancel, commit and reset.
     */
    private SuggestedWords.SuggestedWord pressedWord;
    private int pressedIndex;

    /**
     * Text size each word was measured at, so a later draw uses the same size without measuring
     * again.
     */
    private int[] candidateTextSizes = new int[MAX_SUGGESTIONS];
    /**
     * Index and start time of the word the finger has rested on while that word is partly hidden.
     */
    private int hoverIndex;
    private long hoverStartTime;

    /**
     * Scroll position the view is heading to; onDraw keeps animating while it differs from
     * getScrollX().
     */
    int scrollTarget;
    /**
     * Index of the highlighted word in the scrolling layout, or -1 for none.
     */
    int highlightIndex = -1;
    private int shadowColor;
    private int highlightShadowColor;
    /**
     * Set by setScrollTarget and cleared on ACTION_DOWN; while set, touches neither highlight nor
     * commit a word.
     */
    boolean userScrolled;

    /**
     * Reset to -1 on ACTION_DOWN; onDraw draws the pressed background only in that state.
     */
    private int touchState = -1;
    /**
     * While not -1, commitPendingWord refuses to commit; ACTION_MOVE clears it once the pressed
     * index differs from it.
     */
    int activeGestureIndex = -1;
    private boolean gestureActive = false;
    boolean allowRefresh = true;

    /**
     * Taken from the RTL flag; the three-slot layout then fills slots upward from 0 instead of
     * downward from 2.
     */
    private boolean reverseOrder;

    /**
     * Text of the currently highlighted word, rebuilt from empty on every draw.
     */
    private String highlightedWord = "";

    /**
     * newtypeAdjustTextSize is the step the three-slot layout shrinks text by on each try;
     * textPadding is kept free on each side of a slot.
     */
    private int newtypeAdjustTextSize;
    private int textPadding;

    /**
     * Entries drawn in the last three-slot frame, indexed by slot; the D-pad handlers read it to
     * find what sits in each slot.
     */
    private CandidateEntry[] visibleEntries = new CandidateEntry[3];

    /**
     * Current, largest and smallest candidate text sizes, all read from CandidateSizes in
     * updateTextSizes.
     */
    private int textSize;
    private int maxTextSize;
    private int minTextSize;

    /**
     * One word placed in the three-slot layout: slot is its position 0 to 2, index its position in
     * the suggestion list, and isPrimary marks the word taken from lastHighlightIndex.
     */
    private class CandidateEntry {
        public int slot;
        public int index;
        private SuggestedWords.SuggestedWord word;
        public boolean isNew;
        public boolean isPrimary;

        public CandidateEntry(SuggestedWords.SuggestedWord suggestedWord, boolean isNew,
                              int index, int slot, boolean isPrimary) {
            this.word = suggestedWord;
            this.isNew = isNew;
            this.index = index;
            this.slot = slot;
            this.isPrimary = isPrimary;
        }

        /**
         * Callers create entries only for words whose text is non-null.
         */
        public String getText() {
            return word.getWord();
        }
    }

    /**
     * Builds the paint, handler and gesture detector and reads spacing dimensions; colors,
     * typefaces and text sizes stay unset until loadSettings.
     */
    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        suggestions = SuggestedWords.getEmptyInstance();
        handler = new CandidateHandler(this);
        paint = new Paint();

        minCandidateWidth = DisplayHelper.getMinCandidateWidth(context);

        gestureDetector = new GestureDetector(getContext(), new CandidateGestureListener(this));
        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        scrollTo(0, getScrollY());

        scrollStep = getResources().getDimensionPixelOffset(R.dimen.candidate_scroll_pixels);

        newtypeAdjustTextSize = context.getResources().
                getDimensionPixelSize(R.dimen.candidate_newtype_adjust_textsize);
        textPadding = context.getResources().
                getDimensionPixelSize(R.dimen.candidate_newtype_text_padding);
    }

    /**
     * Centers text vertically; for textSize 40, height 135 and descent 10 the baseline is (40 +
     * 135 - 10) / 2 = 82, and the highlight ends at 134.
     */
    private void updateMetrics() {
        paint.setTextSize(textSize);
        int descent = (int) paint.descent();
        textBaseline = (textSize + candidateHeight - descent) / 2;
        highlightBottom = candidateHeight - Y_GAP;
    }

    /**
     * Reads the background padding only the first time; a null background leaves all four sides at
     * 0.
     */
    private void initPadding() {
        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) getBackground().getPadding(padding);
        }
    }

    /**
     * Repaints so the pressed highlight disappears on the next frame.
     */
    private void clearTouch() {
        touchX = OUT_OF_BOUNDS_X_COORD;
        invalidate();
    }

    /**
     * Moves one scrollStep toward scrollTarget and clamps on arrival; from 0 toward 70 with step
     * 30 it goes 30, 60, then 90 clamped to 70, where it requests a layout. The invalidate
     * triggers the next onDraw, which calls this again until the target is reached.
     */
    private void animateScroll() {
        int scrollx = getScrollX();
        if (scrollTarget > scrollx) {
            scrollx += scrollStep;
            if (scrollx >= scrollTarget) {
                scrollx = scrollTarget;
                scrollTo(scrollx, getScrollY());
                requestLayout();
            } else {
                scrollTo(scrollx, getScrollY());
            }
        } else {
            scrollx -= scrollStep;
            if (scrollx <= scrollTarget) {
                scrollx = scrollTarget;
                scrollTo(scrollx, getScrollY());
                requestLayout();
            } else {
                scrollTo(scrollx, getScrollY());
            }
        }

        invalidate();
    }

    /**
     * Width from the last draw, so the fading edges follow what was actually laid out.
     */
    @Override
    public int computeHorizontalScrollRange() {
        return contentWidth;
    }

    /**
     * When active with focus enabled, the highlight goes to index 0 or 1 by startAtFirst and key
     * focus to the middle slot 1; otherwise both become -1.
     */
    void updateFocus() {
        if (!isActive || !focusEnabled) {
            highlightIndex = -1;
            keyFocusIndex = -1;
        } else {
            if (startAtFirst) {
                highlightIndex = 0;
            } else {
                highlightIndex = 1;
            }
            keyFocusIndex = 1;
        }

        lastHighlightIndex = highlightIndex;
    }

    /**
     * Refreshes the three sizes from CandidateSizes and applies the current one to the paint.
     */
    public void updateTextSizes() {
        textSize = CandidateSizes.getTextSize(getContext());
        maxTextSize = CandidateSizes.getMaxTextSize(getContext());
        minTextSize = CandidateSizes.getMinTextSize(getContext());

        if (paint != null) {
            paint.setTextSize(textSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            super.onDraw(canvas);
        }

        // Reset first so an empty suggestion set leaves a scroll range of zero.
        contentWidth = 0;

        if (suggestions == null || suggestions.isEmpty()) return;

        if (useAltLayout) {
            drawCandidates(canvas);
            return;
        }

        int x = 0;
        int width = getWidth();

        // Words past the array capacity are never laid out.
        final int count = Math.min(MAX_SUGGESTIONS, suggestions.size());

        final Paint paint = this.paint;
        int oldTextSize = this.textSize;
        final int touchX = this.touchX;
        final int scrollX = getScrollX();
        final boolean scrolled = this.userScrolled;

        paint.setTextSize(this.textSize);

        highlightedWord = "";

        for (int i = 0; i < count; i++) {
            SuggestedWords.SuggestedWord suggestedWord = suggestions.getInfo(i);
            // A skipped null word leaves x unchanged, so its cached offset is not updated in this
            // pass.
            if (suggestedWord == null) continue;

            final CharSequence word = suggestedWord.getWord();
            if (word == null) continue;

            // Index 0 keeps the normal color unless highlighted; every other word gets the other
            // color.
            paint.setColor(normalColor);
            Log.i(TAG, "mScrollHighLightIdx =" + highlightIndex);
            if (i == highlightIndex) {
                paint.setTypeface(boldTypeface);
                paint.setColor(recommendedColor);
                paint.setShadowLayer(5, 0, 0, highlightShadowColor);
                highlightedWord = word.toString();
            } else if (i != 0) {
                paint.setColor(otherColor);
                paint.setShadowLayer(5, 0, 0, shadowColor);
            }

            final int textSizeInCurrentIteration = this.textSize;

            float textWidth;
            final int wordWidth;
            int extra;
            // Measures once per suggestion set: text 80 wide with gap 10 and a 100 minimum gives
            // max(100, 80 + 20) = 100. extra is positive only when a word is wider than the view.
            if (candidateWidths[i] != 0) {
                wordWidth = candidateWidths[i];
                extra = wordWidth - width;
            } else {
                textWidth = paint.measureText(word, 0, word.length());
                wordWidth = Math.max(minCandidateWidth, (int) textWidth + candidateGap * 2);
                extra = wordWidth - width;

                candidateWidths[i] = wordWidth;
                candidateTextSizes[i] = textSizeInCurrentIteration;
            }

            // Offsets are recorded in content coordinates for the key and scroll methods.
            candidateOffsets[i] = x;

            final int rightEdge = x + wordWidth;

            // The hit test adds scrollX to convert the touch into content coordinates, and is
            // skipped after a programmatic scroll.
            if (touchX + scrollX >= x && touchX + scrollX < rightEdge && !scrolled
                    && touchX != OUT_OF_BOUNDS_X_COORD) {
                if (touchState == -1) {
                    if (canvas != null) {
                        canvas.translate(x, 0);
                        pressedBackground.setBounds(0, padding.top, wordWidth, highlightBottom);
                        pressedBackground.draw(canvas);
                        canvas.translate(-x, 0);
                        highlightIndex = -1;
                    }

                    pressedWord = suggestedWord;
                    pressedIndex = i;
                    paint.setColor(recommendedColor);
                    paint.setShadowLayer(5, 0, 0, highlightShadowColor);
                } else {
                    paint.setColor(otherColor);
                    paint.setShadowLayer(5, 0, 0, shadowColor);
                }

                // Scroll towards a word that stays pressed for more than a second while partly hidden.
                final int rightEdgeMax = rightEdge - scrollX;
                final int over = rightEdgeMax - width;
                // over counts the pixels the word's right edge passes the view's right edge: x
                // 300, width 200, scrollX 0 and view 400 give 500 - 400 = 100. The first frame
                // only starts the timer; after more than 1000 ms the target moves by over.
                if (over > 0) {
                    if (hoverIndex != i) {
                        hoverIndex = i;
                        hoverStartTime = touchTime;
                    } else {
                        if (touchTime - hoverStartTime > 1000) {
                            hoverStartTime = touchTime;
                            if (scrollX == 0 && !hasExtraPadding()) {
                                scrollTarget += CandidateSizes.getScrollOffset(getContext())
                                        + over;
                            } else {
                                scrollTarget += over;
                            }
                        }
                    }
                } else if (x < scrollX) {
                    if (hoverIndex != i) {
                        hoverIndex = i;
                        hoverStartTime = touchTime;
                    } else {
                        if (touchTime - hoverStartTime > 1000) {
                            hoverStartTime = touchTime;
                            scrollTarget += x - scrollX;
                        }
                    }
                } else {
                    hoverIndex = -1;
                    hoverStartTime = touchTime;
                }
            }

            if (canvas != null) {
                // Draws only words near the visible range; the right check allows one extra word
                // width beyond the edge.
                if (x + wordWidth >= scrollX && x - wordWidth <= scrollX + width) {
                    if (oldTextSize != candidateTextSizes[i]) {
                        paint.setTextSize(candidateTextSizes[i]);
                        oldTextSize = candidateTextSizes[i];
                    }

                    int wordX;
                    // Paint is center-aligned, so wordX is the word's center; a first word 500
                    // wide in a 400 view has extra 100 and is centered at 150 instead of 250.
                    if (extra > 0 && i == 0) {
                        wordX = x + wordWidth / 2 - extra;
                    } else {
                        wordX = x + wordWidth / 2;
                    }

                    canvas.drawText(word, 0, word.length(), wordX, textBaseline, paint);
                    // Resets the color so the next word does not inherit a highlight color.
                    paint.setColor(otherColor);
                }
            }

            if (normalTypeface != paint.getTypeface()) {
                paint.setTypeface(normalTypeface);
            }

            x += wordWidth;

            // During a scroll animation, layout stops once words start beyond the right edge, so
            // contentWidth covers only the words reached.
            if (scrollTarget != scrollX) {
                if (x - wordWidth > scrollX + width) {
                    break;
                }
            }

            if (textSizeInCurrentIteration != textSize) {
                paint.setTextSize(textSize);
            }
        }

        contentWidth = x;

        // Each frame advances the animation, and animateScroll's invalidate schedules the next
        // frame.
        if (scrollTarget != scrollX) {
            animateScroll();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // x holds a slot in the three-slot layout and a suggestion index in the scrolling layout.
        int x = 0;
        int offsetX = getScrollX() + getWidth();

        wasClicked = false;
        // A break passes the key to the default handling, so at either end the key is not
        // consumed.
        switch (keyCode) {
            // Picks the focused slot's word (slot 0 when one word is shown) or the highlighted
            // index; the listener must be set before this.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (useAltLayout) {
                    if (singleCandidate) {
                        x = 0;
                    } else {
                        x = keyFocusIndex;
                    }

                    if (x < 0 || x >= 3 || visibleEntries[x] == null) {
                        break;
                    }
                } else {
                    x = highlightIndex;

                    if (x < 0 || x > suggestions.size() - 1) {
                        break;
                    }
                }

                listener.onSuggestionPicked(useAltLayout ? visibleEntries[x].word : suggestions.getInfo(x));
                return true;
            // A single candidate blocks the move unless nothing is focused, in which case focus
            // moves to slot 0.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (useAltLayout) {
                    if (singleCandidate && keyFocusIndex != -1) {
                        break;
                    }

                    x = keyFocusIndex;
                    if (x >= 2 || visibleEntries[x + 1] == null) {
                        break;
                    }

                    keyFocusIndex = x + 1;
                    invalidate();
                    notifyFocusChanged();
                } else {
                    // Stops at the last word.
                    if (highlightIndex >= suggestions.size() - 1) {
                        break;
                    }

                    highlightIndex += 1;

                    // When the newly highlighted word straddles the view's right edge,
                    // scrollForward scrolls and refocuses; otherwise only the highlight moves.
                    if (candidateOffsets[highlightIndex] <= offsetX
                            && candidateOffsets[highlightIndex]
                            + candidateWidths[highlightIndex]
                            >= offsetX) {
                        scrollForward(true);
                    } else {
                        invalidate();
                        notifyFocusChanged();
                    }
                }

                return true;
            // A single candidate allows the move only when focus is on slot 1.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (useAltLayout) {
                    if (singleCandidate && keyFocusIndex != 1) {
                        break;
                    }

                    x = keyFocusIndex;
                    if (x <= 0 || visibleEntries[x - 1] == null) {
                        break;
                    }

                    keyFocusIndex = x - 1;
                    invalidate();
                    notifyFocusChanged();
                } else {
                    if (highlightIndex <= 0) {
                        break;
                    }

                    highlightIndex -= 1;

                    // Scrolls back only when the word starts left of the view and ends at or after
                    // one pixel before the left edge; otherwise only the highlight moves.
                    if (candidateOffsets[highlightIndex] < getScrollX()) {
                        if (candidateOffsets[highlightIndex]
                                + candidateWidths[highlightIndex]
                                >= getScrollX() - 1) {
                            scrollPrevious(true);
                            return true;
                        }
                    }

                    invalidate();
                    notifyFocusChanged();
                }

                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        wasClicked = false;
        // Events consumed by the gesture detector do not update the stored touch position.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Stored for the next draw, which resolves the position to a word.
        touchX = x;
        touchY = y;
        touchTime = event.getEventTime();
        // Returning true keeps the rest of the stream coming to this view.
        switch (action) {
            // Clears scroll and gesture flags so the new touch can highlight and commit.
            case MotionEvent.ACTION_DOWN:
                gestureActive = false;
                userScrolled = false;
                touchState = -1;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                commitPendingWord();
                break;
            // Repaints so the pressed word follows the finger.
            case MotionEvent.ACTION_MOVE:
                if (pressedIndex != activeGestureIndex) {
                    activeGestureIndex = -1;
                }

                invalidate();
                break;
            // Drops the pressed word without committing it.
            case MotionEvent.ACTION_CANCEL:
                pressedWord = null;
                pressedIndex = -1;
                clearTouch();
        }

        return true;
    }

    /**
     * Finds the first word starting left of the view and ending at or after one pixel before the
     * left edge, or index 0 if none does. The target lines that word's right edge up with the
     * view's right edge, or its left edge when it is wider: offset 300, width 150 and view 400
     * give 300 + 150 - 400 = 50, and negative targets become 0.
     */
    public void scrollPrevious(boolean animate) {
        if (useAltLayout) {
            return;
        }

        final int count = suggestions.size();
        int i = 0;

        while (i < count) {
            if (candidateOffsets[i] < getScrollX()
                    && candidateOffsets[i]
                    + candidateWidths[i]
                    >= getScrollX() - 1) {
                break;
            }

            i++;
        }

        if (i >= count) {
            i = 0;
        }

        int scrollTarget = candidateOffsets[i] + candidateWidths[i] - Math.max(getWidth(),
                candidateWidths[i]);

        if (scrollTarget < 0) {
            scrollTarget = 0;
        }

        focusAtOffset(scrollTarget, true);
        setScrollTarget(scrollTarget, animate);
    }

    void notifyFocusChanged() {
        if (!isActive || !useAltLayout) {
            return;
        }

        if (keyFocusIndex >= 0 && keyFocusIndex < 3
                && visibleEntries[keyFocusIndex] == null) {
        }
    }

    /**
     * Reads colors, the pressed drawable and typefaces from the current skin, then sets up the
     * paint; text sizes are refreshed too.
     */
    public void loadSettings() {
        Skin skin = SkinManager.getInstance().getCurrentSkin();

        otherColor = skin.getColor(
                "candidate_other",
                "candidate_other",
                false);

        recommendedColor = skin.getColor(
                "candidate_recommended",
                "candidate_recommended",
                false);

        normalColor = skin.getColor(
                "candidate_normal",
                "candidate_normal",
                false);

        shadowColor = skin.getColor(
                "candidate_text_shadow_color",
                "default_shadow_color",
                true);

        highlightShadowColor = skin.getColor(
                "candidate_highlight_text_shadow_color",
                "default_shadow_color",
                true);

        pressedBackground = skin.getDrawable(
                "list_selector_background_pressed",
                "list_selector_background_pressed",
                false);

        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        paint.setShadowLayer(5, 0, 0, shadowColor);

        updateTextSizes();

        float candidateFontHeight = getContext().getResources().getDimension(R.dimen.candidate_font_size);
        // For a 30 px font dimension, baseFontSize is 30 / 1.5 = 20.
        baseFontSize = (int) (candidateFontHeight / 1.5);

        paint.setStrokeWidth(0);
        // Center alignment is why both layouts pass the word's center x to drawText.
        paint.setTextAlign(Paint.Align.CENTER);

        normalTypeface = skin.getTypeface();
        boldTypeface = skin.getBoldTypeface();

        candidateGap = (int) getContext().getResources().getDimension(R.dimen.candidate_gap_interval);
    }

    /**
     * With animate set, onDraw animates the change; otherwise the view jumps at once. Nothing
     * happens when the target equals the current scroll.
     */
    private void setScrollTarget(int target, boolean animate) {
        if (target != getScrollX()) {
            scrollTarget = target;
            if (!animate) {
                scrollTo(scrollTarget, getScrollY());
            }

            requestLayout();
            invalidate();
            // Blocks touch highlights and commits until the next ACTION_DOWN, so a scroll is not
            // read as a tap.
            userScrolled = true;
        }

    }

    /**
     * Returns false with pressed state untouched while a gesture index is set. Otherwise it
     * reports pressedWord only when no programmatic scroll happened since the touch began, then
     * clears pressed state either way; the result says whether a word was reported.
     */
    public boolean commitPendingWord() {
        if (activeGestureIndex != -1) {
            return false;
        }

        boolean committed = !userScrolled && pressedWord != null;
        if (committed) {
            listener.onSuggestionPicked(pressedWord);
            wasClicked = true;
        }

        pressedWord = null;
        pressedIndex = -1;
        clearTouch();
        requestLayout();

        return committed;
    }

    /**
     * Padding must be read before updateMetrics, since highlightBottom and the pressed bounds rely
     * on both.
     */
    public void setCandidateHeight(int height) {
        candidateHeight = height;
        initPadding();
        updateMetrics();
    }

    /**
     * The middle slot 1 gets the word at lastHighlightIndex, or index 0 when none is set. Others
     * fill in list order: for words a, b, c with index 0, a goes to slot 1, b to slot 2 and c to
     * slot 0, because the slot equal to the first entry's slot is skipped.
     */
    private void drawCandidates(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        // This layout never scrolls.
        scrollTo(0, getScrollY());

        ArrayList<CandidateEntry> visibleWords = new ArrayList<>();

        int index = lastHighlightIndex;
        if (index == -1) {
            index = 0;
        }

        if (index >= 0 && index < suggestions.size()) {
            SuggestedWords.SuggestedWord word = suggestions.getInfo(index);
            if (word != null && word.getWord() != null) {
                visibleWords.add(
                        new CandidateEntry(word, false, index, 1, lastHighlightIndex != -1));
            }
        }

        int nextSlot = reverseOrder ? 0 : 2;
        for (int i = 0; i < suggestions.size() && visibleWords.size() < 3; i++) {
            if (index == i) {
                continue;
            }

            SuggestedWords.SuggestedWord word = suggestions.getInfo(i);
            if (word == null || word.getWord() == null) {
                continue;
            }

            visibleWords.add(new CandidateEntry(word, false, i, nextSlot, false));
            nextSlot += (reverseOrder ? 1 : -1);
            if (visibleWords.get(0).slot == nextSlot) {
                nextSlot += (reverseOrder ? 1 : -1);
            }
        }

        // A lone word moves to slot 0 and spans the full width.
        if (visibleWords.size() == 1) {
            visibleWords.get(0).slot = 0;
        }

        highlightedWord = "";
        pressedWord = null;
        pressedIndex = -1;

        boolean sizeChanged;

        int width = getWidth();
        // A change in view width forces every entry to be measured again.
        if (width != contentWidth) {
            contentWidth = width;
            sizeChanged = true;
        } else {
            sizeChanged = false;
        }

        Paint paint = this.paint;
        int touchX = this.touchX;
        Arrays.fill(visibleEntries, null);
        singleCandidate = (visibleWords.size() == 1);

        for (int i = 0; i < visibleWords.size(); i++) {
            CandidateEntry entry = visibleWords.get(i);

            index = entry.index;
            int candidateWidth = 0;
            // Measures when the width changed or nothing is cached; each slot gets a third of the
            // view, or all of it for one word.
            if (sizeChanged || candidateWidths[index] == 0
                    || candidateTextSizes[index] <= 0) {
                candidateWidth = (int) (contentWidth
                        / (visibleWords.size() == 1 ? 1.0F : 3.0F));
                // Starts at the largest size with the typeface the word will be drawn in, then
                // shrinks: with a 360 slot and padding 10 the text must fit 340, so 400 at size 48
                // tries 44, 40 and so on with a step of 4.
                int targetTextSize = maxTextSize;
                if (keyFocusIndex == entry.slot || (singleCandidate && entry.isPrimary)) {
                    paint.setTypeface(boldTypeface);
                } else {
                    paint.setTypeface(normalTypeface);
                }

                paint.setTextSize(targetTextSize);
                String text = entry.getText();
                int textWidth = (int) paint.measureText(text);
                int availableWidth = candidateWidth - textPadding * 2;

                // Shrink the text until it fits; a focused primary new word that gets too small
                // takes the whole strip instead.
                while (textWidth > availableWidth
                             && candidateWidth > 0
                             && targetTextSize > 0) {
                    targetTextSize -= newtypeAdjustTextSize;

                    if (targetTextSize <= 0) {
                        break;
                    }

                    if (targetTextSize < minTextSize && entry.isNew) {
                        if (entry.isPrimary && !singleCandidate
                                && keyFocusIndex == entry.slot) {
                            candidateWidth = contentWidth;
                            availableWidth = candidateWidth - textPadding * 2;
                            targetTextSize = maxTextSize;
                            entry.slot = 0;
                            singleCandidate = true;
                        }
                    }

                    paint.setTextSize(targetTextSize);
                    textWidth = (int) paint.measureText(text);
                }

                // The minimum width applies after fitting, so text may still be measured against a
                // narrower slot.
                if (candidateWidth < minCandidateWidth) {
                    candidateWidth = minCandidateWidth;
                }

                candidateWidths[index] = candidateWidth;
                candidateTextSizes[index] = (int) paint.getTextSize();

                // Slots sit side by side: slot 2 with width 360 starts at 720.
                candidateOffsets[index] = entry.slot
                        * candidateWidths[index];
            } else {
                candidateWidth = candidateWidths[index];
                paint.setTextSize(candidateTextSizes[index]);
            }

            paint.setTypeface(normalTypeface);
            boolean drawHighlight = false;

            // After a commit no highlight is drawn; otherwise a touch inside the strip highlights
            // the touched slot, and with no touch the key-focused slot or the lone primary word is
            // highlighted.
            if (!wasClicked) {
                int left = touchX;
                int right = singleCandidate ? contentWidth
                        : visibleWords.size() * candidateWidth;
                if (left != OUT_OF_BOUNDS_X_COORD && left >= 0 && left <= right) {
                    if (touchX >= candidateOffsets[index]
                            && touchX < candidateOffsets[index] + candidateWidth) {
                        drawHighlight = true;
                        if (canvas != null) {
                            canvas.translate(candidateOffsets[index], 0.0F);
                            pressedBackground.setBounds(0, padding.top, candidateWidth,
                                    highlightBottom);
                            pressedBackground.draw(canvas);
                            canvas.translate(-candidateOffsets[index], 0.0F);
                        }

                        pressedWord = entry.word;
                        pressedIndex = index;
                    }
                } else {
                    drawHighlight = false;
                    if (keyFocusIndex == entry.slot
                            || (singleCandidate && entry.isPrimary)) {
                        drawHighlight = true;
                        paint.setTypeface(boldTypeface);
                    }
                }
            }

            if (drawHighlight) {
                paint.setColor(recommendedColor);
                paint.setShadowLayer(5, 0, 0, highlightShadowColor);
                highlightedWord = entry.getText();
            } else {
                paint.setColor(otherColor);
                paint.setShadowLayer(5, 0, 0, shadowColor);
            }

            if (canvas != null) {
                // Centers the text in its slot and uses the same baseline formula as updateMetrics
                // at the current text size.
                width = candidateOffsets[index] + candidateWidth / 2;
                int y = (int) (candidateHeight + paint.getTextSize()
                        - paint.descent()) / 2;
                canvas.drawText(entry.getText(), 0, entry.getText().length(), width, y, paint);
                visibleEntries[entry.slot] = entry;
            }

            if (normalTypeface != paint.getTypeface()) {
                paint.setTypeface(normalTypeface);
            }

            // A single candidate stops after the first entry, so any others are neither drawn nor
            // recorded in visibleEntries.
            if (singleCandidate) {
                break;
            }
        }
    }

    /**
     * Returns false, so a hover scroll from position 0 always adds the CandidateSizes scroll
     * offset.
     */
    private boolean hasExtraPadding() {
        return false;
    }

    public boolean isReady() {
        return true;
    }

    /**
     * Highlights the first index whose offset is at or past offset, else 0; at 0 updateFocus
     * reapplies the start rule, which may move it to 1. Offsets 0, 100 and 250 with offset 120
     * highlight index 2.
     */
    void focusAtOffset(int offset, boolean notify) {
        if (!isReady()) {
            return;
        }

        int focusIndex = 0;

        for (int index = 0; index < suggestions.size(); index++) {
            if (candidateOffsets[index] >= offset) {
                focusIndex = index;
                break;
            }
        }

        highlightIndex = focusIndex;

        if (highlightIndex == 0) {
            updateFocus();
        }

        if (notify) {
            notifyFocusChanged();
        }

    }

    /**
     * Clears touch, focus and hover state and zeroes widths and offsets; text sizes stay, but a
     * zero width forces remeasuring in both layouts.
     */
    public void reset() {
        touchX = OUT_OF_BOUNDS_X_COORD;
        pressedWord = null;
        pressedIndex = -1;

        Arrays.fill(candidateWidths, 0);
        Arrays.fill(candidateOffsets, 0);

        highlightIndex = -1;
        keyFocusIndex = -1;
        lastHighlightIndex = -1;

        wasClicked = false;
        activeGestureIndex = -1;
        hoverStartTime = -1L;
        hoverIndex = -1;
    }

    public void setListener(SuggestionStripView.Listener listener) {
        this.listener = listener;
    }

    /**
     * A null set clears state but keeps the previous words.
     */
    public void setSuggestions(SuggestedWords suggestedWords, Locale locale, boolean rtlLanguage) {
        reset();

        if (suggestedWords == null) {
            hasMoreSuggestions = false;
            return;
        }

        reverseOrder = rtlLanguage;
        // Locales without a scrolling strip get the three-slot layout.
        useAltLayout = !LocaleHelper.usesScrollingStrip(locale);

        suggestions = suggestedWords;
        hasMoreSuggestions = suggestions.size() > 3;

        scrollTo(0, getScrollY());

        scrollTarget = 0;

        isActive = true;

        updateFocus();
        wasClicked = false;

        // In the scrolling layout, this canvas-less pass fills widths and offsets so key
        // navigation works before the first real frame; the three-slot layout returns at once on a
        // null canvas.
        onDraw(null);

        invalidate();

        handler.sendEmptyMessageDelayed(3, 10L);
    }

    /**
     * Finds the word straddling the view's right edge. A word narrower than the view scrolls to
     * its left edge, capped at contentWidth minus view width; a wider one is skipped past. With
     * view 400, scroll 0 and a word at 350 of width 100, the target is min(350, contentWidth -
     * 400). With no straddling word the target equals the current scroll and setScrollTarget does
     * nothing.
     */
    public void scrollForward(boolean anim) {
        if (useAltLayout) {
            return;
        }

        int curScrollX = getScrollX();
        int count = suggestions.size();
        int total = getWidth() + curScrollX;

        for (int i = 0; i < count; i++) {
            int offset = candidateOffsets[i];
            if (offset <= total && offset + candidateWidths[i] >= total) {
                if (candidateWidths[i] < getWidth()) {
                    curScrollX = Math.min(candidateOffsets[i], contentWidth - getWidth());
                } else {
                    curScrollX = candidateOffsets[i] + candidateWidths[i];
                }

                break;
            }
        }

        focusAtOffset(curScrollX, true);
        setScrollTarget(curScrollX, anim);
    }
}
