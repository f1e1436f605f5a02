package unnamed;

/**
 * Mutable point; set replaces all three fields together.
 */
public final class MotionPoint {
  public float x;
  public float y;
  public long timestamp;
  
  public MotionPoint(final float x, final float y, final float p, final long t) {
    set(x, y, t);
  }
  
  public final void set(final float x, final float y, final long t) {
    this.x = x;
    this.y = y;
    timestamp = t;
  }
}
