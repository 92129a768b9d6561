package selveria.cfmu.cua.domain;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's ConstrainedWeeklyDayPeriod: only the members the map plug-in calls.
 */
public class ConstrainedWeeklyDayPeriod implements Serializable {

    private static final long serialVersionUID = 1L;

    private Period validityPeriod;
    private DayOfWeek[] daysOfWeek;
    private TimeOfDay wef;
    private TimeOfDay til;

    public Period getValidityPeriod() {
        return validityPeriod;
    }

    public void setValidityPeriod(Period aValidityPeriod) {
        validityPeriod = aValidityPeriod;
    }

    public DayOfWeek[] getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(DayOfWeek[] aDaysOfWeek) {
        daysOfWeek = aDaysOfWeek;
    }

    public TimeOfDay getWef() {
        return wef;
    }

    public void setWef(TimeOfDay aWef) {
        wef = aWef;
    }

    public TimeOfDay getTil() {
        return til;
    }

    public void setTil(TimeOfDay aTil) {
        til = aTil;
    }
}
