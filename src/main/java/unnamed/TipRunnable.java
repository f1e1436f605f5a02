/*
 * A Runnable that shows the update dialog over the given input method service each time it runs.
 */
package unnamed;

import android.inputmethodservice.InputMethodService;

/** Shows the update tip over the keyboard. */
public final class TipRunnable implements Runnable {

  private final InputMethodService ime;

  public TipRunnable(InputMethodService ime) {
    this.ime = ime;
  }

  @Override
  public void run() {
    UpdateDialog.show(ime);
  }
}
