/*
 * A mutable one-handed flag; isInOneHandedMode returns the field as last set.
 */
package unnamed;

/** How the keyboard is laid out on the screen. */
public final class LayoutState {

  public boolean oneHandedMode;

  public boolean isInOneHandedMode() {
    return oneHandedMode;
  }
}
