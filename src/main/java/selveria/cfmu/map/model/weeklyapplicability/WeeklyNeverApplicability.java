package selveria.cfmu.map.model.weeklyapplicability;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

/**
 * This represents a never valid date constraint, it's valid for object that do not register themselves in this shared
 * instance.
 */
public class WeeklyNeverApplicability implements WeeklyApplicability {

    private static final long serialVersionUID = 1024172729260197754L;

    private static WeeklyNeverApplicability sharedInstance;

    private WeeklyNeverApplicability() {

    }

    /**
     * @return The only possible instance for this object
     */
    public static WeeklyNeverApplicability getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new WeeklyNeverApplicability();
        }
        return sharedInstance;
    }

    @Override
    public Object clone() {
        // Returns the shared instance, creating it if it does not exist yet.
        return getSharedInstance();
    }

    @Override
    public DateTime getBoundsMinDate() {
        // The bounds are reversed (min ETERNITY, max EPOCH), so the range is empty and, when
        // merged in a compound, never widens the union.
        return DateHelper.ETERNITY;
    }

    @Override
    public DateTime getBoundsMaxDate() {
        return DateHelper.EPOCH;
    }

    @Override
    public boolean isValidForDate(DateTime aDate) {
        return false;
    }

    @Override
    public String toString() {
        return "Never applicable";
    }

    @Override
    public boolean equals(Object object) {
        // Every instance compares equal, and hashCode is overridden to match.
        return (object instanceof WeeklyNeverApplicability);
    }

    @Override
    public int hashCode() {
        return WeeklyNeverApplicability.class.hashCode();
    }
}
