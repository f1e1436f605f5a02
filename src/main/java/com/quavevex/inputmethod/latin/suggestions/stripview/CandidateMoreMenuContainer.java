/*
 * Lays out the horizontal candidate strip between optional left and right scroll arrows and a
 * return button, and keeps the arrows' visibility in step with the strip's scroll position.
 * initViews finds the children and registers this view as their touch listener. applyTheme then
 * sets the button images, reads the button widths and calls refresh. The requestLayout override
 * works out canScrollLeft and canScrollRight from the menu view's content width and scroll offset,
 * and onMeasure uses those flags to decide how much width is left for the menu view. A touch-down
 * on an arrow jumps the menu view's scroll position at once.
 */
package com.quavevex.inputmethod.latin.suggestions.stripview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quavevex.inputmethod.latin.R;

import common.ColorPalette;
import common.ThemeResources;
import util.ThemeUtils;

public class CandidateMoreMenuContainer extends LinearLayout implements View.OnTouchListener{

    public CandidateMoreMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageButton rightButton;
    private ImageButton leftButton;
    private ImageButton returnButton;
    private CandidateMoreMenuView menuView;
    private ThemeResources theme;
    /**
     * Set to true by requestLayout once the content is narrower than the menu view. After that,
     * onMeasure no longer gives the menu view the right button's width, and nothing here sets it
     * back to false.
     */
    private boolean rangeShortened = false;

