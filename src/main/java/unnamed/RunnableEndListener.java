/*
 * Runs a callback when an animation ends, then strips every listener from that animator, so a
 * reused AnimatorSet does not fire this callback again on its next run.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RunnableEndListener extends AnimatorListenerAdapter {
  private Runnable endAction;
  
  RunnableEndListener(Runnable endAction) 
  { this.endAction = endAction; }
  
  public final void onAnimationEnd(Animator animator) {
    endAction.run();
    animator.removeAllListeners();
  }
}
