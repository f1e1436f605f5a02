package unnamed;

/** Checks on the input definitions' values. */
public final class ExperimentList {

  private ExperimentList() {}

  public static boolean isEmpty(String value) {
    return value == null || value.isEmpty();
  }
}
