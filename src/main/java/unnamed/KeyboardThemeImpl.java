/*
 * Colours and pads the keyboard view from a ThemeConfig: applyTo reads the asset named by the
 * config's themeId, then sets the one-handed padding, and each call rereads the file.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.keyboard.IKeyboardTheme;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A keyboard theme read from its theme file: the file holds the keyboard's background colour.
 * In one-handed mode the keyboard leaves a quarter of the screen free at its start.
 */
public final class KeyboardThemeImpl implements IKeyboardTheme {

  private final Context context;
  private final ThemeConfig config;
  private final boolean oneHandedMode;

  public KeyboardThemeImpl(Context context, ThemeConfig config, boolean oneHandedMode) {
    this.context = context;
    this.config = config;
    this.oneHandedMode = oneHandedMode;
  }

  @Override
  public void applyTo(View inputView) {
    try (InputStream in = context.getAssets().open(config.themeId)) {
      // trim drops a trailing newline that Color.parseColor would reject; the text must be a form
      // it takes, such as #RRGGBB or #AARRGGBB.
      String color = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
      inputView.setBackgroundColor(Color.parseColor(color));
    } catch (IOException | IllegalArgumentException e) {
      // A missing asset or an unparsable colour leaves the view's background as it was; the
      // padding below still applies.
      Log.w("KeyboardTheme", "Theme not read: " + config.themeId, e);
    }
    if (oneHandedMode) {
      // Start is the left side in left-to-right layouts; on a 1080-pixel-wide screen the padding
      // is 270 pixels, and the other three sides are set to 0.
      inputView.setPaddingRelative(context.getResources().getDisplayMetrics().widthPixels / 4, 0, 0, 0);
    }
  }
}
