package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/** Reads the app's assets. */
public final class AssetReader {

  private AssetReader() {}

  public static boolean isAssetPresent(Context context, String path) {
    try (InputStream in = context.getAssets().open(path)) {
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
