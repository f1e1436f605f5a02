/*
 * An immutable pair: the package name, which identifies the theme and is what gets stored, and the
 * display name shown to the user.
 */
package com.quavevex.shop;

/** A keyboard theme: the built-in one or an installed theme package. */
public class ThemeInfo {

    private final String packageName;
    private final String name;

    public ThemeInfo(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }
}
