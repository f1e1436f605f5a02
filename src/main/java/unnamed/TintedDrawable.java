package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Tintable {@link DrawableWrapper} that applies a {@link ColorStateList} to the wrapped drawable.
 * <p>A wrapped {@link ColorDrawable} gets the tint color with its alpha scaled by the tint's alpha.
 * Any other drawable gets a {@link PorterDuff.Mode#SRC_ATOP} color filter with the opaque tint color,
 * and the tint's alpha through {@link Drawable#setAlpha(int)}.
 */
public final class TintedDrawable extends DrawableWrapper {
    public final ColorStateList colorStates;
    private int currentColor = Color.TRANSPARENT;
    /** A wrapped ColorDrawable's own alpha, read before the first tint replaces it. */
    private int baseAlpha = -1;

    /**
     * @param wrapped the drawable to tint.
     * @param colorStates the colors to apply.
     */
    public TintedDrawable(Drawable wrapped, ColorStateList colorStates) {
        super(wrapped);
        this.colorStates = colorStates;
        // Mutated before the first applyColor so the tint doesn't change state shared with other
        // drawables loaded from the same resource.
        mutate();
        applyColor(colorStates.getDefaultColor());
    }

    @Override
    public final boolean isStateful() {
        return colorStates.isStateful() || super.isStateful();
    }

    @Override
    public final boolean onStateChange(int[] state) {
        boolean changed = super.onStateChange(state);
        int color = colorStates.getColorForState(state, colorStates.getDefaultColor());
        // The tint is reapplied only when the state's color differs. Otherwise only super's result
        // decides invalidation.
        if (currentColor != color) {
            changed = true;
            applyColor(color);
        }
        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    private final void applyColor(int color) {
        this.currentColor = color;
        Drawable wrapped = super.wrapped;

        if (wrapped instanceof ColorDrawable) {
            ColorDrawable colored = (ColorDrawable) wrapped;
            int alpha = Color.alpha(color);
            if (baseAlpha < 0) {
                baseAlpha = colored.getAlpha();
            }
            // Scales the drawable's own alpha by the tint's alpha. For example, alpha 200 with
            // tint alpha 128 gives 200 * 128 / 255 = 100.
            int newAlpha = baseAlpha * alpha / 255;
            // Keeps the tint's RGB and replaces its alpha with the scaled value.
            int newColor = (newAlpha << 24) | (color & 0X00FFFFFF);
            colored.setColor(newColor);
        } else {
            // The filter color is forced opaque so it changes only the color. Transparency comes
            // from setAlpha instead.
            wrapped.setColorFilter(color | 0XFF000000, PorterDuff.Mode.SRC_ATOP);
            wrapped.setAlpha(Color.alpha(color));
        }
    }

    @Override
    public final int getOpacity() {
        // SRC_ATOP plus alpha makes the result translucent
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final Drawable.ConstantState getConstantState() {
        return new TintedConstantState(this);
    }
}
