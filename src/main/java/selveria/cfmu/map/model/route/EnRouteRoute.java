package selveria.cfmu.map.model.route;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of an En-Route route.
 *
 */
public class EnRouteRoute extends Route {
    private static final long serialVersionUID = 1L;

    /**
     * List of CDR update entries for this route.
     */
    private List<CdrUpdateEntry> cdrUpdateEntries = new ArrayList<>();

    public EnRouteRoute(IUniqueIdentifier uid, DateTime minDate, DateTime maxDate) {
		super(uid, minDate, maxDate);
	}

	/**
     * Convenient constructor to help subclass imply a particular indexing policy.
     * 
     * @param uid the UID of the route
     * @param aBId
     *          the business id of the route.
     * @param aType
     *          the enum value of the type of this route.
     * @param aPoints
     *          the points defining this route.
     * @param aCategory
     *          the array of CDRs categories attached to the downstream path.
     * @param aIntData
     *          the upper and lower FL and the upstream CDRS categories.
     * @param aFLSeries
     *          the flight level series.
     * @param aWeeklyApplicability
     *          the weekly applicabilities.
     * @param aUpDownBoundary
     *          the index of the starting point of the upstream portion of the route.
     * @param aMinDate
     *          the start date of the route's validity period
     * @param aMaxDate
     *          the end date of the route's validity period
     */
    public EnRouteRoute(
    	IUniqueIdentifier uid, 
        String aBId, 
        Enum aType,
        IPoint[] aPoints, 
        CdrCategory[] aCategory, 
        int[] aIntData,
        FlightLevelSeries[] aFLSeries, 
        WeeklyApplicability[] aWeeklyApplicability, 
        int aUpDownBoundary,
        DateTime aMinDate,
        DateTime aMaxDate) {
    	        
        super(uid, aBId, aType, aPoints, aCategory, aIntData, aFLSeries, aWeeklyApplicability, aUpDownBoundary, aMinDate, aMaxDate);
    }

    //---------------------------------------------------------------------------------------------

	/**
     * Tells if the cdrDefinitionIndex-th CDR is opened or not for the considered
     * date and the given segment for the upstream or downstream part, using
     * OpenInterval Class as a tuple OpenInterval(bool is_open, int lower_fl,
     * int upper_fl). Matching CDR updates take precedence when present.
     */
    public OpenInterval[] isOpened(
        int aSegmentIndex, 
        boolean aDownStream,
        int aCdrDefinitionIndex, 
        DateTime aDate) {
    	
        short lowerFL = getLowerFLIntern(aSegmentIndex, aDownStream, aCdrDefinitionIndex);
        short upperFL = getUpperFLIntern(aSegmentIndex, aDownStream, aCdrDefinitionIndex);
        // Updates are matched against this CDR definition's own flight level band. Any match
        // replaces the static definition entirely for this date.
        CdrUpdateEntry[] cdr_updates = getCdrUpdates(aSegmentIndex, aDownStream, aDate, lowerFL, upperFL);
        if (cdr_updates != null) {
            return cdr_updates;
        }
        return super.isOpenedIntern(aSegmentIndex, aDownStream, aCdrDefinitionIndex, aDate);
    }

