/*
 * Reads the theme asset path from the default SharedPreferences; the value is fixed at creation
 * and does not follow later changes.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/** The keyboard theme that is set: the asset path of its theme file (setting "keyboard_theme"). */
public final class ThemeConfig {

  static final String PREF_THEME = "keyboard_theme";
  static final String DEFAULT_THEME = "themes/default.theme";

  public final String themeId;

  private ThemeConfig(String themeId) {
    this.themeId = themeId;
  }

  public static ThemeConfig load(Context context) {
    return new ThemeConfig(PreferenceManager.getDefaultSharedPreferences(context)
        .getString(PREF_THEME, DEFAULT_THEME));
  }

  public static ThemeConfig loadDefault(Context context) {
    // Always uses the default path, whatever is stored.
    return new ThemeConfig(DEFAULT_THEME);
  }
}
