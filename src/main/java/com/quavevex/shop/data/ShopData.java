package com.quavevex.shop.data;

/** Where the shop keeps its files. */
public class ShopData {

    /** The shop's temporary files, under the app's cache directory (set by ShopInitializer.init). */
    public static String TEMP_DIR;
}
