package selveria.cfmu.cua.domain;

import java.util.Date;

/**
 * Stand-in for the air-traffic host's DateTime: only the members the map plug-in calls.
 */
public class DateTime extends Date {
    private static final long serialVersionUID = 1L;

    /** A point in time, in milliseconds since 1970-01-01 00:00 UTC. */
    public DateTime() {
        super(0L);
    }

    public DateTime(long aTime) {
        super(aTime);
    }

    public DateTime copy() {
        return new DateTime(getTime());
    }

    @Override
    public String toString() {
        return DateTimeFormat.getDefaultInstance().format(this);
    }
}
