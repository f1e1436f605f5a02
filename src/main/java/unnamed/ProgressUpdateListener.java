/*
 * Drives ViewSwitchAnimator.applyProgress from its 0-to-1 animator; when not reversed the value is
 * inverted, so progress runs from 1 to 0 (0.25 becomes 0.75).
 */
package unnamed;

import android.animation.ValueAnimator;

final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  private ViewSwitchAnimator owner;
  
  ProgressUpdateListener(ViewSwitchAnimator owner) {
    this.owner = owner;
  }
  
  public final void onAnimationUpdate(ValueAnimator animator) {
    float animatedValue = (Float)animator.getAnimatedValue();
    if (!owner.reversed)
      animatedValue = 1.0F - animatedValue;
    owner.applyProgress(animatedValue);
  }
}
