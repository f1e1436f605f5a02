/*
 * A support loader that decodes the stored background file on a worker thread and passes the
 * resulting drawable to the loader's callbacks.
 */
package com.quavevex.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;

/**
 * Loads the custom background stored for one orientation (1 portrait, 2 landscape): the file in
 * the app's files dir that "PortraitBackground" or "LandscapeBackground" names; null when none.
 */
public class BackgroundLoader extends AsyncTaskLoader<Drawable> {

    private final int orientation;

    public BackgroundLoader(Context context, int orientation, int width, int height) {
        super(context);
        this.orientation = orientation;
    }

    @Override
    protected void onStartLoading() {
        // Loads again every time the loader starts, since no earlier result is kept here.
        forceLoad();
    }

    @Override
    public Drawable loadInBackground() {
        Context context = getContext();
        // Every orientation other than 2 reads the portrait key. PreferenceHelper ignores the
        // store name, so the key is read from the default preferences.
        String name = PreferenceHelper.getString(context, orientation == 2 ? "LandscapeBackground" : "PortraitBackground",
                "theme_phone", "background_no_content");
        // decodeFile returns null for a missing or undecodable file, and that becomes a null
        // drawable.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(context.getFilesDir(), name).getPath());
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
