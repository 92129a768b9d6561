/*
 * Combines several weekly applicability parts into one that accepts a date when at least one part
 * accepts it. The constructor derives the overall date bounds once from the parts: the latest
 * maximum and the earliest minimum. Those bounds and the ordered parts drive equals and hashCode,
 * while isValidForDate asks the parts themselves in array order. Clones get their own array but
 * share the part objects.
 */
package selveria.cfmu.map.model.weeklyapplicability;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

/**
 * Allows compound applicability block. This object holds a set of applicability block and returns true if DateTime
 * match ONE of them.
 */
public class CompoundWeeklyApplicability implements WeeklyApplicability {

    private static final long serialVersionUID = 6638382453059564075L;

    /**
     * The caller's array is stored as passed, not copied, so later edits to it change what this
     * object checks but not the bounds computed at construction.
     */
    private WeeklyApplicability[] weeklyApplicability;

    private DateTime boundsMaxDate;

    private DateTime boundsMinDate;

    public CompoundWeeklyApplicability(WeeklyApplicability[] weeklyApplicabilities) {
        this.weeklyApplicability = weeklyApplicabilities;
        // Bounds start from element 0, so an empty array fails here with
        // ArrayIndexOutOfBoundsException, and a one-element array keeps that part's bounds
        // unchanged.
        this.boundsMaxDate = weeklyApplicabilities[0].getBoundsMaxDate();
        this.boundsMinDate = weeklyApplicabilities[0].getBoundsMinDate();
        for (int i = 1; i < weeklyApplicabilities.length; i++) {
            // Widens the range according to DateHelper's before and after: if part A spans day 10
            // to 40 and part B day 5 to 30, the loop ends with a minimum of day 5 and a maximum of
            // day 40.
            if (DateHelper.before(boundsMaxDate, weeklyApplicabilities[i].getBoundsMaxDate())) {
                boundsMaxDate = weeklyApplicabilities[i].getBoundsMaxDate();
            }
            if (DateHelper.after(boundsMinDate, weeklyApplicabilities[i].getBoundsMinDate())) {
                boundsMinDate = weeklyApplicabilities[i].getBoundsMinDate();
            }
        }
    }

    @Override
    public Object clone() {
        CompoundWeeklyApplicability clone;
        try {
            // build closest clone using Object clone
            clone = (CompoundWeeklyApplicability) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }

        clone.weeklyApplicability = new WeeklyApplicability[weeklyApplicability.length];
        for (int i = 0; i < weeklyApplicability.length; i++) {
            clone.weeklyApplicability[i] = weeklyApplicability[i];
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // starting with a fast self check
        if (obj == this) {
            return true;
        }

        // OK, check from invariants.... !
        if (!(obj instanceof CompoundWeeklyApplicability)) {
            return false;
        } else {
            CompoundWeeklyApplicability wa = (CompoundWeeklyApplicability) obj;
            // Date bounds are compared before walking the parts, so a mismatch there returns false
            // without any part comparison.
            if (boundsMaxDate.equals(wa.boundsMaxDate) && boundsMinDate.equals(wa.boundsMinDate)) {

                if (weeklyApplicability.length != wa.weeklyApplicability.length) {
                    return false;
                }
                // Parts are compared position by position, so the same parts in a different order
                // make two compounds unequal.
                for (int index = 0; index < weeklyApplicability.length; index++) {
                    if (!weeklyApplicability[index].equals(wa.weeklyApplicability[index])) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Mixes both bounds, then each part in array order, with multiplier 17, matching the
        // order-sensitive equals; int overflow simply wraps.
        int result = 17;
        result = 17 * result + boundsMaxDate.hashCode();
        result = 17 * result + boundsMinDate.hashCode();
        for (int index = 0; index < weeklyApplicability.length; index++) {
            result = 17 * result + weeklyApplicability[index].hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(20);
        for (int i = 0; i < weeklyApplicability.length; i++) {
            sb.append(weeklyApplicability[i].toString() + "\n");
        }
        return sb.toString();
    }

    @Override
    public DateTime getBoundsMaxDate() {
        return boundsMaxDate;
    }

    @Override
    public DateTime getBoundsMinDate() {
        return boundsMinDate;
    }

    public int getWeeklyApplicabilityCount() {
        return weeklyApplicability != null ? weeklyApplicability.length : 0;
    }

    public WeeklyApplicability getWeeklyApplicabilityAt(int index) {
        return weeklyApplicability[index];
    }

    @Override
    public boolean isValidForDate(DateTime date) {
        // Stops at the first part that accepts the date, so later parts are not evaluated once one
        // matches; order changes the work done, not the result.
        for (int i = 0; i < weeklyApplicability.length; i++) {
            if (weeklyApplicability[i].isValidForDate(date)) {
                return true;
            }
        }
        return false;
    }
}
