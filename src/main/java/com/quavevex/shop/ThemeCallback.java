/*
 * Lets the grid read the current skin and apply a theme; ThemeEventListener hears when a theme is
 * applied.
 */
package com.quavevex.shop;

/** What the themes grid asks of its controller. */
public interface ThemeCallback {

    interface ThemeEventListener {
        void onThemeApplied(String skinName, String packageName);
    }

    String getCurrentSkin();

    void applyTheme(ThemeInfo theme);
}
