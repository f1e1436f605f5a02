// Stand-in: the daily usage ping to the maker's metrics service. No such service is reached;
// nothing is sent.
package unnamed;

public final class DailyPingTask implements Runnable {

  @Override
  public void run() {}
}
