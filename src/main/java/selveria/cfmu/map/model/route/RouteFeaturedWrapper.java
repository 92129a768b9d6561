/*
 * Presents an IRoute as a record of six features indexed by the public constants, which also index
 * the parallel name and class arrays. getFeature reads each value from the route on demand; the
 * length is recomputed on every call from the distances between consecutive points. Equality and
 * hashing follow the wrapped route, and the route itself serves as the point list.
 */
package selveria.cfmu.map.model.route;

import com.luciad.shape.ILcdPointList;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.Featured;
import selveria.cfmu.map.model.IWrapper;
import selveria.cfmu.map.util.MathUtil;

public class RouteFeaturedWrapper implements ITyped, IUnique, Featured, IWrapper {

    /**
     * The constants run from 0 to 5, each an index into FEATURE_NAMES and FEATURE_CLASSES; adding
     * a feature means changing both arrays, getFeatureCount and the switch in getFeature together.
     */
    public static final int STARTDATE = 0; // Start Date
    public static final int ENDDATE = STARTDATE + 1; // End Date
    public static final int BUSINESSID = ENDDATE + 1; // Business Id
    public static final int TYPE = BUSINESSID + 1; // Type
    public static final int SUBTYPE = TYPE + 1; // RouteType
    public static final int ROUTELENGHT = SUBTYPE + 1; // Route Length
    private static final String[] FEATURE_NAMES = new String[]{"Start date", "End date", "Business Id",
                                                               "Type", "Sub Type", "Route Length"};
    private static final Class[] FEATURE_CLASSES = new Class[]{DateTime.class, DateTime.class, String.class,
                                                               Enum.class, Enum.class, String.class};
    private IRoute route;

    public RouteFeaturedWrapper(final IRoute aRoute) {
        super();
        // Rejecting null here lets every later method dereference route.
        if (aRoute == null) {
            throw new NullPointerException("Cannot wrap null route");
        }
        this.route = aRoute;
    }

    public String toString() {
        return route.toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof RouteFeaturedWrapper)) {
            return false;
        }

        final RouteFeaturedWrapper routeFeaturedWrapper = (RouteFeaturedWrapper)obj;

        return this.route.equals(routeFeaturedWrapper.route);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Derived only from the route's hash, consistent with equals, which compares only the
        // routes.
        return 17 * route.hashCode();
    }

    public Class getFeatureClass(final int aId) throws IndexOutOfBoundsException {
        return RouteFeaturedWrapper.FEATURE_CLASSES[aId];
    }

    public String getFeatureName(final int aId) throws IndexOutOfBoundsException {
        return RouteFeaturedWrapper.FEATURE_NAMES[aId];
    }

    public int getFeatureCount() {
        return 6;
    }

    public Object getFeature(final int aId) throws IndexOutOfBoundsException {
        switch (aId) {
            case STARTDATE: return route.getBoundsMinDate();
            case ENDDATE: return route.getBoundsMaxDate();
            case BUSINESSID: return route.getBusinessId();
            // TYPE comes from the system id's object type, while SUBTYPE is the route's own type,
            // such as RouteType.OTS for an OtsRoute.
            case TYPE: return route.getSystemId().getObjectType();
            case SUBTYPE: return route.getType();
            case ROUTELENGHT: return getRouteLenght();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * @return the environment object type of the wrapper, always EnvObjectType ROUTE
     */
    public Enum getType() {
        return EnvObjectType.ROUTE;
    }

    public IUniqueIdentifier getSystemId() {
        return this.route.getSystemId();
    }

    public Object getWrappedObject() {
        return getObject();
    }

    private Object getObject() {
        return this.route;
    }

    public ILcdPointList getPointList() {
        return this.route;
    }

    private String getRouteLenght() {
        double flightlength = 0.0;
        final ILcdPointList pointList = getPointList();
        // Fewer than two points run no iteration and give "0NM". For legs of 10.4 and 20.3 NM the
        // sum 30.7 rounds to "31NM".
        for (int i = 0; i < pointList.getPointCount() - 1; i++) {
            flightlength += MathUtil.getDistanceNM(pointList.getPoint(i), pointList.getPoint(i + 1));
        }
        return Math.round(flightlength) + "NM";
    }
}
