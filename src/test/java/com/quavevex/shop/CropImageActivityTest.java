/*
 * Tests the image crop screen the way the custom background page starts it, with a 400 × 100 PNG
 * output requested through intent extras. The screen loads its image in the background. open
 * therefore pumps the main looper until either a highlight view appears or the activity finishes,
 * and save waits in the same way for the saving flag to drop. Native graphics mode lets real
 * bitmaps be encoded and decoded, so a saved file can be read back and its width checked. The
 * cases cover cancelling, an image passed in as a bitmap, and failed saves that keep the screen
 * open.
 */
package com.quavevex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavevex.inputmethod.latin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The output path every test checks; the cancel test expects it never to be written.
     */
    private final File output = new File(app.getFilesDir(), "Hbackground.png");

    private CropImageActivity open(File source) throws Exception {
        return open(new Intent().setData(Uri.fromFile(source)), Uri.fromFile(output));
    }

    /** The crop screen as the custom background page starts it, for the given image and output. */
    private CropImageActivity open(Intent image, Uri output) throws Exception {
        // The aspect and output extras both ask for 400 × 100; the bitmap test later checks the
        // saved width of 400.
        Intent intent = image.setClass(app, CropImageActivity.class)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .putExtra("outputFormat", Bitmap.CompressFormat.PNG.name())
                .putExtra("aspectX", 400).putExtra("aspectY", 100)
                .putExtra("outputX", 400).putExtra("outputY", 100);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // The image loads in the background, so the screen is only ready once the highlight view
        // exists, or once it has finished because it could not load.
        waitUntil(() -> activity.highlightView != null || activity.isFinishing());
        return activity;
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        // Gives up after at most 3000 rounds of 10 ms, about 30 seconds, without failing; the
        // caller's asserts then report what state was reached.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static void save(CropImageActivity activity) throws Exception {
        activity.findViewById(R.id.save).performClick();
        // A save either finishes the screen or clears saving when the write fails.
        waitUntil(() -> activity.isFinishing() || !activity.saving);
    }

    private File image(int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), "source.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills the image with opaque green, so the source has real pixel content to decode and
        // crop.
        bitmap.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void discardOrAMissingImageCancels() throws Exception {
        CropImageActivity activity = open(image(300, 300));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.discard).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());

        // A URI for a file that does not exist makes the screen cancel and close during setup, and
        // nothing is written to the output.
        CropImageActivity missing = open(new File(app.getCacheDir(), "gone.png"));
        assertTrue(missing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(missing).getResultCode());
        assertFalse(output.exists());
    }

    @Test
    public void anImageHandedOverAsABitmapIsShownAndSaved() throws Exception {
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The image arrives in the "data" extra as a 300 × 300 bitmap instead of as a URI.
        CropImageActivity activity = open(new Intent().putExtra("data", image), Uri.fromFile(output));
        assertNotNull(activity.highlightView);
        save(activity);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The saved PNG is 400 wide although the source was 300, which shows the outputX extra was
        // applied.
        assertEquals(400, BitmapFactory.decodeFile(output.getPath()).getWidth());
    }

    @Test
    public void aSaveWithNoOutputOrThatCannotBeWrittenLeavesTheScreenOpenToTryAgain() throws Exception {
        // The "missing" folder does not exist, so writing the output there fails.
        Uri unwritable = Uri.fromFile(new File(app.getFilesDir(), "missing/Hbackground.png"));
        // No output at all and an output that cannot be written must both leave the screen open
        // with saving cleared, so the user can try again.
        for (Uri target : new Uri[] {null, unwritable}) {
            CropImageActivity activity = open(new Intent().setData(Uri.fromFile(image(300, 300))), target);
            save(activity);
            assertFalse(activity.saving);
            assertFalse(activity.isFinishing());
        }
    }
}
