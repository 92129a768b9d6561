package selveria.cfmu.map.model;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

/**
 * Utility methods for date and altitude constrained objects.
 */
public class TConstrainedUtil {

    ///////////////////// DEFINITIONS OF SPECIAL ALTITUDE VALUES /////////////////////

    /**
     * Flight level for UNL (unlimited) values
     */
    public static final int MAX_ALTITUDE_UNL = 999;
    /**
     * Flight level for CEL (ceiling) values
     */
    public static final int MAX_ALTITUDE_CEL = 1000;
    /**
     * Flight level used as an invalid value (neither unlimited nor ceiling) for maximum altitudes
     */
    public static final int MAX_ALTITUDE_NOT_DEFINED = 1001;
    /**
     * Flight level used as an invalid value for minimum altitudes
     */
    public static final int MIN_ALTITUDE_NOT_DEFINED = -2;
    /**
     * Flight Level for FLOOR values
     */
    public static final int MIN_ALTITUDE_FLR = -1;
    /**
     * Flight Level for GND (ground) values
     */
    public static final int MIN_ALTITUDE_GND = 0;

    /**
     * Check whether an object is valid for a particular date or an interval
     * as delimited by bounds dates.
     *
     * @param aDateConstrained object to check
     * @param aDate            date
     * @return true if valid, false otherwise
     */
    public static boolean isValidForDateInterval(IDateConstrained aDateConstrained, final DateTime aDate) {

        //Basically: validFrom <= aDate < validTo
        //Refinement: if aDate=validFrom (not before, not after) return true
        if (aDate == null) {
            // A null date is never valid.
            return false;
        }

        final DateTime lMinDate = aDateConstrained.getBoundsMinDate();
        final DateTime lMaxDate = aDateConstrained.getBoundsMaxDate();
        if (lMinDate == null || lMaxDate == null) {
            // An object with an open start or end is treated as invalid, not unlimited.
            return false;
        }

        //If searched date equals validFrom return true.
        if (aDate.equals(lMinDate)) {
            // The start date is inclusive.
            return true;
        }

        //Searched date must be after validFrom and before validTo unless it is unlimited.
        return (DateHelper.after(aDate, lMinDate) && (DateHelper.ETERNITY.equals(lMaxDate) || DateHelper.before(aDate, lMaxDate)));
    }

    /**
     * Checks that the bounds of an IDateConstrained object are contained within
     * the given reference dates
     *
     * @param aDateConstrained     IDateConstrained to check
     * @param aReferenceStartDate1 the reference start date to check against
     * @param aReferenceEndDate1   the reference end date to check against
     * @return boolean true if valid date constraints otherwise false
     */
    public static boolean checkDateConstrainedContainedWithin(final IDateConstrained aDateConstrained,
                                                              final DateTime aReferenceStartDate1,
                                                              final DateTime aReferenceEndDate1) {
        // Both bounds are inclusive; a null date on either side throws NullPointerException.
        return
                aDateConstrained.getBoundsMinDate().getTime() >= aReferenceStartDate1.getTime() &&
                        aDateConstrained.getBoundsMaxDate().getTime() <= (aReferenceEndDate1.getTime());
    }

    /**
     * Checks if an IAltitudeConstrained object overlaps the given altitude range
     *
     * @param aAltitudeConstrained IAltitudeConstrained to check
     * @param aMinAltitude         the altitude constraint lower
     * @param aMaxAltitude         the altitude constraint upper
     * @return boolean true if altitude constraints overlap otherwise false
     */
    public static boolean checkAltitudeConstrainedAgainstFL(final IAltitudeConstrained aAltitudeConstrained,
                                                            final int aMinAltitude,
                                                            final int aMaxAltitude) {

        //A single flight level
        if (aMinAltitude == aMaxAltitude) {
            // A single level is delegated to the object's own check, which may treat its bounds
            // differently from the range test below.
            return aAltitudeConstrained.isValidForFL(aMaxAltitude);
        } else {
            return checkAltitudeConstrainedAgainstFL(aAltitudeConstrained.getMinAltitude(),
                    aAltitudeConstrained.getMaxAltitude(), aMinAltitude,
                    aMaxAltitude);
        }
    }

    /**
     * Checks if the aMinAltitude aMaxAltitude overlap the aRefMinAltitude aRefMaxAltitude altitude constraints
     *
     * @param aMinAltitude    the lower constraint to check against the reference
     * @param aMaxAltitude    the upper constraint to check against the reference
     * @param aRefMinAltitude the reference altitude constraint lower constraint
     * @param aRefMaxAltitude the reference altitude constraint upper constraint
     * @return boolean true if valid altitude constraints otherwise false
     */
    public static boolean checkAltitudeConstrainedAgainstFL(final int aMinAltitude,
                                                            final int aMaxAltitude,
                                                            final int aRefMinAltitude,
                                                            final int aRefMaxAltitude) {

        // The object's upper bound is exclusive, the lower inclusive. Example: object 100-200
        // overlaps reference 200-300 only if 200 <= 200 and 200 < 200, so it does not.
        return (aRefMinAltitude < aMaxAltitude && aMinAltitude <= aRefMaxAltitude);
    }

    /**
     * Converts the bounds Flr and Cel indicator to their corresponding flight level.
     *
     * @param aAltitude    is the altitude of the bound
     * @param aAltitudeFlr is the altitude of the bound in case of Flr case.
     * @param aAltitudeCel is the altitude of the bound in case of Cel case.
     * @return an integer corresponding to the bounds altitude in term of integer (without using flr and cel indicators).
     */
    public static int convertAltitude(final int aAltitude, final int aAltitudeFlr, final int aAltitudeCel) {
        int result;

        // Only the FLR and CEL markers are replaced; UNL, GND and the not-defined values pass
        // through unchanged.
        switch (aAltitude) {
            case TConstrainedUtil.MIN_ALTITUDE_FLR:
                result = aAltitudeFlr;
                break;
            case TConstrainedUtil.MAX_ALTITUDE_CEL:
                result = aAltitudeCel;
                break;
            default:
                result = aAltitude;
                break;
        }
        return result;
    }
}
