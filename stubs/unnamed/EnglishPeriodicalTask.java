// Stand-in: the English decoder's periodic upkeep. The decoder is native code that cannot load
// here, so the task has nothing to keep up and does nothing.
package unnamed;

public final class EnglishPeriodicalTask implements Runnable {

  @Override
  public void run() {}
}
