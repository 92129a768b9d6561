package selveria.cfmu.cua.domain;

import java.util.Date;
import java.util.TimeZone;

/**
 * Stand-in for the air-traffic host's DateHelper: only the members the map plug-in calls.
 */
public final class DateHelper {

    public static final TimeZone TIME_ZONE_UTC = TimeZone.getTimeZone("UTC");

    /** 1970/01/01 00:00 UTC: the earliest date. */
    public static final DateTime EPOCH = new DateTime(0L);

    /** 2999/12/31 00:00 UTC: the date that stands for "no end". */
    public static final DateTime ETERNITY = new DateTime(32503593600000L);

    private DateHelper() {
    }

    public static DateTime createDateTime() {
        return new DateTime(System.currentTimeMillis());
    }

    public static DateTime createDateTime(long aTime) {
        return new DateTime(aTime);
    }

    public static DateTime createDateTime(Date aDate) {
        return new DateTime(aDate.getTime());
    }

    public static DateTime createDateTime(DateTime aDate) {
        return new DateTime(aDate.getTime());
    }

    public static DateAndHms createDateAndHms(DateTime aDate) {
        return new DateAndHms(aDate.getTime());
    }

    public static Date createDate(DateTime aDate) {
        return new Date(aDate.getTime());
    }

    public static boolean before(DateTime aDate, DateTime aReference) {
        return aDate.getTime() < aReference.getTime();
    }

    public static boolean after(DateTime aDate, DateTime aReference) {
        return aDate.getTime() > aReference.getTime();
    }

    public static int compare(DateTime aDate1, DateTime aDate2) {
        return Long.compare(aDate1.getTime(), aDate2.getTime());
    }
}
