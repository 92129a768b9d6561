package selveria.cfmu.map.vertical.model;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.route.IRoute;

/**
 * Profile wrapper for an air route (a full route or part of it defined by two
 * points).
 * 
 */
public class AirRouteMainProfile extends AbstractMainProfile {

    /** The air route on which this profile is based. */
    private IRoute fRoute;
    /** Whether the inverse route should be used. */
    private boolean invertDirection;

    /**
     * Creates a new main profile model for a route.
     * 
     * @param aRoute
     *            the route to build the main profile around.
     * @param aStartPointId
     *            the starting point of the profile, or <code>null</code> for
     *            the first point of the route.
     * @param aEndPointId
     *            the end point of the profile, or <code>null</code> for the
     *            last point of the route.
     * @exception NullPointerException
     *                if <code>aRoute</code> is <code>null</code>
     * @exception IllegalArgumentException
     *                if the two points do not lie on <code>aRoute</code>
     */
    public AirRouteMainProfile(final IRoute aRoute,
            final IUniqueIdentifier aStartPointId,
            final IUniqueIdentifier aEndPointId) throws IllegalArgumentException {
    	
    	super();
    	
        if (aRoute == null) {
            throw new NullPointerException("Route is null");
        }
        this.fRoute = aRoute;
        IUniqueIdentifier lStartPointId = aStartPointId;
        IUniqueIdentifier lEndPointId = aEndPointId;
        // A null start point defaults to the first route point and a null end point to the last.
        // With both null the direction is therefore always forward.
        if (lStartPointId == null) {
            lStartPointId = this.fRoute.getIPoint(0).getSystemId();
        }

        if (lEndPointId == null) {
            lEndPointId = this.fRoute.getIPoint(this.fRoute.getPointCount() - 1)
                    .getSystemId();
        }

        final int lIndexOfStartPoint = this.fRoute.indexOf(lStartPointId);
        final int lIndexOfEndPoint = this.fRoute.indexOf(lEndPointId);

        // Both lookups are done before either is checked, so a bad end point is reported only
        // after the start point has passed its check.
        if (lIndexOfStartPoint == -1) {
            throw new IllegalArgumentException(
                    "Start point does not lie on route [point:"
                            + lStartPointId + "]");
        }

        if (lIndexOfEndPoint == -1) {
            throw new IllegalArgumentException("End point does not lie on route [point:"
                    + lEndPointId + "]");
        }

        // When the start index is greater than the end index, the profile walks the route
        // backwards. Only the direction is kept: the two points still serve only to pick it, and
        // the profile always spans every point of the route.
        this.invertDirection = lIndexOfStartPoint > lIndexOfEndPoint;
    }

    public int getPointCount() {
        return this.fRoute.getPointCount();
    }

    public IPoint getPoint(final int aPointIndex) {
        if (!this.invertDirection) {
            return this.fRoute.getIPoint(aPointIndex);
        } else {
            // Mirrors the index when inverted. With 5 points, profile index 0 maps to route index
            // 4 and profile index 4 maps to route index 0.
            return this.fRoute
            .getIPoint(this.getPointCount() - 1 - aPointIndex);
        }
    }

    public boolean isPointOnRoute(final int aIndex) {
        return true;
    }

    public void dispose() {
        // After dispose, any call that reads the route throws a NullPointerException.
        this.fRoute = null;
    }

    public long getDateOver(final int aPointIndex) {
        return 0L;
    }

    public int indexOf(final IUniqueIdentifier aPoint) {
    	
        final int index = this.fRoute.indexOf(aPoint);
        
        if (index != -1) {
        	
            // Maps a route index to a profile index using the same mirror as getPoint, so that
            // getPoint(indexOf(p)) returns p. A -1 result is passed through unchanged.
            if (this.invertDirection) {
                return this.getPointCount() - 1 - index;
            }
            
        }
        
        return index;
    }
}