    public List<RouteSegmentAvailability> getRouteSegmentAvailability(
        int segmentIndex, 
        boolean downStream,
        DateTime date, 
        int lower, 
        int upper) {

        List<RouteSegmentAvailability> list = super.getRouteSegmentAvailability(segmentIndex, downStream, date, lower, upper);
        // Updates are selected by the requested band here; each is then applied only to the
        // availabilities whose band it overlaps.
        CdrUpdateEntry[] cdr_updates = getCdrUpdates(segmentIndex, downStream, date, lower, upper);
        if (cdr_updates != null) {
            for (int i = 0; i < cdr_updates.length; i++) {
                // Every matching update is combined with every current availability whose band it
                // overlaps. The inner loop iterates a copy so the list being modified is not the one
                // iterated.
                for (RouteSegmentAvailability origAvailability: new ArrayList<>(list)) {
                    if (!isValidForAltitude(origAvailability.getOpenInterval().getLower(),
                                            origAvailability.getOpenInterval().getUpper(),
                                            cdr_updates[i].getLower(),
                                            cdr_updates[i].getUpper())) {
                        continue;
                    }
                    RouteSegmentAvailability availability = new RouteSegmentAvailability();
                    availability.setOpenInterval(new OpenInterval(cdr_updates[i].isOpen(),
                                                                 cdr_updates[i].getLower(),
                                                                 cdr_updates[i].getUpper()));
                    availability.setCdrCategory(origAvailability.getCdrCategory());
                    
                    if (checkAvailability(availability)) {
                        updateAvailabilities(list, availability, origAvailability, lower, upper);
                    }
                }
            }
        }
        
        return list;    
    }

    /**
     * An update is applied only when it changes the state: an opening on a category TWO segment,
     * or a closure on a category ZERO or ONE segment.
     */
    private static boolean checkAvailability(RouteSegmentAvailability availability) {
        boolean open = availability.getOpenInterval().isOpen();
        if (open) {
            return availability.getCdrCategory() == CdrCategory.TWO;
        } 
        else {
            return availability.getCdrCategory() == CdrCategory.ZERO || 
                   availability.getCdrCategory() == CdrCategory.ONE;
        }
    }

    /**
     * Replaces the original availability by the CDR update one, keeping the parts of the
     * original band below and above the update band.
     */
    private static void updateAvailabilities(
        List<RouteSegmentAvailability> list, 
        RouteSegmentAvailability cdrUpdateAvailability,
        RouteSegmentAvailability origRouteAvailability, 
        int reqLower, 
        int reqUpper) {

        int cdrUpdateLower = cdrUpdateAvailability.getOpenInterval().getLower();
        int origRouteLower = origRouteAvailability.getOpenInterval().getLower();
        // Keeps the part of the original band below the update. For example, original 100–300 with
        // update 200–250 keeps 100–200 if it is within the request.
        if (cdrUpdateLower > origRouteLower &&
            isValidForAltitude(origRouteLower, cdrUpdateLower, reqLower, reqUpper)) {
            RouteSegmentAvailability availability = new RouteSegmentAvailability();
            availability.setOpenInterval(new OpenInterval(origRouteAvailability.getOpenInterval().isOpen(), 
                                                          origRouteLower, 
                                                          cdrUpdateLower));
            availability.setCdrCategory(origRouteAvailability.getCdrCategory());
            list.add(availability);
        }
        
        int cdrUpdateUpper = cdrUpdateAvailability.getOpenInterval().getUpper();
        int origRouteUpper = origRouteAvailability.getOpenInterval().getUpper();
        // Keeps the part of the original band above the update. In the same example, that is
        // 250–300.
        if (cdrUpdateUpper < origRouteUpper &&
            isValidForAltitude(cdrUpdateUpper, origRouteUpper, reqLower, reqUpper)) {
            RouteSegmentAvailability availability = new RouteSegmentAvailability();
            availability.setOpenInterval(new OpenInterval(origRouteAvailability.getOpenInterval().isOpen(), 
                                                          cdrUpdateUpper, 
                                                          origRouteUpper));
            availability.setCdrCategory(origRouteAvailability.getCdrCategory());
            list.add(availability);   
        }
        
        // Removes the original by equals and then adds the update, so the list ends holding the
        // update plus any kept lower or upper remnants.
        list.remove(origRouteAvailability);
        list.add(cdrUpdateAvailability);
    }

