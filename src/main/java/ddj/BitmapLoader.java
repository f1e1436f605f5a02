/*
 * A support-library loader whose background step opens the Uri through the content resolver and
 * decodes it into a Bitmap.
 */
package ddj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import java.io.InputStream;

/** Decodes the image behind a Uri off the main thread; null when it can't be read. */
public class BitmapLoader extends AsyncTaskLoader<Bitmap> {

    private final Uri uri;

    public BitmapLoader(Context context, Uri uri) {
        super(context);
        this.uri = uri;
    }

    @Override
    protected void onStartLoading() {
        // Every start triggers a fresh load; no earlier result is delivered from a cache.
        forceLoad();
    }

    @Override
    public Bitmap loadInBackground() {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
