package ddj;

import java.io.File;

/** File helpers of the shop. */
public class FileUtils {

    /** Deletes a file, or a directory with all it holds. */
    public static void delete(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void makeDirs(String path) {
        new File(path).mkdirs();
    }
}
