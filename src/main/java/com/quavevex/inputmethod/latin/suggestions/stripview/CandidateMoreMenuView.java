/*
 * Draws a horizontally scrollable row of suggested words and maps touches and scroll requests onto
 * it. setSuggestions stores the words and their count. measureCandidates turns each word into a
 * width and a running offset, and those two arrays drive drawing, hit-testing and every scroll
 * calculation. Scrolling only changes the view's scroll x. Because requestLayout travels up
 * through the view's ancestors, an enclosing CandidateMoreMenuContainer works out its arrow
 * visibility again after each scroll. The gesture detector sees every touch event first. Taps it
 * does not take are resolved to a candidate index and posted to touchHandler. textSize is static,
 * so every instance shares the same size.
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.SuggestedWords;
import com.quavevex.inputmethod.latin.suggestions.SuggestionStripView;

import common.ColorPalette;
import common.ThemeResources;

@SuppressLint("WrongCall")
public class CandidateMoreMenuView extends View {

    CandidateMoreMenuContainer container;

    public CandidateMoreMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textPaint = new Paint();
        // Minimum cell width of 49 dp, for example 98 pixels at density 2, so short words still
        // get a tappable cell.
        this.minItemWidth = (int)(49.0F * getResources().getDisplayMetrics().density);
        this.gestureDetector = new GestureDetector(this.getContext(), new CandidateGestureListener(this));
        this.setHorizontalFadingEdgeEnabled(true);
        // Without this, onDraw would not run, and measurement and drawing both happen there.
        this.setWillNotDraw(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.scrollTo(0, this.getScrollY());
        // The padding of this background is read later in measureCandidates, and its top edge
        // bounds the pressed highlight.
        this.setBackgroundResource(R.drawable.keyboard_suggest_strip);
        this.scrollPixels = this.getResources().getDimensionPixelOffset(R.dimen.candidate_scroll_pixels);
    }

    /**
     * Default only: applyTheme replaces it with ColorPalette's candidate padding.
     */
    int candidatePadding = 10;

    /**
     * Starts as the empty instance, and setSuggestions never stores null, so size and getWord can
     * be called without a null check.
     */
    SuggestedWords suggestions = SuggestedWords.getEmptyInstance();
    private int textBaseline;
    private int highlightBottom;
    private int recommendedColor;
    private int otherColor;
    private int shadowColor;
    private int highlightShadowColor;
    private Drawable pressedBackground;
    private Rect padding;
    private Paint textPaint;
    private int normalColor;
    private int minItemWidth;
    int touchedIndex;
    private GestureDetector gestureDetector;
    private int candidateCount;
    /**
     * Indexed by candidate position and filled by measureCandidates. candidateOffsets holds each
     * cell's left edge in content coordinates.
     */
    private int[] candidateWidths = new int[410];
    private int[] candidateOffsets = new int[410];
    protected int scrollTarget;
    private int viewHeight;
    public static int textSize;
    private int scrollPixels;
    /**
     * -1 means no candidate is highlighted.
     */
    int highlightIndex = -1;
    /**
     * -1 means nothing is pressed. drawCandidates draws the pressed background under this index.
     */
    int pressedIndex = -1;

    private boolean hasHighlight;
    private boolean highlightFirst;
    private boolean selectable;
    private Typeface highlightTypeface;

    Handler scrollHandler = new ScrollHandler(this);
    Handler touchHandler = new TouchHandler(this);

    /**
     * Fills the width and offset arrays and contentWidth. onDraw runs it on every frame, and so do
     * setSuggestions and setViewHeight, so the layout follows the current text size and height.
     */
    private void measureCandidates() {
        SuggestedWords onGoingSuggestions = this.suggestions;

        // With no suggestions there is nothing to measure, and the content width is 0.
        if (onGoingSuggestions == null || this.suggestions.size() == 0) {
            this.contentWidth = 0;
            return;
        }

        // The background padding is read only once and cached. It is also what keeps padding
        // non-null when drawCandidates uses it.
        if (this.padding == null) {
            this.padding = new Rect(0, 0, 0, 0);
            if (this.getBackground() != null) {
                this.getBackground().getPadding(this.padding);
            }
        }

        int descent = (int)this.textPaint.descent();
        // This centres the text vertically. Example: textSize 40, viewHeight 120 and descent 10
        // give a baseline of (40 + 120 − 10) / 2 = 75.
        this.textBaseline = (CandidateMoreMenuView.textSize + this.viewHeight - descent) / 2;
        this.highlightBottom = this.viewHeight - 1;
        Paint paint = this.textPaint;
        int totalWidth = 0;

        for(int i = 0; i < this.candidateCount; ++i) {
            CharSequence item = suggestions.getWord(i);
            if(item != null) {
                float itemWidth = paint.measureText(item, 0, item.length());
                // Each cell is the text width plus padding on both sides, but never below the
                // minimum. Example: text 50 and padding 10 give 70, which rises to 98 when
                // minItemWidth is 98.
                int width = Math.max(this.minItemWidth, (int)itemWidth + this.candidatePadding * 2);
                this.candidateWidths[i] = width;
                this.candidateOffsets[i] = totalWidth;
                totalWidth = totalWidth + width;
            }
        }

        this.contentWidth = totalWidth;
    }

    /**
     * Marks scrolling and posts a ScrollRunnable only while a candidate is pressed. Otherwise it
     * does nothing.
     */
    final void beginScroll() {
        if (this.pressedIndex != -1) {
            this.scrolling = true;
            this.post(new ScrollRunnable(this));
        }
    }

    protected boolean scrolling;
    protected int contentWidth;

    /**
     * Replaces View's range with the measured content width. The container compares this against
     * the visible width to set the arrows.
     */
    public int computeHorizontalScrollRange() {
        return this.contentWidth;
    }

    protected void onDraw(Canvas canvas) {
        this.measureCandidates();
        this.drawCandidates(canvas);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (this.gestureDetector.onTouchEvent(ev)) {
            return true;
        } else {
            int action = ev.getAction();

            switch(action) {
                // Events the gesture detector takes never reach this switch, and every event is
                // consumed.
                case MotionEvent.ACTION_DOWN:
                    this.scrolling = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Taps are resolved only on release. The index, or -1 when the tap lands past
                    // the last cell, is stored in touchedIndex before the message is sent.
                    this.touchedIndex = this.findCandidateAt((int)ev.getX());
                    this.touchHandler.sendEmptyMessage(999);
                    break;
                default:
                    break;
            }

            return true;
        }
    }

    /**
     * Hit-testing adds the scroll offset to convert the touch into content coordinates. Example:
     * offsets 0, 98 and 196 with width 98, scrollX 50 and x 60 give 110, which is index 1. Setting
     * touchedIndex here is a side effect as well as the return value.
     */
    private int findCandidateAt(int x) {
        int scrollX = this.getScrollX();

        for(int i = 0; i < this.candidateCount; ++i) {
            int offset = this.candidateOffsets[i];
            int width = this.candidateWidths[i];
            if (x + scrollX >= offset && x + scrollX < offset + width) {
                this.touchedIndex = i;
                return i;
            }
        }

        this.touchedIndex = -1;
        return this.touchedIndex;
    }

    /**
     * Sums cell widths up to and including pressedIndex to find that cell's right edge. If the
     * edge is past the view, it scrolls far enough to clear it plus one scroll button width,
     * capped at the last page. Example: ten cells of 98 give 980. With width 860 and a button of
     * 100 the result is min(220, contentWidth − 860). With pressedIndex −1 the sum is 0, so the
     * result is 0.
     */
    final int getHighlightScrollX() {
        int width = this.getWidth();
        int scrollx = 0;
        int right = 0;

        for(int i = 0; i <= this.pressedIndex; ++i) {
            right += this.candidateWidths[i];
        }

        if (right > width) {
            scrollx = Math.min(right - width + ColorPalette.getScrollButtonWidth(this.getContext()), this.contentWidth - width);
        }

        return scrollx;
    }

    /**
     * Example: scrollX 0 and width 860 with 98-wide cells. Cell 8 spans 784–882 and is the first
     * to reach 860, so the view scrolls to min(784, contentWidth − 860). If no cell reaches the
     * edge, scrollX is unchanged and scrollToX does nothing.
     */
    public void scrollToHighlight(boolean smoothScroll) {
        int scrollX = this.getScrollX();
        int right = this.getWidth() + scrollX;

        // Scroll to the first candidate that reaches past the visible right edge.
        for(int i = 0; i < this.candidateCount; ++i) {
            if (this.candidateOffsets[i] >= right || this.candidateOffsets[i] + this.candidateWidths[i] >= right) {
                scrollX = Math.min(this.candidateOffsets[i], this.contentWidth - this.getWidth());
                break;
            }
        }

        this.scrollToX(scrollX, smoothScroll);
    }

    /**
     * Finds the cell that straddles the left edge, falling back to cell 0. It then scrolls back so
     * that cell's right end lines up with the view's right edge, clamping at 0.
     */
    public void scrollPageRight(boolean smoothScroll) {
        int start = 0;
        int i = 0;

        while(true) {
            if (i < this.candidateCount) {
                // The first cell that starts before scrollX and ends at or after scrollX − 1 is
                // the one cut by the left edge. Example: scrollX 784 with 98-wide cells matches
                // cell 7, which spans 686–784.
                if (this.candidateOffsets[i] < this.getScrollX() && this.candidateOffsets[i] + this.candidateWidths[i] >= this.getScrollX() - 1) {
                    break;
                }

                ++i;
                continue;
            }

            i = start;
            break;
        }

        // In the example, 784 − 860 = −76, so the negative target falls through to scrolling to 0.
        start = this.candidateOffsets[i] + this.candidateWidths[i] - this.getWidth();
        if (start >= 0) {
            this.scrollToX(start, smoothScroll);
            return;
        }

        this.scrollToX(0, smoothScroll);
    }

    /**
     * Only 0 or 1 can be highlighted, and only when both selectable and hasHighlight are set.
     * Otherwise the index is -1.
     */
    void updateHighlight() {
        if (this.selectable && this.hasHighlight) {
            if (this.highlightFirst) {
                this.highlightIndex = 0;
            } else {
                this.highlightIndex = 1;
            }
        } else {
            this.highlightIndex = -1;
        }
    }

    /**
     * Writes the static size shared by all instances, then applies it to this view's paint.
     */
    public void updateTextSize() {
        CandidateMoreMenuView.textSize = ColorPalette.getCandidateTextSize(this.getContext());
        this.textPaint.setTextSize((float)CandidateMoreMenuView.textSize);
    }

    /**
     * Returns whether the view was idle before this call. The call also requests a layout, which
     * lets the container update its arrows.
     */
    public boolean isScrollIdle() {
        boolean isIdle = !this.scrolling;
        this.requestLayout();
        return isIdle;
    }

    /**
     * Does nothing when already at newX. Without smoothScroll the view jumps at once. With it,
     * only scrollTarget and the scrolling flag change here. The layout request lets the container
     * recompute its arrows.
     */
    private void scrollToX(int newX, boolean smoothScroll) {
        if (newX != this.getScrollX()) {
            this.scrollTarget = newX;
            if (!smoothScroll) {
                this.scrollTo(this.scrollTarget, this.getScrollY());
            }

            this.requestLayout();
            this.invalidate();
            this.scrolling = true;
        }
    }

    public void applyTheme(ThemeResources theme) {
        normalColor = theme.getColor("candidate_normal","candidate_normal",false);
        recommendedColor = theme.getColor("candidate_recommended","candidate_recommended",false);
        otherColor = theme.getColor("candidate_other","candidate_other",false);
        shadowColor = theme.getColor("candidate_text_shadow_color", "candidate_text_shadow_color",false);
        highlightShadowColor = theme.getColor("candidate_highlight_text_shadow_color", "candidate_highlight_text_shadow_color",false);
        pressedBackground = theme.getDrawable("list_selector_background_pressed", "list_selector_background_pressed",false);
        textPaint.setColor(normalColor);
        textPaint.setAntiAlias(true);
        textPaint.setShadowLayer(5.0f, 0.0f, 0.0f, shadowColor);
        // The text size is set here, before any measuring, so measureText and descent use the
        // themed size.
        this.updateTextSize();
        textPaint.setStrokeWidth(0.0f);
        // With centre alignment, the x passed to drawText is the middle of the cell rather than
        // its left edge.
        textPaint.setTextAlign(Paint.Align.CENTER);
        highlightTypeface = theme.getHighlightTypeface();
        candidatePadding = ColorPalette.getCandidatePadding(getContext().getApplicationContext());
    }

    /**
     * Draws only cells that overlap the visible range. For the pressed cell, the pressed drawable
     * is painted under the text first.
     */
    private void drawCandidates(Canvas canvas) {
        SuggestedWords onGoingSuggestions = this.suggestions;
        if (onGoingSuggestions != null && this.suggestions.size() != 0) {
            int scrollX = this.getScrollX();

            for(int i = 0; i < this.candidateCount; ++i) {

                CharSequence word = onGoingSuggestions.getWord(i);
                if (word != null) {
                    Paint paint = this.textPaint;

                    // One Paint is shared by every cell, so each one is restyled to stop the
                    // previous cell's colour or typeface from carrying over.
                    this.applyCandidateStyle(paint, i);
                    int offset = this.candidateOffsets[i];
                    // Cells are skipped when they start past the right edge, or when even a
                    // minimum-width cell at that offset would lie left of the view. Example:
                    // scrollX 300 skips a cell at offset 100 when minItemWidth is 98, because 100
                    // + 98 − 300 < 0.
                    if (offset + this.minItemWidth - scrollX < 0 || offset - scrollX > this.getWidth()) {
                        continue;
                    }

                    if (this.pressedIndex == i) {
                        // The canvas is moved to the cell so the drawable's bounds can start at 0,
                        // then moved back so the text below is drawn in content coordinates.
                        canvas.translate((float)offset, 0.0F);
                        this.pressedBackground.setBounds(0, this.padding.top, this.candidateWidths[i], this.highlightBottom);
                        this.pressedBackground.draw(canvas);
                        canvas.translate((float)(-offset), 0.0F);
                    }

                    canvas.drawText(word, 0, word.length(), (float)(offset + this.candidateWidths[i] / 2), (float)this.textBaseline, paint);
                }
            }

        }
    }

    private void applyCandidateStyle(Paint paint, int index) {
        if (index == this.highlightIndex) {
            paint.setTypeface(this.highlightTypeface);
            paint.setColor(this.recommendedColor);
            paint.setShadowLayer(5.0f, 0.0f, 0.0f, this.highlightShadowColor);
        } else {
            paint.setTypeface(Typeface.DEFAULT);
            // Apart from the highlight, only the first candidate uses the normal colour, and every
            // other candidate uses otherColor.
            paint.setColor(index == 0 ? this.normalColor : this.otherColor);
            paint.setShadowLayer(5.0f, 0.0f, 0.0f, this.shadowColor);
        }
    }

    /**
     * Null or empty input becomes the shared empty instance, so candidateCount is 0 and nothing is
     * measured or drawn.
     */
    public void setSuggestions(SuggestedWords suggestedWords, boolean hasHighlight, boolean highlightFirst, boolean selectable) {
        if(suggestedWords == null || suggestedWords.size() <= 0) {
            this.suggestions = SuggestedWords.getEmptyInstance();
        } else {
            this.suggestions = suggestedWords;
        }

        this.candidateCount = this.suggestions.size();
        // Measuring comes before the container refresh, so the refresh sees the new contentWidth
        // when it decides whether the arrows show.
        this.measureCandidates();
        if (this.container != null) {
            this.container.refresh();
        }

        this.hasHighlight = hasHighlight;
        this.highlightFirst = highlightFirst;
        this.selectable = selectable;
        this.updateHighlight();
        // Sends message 3 to scrollHandler with no delay, so it is handled after this call
        // returns.
        this.scrollHandler.sendEmptyMessageDelayed(3, 0L);
    }

    public void setViewHeight(int newHeight) {
        // The height sets the text baseline and the pressed highlight's bottom, so the cells are
        // measured again as soon as it changes.
        this.viewHeight = newHeight;
        this.measureCandidates();
    }

    public void setContainer(CandidateMoreMenuContainer container) {
        this.container = container;
    }

    SuggestionStripView.Listener listener;

    public void setListener(SuggestionStripView.Listener listener) {
        this.listener = listener;
    }

    public void reset() {
    }
}
