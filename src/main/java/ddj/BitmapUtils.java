/*
 * Produces fixed-size, center-cropped bitmaps for the crop screen and frees the intermediate
 * bitmap it makes.
 */
package ddj;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Bitmap sizing helpers of the crop screen. */
public class BitmapUtils {

    /**
     * Scales the source to cover targetWidth x targetHeight and cuts the middle out at exactly that
     * size. Without scaleUp a smaller source is not enlarged. The source is recycled when asked.
     */
    public static Bitmap transform(Matrix matrix, Bitmap source, int targetWidth, int targetHeight,
                                   boolean scaleUp, boolean recycle) {
        // The larger ratio makes both sides at least the target size. For example, a 400x200
        // source with a 100x100 target scales by max(0.25, 0.5) = 0.5 to 200x100, and the crop
        // then starts at x = 50, y = 0.
        float scale = Math.max((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
        if (!scaleUp && scale > 1f) {
            scale = 1f;
        }
        matrix.setScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // Without scaleUp, a small source stays smaller than the target, so the crop is limited to
        // the pixels that exist.
        int width = Math.min(targetWidth, scaled.getWidth());
        int height = Math.min(targetHeight, scaled.getHeight());
        Bitmap result = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2,
                (scaled.getHeight() - height) / 2, width, height);
        // These checks stop the returned bitmap from being recycled when createBitmap hands back
        // the same object. They also keep the caller's source unless recycle is set.
        if (scaled != source && scaled != result) {
            scaled.recycle();
        }
        if (recycle && source != result) {
            source.recycle();
        }
        return result;
    }
}
