package selveria.cfmu.map.model.route;

import selveria.cfmu.cua.domain.env.CdrCategory;

/**
 * This class is a  struct class which aggregate the CdrCategory and a fixed interval(xMin, xMax) and whether
 * is open.
 */

public class RouteSegmentAvailability {

    /* Segment flight plan availability in Open Interval*/
    private OpenInterval openInterval;

    /* CDR Category of this open interval*/
    private CdrCategory cdrCategory;

    /**
     * Getter for the openInterval
     *
     * @return the open interval
     */
    public OpenInterval getOpenInterval() {
        return openInterval;
    }

    /**
     * Setter for the openInterval
     *
     * @param aOpenInterval this value has to be set and different from null.
     */
    public void setOpenInterval(OpenInterval aOpenInterval) {
        openInterval = aOpenInterval;
    }

    /**
     * Setter for the cdrCategory
     *
     * @param aCdrCategory the CDR category of this open interval.
     */
    public void setCdrCategory(CdrCategory aCdrCategory) {
        cdrCategory = aCdrCategory;
    }

    /**
     * Getter for the cdrCategory
     *
     * @return the CDR category of this open interval
     */

    public CdrCategory getCdrCategory() {
        return cdrCategory;
    }

    /**
     * Determine whether other object is equal to this.
     *
     * @param aOther The other object.
     */
    @Override
    public boolean equals(Object aOther) {
        // Also false for null, since instanceof rejects it.
        if (!(aOther instanceof RouteSegmentAvailability)) {
            return false;
        }
        RouteSegmentAvailability other = (RouteSegmentAvailability) aOther;
        // Category is compared by identity and interval bounds with ==, so this assumes getLower
        // and getUpper return primitives; a null open interval on either side throws.
        return other.getCdrCategory() == getCdrCategory() &&
                other.getOpenInterval().getLower() == getOpenInterval().getLower() &&
                other.getOpenInterval().getUpper() == getOpenInterval().getUpper() &&
                other.getOpenInterval().isOpen() == getOpenInterval().isOpen();
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal objects share the same lower bound, so they hash alike.
        // Throws if no open interval has been set.
        return getOpenInterval().getLower();
    }

}
