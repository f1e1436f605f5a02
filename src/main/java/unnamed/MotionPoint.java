/*
 * Mutable sample of a touch point holding a position and a timestamp; set overwrites all three
 * fields so one instance can be reused.
 */
package unnamed;

public final class MotionPoint {
  public float x;
  public float y;
  public long timestamp;
  
  public MotionPoint(final float x, final float y, final float pressure, final long timestamp) {
    set(x, y, timestamp);
  }
  
  public final void set(final float x, final float y, final long timestamp) {
    this.x = x;
    this.y = y;
    this.timestamp = timestamp;
  }
}
