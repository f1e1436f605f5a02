/*
 * Points ShopData.TEMP_DIR at shop_temp in the activity's cache. Only the path is set; the
 * directory is not created here.
 */
package com.quavevex.shop;

import android.app.Activity;

import com.quavevex.shop.data.ShopData;

import java.io.File;

/** Sets up the shop's places before its pages open. */
public class ShopInitializer {

    public static void init(Activity activity) {
        ShopData.TEMP_DIR = new File(activity.getCacheDir(), "shop_temp").getPath();
    }
}
