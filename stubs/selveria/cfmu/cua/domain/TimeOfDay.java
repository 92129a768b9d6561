package selveria.cfmu.cua.domain;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's TimeOfDay: only the members the map plug-in calls.
 */
public class TimeOfDay implements Serializable {

    private static final long serialVersionUID = 1L;

    private int hour;
    private int minute;

    public TimeOfDay() {
    }

    public TimeOfDay(int aHour, int aMinute) {
        hour = aHour;
        minute = aMinute;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int aHour) {
        hour = aHour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int aMinute) {
        minute = aMinute;
    }
}
