package selveria.cfmu.chmi;

import java.util.Locale;

/**
 * Stand-in for the air-traffic host's EnumHelper: only the members the map plug-in calls.
 */
public final class EnumHelper {

    private EnumHelper() {
    }

    /** A readable description of an enum constant: "SETOFAERODROME" gives "Setofaerodrome", "SID_STAR" gives "Sid star". */
    public static String getDescription(Enum<?> aValue) {
        if (aValue == null) {
            return "";
        }
        String text = aValue.name().replace('_', ' ').toLowerCase(Locale.ROOT);
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
