package selveria.cfmu.cua.domain;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the air-traffic host's DateTimeFormat: only the members the map plug-in calls.
 */
public class DateTimeFormat {

    private static final DateTimeFormat DEFAULT_INSTANCE = new DateTimeFormat("yyyy/MM/dd HH:mm:ss");

    private final SimpleDateFormat format;

    public DateTimeFormat(String aPattern) {
        format = new SimpleDateFormat(aPattern);
        format.setTimeZone(DateHelper.TIME_ZONE_UTC);
    }

    public static DateTimeFormat getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public synchronized String format(DateTime aDate) {
        return aDate == null ? "" : format.format(new Date(aDate.getTime()));
    }
}