    /**
     * Method to retrieve CDR updates given the segment, direction, date and altitude parameters.
     */
    private CdrUpdateEntry[] getCdrUpdates(
        int aSegmentIndex, 
        boolean aPositive, 
        DateTime aDate, 
        int aLower, 
        int aUpper) {

        // Returns null, never an empty array, when nothing matches. Callers use null to fall back
        // to the unmodified data.
        if (cdrUpdateEntries != null) {
            List<CdrUpdateEntry> cdr_updates = new ArrayList<>();
            for (CdrUpdateEntry entry: cdrUpdateEntries) {
                if (isValidForIndex(entry.fromIndex, entry.toIndex, aSegmentIndex) && 
                    isValidForDate(entry.from, entry.to, aDate) &&
                    isValidForAltitude(entry.getLower(), entry.getUpper(), aLower, aUpper) &&
                    aPositive == entry.positive) {
                    cdr_updates.add(entry);
                }
            }
            if (cdr_updates.size() != 0) {
                return cdr_updates.toArray(new CdrUpdateEntry[cdr_updates.size()]);
            }
        }
        return null; 
    }

    private static boolean isValidForIndex(int aFromIndex, int aToIndex, int aSegmentIndex) {
        // The update covers the segments from the smaller point index up to, but not including,
        // the larger one, in either direction. For example, points 2→5 or 5→2 cover segments 2, 3
        // and 4.
        return ((aFromIndex <= aSegmentIndex && aSegmentIndex < aToIndex) ||
                (aToIndex <= aSegmentIndex && aSegmentIndex < aFromIndex));
    }

    /**
     * Checks if an entry, given its lower and upper bound, is valid over the request range.
     * 
     * @param aCdrUpdateLower the lower value of the entry
     * @param aCdrUpdateUpper the upper value of the entry
     * @param aLower the lower value of the request range
     * @param aUpper the upper value of the request range
     * @return <code>true</code> if the entry is valid over the range, <code>false</code>
     *         if not.
     */
    private static boolean isValidForAltitude(int aCdrUpdateLower, int aCdrUpdateUpper, int aLower, int aUpper) {
        // A single level must lie in the band, with the lower bound inclusive and the upper bound
        // exclusive. A range only needs to overlap the band: touching at an edge does not count.
        if (aUpper == aLower) { /* Single level within the CDR update band */
            return aUpper < aCdrUpdateUpper && aUpper >= aCdrUpdateLower;
        } 
        else {
            /* Does the band overlap the band of the CDR update ? */
            if (aUpper <= aCdrUpdateLower) {
                return false;
            } 
            else if (aLower >= aCdrUpdateUpper) {
                return false;
            }
        }
        return true;
    }

    public int getCdrUpdateCount() {
        return cdrUpdateEntries != null ? cdrUpdateEntries.size() : 0;
    }
    
    public int getCdrUpdateStartPointIndex(int aIndex) {
        return cdrUpdateEntries.get(aIndex).fromIndex;
    }
    
    public int getCdrUpdateEndPointIndex(int aIndex) {
        return cdrUpdateEntries.get(aIndex).toIndex;
    }

    public DateTime getFromDate(int aIndex) {
        return cdrUpdateEntries.get(aIndex).from;
    }
    
    public DateTime getToDate(int aIndex) {
        return cdrUpdateEntries.get(aIndex).to;
    }
    
    public int getLower(int aIndex) {
        return cdrUpdateEntries.get(aIndex).getLower();
    }
    
    public int getUpper(int aIndex) {
        return cdrUpdateEntries.get(aIndex).getUpper();
    }
    
    public boolean isOpen(int aIndex) {
        return cdrUpdateEntries.get(aIndex).isOpen();
    }

    public boolean isAutoAdded(int aIndex) {
        return cdrUpdateEntries.get(aIndex).autoAdded;
    }

    public boolean isExclude(int aIndex) {
        return cdrUpdateEntries.get(aIndex).exclude;
    }
    
