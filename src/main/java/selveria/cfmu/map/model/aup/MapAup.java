package selveria.cfmu.map.model.aup;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.PointHeader;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.UniqueIdentifier;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.IMapAUP;
import selveria.cfmu.chmi.model.map.StateObject;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.States;
import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.model.ComplexModelObjectFactory;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.ciam.aerodrome.CiamAirspaceAtfcm;
import selveria.cfmu.map.model.monitor.DefaultTypeStates;
import selveria.cfmu.map.model.route.CdrUpdate;
import selveria.cfmu.map.model.route.EditableMapEnRouteRoute;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.MapEnRouteRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*
 * Internal Aup structure, it is easier to build up a route than to handle fractions of routes
 * Once the aup has been populated with data we will create complete routes...
 */
public class MapAup extends Aup implements IMapAUP
{
    /**
     * Routes are collected here as parts keyed by business id, and only turned into full routes by
     * initialize.
     */
    private ComplexModelObjectFactory ComplexModelObjectFactory;

    /**
     * Separate from the inherited route list; entries move there only in initialize.
     */
    private HashMap<String, RoutePart> routes = new HashMap<String, RoutePart>();

    /**
     * Creates a new AUP with the given name
     * 
     * @param name
     *            name of the AUP
     * @param period
     *            Period of this AUP.
     * @param ComplexModelObjectFactory
     *            factory used to create the routes and airspaces.
     */
    public MapAup(String name, Period period, ComplexModelObjectFactory ComplexModelObjectFactory)
    {
        setName(name);
        setPeriod(period);
        this.ComplexModelObjectFactory = ComplexModelObjectFactory;
    }

    /**
     * Adds an AirSpace for this AUP.
     * 
     * @param object
     *            airspace state object.
     */
    public void addAirspace(StateObject object) throws ReferenceNotFoundException
    {
        // The airspace uses the AUP period both as period and as its start and end times.
        IAirSpace airspace = ComplexModelObjectFactory.createAirspace(object.getUniqueIdentifier(),
                getPeriod(),
                getPeriod().getStart(),
                getPeriod().getEnd());

        final IAirSpace monitor = createCiamObject(airspace,
                                                   0,
                                                   getInternalId(),
                                                   object.getStates(StateType.ALOCATION),
                                                   object.getStates(StateType.AVAILABILITY),
                                                   "");
        // Calls the inherited addAirspace(IAirSpace); there is no duplicate check.
        addAirspace(monitor);
    }

    private static CiamAirspaceAtfcm createCiamObject(IAirSpace airspace,
        int idType,
        String id,
        States alocationStates,
        States availabilityStates,
        String monitorId)
    {
        DefaultTypeStates typeStates = new DefaultTypeStates();
        typeStates.add(StateType.ALOCATION, alocationStates);
        typeStates.add(StateType.AVAILABILITY, availabilityStates);
        return new CiamAirspaceAtfcm(typeStates,
                airspace,
                idType,
                id,
                monitorId,
                AtfcmServerDestination.TACT,
                null,
                null);
    }

    /**
     * Add a new route part... One or more routeparts will be found for each route in the aup
     * 
     * @param rtRef
     *            reference to this route
     * @param fromPoint
     *            reference to the start point
     * @param toPoint
     *            reference to the end point
     * @param range
     *            altitude range
     * @param startDate
     *            the start date
     * @param endDate
     *            the end date
     * @param open
     *            whether the route part is open
     * @param excludeFromPublication
     *            whether the route part is excluded from publication
     * @throws ReferenceNotFoundException
     */
    public void addRoutePart(RouteHeader rtRef,
        PointHeader fromPoint,
        PointHeader toPoint,
        AltitudeRange range,
        DateTime startDate,
        DateTime endDate,
        boolean open,
        boolean excludeFromPublication) throws ReferenceNotFoundException
    {
        // Every part of the same route goes into one RoutePart, which widens its point range.
        RoutePart route = routes.get(EnvObjectHeaderHelper.getBusinessId(rtRef));
        if (route == null)
        {
            MapEnRouteRoute envRoute = (MapEnRouteRoute)ComplexModelObjectFactory
                    .createRoute(rtRef, getPeriod(), startDate, endDate);
            route = new RoutePart(envRoute);
            // The factory is asked only for the first part, so later parts' dates do not change
            // the route.
            routes.put(EnvObjectHeaderHelper.getBusinessId(rtRef), route);
        }
        route.addCdrUpdate(fromPoint, toPoint, range, startDate, endDate, open, excludeFromPublication);
    }

    /**
     * Remove all AirSpaces from this AUP.
     */
    public void removeAllAirspaces()
    {
        getAirspaces().clear();
    }

    /**
     * Remove all Routes from this AUP.
     */
    public void removeAllRouteParts()
    {
        getRoutes().clear();
        routes.clear();
    }

