/*
 * Keeps a seek bar's label in step with its progress: each change shows the owner's formatted text
 * and, when the announcer is enabled and the text is non-empty, announces it.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.SeekBar;

final class ProgressLabelListener implements SeekBar.OnSeekBarChangeListener {
  private SeekBarOwner owner;
  
  ProgressLabelListener(SeekBarOwner owner) 
  {
    this.owner = owner;
  }
  
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    String label = owner.formatProgress(progress);
    owner.progressLabel.setText(label);
    if ((owner.announcer.enabled) && 
        (!TextUtils.isEmpty(label))) {
      owner.announcer.announce(label);
    }
  }
  
  public final void onStartTrackingTouch(final SeekBar seekBar) {}
  
  /**
   * Only the final value on release is committed, so dragging updates the label without committing
   * each step.
   */
  public final void onStopTrackingTouch(final SeekBar seekBar) 
  {
    owner.onProgressCommitted(seekBar.getProgress());
  }
}
