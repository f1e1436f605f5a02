/*
 * One shared instance, created when the class loads and returned by getInstance.
 */
package com.quavevex.shop.imageload;

/** The shop's images kept in memory while it is open; cleared when it closes. */
public class ImageCache {

    private static final ImageCache instance = new ImageCache();

    public static ImageCache getInstance() {
        return instance;
    }

    /** The shop's images are placeholders drawn in place (ImageLoaderConfig), so none is kept. */
    public void clear() {
    }
}
