package selveria.cfmu.map.model.route;

import java.util.Comparator;

/**
 * A comparator on RouteSegmentAvailability; applies a generic ordering between open and closed
 * airroute segments.
 */
class RouteSegmentAvailabilityComparator implements Comparator<RouteSegmentAvailability> {

    /**
     * Compares two objects of RouteSegmentAvailability type.
     * Indicates whether the first one is open, or in case when not, just ordered based on the
     * CdrCategory
     *
     * @param aFirstAvail the first object to be compared.
     * @param aSecondAvail the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the first argument is less than,
     *         equal to, or greater than the second.
     */
    @Override
    public int compare(RouteSegmentAvailability aFirstAvail, RouteSegmentAvailability aSecondAvail) {
        // Open availabilities always sort before closed ones; within the same open state the order
        // follows the CdrCategory declaration order.
        if (aFirstAvail.getOpenInterval().isOpen() && !aSecondAvail.getOpenInterval().isOpen()) {
            //First element is open while the second one not.
            return -1;
        } else if (!aFirstAvail.getOpenInterval().isOpen() && aSecondAvail.getOpenInterval().isOpen()) {
            //First element is not open while the second one is open.
            return 1;
        } else {
            //no ordering by open interval is possible,
            //order by CdrCategory.
            return aFirstAvail.getCdrCategory().ordinal() - aSecondAvail.getCdrCategory().ordinal();
        }
    }

}
