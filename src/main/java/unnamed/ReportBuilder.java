/*
 * Joins the fields in the map's iteration order; values are written as they are, so a multi-line
 * value such as the log spans several lines.
 */
package unnamed;

import java.util.Map;

/** Writes a report's fields as text, one "name: value" a line. */
public final class ReportBuilder {

  public String build(Map<String, String> fields) {
    StringBuilder report = new StringBuilder();
    fields.forEach((name, value) -> report.append(name).append(": ").append(value).append('\n'));
    return report.toString();
  }
}
