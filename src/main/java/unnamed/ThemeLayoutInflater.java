/*
 * Wraps a LayoutInflater so every view it inflates, clones included, resolves its attributes
 * through the KeyboardTheme style.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.quavevex.inputmethod.latin.R;

/** Inflates the keyboard's views with the keyboard style (style KeyboardTheme). */
public final class ThemeLayoutInflater extends LayoutInflater {

  public ThemeLayoutInflater(LayoutInflater original) {
    super(original, new ContextThemeWrapper(original.getContext(), R.style.KeyboardTheme));
  }

  @Override
  public LayoutInflater cloneInContext(Context newContext) {
    // Builds from the new context's own inflater and themes it again, so clones keep the style.
    return new ThemeLayoutInflater(LayoutInflater.from(newContext));
  }

  @Override
  protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
    try {
      // A bare tag such as "TextView" is tried first as android.widget.TextView; if absent, as
      // with "SurfaceView", the default lookup tries the android.view. prefix.
      return createView(name, "android.widget.", attrs);
    } catch (ClassNotFoundException e) {
      return super.onCreateView(name, attrs);
    }
  }
}
