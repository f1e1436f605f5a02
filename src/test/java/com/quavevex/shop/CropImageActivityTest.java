package com.quavevex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    private final File output = new File(app.getFilesDir(), "Hbackground.png");

    private CropImageActivity open(File source) throws Exception {
        Intent intent = new Intent(app, CropImageActivity.class).setData(Uri.fromFile(source))
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output))
                .putExtra("outputFormat", Bitmap.CompressFormat.PNG.name())
                .putExtra("aspectX", 400).putExtra("aspectY", 100)
                .putExtra("outputX", 400).putExtra("outputY", 100);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        for (int i = 0; i < 3000 && activity.highlightView == null && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return activity;
    }

    private File image(int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), "source.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void saveWritesTheCropAtTheOutputSizeAndReturnsOk() throws Exception {
        CropImageActivity activity = open(image(1000, 800));
        // The first frame is 4/5 of the shorter side, centred, with the asked aspect.
        assertEquals(new android.graphics.Rect(180, 320, 820, 480), activity.highlightView.getCropRect());
        activity.findViewById(R.id.save).performClick();
        for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        assertEquals(400, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertEquals(0xFF00FF00, saved.getPixel(200, 50));
    }

    @Test
    public void discardOrAMissingImageCancels() throws Exception {
        CropImageActivity activity = open(image(300, 300));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.discard).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());

        CropImageActivity missing = open(new File(app.getCacheDir(), "gone.png"));
        assertTrue(missing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(missing).getResultCode());
        assertFalse(output.exists());
    }
}