    /**
     * Call after every part has been added; routes whose trimmed result has no points are skipped.
     * Calling it twice adds the routes again.
     */
    public void initialize()
    {
        Iterator<RoutePart> it = routes.values().iterator();
        while (it.hasNext())
        {
            RoutePart rp = it.next();
            IRoute route = rp.getRoute();
            if (route.getPointCount() > 0)
            {
                addRoute(route);
            }
        }
    }

    /**
     * HashCode for this AUP.
     * 
     * @return the hash code of the AUP name.
     */
    public int hashCode()
    {
        // Hashes the name only, which fits equals because equal internal ids imply equal names.
        return getName().hashCode();
    }

    /**
     * Compares two Aup's for equality.
     * 
     * @param arg0
     *            AUP to compare.
     * @return Whether this Aup is equal to arg0. They are equal whether they have the same Name and Period.
     */
    public boolean equals(Object arg0)
    {
        if (!(arg0 instanceof MapAup))
        {
            return false;
        }
        MapAup ma = (MapAup)arg0;

        // Equality is name plus period start and end, not the object's contents.
        return ma.getInternalId().equals(getInternalId());
    }

    /**
     * return an unique ID for the AUP.
     * 
     * @return the name followed by the start and end times of the period.
     */
    private String getInternalId()
    {
        // Plain concatenation with no separator, for example name "A1" with times 10 and 20 gives
        // "A11020".
        return getName() + getPeriod().getStart().getTime() + getPeriod().getEnd().getTime();
    }

    private class RoutePart
    {
        MapEnRouteRoute route;

        int startIndex;

        int endIndex;

        List<CdrUpdate> cdr_updates = new ArrayList<CdrUpdate>();

        RoutePart(MapEnRouteRoute route)
        {
            this.route = route;
            // Starts at the last index and endIndex at 0, so the first update's min and max set
            // the real range.
            startIndex = route.getPointCount() - 1;
        }

        void addCdrUpdate(PointHeader fromPoint,
            PointHeader toPoint,
            AltitudeRange range,
            DateTime startDate,
            DateTime endDate,
            boolean open,
            boolean excludeFromPublication)
        {
            IUniqueIdentifier startId = UniqueIdentifier.createExistingObjectId(fromPoint);
            IUniqueIdentifier endId = UniqueIdentifier.createExistingObjectId(toPoint);

            int start = route.indexOf(startId);
            int end = route.indexOf(endId);

            // Points may arrive in either direction; the range is normalised to start less than or
            // equal to end.
            if (start > end)
            {
                int tmp = start;
                start = end;
                end = tmp;
            }

            startIndex = Math.min(startIndex, start);
            endIndex = Math.max(endIndex, end);
            CdrUpdate c = new CdrUpdate(startDate,
                    endDate,
                    open,
                    range.getMin().getValue(),
                    range.getMax().getValue(),
                    startId,
                    endId,
                    open,
                    excludeFromPublication);

            // Depends on CdrUpdate.equals to drop repeated updates.
            if (!cdr_updates.contains(c))
            {
                cdr_updates.add(c);
            }
        }

        /**
         * Changes the wrapped route in place: adds both directions of each CDR update, then trims
         * to the covered points. Call it only once.
         */
        IRoute getRoute()
        {
            // Worked: startIndex 2 and endIndex 5 keep 4 points.
            int pointCount = endIndex - startIndex + 1;

            for (CdrUpdate c : cdr_updates)
            {
                route.addCdrUpdate(c.getFromIndex(),
                                   c.getToIndex(),
                                   c.getFrom(),
                                   c.getTo(),
                                   c.getLower(),
                                   c.getUpper(),
                                   c.isOpen(),
                                   false,
                                   c.isExcludeFromPublication());
                // Reverse direction, with the flag set to true.
                route.addCdrUpdate(c.getToIndex(),
                                   c.getFromIndex(),
                                   c.getFrom(),
                                   c.getTo(),
                                   c.getLower(),
                                   c.getUpper(),
                                   c.isOpen(),
                                   true,
                                   c.isExcludeFromPublication());
            }

            // Remove points before the first point
            for (int i = 0; i < startIndex; i++)
            {
                // Removes from the front repeatedly, so every index shifts down by one each pass.
                route.removePointAt(0);
            }
            // After trimming the front, this is how many points remain beyond the kept range.
            int todo = (route.getPointCount() - pointCount);

            // Remove points after the last point
            for (int i = 0; i < todo; i++)
            {
                route.removePointAt(route.getPointCount() - 1);
            }

            if (route instanceof EditableMapEnRouteRoute)
            {
                ((EditableMapEnRouteRoute)route).updateTooltip();
            }

            return route;
        }
    }
}
