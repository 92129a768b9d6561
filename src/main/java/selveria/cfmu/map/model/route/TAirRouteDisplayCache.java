package selveria.cfmu.map.model.route;

import com.luciad.shape.TLcdShapeList;

import selveria.cfmu.chmi.model.IIdentified;
import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;

/**
 * This class extends the TLcdShapeList class.
 * It represents a cache for the air route.
 */

public class TAirRouteDisplayCache extends TLcdShapeList implements IIdentified, ITyped, IUnique {

    private static final long serialVersionUID = 4539198544293149353L;

    /**
     * Index i holds the segment from route point i to point i+1, so the length is the point count
     * minus one.
     */
    private TAirRouteSegmentDisplayCache[] stampedAirRouteSegments;
    private IRoute route;
    // is still valid in the time used for the latest computation
    private boolean isValidInModel = true;

    /**
     * Constructor for the TAirRouteDisplayCache.
     *
     * @param aCachedAirRouteSegmentArray A cached air route segment array.
     * @param aRoute route on which this cache lays
     */
    public TAirRouteDisplayCache(TAirRouteSegmentDisplayCache[] aCachedAirRouteSegmentArray, IRoute aRoute) {
        // The route must be set before init so that identity getters never see a null route once
        // construction ends.
        super();
        this.route = aRoute;
        init(aCachedAirRouteSegmentArray);
    }

    /**
     * Initiator of the TAirRouteDisplayCache.
     *
     * @param aStampedAirRouteSegmentArray An array defining this stamped air route.
     */
    private void init(TAirRouteSegmentDisplayCache[] aStampedAirRouteSegmentArray) {
        stampedAirRouteSegments = aStampedAirRouteSegmentArray;
        // The same array is handed to the shape list, so the displayed shapes and the segment
        // getters always refer to the same segment objects.
        super.setShape(stampedAirRouteSegments);
    }

    @Override
    public String toString() {
        // Identity, type and toString all come from the route; a null route makes these throw.
        return getAirRoute().getBusinessId();
    }

    /**
     * @see selveria.cfmu.chmi.model.IIdentified
     */
    @Override
    public String getBusinessId() {
        return getAirRoute().getBusinessId();
    }

    /**
     * @see selveria.cfmu.chmi.model.ITyped
     */
    @Override
    public Enum getType() {
        return getAirRoute().getType();
    }

    /**
     * @see IUnique
     */
    @Override
    public IUniqueIdentifier getSystemId() {
        return getAirRoute().getSystemId();
    }


    /**
     * Getter for the air route defining this class.
     *
     * @return the air route defining this class.
     */
    public IRoute getAirRoute() {
        return route;
    }

    /**
     * Getter for the stamped air route segment on position aIndex.
     *
     * @param aIndex The index of the stamped air route segment.
     * @return The stamped air route segment on position aIndex.
     */
    public TAirRouteSegmentDisplayCache getStampedAirRouteSegment(int aIndex) {
        return stampedAirRouteSegments[aIndex];
    }

    /**
     * Getter for the number of air route segments.
     *
     * @return The number of air route segments.
     */
    public int getStampedAirRouteSegmentCount() {
        return stampedAirRouteSegments.length;
    }

    /**
     * True when the air route is active in the time passed the last time the
     * cache has been (re)computed, false otherwise.
     *
     * @return boolean
     */
    public boolean isValidInModel() {
        return isValidInModel;
    }

    /**
     * Set by the cache support: false when the route is invalid at the computed time.
     */
    public void setValidInModel(boolean aBoolean) {
        isValidInModel = aBoolean;
    }

}
