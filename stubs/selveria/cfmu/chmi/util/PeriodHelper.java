package selveria.cfmu.chmi.util;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

/**
 * Stand-in for the air-traffic host's PeriodHelper: only the members the map plug-in calls.
 */
public final class PeriodHelper {

    private PeriodHelper() {
    }

    public static Period createPeriod(DateTime aStart, DateTime aEnd) {
        return new Period(aStart, aEnd);
    }

    public static Period createUnlimitedPeriod() {
        return new Period(DateHelper.EPOCH, DateHelper.ETERNITY);
    }

    /** Whether aDate lies in the period, start included and end excluded. */
    public static boolean contains(Period aPeriod, DateTime aDate) {
        return !DateHelper.before(aDate, aPeriod.getStart()) && DateHelper.before(aDate, aPeriod.getEnd());
    }
}
