package selveria.cfmu.map.model.weeklyapplicability;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

/**
 * This represents an always valid date constraint, shared through a single instance.
 */
public class WeeklyAlwaysApplicability implements WeeklyApplicability {

    private static final long serialVersionUID = -8149407088807712961L;

    private static WeeklyAlwaysApplicability sharedInstance;

    private WeeklyAlwaysApplicability() {

    }

    /**
     * @return The only possible instance for this object
     */
    public static WeeklyAlwaysApplicability getSharedInstance() {
        // Lazy creation is not synchronized, so two threads may each build an instance; equals
        // still treats them as the same.
        if (sharedInstance == null) {
            sharedInstance = new WeeklyAlwaysApplicability();
        }
        return sharedInstance;
    }

    @Override
    public Object clone() {
        return getSharedInstance();
    }

    @Override
    public DateTime getBoundsMinDate() {
        return DateHelper.EPOCH;
    }

    @Override
    public DateTime getBoundsMaxDate() {
        return DateHelper.ETERNITY;
    }

    @Override
    public boolean isValidForDate(DateTime date) {
        return true;
    }

    @Override
    public String toString() {
        return "Always applicable";
    }

    @Override
    public boolean equals(Object object) {
        // Every instance compares equal, and hashCode is overridden to match.
        return object instanceof WeeklyAlwaysApplicability;
    }

    @Override
    public int hashCode() {
        return WeeklyAlwaysApplicability.class.hashCode();
    }
}
