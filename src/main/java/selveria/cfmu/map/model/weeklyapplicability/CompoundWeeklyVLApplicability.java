/*
 * Uses the same date logic as the plain compound: a date is accepted when at least one part
 * accepts it, and the date bounds are the widest span over the parts, computed once in the
 * constructor. It adds a fixed altitude band taken straight from the constructor arguments, not
 * from the parts. isValidForFL checks only that band and isValidForDate only the dates, so a
 * caller needing both must call each. Equality and hashing cover both date bounds, both altitudes
 * and the ordered parts.
 */
package selveria.cfmu.map.model.weeklyapplicability;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.TConstrainedUtil;

/**
 * Allows compound applicability block. This object holds a set of applicability block and returns true if DateTime
 * match ONE of them.
 */
public class CompoundWeeklyVLApplicability implements WeeklyVLApplicability {

    private static final long serialVersionUID = -8167061427257477396L;

    /**
     * Holds the caller's array as passed, so edits made to it after construction change which
     * dates are accepted, while the bounds stay as first computed.
     */
    private WeeklyApplicability[] weeklyApplicability;

    private DateTime boundsMaxDate;

    private DateTime boundsMinDate;

    private int boundsMinAlt;

    private int boundsMaxAlt;

    /**
     * minAltitude and maxAltitude are stored as given; the constructor neither compares them with
     * each other nor derives them from the parts.
     */
    public CompoundWeeklyVLApplicability(WeeklyApplicability[] weeklyApplicabilities, int minAltitude, int maxAltitude) {
        this.weeklyApplicability = weeklyApplicabilities;
        // Seeding from element 0 means an empty array throws ArrayIndexOutOfBoundsException before
        // any field after this one is set.
        this.boundsMaxDate = weeklyApplicabilities[0].getBoundsMaxDate();
        this.boundsMinDate = weeklyApplicabilities[0].getBoundsMinDate();
        this.boundsMinAlt = minAltitude;
        this.boundsMaxAlt = maxAltitude;
        for (int i = 1; i < weeklyApplicabilities.length; i++) {
            // Keeps the later maximum and the earlier minimum: parts spanning day 10 to 40 and day
            // 5 to 30 give bounds of day 5 to day 40.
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
        CompoundWeeklyVLApplicability clone;
        try {
            // build closest clone using Object clone
            clone = (CompoundWeeklyVLApplicability) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }

        // The array's runtime type matches the declared field type WeeklyApplicability[], so any
        // part the constructor accepts can be stored. The parts themselves are shared, not cloned.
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
        if (!(obj instanceof CompoundWeeklyVLApplicability)) {
            return false;
        } else {
            CompoundWeeklyVLApplicability wa = (CompoundWeeklyVLApplicability) obj;
            // Altitudes take part in equality, so two compounds with identical parts but different
            // bands are unequal.
            if (boundsMaxDate.equals(wa.boundsMaxDate) && boundsMinDate.equals(wa.boundsMinDate)
                    && boundsMinAlt == wa.boundsMinAlt && boundsMaxAlt == wa.boundsMaxAlt) {

                if (weeklyApplicability.length != wa.weeklyApplicability.length) {
                    return false;
                }
                // Comparison is positional; reordering the same parts breaks equality, as it also
                // changes the hash below.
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
        // Folds max date, min date, min altitude, max altitude and then each part with multiplier
        // 17, in the same order-sensitive way equals compares them.
        int result = 17;
        result = 17 * result + boundsMaxDate.hashCode();
        result = 17 * result + boundsMinDate.hashCode();
        result = 17 * result + boundsMinAlt;
        result = 17 * result + boundsMaxAlt;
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
        // Returns on the first part that accepts the date; the altitude band plays no role here.
        for (int i = 0; i < weeklyApplicability.length; i++) {
            if (weeklyApplicability[i].isValidForDate(date)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getMaxAltitude() {
        return boundsMaxAlt;
    }

    @Override
    public int getMinAltitude() {
        return boundsMinAlt;
    }

    @Override
    public boolean isValidForFL(int fL) {
        // A single flight level is tested by passing it as both the lower and upper end of the
        // range checked against the band.
        return TConstrainedUtil.checkAltitudeConstrainedAgainstFL(boundsMinAlt, boundsMaxAlt, fL, fL);
    }
}
