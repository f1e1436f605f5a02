/*
 * Turns underscore-separated locale strings into Locale objects.
 */
package common;

import java.util.Locale;

public final class LocaleUtils {

    /** A locale from a string such as "en", "en_US" or "en_US_POSIX". */
    public static Locale parseLocale(String localeString) {
        // The limit of 3 keeps any further underscores in the variant: "a_b_c_d" gives the variant
        // "c_d".
        String[] parts = localeString.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        return parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
    }
}
