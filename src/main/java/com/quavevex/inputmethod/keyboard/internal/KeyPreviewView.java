/*
 * Shows the popup preview for a pressed key: either the key's preview icon, or its label styled
 * from the drawing parameters and squeezed horizontally to fit the background. Labels whose
 * natural width already fits inside the background's padded width go into a static cache shared by
 * all instances, which skips measuring on later calls until clearFittingCache empties it. The
 * background drawable's state set is picked from a small table by edge position and by whether the
 * key has more keys.
 */
package com.quavevex.inputmethod.keyboard.internal;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.quavevex.inputmethod.keyboard.Key;
import com.quavevex.inputmethod.latin.R;

import java.util.HashSet;

/**
 * A text view for key preview.
 */
public class KeyPreviewView extends TextView {
    /**
     * Cache of key preview texts that are known to fit without scaling.
     */
    private static final HashSet<String> fittingTexts = new HashSet<>();
    /**
     * Reused buffer for the background's padding, filled on each measurement in fitText.
     */
    private final Rect padding = new Rect();

    private static final int[][][] backgroundStates;
    static {
        final int[] normalState = new int[] {};
        final int[] moreKeysState = new int[] { R.attr.state_has_morekeys };
        final int[] keyStateLeftEdge = new int[] { R.attr.state_left_edge };
        final int[] keyStateRightEdge = new int[] { R.attr.state_right_edge };
        final int[] keyStateLeftEdgeMoreKeys =
                new int[] { R.attr.state_left_edge, R.attr.state_has_morekeys };
        final int[] keyStateRightEdgeMoreKeys =
                new int[] { R.attr.state_right_edge, R.attr.state_has_morekeys };
        backgroundStates = new int[][][] {
            { normalState, moreKeysState }, // 0: Left, Center, and Right
            { keyStateLeftEdge, keyStateLeftEdgeMoreKeys }, // 1: Left
            { keyStateRightEdge, keyStateRightEdgeMoreKeys } // 2: Right
        };
    }

    public KeyPreviewView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyPreviewView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Centers the label or icon inside the preview background.
        setGravity(Gravity.CENTER);
    }

    public void updateFromKey(Key key,
            final KeyboardIconsSet iconsSet, final KeyDrawParams params) {
        // A nonzero icon id wins over any label: the icon goes in as the bottom compound drawable
        // and the text is cleared.
        if (key.getIconId() != 0) {
            setCompoundDrawables(null, null, null, key.getPreviewIcon(iconsSet));
            setText(null);
            return;
        }
        // Clears any icon left by an earlier call before the label is styled.
        setCompoundDrawables(null, null, null, null);
        setTextColor(params.previewTextColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, key.selectPreviewTextSize(params));
        setTypeface(key.selectPreviewTypeface(params));
        fitText(key.getPreviewLabel());
    }

    private void fitText(final String text) {
        // Reset any previous text scale before calculating back the text width.
        setTextScaleX(1.0f);
        setText(text);
        // A cached text keeps scale 1.0, which the reset above has already applied.
        if (fittingTexts.contains(text)) return;

        // Paddings of background drawable should be removed here.
        final Drawable background = getBackground();
        // Without a background there is no width to fit against, so the text stays unscaled and
        // uncached.
        if (background == null) return;
        background.getPadding(padding);
        // Example: a 100 px wide background with 10 px padding on each side leaves 80 px for the
        // text.
        final int previewTextWidth =
                background.getIntrinsicWidth() - padding.left - padding.right;
        final TextPaint paint = getPaint();
        final float textWidth = measureTextWidth(text, paint);
        if (textWidth <= previewTextWidth) {
            fittingTexts.add(text);
            return;
        }
        // Squeezes only horizontally, for example a 100 px label in 80 px gets scale 0.8. Scaled
        // texts are not cached, so they are measured again on every call.
        setTextScaleX(previewTextWidth / textWidth);
    }

    /**
     * Clear the list of fitting already-passed key texts.
     */
    public static void clearFittingCache() {
        fittingTexts.clear();
    }

    private static float measureTextWidth(final String text, final TextPaint paint) {
        // Null or empty text measures as zero width.
        if (TextUtils.isEmpty(text)) return 0.0f;
        final int len = text.length();
        final float[] widths = new float[len];
        // Sums only the count of widths that getTextWidths reports filling, not the full string
        // length.
        final int count = paint.getTextWidths(text, 0, len, widths);
        float width = 0;
        for (int i = 0; i < count; ++i) {
            width += widths[i];
        }
        return width;
    }

    public void setBackgroundState(final boolean isMoreKeys, final int layout) {
        final Drawable background = getBackground();
        if (background == null)
            return;
        // layout must be 0, 1 or 2 to index the table; for example a right-edge key with more keys
        // gets state_right_edge plus state_has_morekeys.
        background.setState(backgroundStates[layout][isMoreKeys ? 1 : 0]);
    }
}
