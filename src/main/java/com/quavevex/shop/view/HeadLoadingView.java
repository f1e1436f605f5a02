/*
 * Slides a header into view by animating its top padding from minus its own height to zero, then
 * hides it again the same way. startLoading queues a pull message and a timeout message on the
 * handler, and each step then re-posts a 10 ms tick message. handleState runs on each tick and
 * moves through idle, showing, loading and hiding, using the shared startTime, pullOffset and
 * state fields that beginPull and beginHide reset. While loading, the icon's background animation
 * runs. When hiding ends, the view is back at idle and the listener is told.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

public class HeadLoadingView extends LinearLayout {

    public interface OnHideListener {
        void onHidden();
    }

    private Context context;
    private LinearLayout contentLayout;
    private ImageView iconView;
    private TextView textView;
    private int headerHeight;
    private long startTime;
    /**
     * Milliseconds from the startLoading call until the timeout message starts the hide.
     */
    private long hideTimeout = 10000;
    private long animDuration = 300;
    /**
     * Subtracted from elapsed time in getProgress and beginHide, so progress counts from about the
     * first 10 ms tick.
     */
    private long timeOffset = 10;
    /**
     * Visible height of the header in pixels, from 0 up to headerHeight; the hide shrinks it from
     * whatever the show reached.
     */
    private int pullOffset;
    /**
     * Told once when a hide finishes; when null, nobody is told.
     */
    OnHideListener listener;

    public HeadLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = (LinearLayout) findViewById(R.id.head_loading_view_content);
        iconView = (ImageView) contentLayout.findViewById(R.id.head_loading_view_icon);
        iconView.setVisibility(View.VISIBLE);
        textView = (TextView) contentLayout.findViewById(R.id.head_loading_view_text);
        textView.setVisibility(View.VISIBLE);
        // Measures before layout so headerHeight is known at once; the negative top padding then
        // pushes the whole header above its own top edge.
        measureView(this);
        headerHeight = getMeasuredHeight();
        setPadding(0, -1 * headerHeight, 0, 0);
    }

    /**
     * A height set above zero in the layout params is used exactly; otherwise the measure is
     * unspecified, so the content sets its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Goes from 0 to 1 over animDuration. For example, 160 ms after startTime with a 300 ms
     * duration, (160 - 10) / 300 gives 0.5; from 310 ms on, it gives 1.0.
     */
    private float getProgress() {
        long offset = System.currentTimeMillis() - startTime - timeOffset;
        if (offset >= animDuration) {
            return 1.0f;
        } else {
            return (float) offset / animDuration;
        }
    }

    static final int STATE_IDLE = 0;
    static final int STATE_SHOWING = 1;
    static final int STATE_LOADING = 2;
    static final int STATE_HIDING = 3;
    int state = STATE_IDLE;

    final void beginPull() {
        pullOffset = 0;
        startTime = System.currentTimeMillis();
        state = STATE_SHOWING;
        Animation animation = createShowAnimation();
        if (contentLayout != null && animation != null) {
            contentLayout.clearAnimation();
            contentLayout.startAnimation(animation);
        }
        // The first tick drives handleState, which keeps re-posting ticks until the show
        // completes.
        handler.sendEmptyMessageDelayed(MSG_TICK, 10);
    }

    final void beginHide() {
        if (STATE_SHOWING == state) {
            // Hiding during the show makes the hide take as long as the show has run so far, so
            // the header retracts at the same speed it came in.
            animDuration = System.currentTimeMillis() - startTime - timeOffset;
        } else if (STATE_LOADING == state) {
            if (iconView != null) {
                // Leaving the loading state stops the icon animation that the loading tick
                // started.
                Drawable anim = iconView.getBackground();
                if (anim != null) {
                    if (anim != null && anim instanceof AnimationDrawable) {
                        ((AnimationDrawable) anim).stop();
                    }
                }
            }
        }
        // Restarting the clock makes getProgress measure the hide from zero.
        startTime = System.currentTimeMillis();
        state = STATE_HIDING;
        Animation animation = createHideAnimation();
        if (contentLayout != null && animation != null) {
            contentLayout.clearAnimation();
            contentLayout.startAnimation(animation);
        }
        handler.sendEmptyMessageDelayed(MSG_TICK, 10);
    }

    private Animation createShowAnimation() {
        return null;
    }

    private Animation createHideAnimation() {
        return null;
    }

    private final static int MSG_PULL = 4;
    private final static int MSG_TIMEOUT = 5;
    private final static int MSG_TICK = 6;

    /**
     * A Handler built without a Looper uses the creating thread's looper, so all state changes and
     * padding updates run on that thread, one message at a time.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_PULL:
                    beginPull();
                    break;
                case MSG_TIMEOUT:
                    beginHide();
                    break;
                case MSG_TICK:
                    handleState(state);
                    break;
            }
        }
    };

    private void handleState(int state) {
        float progress;
        switch (state) {
            case STATE_IDLE:
                break;
            case STATE_SHOWING:
                progress = getProgress();
                if (progress < 1.0f) {
                    // With headerHeight 120 and progress 0.5, pullOffset is 60 and the top padding
                    // becomes -60, so half the header shows.
                    pullOffset = (int) (progress * headerHeight);
                } else {
                    pullOffset = headerHeight;
                    // The tick below is still posted after this switch, so the next tick runs the
                    // loading case once and starts the icon animation.
                    this.state = STATE_LOADING;
                }
                setPadding(0, pullOffset - headerHeight, 0, 0);
                handler.sendEmptyMessageDelayed(MSG_TICK, 10);
                break;
            // No tick is re-posted here; the view stays loading until the MSG_TIMEOUT message
            // calls beginHide().
            case STATE_LOADING:
                if (iconView != null) {
                    Drawable anim = iconView.getBackground();
                    if (anim != null) {
                        if (anim != null && anim instanceof AnimationDrawable) {
                            ((AnimationDrawable) anim).start();
                        }
                    }
                }
                break;
            case STATE_HIDING:
                progress = getProgress();
                if (progress < 1.0f) {
                    // With pullOffset 120, headerHeight 120 and progress 0.25, the padding is 90 -
                    // 120 = -30; at progress 1 it reaches -headerHeight.
                    setPadding(0, (int) (pullOffset * (1 - progress)) - headerHeight, 0, 0);
                    handler.sendEmptyMessageDelayed(MSG_TICK, 10);
                } else {
                    // Snaps to the fully hidden padding so rounding leaves no sliver of the header
                    // visible before the state returns to idle.
                    setPadding(0, -1 * headerHeight, 0, 0);
                    this.state = STATE_IDLE;
                    if (listener != null) {
                        listener.onHidden();
                    }
                }
                break;
        }
    }

    public void startLoading() {
        // The state only leaves IDLE when the delayed pull message runs, so a pull still queued
        // also counts as started: a second call within 300 ms queues nothing more.
        if (this.state != STATE_IDLE || handler.hasMessages(MSG_PULL)) {
            return;
        }
        // The timeout counts from this call and not from the pull, so the header shows for the
        // timeout minus the 300 ms delay and the show animation.
        handler.sendEmptyMessageDelayed(MSG_PULL, 300);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, hideTimeout);
    }

}
