/*
 * Animates a switch between two keyboard views that share a soft keyboard id, sliding them while a
 * popup panel from KeyboardPopupController grows in. One ValueAnimator reports values from 0 to 1,
 * and ProgressUpdateListener inverts them unless reversed. applyProgress turns each value into
 * translations, scale and alpha for the four views. LayerAnimationListener manages hardware layers
 * and resets the views at the end. Callers must set containerView, tertiaryView, popupController
 * and idle before a switch can run.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardViewSwitchAnimator;

public final class ViewSwitchAnimator implements IKeyboardViewSwitchAnimator {
  private int animationType;
  private AnimatorSet animatorSet;
  public View candidateView;
  public View containerView;
  public boolean idle;
  public Runnable onFinished;
  public View primaryView;
  private int primaryHeight;
  public KeyboardPopupController popupController;
  private int secondaryHeight;
  public View secondaryView;
  
  private ValueAnimator progressAnimator;
  public boolean reversed;
  public View tertiaryView;
  private int windowHeight;
  
  public ViewSwitchAnimator(final int animationType) {
    progressAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
    animatorSet = new AnimatorSet();
    this.animationType = animationType;
    progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
    progressAnimator.addListener(new LayerAnimationListener(this));
  }
  
  @Override
  public final void cancelPreviousAnimation() {
    progressAnimator.cancel();
  }
  
  @Override
  public final boolean shouldAnimate(final View currentView, final View nextView, final String currentConfiguration, final int currentSoftKeyboardId, final String nextConfiguration, final int nextSoftKeyboardId) {
    // Example: with animationType 5, a switch from view A to view B, both under id 5, animates;
    // the same view twice, a null view, or ids 5 to 6 do not.
    return (currentView != null) &&
      (nextView != null) &&
      (currentView != nextView) &&
      (currentSoftKeyboardId == nextSoftKeyboardId) &&
      (currentSoftKeyboardId == animationType);
  }
  
  @Override
  public final boolean animateKeyboardViewSwitch(final View currentView, final View nextView, final String currentConfiguration, final int currentSoftKeyboardId, final String nextConfiguration, final int nextSoftKeyboardId, final Runnable onFinished) {
    if(!shouldAnimate(currentView, nextView, currentConfiguration, currentSoftKeyboardId, nextConfiguration, nextSoftKeyboardId))
      return false;
    
    // idle must be true; it is cleared below, so later calls return false until something sets it
    // again.
    if(!idle) {
      return false;
    } else {
      popupController.ensurePopupView();
      candidateView = popupController.popupView;

      if(candidateView == null)
        return false;
      idle = false;
      
      // With the pivot at the top, scaling the candidate grows it downward from its top edge.
      candidateView.setPivotY(0.0F);
      final ViewGroup.LayoutParams containerViewLayoutParams = containerView.getLayoutParams();
      // Wrapping its content lets the container fit both views during the switch.
      containerViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      containerView.setLayoutParams(containerViewLayoutParams);
      
      // reversed picks which view is animated as primary; the primary is also brought to the front
      // below so it draws over the secondary.
      if(reversed) {
        primaryView = currentView;
        secondaryView = nextView;
      } else {
        primaryView = nextView;
        secondaryView = currentView;
      }
      
      secondaryHeight = secondaryView.getHeight();
      primaryHeight = primaryView.getHeight();
      final Rect displayFrame = new Rect();
      primaryView.getWindowVisibleDisplayFrame(displayFrame);
      windowHeight = displayFrame.height();
      primaryView.bringToFront();
      
      // The first frame is set before starting, at 1 when not reversed to match the inverted
      // animator's start, so nothing jumps.
      applyProgress(reversed ? 0.0F : 1.0F);
      
      animatorSet.play(progressAnimator);
      
      if(onFinished != null)
        animatorSet.addListener(new RunnableEndListener(onFinished));
      
      animatorSet.start();
      
      return true;
    }
  }
  
  final void applyProgress(final float progress) {
    // Example: primary 300, secondary 200, candidate 1200, window 1800. At progress 1 the primary
    // moves down 200, the secondary up 100 and the tertiary down 100, and the candidate has scale
    // 1, offset 0 and alpha 1. At progress 0 those three views sit at 0, and the candidate is
    // scaled to 300/1200 = 0.25, pushed down 1500 and invisible.
    final float heightDifferenceShift = (primaryHeight - secondaryHeight) * progress + 0.0F;
    final float primaryShift = secondaryHeight * progress + 0.0F;
    primaryView.setTranslationY(primaryShift);
    secondaryView.setTranslationY(-heightDifferenceShift);
    tertiaryView.setTranslationY(heightDifferenceShift);

    final float startScale = (float) primaryHeight / candidateView.getHeight();
    candidateView.setScaleY((1.0F - startScale) * progress + startScale);
    
    final float startOffset = windowHeight - primaryHeight;
    candidateView.setTranslationY((0.0F - startOffset) * progress + startOffset);
    candidateView.setAlpha(progress);
  }
}
