package com.quavevex.shop.imageload;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** The shop's images kept in memory while it is open; cleared when it closes. */
public class ImageCache {

    private static final ImageCache instance = new ImageCache();
    private final Map<String, Bitmap> images = new HashMap<>();

    public static ImageCache getInstance() {
        return instance;
    }

    public void clear() {
        images.clear();
    }
}