    /**
     * Determines if this route has differences with the passed in object.
     *
     * In addition to the differences computed by Route.hasDifferences, it is tested if
     * the CDR updates are the same.
     */
    public boolean hasDifference(Object aObject) {
        
        // The CDR update comparison runs only when the parent finds no difference. A count
        // mismatch sets same to false, so it is reported as a difference.
        boolean same = !super.hasDifference(aObject);
        if (same && aObject instanceof EnRouteRoute) {
            
            EnRouteRoute route = (EnRouteRoute) aObject;
            if (route.getCdrUpdateCount() == getCdrUpdateCount()) {
                
	            for (int i=0; i<getCdrUpdateCount(); i++) {

                    CdrUpdateEntry thatCdrUpdates = route.cdrUpdateEntries.get(i);
                    CdrUpdateEntry thisCdrUpdates = cdrUpdateEntries.get(i);
                    
                    // Entries are compared by position, so the same updates in a different order
                    // count as a difference. The auto added and exclude flags are ignored.
                    if (thisCdrUpdates == null || 
                        !(thatCdrUpdates.from.equals(thisCdrUpdates.from)) ||
                        !(thatCdrUpdates.to.equals(thisCdrUpdates.to)) ||
                        !(thatCdrUpdates.fromIndex == thisCdrUpdates.fromIndex) ||
                        !(thatCdrUpdates.toIndex == thisCdrUpdates.toIndex) ||
                        !(thatCdrUpdates.isOpen() == thisCdrUpdates.isOpen()) ||
                        !(thatCdrUpdates.getLower() == thisCdrUpdates.getLower()) ||
                        !(thatCdrUpdates.getUpper() == thisCdrUpdates.getUpper()) ||
                        !(thatCdrUpdates.positive == thisCdrUpdates.positive)) {
                        same = false;
                        break;
                    }
	            }
            } else {
                same = false;
            }
        }
        return !same;
    }
    
    /**
     * Initializes this route from the passed in one.
     */
    public void initFromRoute(IRoute aRoute) {

        super.initFromRoute(aRoute);
        if (aRoute instanceof EnRouteRoute) {
            EnRouteRoute ctr = (EnRouteRoute)aRoute;
            // Copies the list so later additions to one route do not affect the other. The entries
            // themselves are shared.
            cdrUpdateEntries = ctr.cdrUpdateEntries != null ? new ArrayList<>(ctr.cdrUpdateEntries) : null;
        }
    }

    /**
     * Adds CDR update.
     * 
     * @param aStartPoint the start point.
     * @param aEndPoint the end point.
     * @param aStartDate the start date.
     * @param aEndDate the end date.
     * @param aLowerFl the lower FL value.
     * @param aUpperFl the upper FL value.
     * @param isOpened is open update.
     * @param isAutoAdded is automatically added update.
     * @param exclude is excluded update.
     */
    public void addCdrUpdate(
        IUniqueIdentifier aStartPoint,
        IUniqueIdentifier aEndPoint, 
        DateTime aStartDate, 
        DateTime aEndDate,
        int aLowerFl, 
        int aUpperFl, 
        boolean isOpened,
        boolean isAutoAdded, 
        boolean exclude) {
    	
        int startIndex = indexOf(aStartPoint);
        int endIndex = indexOf(aEndPoint);
        
        // Updates whose start or end point is not on the route, where indexOf gives -1, are
        // silently dropped.
        if (startIndex >= 0 && endIndex >= 0) {
        	
        	if (cdrUpdateEntries == null) {
        		cdrUpdateEntries = new ArrayList<>();
        	}
        	cdrUpdateEntries.add(new CdrUpdateEntry(aStartDate,
                                                    aEndDate,
                                                    isOpened, 
                                                    aLowerFl,
                                                    aUpperFl,
                                                    startIndex,
                                                    endIndex,
                                                    startIndex < endIndex,
                                                    isAutoAdded,
                                                    exclude));
        }
    }

