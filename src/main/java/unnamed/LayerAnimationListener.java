/*
 * Animator listener for ViewSwitchAnimator that puts its four views on hardware layers while the
 * switch animates and restores them afterwards. At start each view gets a hardware layer. On API
 * 24 and up the layer is built at once, but only for views attached to a window, since buildLayer
 * throws when the view is detached. At end the translations return to 0 and the candidate view's
 * scale and alpha to 1. The layers are then dropped, and onFinished runs if it is set.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;

final class LayerAnimationListener extends AnimatorListenerAdapter {
  private ViewSwitchAnimator owner;
  
  LayerAnimationListener(ViewSwitchAnimator owner) 
  { this.owner = owner; }
  
  public final void onAnimationEnd(Animator animator) {
    owner.primaryView.setTranslationY(0.0F);
    owner.primaryView.setLayerType(View.LAYER_TYPE_NONE, null);
    owner.secondaryView.setTranslationY(0.0F);
    owner.secondaryView.setLayerType(View.LAYER_TYPE_NONE, null);
    owner.tertiaryView.setTranslationY(0.0F);
    owner.tertiaryView.setLayerType(View.LAYER_TYPE_NONE, null);
    owner.candidateView.setTranslationY(0.0F);
    owner.candidateView.setScaleY(1.0F);
    owner.candidateView.setAlpha(1.0F);
    owner.candidateView.setLayerType(View.LAYER_TYPE_NONE, null);
    if (owner.onFinished != null)
      owner.onFinished.run();
  }
  
  public final void onAnimationStart(Animator animator) {
    owner.primaryView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && owner.primaryView.getWindowToken() != null)
      owner.primaryView.buildLayer();
    owner.secondaryView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && owner.secondaryView.getWindowToken() != null)
      owner.secondaryView.buildLayer();
    owner.tertiaryView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && owner.tertiaryView.getWindowToken() != null)
      owner.tertiaryView.buildLayer();
    owner.candidateView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && owner.candidateView.getWindowToken() != null)
      owner.candidateView.buildLayer();
  }
}
