package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;

final class LayerAnimationListener extends AnimatorListenerAdapter {
  private ViewSwitchAnimator owner;
  
  LayerAnimationListener(ViewSwitchAnimator owner) 
  { this.owner = owner; }
  
  /**
   * Restores every view's translation, scale and alpha and drops the layers before running the
   * callback.
   */
  public final void onAnimationEnd(Animator animator) {
    owner.primaryView.setTranslationY(0.0F);
    owner.primaryView.setLayerType(0, null);
    owner.secondaryView.setTranslationY(0.0F);
    owner.secondaryView.setLayerType(0, null);
    owner.tertiaryView.setTranslationY(0.0F);
    owner.tertiaryView.setLayerType(0, null);
    owner.candidateView.setTranslationY(0.0F);
    owner.candidateView.setScaleY(1.0F);
    owner.candidateView.setAlpha(1.0F);
    owner.candidateView.setLayerType(0, null);
    if (owner.onFinished != null)
      owner.onFinished.run();
  }
  
  public final void onAnimationStart(Animator animator) {
    // Hardware layers for the animation; built early on API 24+ only when attached, since
    // buildLayer throws on a detached view.
    owner.primaryView.setLayerType(2, null);
    if (Build.VERSION.SDK_INT >= 24 && owner.primaryView.getWindowToken() != null)
      owner.primaryView.buildLayer();
    owner.secondaryView.setLayerType(2, null);
    if (Build.VERSION.SDK_INT >= 24 && owner.secondaryView.getWindowToken() != null)
      owner.secondaryView.buildLayer();
    owner.tertiaryView.setLayerType(2, null);
    if (Build.VERSION.SDK_INT >= 24 && owner.tertiaryView.getWindowToken() != null)
      owner.tertiaryView.buildLayer();
    owner.candidateView.setLayerType(2, null);
    if (Build.VERSION.SDK_INT >= 24 && owner.candidateView.getWindowToken() != null)
      owner.candidateView.buildLayer();
  }
}
