/*
 * Holds the theme list bound to the grid and the current skin's package name. getAllLocalThemeList
 * builds the list, and setThemeList hands it to the view. Clicks from the view come back through
 * onItemClicked and are passed to the view to handle. applyTheme stores the package name,
 * refreshes the grid and tells the listener. updatePackage edits the held list when a package is
 * added or removed.
 */
package com.quavevex.shop;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.view.ThemeLocalView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the built-in theme and the installed theme packages in the "my themes" grid, marks the
 * current one and applies a tapped one: its package name is stored as SkinPackName, where the
 * provider reads it.
 */
public class ThemeListController implements ThemeCallback, ThemeLocalView.ItemClickListener {

    /**
     * The package name that stands for the built-in theme. It is also the skin used when nothing
     * is stored.
     */
    public static final String DEFAULT_THEME = "com.quavevex.inputmethod.latin:default";

    private final Activity activity;
    private final ThemeLocalView view;
    private final ThemeEventListener listener;
    private List<ThemeInfo> themes;
    private String currentSkin;

    public ThemeListController(Activity activity, ThemeLocalView view, ThemeEventListener listener) {
        this.activity = activity;
        this.view = view;
        this.listener = listener;
        view.setItemClickListener(this);
    }

    public static List<ThemeInfo> getAllLocalThemeList(Activity activity) {
        // The built-in theme always comes first, so the list is never empty. A null package list
        // leaves it as the only entry.
        List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
        themes.add(new ThemeInfo(DEFAULT_THEME, activity.getString(R.string.shop_default_theme)));
        List<PackageInfo> packages = KeyboardPackageManager.getInstance().getPackages("theme_phone");
        if (packages != null) {
            for (PackageInfo info : packages) {
                themes.add(newTheme(activity, info));
            }
        }
        return themes;
    }

    private static ThemeInfo newTheme(Context context, PackageInfo info) {
        return new ThemeInfo(info.packageName, info.applicationInfo.loadLabel(context.getPackageManager()).toString());
    }

    /** With a null skin, the stored one. */
    public void setCurrentSkin(Context context, String skin) {
        // Example: a null skin with nothing stored gives DEFAULT_THEME. A non-null skin is used as
        // given and is not stored.
        currentSkin = skin != null ? skin
                : PreferenceHelper.getString(context, "SkinPackName", "theme_phone", DEFAULT_THEME);
    }

    @Override
    public String getCurrentSkin() {
        return currentSkin;
    }

    public void setThemeList(List<ThemeInfo> list, String themePackName) {
        themes = list;
        // The list is kept so that updatePackage can edit it later.
        view.bindData(list, themePackName, this);
    }

    public void updatePackage(String packageName, boolean added) {
        // There is nothing to update before the first setThemeList.
        if (themes == null) {
            return;
        }
        // Walks backwards so a removal does not shift the entries still to be checked. Every entry
        // with the package name is removed, not only the first.
        for (int i = themes.size() - 1; i >= 0; i--) {
            if (themes.get(i).getPackageName().equals(packageName)) {
                themes.remove(i);
            }
        }
        if (added) {
            // A re-added package goes to the end of the list. If the package manager no longer
            // knows the name, the theme stays removed.
            try {
                themes.add(newTheme(activity, activity.getPackageManager().getPackageInfo(packageName, 0)));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClicked(View itemView, int position) {
        view.handleItemClick(itemView, position);
    }

    @Override
    public void applyTheme(ThemeInfo theme) {
        currentSkin = theme.getPackageName();
        // PreferenceHelper ignores the store name, so this goes to the default preferences under
        // SkinPackName, the key setCurrentSkin reads.
        PreferenceHelper.putString(activity, "SkinPackName", "theme_phone", currentSkin);
        // The field is set first, so anything that reads getCurrentSkin during the refresh already
        // sees the new theme.
        refresh();
        listener.onThemeApplied(theme.getName(), currentSkin);
    }

    public void refresh() {
        view.refresh();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        refresh();
    }

    public void destroy() {
        // Drops the view's reference to this controller.
        view.setItemClickListener(null);
    }
}
