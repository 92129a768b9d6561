package selveria.cfmu.chmi.util;

import selveria.cfmu.cua.domain.TimeOfDay;

/**
 * Stand-in for the air-traffic host's TimeOfDayHelper: only the members the map plug-in calls.
 */
public final class TimeOfDayHelper {

    public static final TimeOfDay MIN = new TimeOfDay(0, 0);

    public static final TimeOfDay MAX = new TimeOfDay(24, 0);

    private TimeOfDayHelper() {
    }
}
