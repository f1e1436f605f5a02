/*
 * Compresses a bitmap straight into the output stream that the content resolver opens for a Uri.
 */
package ddj;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;

/** Writes a bitmap to a Uri in the given format. */
public class BitmapSaver {

    public static void save(Bitmap bitmap, Uri uri, ContentResolver resolver, Bitmap.CompressFormat format)
            throws IOException {
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // try-with-resources allows a null stream and then skips close. A null stream and a
            // failed compress both become one IOException. Quality 100 is the highest, and
            // lossless formats such as PNG ignore it.
            if (out == null || !bitmap.compress(format, 100, out)) {
                throw new IOException("cannot write " + uri);
            }
        }
    }
}
