/*
 * Holds global switches read by the keyboard code; the field is public and not final, so it can be
 * changed at run time.
 */
package unnamed;

/** Build-time switches of the keyboard. */
public final class DebugFlags {

  /** When true the handwriting libraries and settings are left out. */
  public static boolean handwritingExcluded = false;

  private DebugFlags() {}
}
