/*
 * Loads the "hmm" native library once, when the class is first initialised.
 */
package unnamed;

/** The pinyin decoder's native library; initialising this class loads it. */
public final class DecoderLibrary {

  static {
    NativeLibraries.loadLibraries("hmm");
  }

  private DecoderLibrary() {}
}
