/*
 * Turns a DateTime into text with one shared pattern formatter; a null date gives an empty string.
 */
package selveria.cfmu.map.util;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.cua.domain.DateTime;

/**
 * Formats dates for messages and logs, as "yyyy/MM/dd HH:mm:ss" in UTC.
 */
public final class DefaultDateFormatter {

    private static final DateTimeFormat FORMAT = new DateTimeFormat("yyyy/MM/dd HH:mm:ss");

    private DefaultDateFormatter() {
    }

    public static String format(DateTime aDate) {
        if (aDate == null) {
            return "";
        }
        // The formatter is shared by all callers, so calls are serialized on it.
        synchronized (FORMAT) {
            return FORMAT.format(aDate);
        }
    }
}