    /**
     * Requires initViews to have found the buttons and menu view. It reattaches the arrow touch
     * listeners, points the menu view back at this container and always returns false.
     */
    public boolean applyTheme(ThemeResources theme) {
        this.theme = theme;
        leftButton.setImageDrawable(this.theme.getDrawable("ic_suggest_strip_scroll_left_arrow", "ic_suggest_strip_scroll_left_arrow", false));
        rightButton.setImageDrawable(this.theme.getDrawable("ic_suggest_strip_scroll_right_arrow", "ic_suggest_strip_scroll_right_arrow", false));
        leftButton.setBackgroundDrawable(this.theme.getDrawable("ic_suggest_scroll_background", "ic_suggest_scroll_background", false));
        rightButton.setBackgroundDrawable(this.theme.getDrawable("ic_suggest_scroll_background", "ic_suggest_scroll_background", false));
        returnButton.setBackgroundDrawable(this.theme.getDrawable("ic_suggest_scroll_background", "ic_suggest_scroll_background", false));
        returnButton.setImageDrawable(this.theme.getDrawable("candidate_table_return","candidate_table_return",false));

        leftButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        menuView.applyTheme(this.theme);
        menuView.setContainer(this);
        this.buttonWidth = ColorPalette.getScrollButtonWidth(getContext().getApplicationContext());
        // Both widths are read here, so any onMeasure pass before the first applyTheme treats them
        // as 0.
        this.returnWidth = getContext().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.candiate_return_width);
        refresh();
        return false;
    }

    /**
     * Makes the strip and both arrows visible unconditionally. The next requestLayout hides either
     * arrow again if the strip cannot scroll that way.
     */
    public void showScrollButtons() {
        if (this.menuView != null) {
            this.menuView.setVisibility(View.VISIBLE);
        }

        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
        }

        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 0 means not yet computed. Both values are filled on first use from the screen width and the
     * candidate strip height.
     */
    int containerWidth = 0;
    int containerHeight = 0;
    private int buttonWidth;
    private int returnWidth;

    /**
     * The measure specs are ignored. The container always takes the full screen width and the
     * strip height.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.containerWidth == 0 || this.containerHeight == 0) {
            this.containerWidth = ThemeUtils.getScreenWidth(this.getContext());
            this.containerHeight = ColorPalette.getCandidateStripHeight(getContext());
        }

        setMeasuredDimension(this.containerWidth, this.containerHeight);
        int buttonsWidth = 0;
        if (this.leftButton != null && this.canScrollLeft) {
            // The left button is measured again only when its size no longer matches the button
            // width and strip height.
            if (this.buttonWidth != this.leftButton.getMeasuredWidth() ||  this.containerHeight != this.leftButton.getMeasuredHeight()) {
                this.leftButton.measure(MeasureSpec.makeMeasureSpec(this.buttonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.containerHeight,  MeasureSpec.EXACTLY));
            }

            buttonsWidth = buttonsWidth + this.buttonWidth;
        }

        if (this.rightButton != null && this.canScrollRight) {
            this.rightButton.measure(MeasureSpec.makeMeasureSpec(this.buttonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.containerHeight, MeasureSpec.EXACTLY));
            buttonsWidth = buttonsWidth + this.buttonWidth;
        }

        if (this.returnButton != null) {
            this.returnButton.measure(MeasureSpec.makeMeasureSpec(this.returnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.containerHeight, MeasureSpec.EXACTLY));
        }

        int buttonsAndReturnWidth = buttonsWidth + this.returnWidth;
        // Example: a container 1080 wide, buttonWidth 100, returnWidth 120, no left scroll and
        // right scroll possible gives buttonsWidth 100, so 1080 − 220 = 860 is left for the menu
        // view.
        int measuredWidth = this.containerWidth - buttonsAndReturnWidth;

        if (this.menuView != null) {
            // The height is pushed down first, so the menu view's baseline is computed from the
            // strip height before it is measured.
            this.menuView.setViewHeight(this.containerHeight);
            // When all candidates fit, the right button is hidden and its width goes to the menu view.
            if (this.menuView.computeHorizontalScrollRange() < measuredWidth && !this.rangeShortened) {
                this.menuView.measure(MeasureSpec.makeMeasureSpec(measuredWidth + this.buttonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.containerHeight, MeasureSpec.EXACTLY));
                this.rightButton.setVisibility(View.GONE);
            } else {
                this.menuView.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.containerHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Only the initial press acts. Holding a button does not repeat the scroll.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == this.rightButton) {
                scrollByButton(this.rightButton.getId(), false);
            } else if (view == this.leftButton) {
                scrollByButton(this.leftButton.getId(), false);
            } else if (view == this.menuView) {
                // scrollByButton acts only on the left and right button ids. The menu view's id
                // matches neither branch, so a press on the strip does not scroll it.
                scrollByButton(this.menuView.getId(), false);
            }
        }

        // Returning false lets each view go on to its own touch handling, such as the menu view's
        // onTouchEvent.
        return false;
    }

    private boolean canScrollLeft;
    private boolean canScrollRight;

    /**
     * Works out arrow visibility before every layout request, including those that come up from
     * the menu view after each scroll. menuView is null until initViews runs, so earlier calls
     * only go to the superclass.
     */
    public void requestLayout() {
        if (this.menuView != null) {
            int measuredWidth = this.menuView.getWidth();
            // The menu view has width 0 before its first layout. The width is then estimated as
            // the container width minus the return button, without the arrows.
            if (measuredWidth == 0) {
                if (this.containerWidth == 0 || this.containerHeight == 0) {
                    this.containerWidth = ThemeUtils.getScreenWidth(this.getContext());
                    this.containerHeight = ColorPalette.getCandidateStripHeight(getContext());
                }
                measuredWidth = this.containerWidth - this.returnWidth;
            }

            int horizontalScrollRange = this.menuView.computeHorizontalScrollRange();
            int scrollX = this.menuView.getScrollX();
            this.canScrollLeft = scrollX > 0;
            // The 5 pixel margin ignores tiny leftovers. Example: range 1500, scrollX 600 and
            // width 860 leave 40 pixels unseen, so the right arrow shows. With scrollX 636 only 4
            // are left, so it is hidden.
            this.canScrollRight = horizontalScrollRange - (scrollX + measuredWidth) > 5;
            int leftVisibility = this.canScrollLeft ? View.VISIBLE : View.GONE;
            // The left button's visibility is written only when it changes, while the right
            // button's is written every time.
            if (this.leftButton != null && leftVisibility != this.leftButton.getVisibility()) {
                this.leftButton.setVisibility(leftVisibility);
            }

            int rightVisibility = this.canScrollRight ? View.VISIBLE : View.GONE;
            if (this.rightButton != null) {
                this.rightButton.setVisibility(rightVisibility);
            }

            if (horizontalScrollRange < measuredWidth) {
                this.rangeShortened = true;
            }
        }

        // The superclass request comes last, so the next onMeasure reads the updated canScroll
        // flags.
        super.requestLayout();
    }

    public void refresh() {
        requestLayout();
    }

    public void initViews(Context context) {
        // Lookups and listener wiring happen only on the first call. Later calls do nothing.
        if (this.menuView == null) {
            this.leftButton = (ImageButton) this.findViewById(R.id.candidate_table_left);
            if(this.leftButton != null) {
                this.leftButton.setOnTouchListener(this);
            }

            this.rightButton = (ImageButton) this.findViewById(R.id.candidate_table_right);
            if(this.rightButton != null) {
                this.rightButton.setOnTouchListener(this);
            }

            this.menuView = (CandidateMoreMenuView) this.findViewById(R.id.candidateTableMenuView);
            this.menuView.setOnTouchListener(this);
            this.returnButton = (ImageButton)this.findViewById(R.id.candidate_table_return);
        }
    }

    /**
     * direction is passed on as the smoothScroll flag. With false, as both callers pass, the menu
     * view jumps at once. The right button's id calls scrollToHighlight and the left button's
     * calls scrollPageRight.
     */
    private void scrollByButton(int id, boolean direction) {
        if (id != R.id.candidate_table_right) {
            if (id == R.id.candidate_table_left) {
                this.menuView.scrollPageRight(direction);
            }
        } else {
            this.menuView.scrollToHighlight(direction);
        }

    }
}
