package com.quavevex.shop.imageload;

import android.content.Context;

/** Sets up the loading of the shop's images. */
public class ImageLoaderConfig {

    /** The shop's images are placeholders drawn in place, so nothing is fetched and nothing is set up. */
    public void apply(Context context) {
    }
}
