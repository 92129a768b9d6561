package selveria.cfmu.map.model;

import selveria.cfmu.cua.domain.DateTime;

/**
 * Has Date Constraints.
 */
public interface IDateConstrained {

    /**
     * Gets the min Date for which the object is valid.
     *
     * @return the min Date for which the object is valid.
     */
    DateTime getBoundsMinDate();


    /**
     * Gets the max Date for which the object is valid.
     *
     * @return the max Date for which the object is valid.
     */
    DateTime getBoundsMaxDate();


    /**
     * Indicates if the object is valid for the given Date.
     *
     * @param aDate the Date to check.
     * @return <code>true</code> if the object is valid for the given Date.
     */
    boolean isValidForDate( DateTime aDate );
}
