package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.google.android.apps.inputmethod.libs.theme.core.ThemePackage;
import com.google.android.apps.inputmethod.libs.theme.proto.nano.StyleSheetProto;
import com.google.android.apps.inputmethod.libs.theme.proto.nano.ThemePackageProto;

import java.util.List;
import java.util.Set;

/**
 * A simple theme package that reads theme data from the assets folder.
 */
public final class AssetThemePackage implements ThemePackage {
    private AssetManager assets;
    private ThemePackageProto.ThemePackageMetadata metadata;

    /**
     * Read the metadata of the theme.
     *
     * @param assets the asset manager.
     * @param path the asset path of the metadata file.
     * @return the metadata of the theme, or null if the file could not be read.
     */
    public static ThemePackageProto.ThemePackageMetadata readMetadata(AssetManager assets, String path) {
        // A missing asset gives null. A present but unparsable file throws IllegalStateException
        // instead.
        byte[] data = AssetReader.readAsset(assets, path);
        ThemePackageProto.ThemePackageMetadata metadata;
        if (data == null) {
            metadata = null;
        } else {
            try {
                return ThemePackageProto.ThemePackageMetadata.parseFrom(data);
            } catch (ParseException e) {
                // A null path reads "null" in the message.
                throw new IllegalStateException("Invalid pb file in assets: " + path, e);
            }
        }

        return metadata;
    }

    /**
     * Constructor.
     *
     * @param assets the asset manager.
     * @param metadata the metadata of the theme.
     */
    public AssetThemePackage(AssetManager assets, ThemePackageProto.ThemePackageMetadata metadata) {
        this.assets = assets;
        this.metadata = metadata;
    }

    @Override
    public final ThemePackageProto.ThemePackageMetadata getMetadata() {
        return this.metadata;
    }

    @Override
    public final StyleSheetProto.StyleSheet getStyleSheet(Set<Integer> flags, StyleSheetProto.StyleSheet baseSheet) {
        // The resolved paths are merged in order onto the base sheet.
        List<String> paths = StyleSheetResolver.resolve(this.metadata, flags);
        return readStyleSheets(this.assets, paths, baseSheet);
    }

    @Override
    public final Bitmap getBitmap(String name, int width, int height) {
        // Asset themes supply no bitmaps, so every name gives null.
        return null;
    }

    /**
     * Read a series of style sheets from assets.
     *
     * @return a merged style sheet.
     */
    public static StyleSheetProto.StyleSheet readStyleSheets(AssetManager assets, List<String> paths,
            StyleSheetProto.StyleSheet baseSheet) {
        // Files are merged into this result one by one in list order. An empty list returns just
        // the copy of baseSheet.
        StyleSheetProto.StyleSheet merged = baseSheet.copy();

        for (String path : paths) {
            byte[] data = AssetReader.readAsset(assets, path);
            // A single missing file aborts the whole read, and no partial sheet is returned.
            if (data == null) {
                throw new IllegalStateException("Could not read asset file: " + path);
            }

            try {
                // A parse failure also aborts the read, with the path in the message.
                ProtoUtils.mergeFrom(merged, data);
            } catch (ParseException e) {
                throw new IllegalStateException("Invalid pb file in assets: " + path, e);
            }
        }

        return merged;
    }
}
