package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.model.route.IRoute;

/**
 * AtomicElement corresponding to ASpline route ID-relevant for the DCB. It is composed of 2 significant points
 * belonging to a route of the navigation data, a minimum altitude and a maximum altitude.
 * "Between p_1 and p_p at an altitude between altMin and altMax via the route r_1 is flight-planned <b>relevant</b>
 * for the DCB" is how this element can be semantically interpreted.
 */
public abstract class AFlowElementRouteIdRelevantAtom
        extends AFlowElementRouteBasedAtom {

    // Standard version for the serialized form
    private static final long serialVersionUID = 2843917288072516979L;

    /**
     * Default constructor.
     *
     * @param type       the type of the object
     * @param route      the route to be accounted for in this restriction
     * @param startPoint the significant point at the entry into the route
     * @param endPoint   the significant point at the exit of the route
     * @param minAlt     the lower altitude bound <code> int </code>
     * @param maxAlt     the upper altitude bound <code> int </code>
     */
    protected AFlowElementRouteIdRelevantAtom(Enum type,
                                              IRoute route,
                                              IUniqueIdentifier startPoint,
                                              IUniqueIdentifier endPoint,
                                              int minAlt,
                                              int maxAlt) {
        // The superclass takes the route first and the type fourth, so its argument order differs
        // from this constructor's parameter order.
        super(route, startPoint, endPoint, type, minAlt, maxAlt);
    }

    @Override
    public boolean interacts(ILcdBounds aBounds) {
        return (null != aBounds) && aBounds.interacts2D(getBounds());
    }

    @Override
    public String getBusinessId() {
        // Built from the first point, the route and the last point, e.g. "[ A-R1-B] ID-Relevant".
        // Fails if there are no points.
        return "[ " + getIPoint(0).getBusinessId() + "-" + getRoute().getBusinessId() + "-" + getIPoint(getPointCount() - 1).getBusinessId() + "] ID-Relevant"; //$NON-NLS-1$
    }

    @Override
    public IRoute getRoute() {
        return super.getRoute();
    }

    @Override
    public String toString() {
        // Unlike getBusinessId, the string form is the route's own string, without the end points.
        return super.getRoute().toString();
    }

    /**
     * The method verifies if the current object has a difference with the given input parametes.
     *
     * @param aSource the input object which will be compared with the current object.
     * @return <code>true</code> if current object has a difference with the given input parameters.
     */
    @Override
    public boolean hasDifference(Object aSource) {
        // The superclass comparison runs first; the fields below are compared only when it finds
        // no difference.
        boolean same = !super.hasDifference(aSource);
        // The source must be both an IFlowElement and an IRoute; any other object, including null,
        // is reported as different.
        if (same && aSource instanceof IFlowElement && aSource instanceof IRoute) {

            final IFlowElement asFlowElement = (IFlowElement) aSource;
            final IRoute asRoute = (IRoute) aSource;
            // Only the two end points are compared, by system ID; type and altitudes are compared
            // with ==.
            same =
                    (asFlowElement.getFlowElementType() == getFlowElementType()) &&
                            (asFlowElement.getMaxAltitude() == getMaxAltitude()) &&
                            (asFlowElement.getMinAltitude() == getMinAltitude()) &&
                            (asRoute.getIPoint(0).getSystemId().equals(getIPoint(0).getSystemId())) &&
                            (asRoute.getIPoint(asRoute.getPointCount() - 1).getSystemId().equals(getIPoint(
                                    getPointCount() - 1).getSystemId()));
        } else {
            same = false;
        }
        return !same;
    }

    @Override
    public IEnvironmentObject getElement(int aIndex) {
        // Elements are addressed as 0 = entry point, 1 = route, 2 = exit point, matching
        // getElementCount().
        switch (aIndex) {
            case 0:
                try {
                    return getIPoint(0);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Thrown if there are no points or if the points are not on the route
                    throw new IllegalStateException(
                            "There are no points for the route of the flow element or the points are not on the route, route: [" //$NON-NLS-1$
                                    + getRoute().getBusinessId() + "]."); //$NON-NLS-1$
                }
            case 1:
                return super.getRoute();
            case 2:
                try {
                    return getIPoint(getPointCount() - 1);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Thrown if there are no points or if the points are not on the route
                    throw new IllegalStateException(
                            "There are no points for the route of the flow element or the points are not on the route, route: [" //$NON-NLS-1$
                                    + getRoute().getBusinessId() + "]."); //$NON-NLS-1$
                }
            default:
                throw new IndexOutOfBoundsException("Invalid element index[" + aIndex + "] given"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    public void setElement(int aIndex, IEnvironmentObject aEnvironmentObject) {
        // Only the route can be replaced; indexes 0 and 2 are ignored because the points are read
        // from the route. Unknown indexes are ignored silently, unlike in getElement. A non-IRoute
        // object throws ClassCastException.
        switch (aIndex) {
            case 0:
                // Nothing
                break;
            case 1:
                setRoute((IRoute) aEnvironmentObject);
                break;
            case 2:
                // Nothing
                break;
        }

    }

    @Override
    public int getElementCount() {
        return 3;
    }

    @Override
    public String[] getLabel() {
        // Always exactly three labels: entry point, route and exit point.
        return new String[]{getIPoint(0).getBusinessId(), getRoute().getBusinessId(), getIPoint(getPointCount() - 1).getBusinessId()};
    }
}
