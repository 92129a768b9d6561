package selveria.cfmu.cua.domain;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's WeeklyDayTimeTable: only the members the map plug-in calls.
 */
public class WeeklyDayTimeTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private Period timeFrame;
    private ConstrainedWeeklyDayPeriod[] timePattern = new ConstrainedWeeklyDayPeriod[0];

    public Period getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(Period aTimeFrame) {
        timeFrame = aTimeFrame;
    }

    public ConstrainedWeeklyDayPeriod[] getTimePattern() {
        return timePattern;
    }

    public void setTimePattern(ConstrainedWeeklyDayPeriod[] aTimePattern) {
        timePattern = aTimePattern;
    }
}