	/**
     * Replaces the CDR updates of this route.
     *
     * @param aStartPoints array of start point identifiers.
     * @param aEndPoints array of end point identifiers.
     * @param aStartDates array of start dates.
     * @param aEndDates array of end dates.
     * @param aLowerFl array of lower FL values.
     * @param aUpperFl array of upper FL values.
     * @param isOpened array of update state.
     */
    public void updateCdrUpdates(
        IUniqueIdentifier[] aStartPoints,
        IUniqueIdentifier[] aEndPoints,
        DateTime[] aStartDates,
        DateTime[] aEndDates,
        int[] aLowerFl,
        int[] aUpperFl,
        boolean[] isOpened) {

        // Only the point arrays are checked for equal length. The date, level and state arrays
        // must be at least as long, or indexing throws.
        if (aStartPoints.length != aEndPoints.length) {
            throw new IllegalArgumentException("Arrays not of same length !");
        }

        List<CdrUpdateEntry> cdr_updates = new ArrayList<>(aStartPoints.length);
        for (int i = 0; i < aStartPoints.length; i++) {
        	
        	int startIndex = indexOf(aStartPoints[i]);
        	int endIndex = indexOf(aEndPoints[i]);
            
            if (startIndex >= 0 && endIndex >= 0) {
            	
	            cdr_updates.add(new CdrUpdateEntry(aStartDates[i], 
	                                               aEndDates[i], 
	                                               isOpened[i],
	                                               aLowerFl[i], 
	                                               aUpperFl[i],
	                                               startIndex,
	                                               endIndex,
	                                               startIndex < endIndex, 
	                                               false, 
	                                               false));
            }
        }
        // An empty result is stored as null, which the readers treat as having no updates.
        cdrUpdateEntries = cdr_updates.size() > 0 ? cdr_updates : null;
    }

    //---------------------------------------------------------------------------------------------
    // NESTED CLASSES
    //---------------------------------------------------------------------------------------------


    /**
     * Entry representing a CDR change, i.e. how a given region between two points
     * has been updated for a certain time period.
     */
    private static class CdrUpdateEntry extends OpenInterval {
        private static final long serialVersionUID = 1L;
        
        /** Start date for the CDR update */
        DateTime from;
        
        /** End date for the CDR update */
        DateTime to;
        
        /** Index of the route point defining the start point */
        int fromIndex;
        
        /** Index of the route point defining the end point */
        int toIndex;
        
        /** True if this is a positive update (i.e. the start point index is below the end point index) */
        boolean positive;
        
        /** if the entry is automatically added */
        boolean autoAdded;
        
        /** if the entry is excluded */
        boolean exclude;
        
        CdrUpdateEntry(DateTime aFrom, DateTime aTo, boolean aOpen,
                       int aLower, int aUpper, int aFromIndex, int aToIndex,
                       boolean aPositive, boolean aAutoAdded, boolean aExclude) {
            super(aOpen, aLower, aUpper);
            from = aFrom;
            to = aTo;
            fromIndex = aFromIndex;
            toIndex = aToIndex;
            positive = aPositive;
            autoAdded = aAutoAdded;
            exclude = aExclude;
        }

        public boolean equals(Object arg0) {
            // Casts without a type check, so any other argument type throws ClassCastException.
            // The autoAdded and exclude flags are not compared.
            CdrUpdateEntry entry = (CdrUpdateEntry) arg0;
            return entry.getLower() == this.getLower() &&
                    entry.getUpper() == this.getUpper() &&
                    entry.from.getTime() == this.from.getTime() &&
                    entry.to.getTime() == this.to.getTime() &&
                    entry.positive == this.positive &&
                    entry.fromIndex == this.fromIndex &&
                    entry.toIndex == this.toIndex &&
                    entry.isOpen() == this.isOpen();
        }

        public int hashCode() {
            // Hashing on fromIndex stays consistent with equals, which always compares fromIndex.
            return fromIndex;
        }
    }

}
