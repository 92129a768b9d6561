package selveria.cfmu.chmi.util;

import java.util.Calendar;
import selveria.cfmu.cua.domain.DayOfWeek;

/**
 * Stand-in for the air-traffic host's DayOfWeekHelper: only the members the map plug-in calls.
 */
public final class DayOfWeekHelper {

    public static final DayOfWeek[] ALL = DayOfWeek.values();

    private DayOfWeekHelper() {
    }

    /** The index of the day in java.util.Calendar: Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public static int getIndexInCalendar(DayOfWeek aDay) {
        return aDay.ordinal() + Calendar.SUNDAY;
    }

    public static DayOfWeek getByCalendarIndex(int aIndex) {
        return DayOfWeek.values()[aIndex - Calendar.SUNDAY];
    }
}
