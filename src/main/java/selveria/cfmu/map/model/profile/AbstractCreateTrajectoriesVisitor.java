package selveria.cfmu.map.model.profile;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.BasicPointProfileElement;
import selveria.cfmu.chmi.model.map.BasicProfile;
import selveria.cfmu.chmi.model.map.IAirspaceProfile;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.model.map.IProfileVisitor;
import selveria.cfmu.chmi.model.map.IRegulationProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfileElement;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.util.CoordinateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.flight.shared.LocationProjection;
import selveria.cfmu.map.model.FlightPointType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.route.IOtsRoute;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.OpenInterval;
import selveria.cfmu.map.model.route.VVDCTRoute;
import selveria.cfmu.map.model.route.VVInvalidRoute;
import selveria.cfmu.map.model.route.VVOtsRoute;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.DefaultDateFormatter;
import selveria.cfmu.map.util.Logger;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for building the Flight Point
 *
 */
public abstract class AbstractCreateTrajectoriesVisitor implements IProfileVisitor {

    protected static final Logger LOG = new Logger(AbstractCreateTrajectoriesVisitor.class);
    
    // the object provider
    protected FlightObjectProvider profileObjectProvider;

    // mapping between profiles and trajectories
    protected HashMap<BasicProfile, List<BasicTrajectory>> trajectoryMapping;

    /**
     * Constructor.
     * @param profileObjectProvider
     */
    public AbstractCreateTrajectoriesVisitor(FlightObjectProvider profileObjectProvider) {
        // The provider is kept as given and is used for every point, aerodrome, route and
        // restriction lookup made while visiting.
        this.profileObjectProvider = profileObjectProvider;
        // A profile visited twice replaces its earlier trajectory list, because
        // visit(BasicProfile) puts a fresh list for it.
        this.trajectoryMapping = new HashMap<BasicProfile, List<BasicTrajectory>>();
    }

    /**
     * Get trajectory map.-
     * @return trajectory map.
     */
    public Map<BasicProfile, List<BasicTrajectory>> getTrajectoryMap() {
        // This returns the live map rather than a copy, so callers see and can change the
        // visitor's own state.
        return this.trajectoryMapping;
    }

    /**
     * Visit a profile list proxy
     * @param profileListProxy
     */
    @Override
    public void visit(IProfileListProxy profileListProxy) {
        // Each profile is dispatched through accept so that it can pick the matching visit
        // overload.
        for (int i=0; i<profileListProxy.getProfileCount(); i++) {
            profileListProxy.getProfileAt(i).accept(this);
        }
    }

    /**
     * Visit a profile.
     * @param profile
     */
    @Override
    public void visit(BasicProfile profile) {
        // create the list which will contain the flightpoints
        trajectoryMapping.put(profile, new ArrayList<BasicTrajectory>());

        // Every index i reads the i-th entry of each parallel accessor, so all of them must have
        // at least getProfilesCount() entries.
        for (int i=0; i<profile.getProfilesCount(); i++) {
            // Subclasses add trajectories for this profile, and the empty list for it is put in
            // the map before this call.
            visit(profile,
                 profile.getPointProfileAt(i),
                 profile.getAirspaceProfileAt(i),
                 profile.getRestrictionProfileAt(i),
                 profile.getRegulationProfileAt(i),
                 profile.getColorPropertyNameAt(i),
                 profile.getDescriptionPropertyNameAt(i),
                 profile.getLength(i),
                 profile.getCprPointIndex(i));
        }
    }

    /**
     * Visit a profile.
     * @param profile Profile.
     * @param pointProfile Point profile.
     * @param airspaceProfile Airspace profile.
     * @param restrictionProfile Restriction profile.
     * @param regulationProfile Regulation profile.
     * @param colorProperty The color property.
     * @param descriptionProperty The description property.
     * @param length The length of the profile.
     * @param cprPointindex The index of the point in the profile
     * to be considered as the CPR point
     */
    protected abstract void visit(
                BasicProfile profile,
                IPointProfile pointProfile,
                IAirspaceProfile airspaceProfile,
                IRestrictionProfile restrictionProfile,
                IRegulationProfile regulationProfile,
                PreferenceKey<Color> colorProperty,
                PreferenceKey<String> descriptionProperty,
                String length,
                int cprPointindex
                );

    /**
     * Get a point array, one point per profile point element
     * @param pointProfile
     * @param date
     * @return the converted points
     */
    protected IPoint[] getPoints(IPointProfile pointProfile, DateTime date) {
        // get all the points
        IPoint[] points = new IPoint[pointProfile.getElementCount()];
        // The result has exactly one entry per element, in element order, and getRoutes relies on
        // points[i] matching element i.
        for(int i=0; i<pointProfile.getElementCount(); i++) {
            BasicPointProfileElement pp = pointProfile.getElementAt(i);
            points[i] = convertPoint(pp, date);
        }
        return points;
    }

    /**
     * Convert a point profile to an IPoint.
     * @param pointProfileElement The point profile element to convert.
     * @param date             The validation date/time used to retrieve the published object.
     * @return a point
     * @exception java.lang.IllegalArgumentException if the point cannot be resolved or is of unknown type
     */
    protected IPoint convertPoint(BasicPointProfileElement pointProfileElement, DateTime date)
    {
        IPoint projectedPoint;
        // created PublishedPoint or PublishedAerodrome
        if (pointProfileElement instanceof PublishedPointProfileElement) {
            PublishedPointProfileElement publishedPoint = (PublishedPointProfileElement)pointProfileElement;
            LocationProjection locProjection = publishedPoint.getProjectedLocation();
            projectedPoint = null;
            if(locProjection != null && locProjection.getPosition() != null) {
                // Coordinates are read from the seconds of longitude and latitude, and the
                // projected point stays null when there is no projection or it has no position.
                double projLon = CoordinateHelper.getDouble(locProjection.getPosition().getLon().getSeconds());
                double projLat = CoordinateHelper.getDouble(locProjection.getPosition().getLat().getSeconds());
                projectedPoint = new FlightGeoPointDataObject(projLon, projLat, locProjection.getStatus(), null);
            }
            IUniqueIdentifier uid =  publishedPoint.getPointUId();
            // Only POINT and AERODROME identifiers resolve; each lookup is dated, and a missing
            // object or a wrong interface throws instead of returning null.
            if (uid.getObjectType() == EnvObjectType.POINT) {
                IPoint point = profileObjectProvider.getPoint(uid, date);
                if (point == null) {
                	throw new IllegalArgumentException("Point "+uid+" is not found for date ["+DefaultDateFormatter.format(date)+"]!");
                }
                if (point instanceof ISignificantPoint) {
                    return new FlightSignificantPointDataObject((ISignificantPoint)point, projectedPoint);
                } else {
                    throw new IllegalArgumentException("Point "+uid+" does not implement the expected interface!");
                }
            } else if (uid.getObjectType() == EnvObjectType.AERODROME) {
                IPoint point = profileObjectProvider.getAerodrome(uid, date);
                if (point == null) {
                	throw new IllegalArgumentException("Aerodrome "+uid+" is not found for date ["+DefaultDateFormatter.format(date)+"]!");
                }
                if (point instanceof IAerodrome) {
                    return new FlightAerodromeDataObject((IAerodrome)point, projectedPoint);
                } else {
                    throw new IllegalArgumentException("Aerodrome "+uid+" does not implement the expected interface!");
                }
            } else {
                // The error is logged before throwing so the bad identifier is recorded even if
                // the caller swallows the exception.
                LOG.error("convertPoint : Id given in pointprofile with illegal type! ["+uid+"]");
                throw new IllegalArgumentException("Point (or aerodrome) "+pointProfileElement+" is of unknown type!");
            }
        }
        // we have a GeoPoint
        else if ( pointProfileElement instanceof GeoPointProfileElement) {
            double lon = CoordinateHelper.getDouble(pointProfileElement.getLon().getSeconds());
            double lat = CoordinateHelper.getDouble(pointProfileElement.getLat().getSeconds());
            GeoPointProfileElement geoPoint = (GeoPointProfileElement)pointProfileElement;
            // retrieve projected location
            LocationProjection locProjection = geoPoint.getProjectedLocation();
            projectedPoint = null;
            if(locProjection != null && locProjection.getPosition() != null) {
                double projLon = CoordinateHelper.getDouble(locProjection.getPosition().getLon().getSeconds());
                double projLat = CoordinateHelper.getDouble(locProjection.getPosition().getLat().getSeconds());
                projectedPoint = new FlightGeoPointDataObject(projLon, projLat, locProjection.getStatus(), null);
            }
            // Geo point types 0 to 3 map to TRANSITION, DIRECT_SPLIT, VECTOR and SYSTEM_GENERATED;
            // any other value is logged and rejected.
            int geoPointType = geoPoint.getGeoPointType();
            // map the geo point type to the flight point type
            switch (geoPointType) {
                case 0:
                    return new FlightGeoPointDataObject(lon, lat, FlightPointType.TRANSITION, projectedPoint);

                case 1:
                    return new FlightGeoPointDataObject(lon, lat, FlightPointType.DIRECT_SPLIT, projectedPoint);

                case 2:
                    return new FlightGeoPointDataObject(lon, lat, FlightPointType.VECTOR, projectedPoint);

                case 3:
                    return new FlightGeoPointDataObject(lon, lat, FlightPointType.SYSTEM_GENERATED, projectedPoint);

                default:
                    LOG.error("convertPoint : Geo point type given in pointprofile with illegal type! ["+geoPointType+"]");
                    throw new IllegalArgumentException("Point (or aerodrome) "+pointProfileElement+" is of unknown type!");
            }
        }

        // This cast only holds for elements that are neither published nor geo points; any other
        // subtype throws ClassCastException here.
        IUniqueIdentifier uid = ((PublishedBasicPointProfileElement)pointProfileElement).getPointUId();
        if (uid.getObjectType()  == EnvObjectType.POINT) {
            IPoint point = profileObjectProvider.getPoint(uid, date);
            if (point == null) {
            	throw new IllegalArgumentException("Point (or aerodrome) "+uid+" is not found for date ["+DefaultDateFormatter.format(date)+"]!");
            }
            // Unlike the published branch, this returns the provider's object itself, with no
            // projected point.
            return point;
        } else if (uid.getObjectType() == EnvObjectType.AERODROME) {
            IPoint point = profileObjectProvider.getAerodrome(uid, date);
            if (point == null) {
            	throw new IllegalArgumentException("Point (or aerodrome) "+uid+" is not found for date ["+DefaultDateFormatter.format(date)+"]!");
            }
            return point;
        }
        LOG.error("convertPoint : Id given in pointprofile with illegal type! ["+uid+"]");
        throw new IllegalArgumentException("Point (or aerodrome) "+pointProfileElement+" is of unknown type!");
    }

    /**
     * Get the routes from the point profile.
     * @param pointProfile the point profile
     * @param date the date
     * @param points an array of points (could be looked up)
     * @param restrictionProfile the restriction profile
     * @return a list of routes (one per point profile element)
     */
    protected IRoute[] getRoutes(IPointProfile pointProfile, DateTime date, IPoint[] points,
                                 IRestrictionProfile restrictionProfile)
    {
        // gather all the routes
        IRoute[] routes = new IRoute[pointProfile.getElementCount()];
        for(int i=0; i<pointProfile.getElementCount(); i++) {
            BasicPointProfileElement currPointProfileElement = pointProfile.getElementAt(i);
            // Next element, or the current one for the last element
            BasicPointProfileElement nextPointProfileElement = (i < pointProfile.getElementCount() - 1) ? pointProfile.getElementAt(i + 1) : currPointProfileElement;

            IRoute route = null;
            String businessId = "UNKNOWN";
            
            IUniqueIdentifier routeId = currPointProfileElement.getRouteId();
            // A route id that is present but resolves to nothing fails the whole conversion; a
            // null id leaves businessId as "UNKNOWN".
            if (routeId != null) {
                route = profileObjectProvider.getRoute(routeId, date);
                if (route == null) {
                	throw new IllegalArgumentException ("Route "+routeId+" not found ! for date ["+DefaultDateFormatter.format(date)+"] and for point ["+currPointProfileElement+"]");
                }
                businessId = route.getBusinessId();
            }
            // determine the points between this routeProfile and the next
            IPoint currPoint = points[i];
            IPoint nextPoint = (i < pointProfile.getElementCount() - 1) ? points[i + 1] : currPoint;

            // set the date/time on the route
            DateTime currDateTime = getDateTime(currPointProfileElement, date);
            DateTime nextDateTime = getDateTime(nextPointProfileElement, date);

            // Route types are 0 for unknown, 1 for DCT and 2 for published; any other value leaves
            // routes[i] null.
            switch (currPointProfileElement.getPointProfileRouteType()){

            // unknown type => create INVALID route
            case 0 :
                LOG.debug("Received route of type UNKNOWN on point [" + currPointProfileElement + "]. + [" + currPointProfileElement.getClass() + "]");
                // check previous point if already an Invalid route => group them
                if (i > 0 && routes[i-1] instanceof VVInvalidRoute ) {
                    final VVInvalidRoute previousInvalidRoute = ((VVInvalidRoute)routes[i-1]);
                    routes[i] = new VVInvalidRoute(businessId,
                            previousInvalidRoute.getIPoint(0), nextPoint,
                            previousInvalidRoute.getBoundsMinDate(), nextDateTime);

                    // check if the previous points should also have the same route
                    int unknownCounter = i - 1;
                    // The merged route is written back over every preceding invalid entry, so a
                    // run of unknown segments shares one object. For example, with types 0,0,0 all
                    // three indices end up holding the route from point 0 to point 3.
                    while(unknownCounter > -1 && (routes[unknownCounter] instanceof VVInvalidRoute)){
                        routes[unknownCounter--] = routes[i];
                    }
                } else { // set actual invalid route
                    routes[i] = new VVInvalidRoute( businessId, currPoint, nextPoint, currDateTime, nextDateTime);
                }
                break;

                // DCT type => create DCT route
            case 1 :

                // If previous PP route is of type DCT but was not complete we have to complete it without creating a new one
                IPoint dctPoint1 = currPoint;
                IPoint dctPoint2 = nextPoint;
                DateTime dateTime1 = currDateTime;
                DateTime dateTime2 = nextDateTime;

                // A previous DCT is incomplete when either end is not a significant point or
                // aerodrome; in that case this segment continues it from the previous start.
                final boolean incomplete_dctroute = i > 0 && routes[i-1] instanceof VVDCTRoute && isDCTRouteComplete(routes[i-1]) == false;
                if (incomplete_dctroute){
                    final VVDCTRoute previousDctRoute = (VVDCTRoute) routes[i - 1];
                    dctPoint1 = previousDctRoute.getIPoint(0);
                    dateTime1 = previousDctRoute.getBoundsMinDate();
                }

                // Test if DCT-route is opened, if restrictionProfile is not null
                List<OpenInterval> dct_opened = null;
                // Restriction checks are only run once both ends are significant points or
                // aerodromes; otherwise dct_opened stays null.
                if ((null != restrictionProfile) && (isDCTRouteComplete(dctPoint1, dctPoint2))) {
                    dct_opened = isDCTRouteOpened(dctPoint1, dctPoint2, dateTime1, dateTime2, restrictionProfile, date);
                }

                // Creates a new DCT-route with the points, dates an the open-close-flag
                routes[i] = new VVDCTRoute(dctPoint1, dctPoint2, dateTime1, dateTime2, dct_opened);

                // We have to extend all previous DCT partial routes until no more DCT partial or complete route
                int dctCounter = i - 1;
                // Earlier incomplete DCT entries are replaced by the new route, and the walk stops
                // at the first complete DCT or non-DCT entry.
                while (dctCounter > -1 && (routes[dctCounter] instanceof VVDCTRoute) && isDCTRouteComplete(routes[dctCounter]) == false){
                    routes[dctCounter--] = routes[i];
                }
                break;

            // known type => use the published route
            case 2:

                // A known type with no route id is treated like an unknown segment, including the
                // merging with a preceding invalid run.
                if (route == null) {
                	// THIS SHOULD NOT HAPPEN !!
                    LOG.error("We have an IPointProfileElement with type known, but no route ID !!");
                	LOG.error("Create an INVALID route on point [" + currPointProfileElement + "]. + [" + currPointProfileElement.getClass() + "]");
                    // route not found, create unknown route
                    if (i > 0 && routes[i-1] instanceof VVInvalidRoute ) {
                        final VVInvalidRoute previousInvalidRoute = ((VVInvalidRoute)routes[i-1]);
                        routes[i] = new VVInvalidRoute( businessId,
                                previousInvalidRoute.getIPoint(0), nextPoint,
                                previousInvalidRoute.getBoundsMinDate(), nextDateTime);

                        // check if the previous points should also have the same route
                        int unknownCounter = i - 1;
                        while (unknownCounter > -1 && routes[unknownCounter] instanceof VVInvalidRoute) {
                            routes[unknownCounter--] = routes[i];
                        }
                    } else {
                        routes[i] = new VVInvalidRoute(businessId, currPoint, nextPoint, currDateTime, nextDateTime);
                    }
                } else {
                    // if this is an OTS route, only the first route of a group should be updated
                    if (route instanceof IOtsRoute) {
                        // Adjacent OTS segments with the same system id are merged into one
                        // VVOtsRoute covering the whole run.
                        if (i > 0 && routes[i-1] instanceof VVOtsRoute && routes[i-1].getSystemId().equals(route.getSystemId())) {
                            final VVOtsRoute previousOtsRoute = (VVOtsRoute)routes[i-1];
                            routes[i] = new VVOtsRoute( route.getSystemId(), route.getBusinessId(),
                                    previousOtsRoute.getIPoint(0),
                                    nextPoint,
                                    previousOtsRoute.getBoundsMinDate(),
                                    nextDateTime);

                            // check if the previous points should also have the same route
                            int otsCounter = i - 1;
                            // This walk-back stops at any non-OTS entry or at an entry with a
                            // different system id, so an earlier adjacent run is kept.
                            while(otsCounter > -1 && (routes[otsCounter] instanceof VVOtsRoute)
                                    && routes[otsCounter].getSystemId().equals(route.getSystemId())){
                                routes[otsCounter--] = routes[i];
                            }
                        } else {
                            routes[i] = new VVOtsRoute( route.getSystemId(), route.getBusinessId(), currPoint, nextPoint, currDateTime, nextDateTime);
                        }
                    } else {
                        // Non-OTS published routes are stored as the provider returned them,
                        // without per-segment points or times.
                        routes[i] = route;
                    }
                }
                break;

            default :
            }
        }
        // return all the routes
        return routes;
    } 

    /**
     * Get the date/time of a point profile element.
     * @param pps the point profile element
     * @param date the reference date
     * @return the date/time of the element
     */
    protected abstract DateTime getDateTime(BasicPointProfileElement pps, DateTime date);

    /**
     * Tests, whether a DCT-route is flight plan processable or not.
     * @param   dctPoint1       Start point of the DCT-route.
     * @param   dctPoint2       End point of the DCT-route.
     * @param   aDate1          Entry datetime.
     * @param   aDate2          Exit datetime.
     * @param restrictionProfile restricition profile
     * @param globalDate a datetime used to search for some elements of the profile
     * @return the closed intervals caused by violated restrictions, or null if there are none.
     */
    private List<OpenInterval>  isDCTRouteOpened(IPoint dctPoint1,
                                               IPoint dctPoint2,
                                               DateTime aDate1,
                                               DateTime aDate2,
                                               IRestrictionProfile restrictionProfile,
                                               DateTime globalDate)
    {

        List<OpenInterval> open_interval_list = new ArrayList<OpenInterval>();

        for (int i=0; i<restrictionProfile.getElementCount(); i++) {
            IRestrictionProfileElement restrictionProfileElement = restrictionProfile.getElementAt(i);
            IUniqueIdentifier restrictionUid = restrictionProfileElement.getUId();
            // A restriction element counts only if it has an id and either its entry time equals
            // the DCT entry time or its exit time equals the DCT exit time.
            if(restrictionUid != null &&
               (   aDate1.equals(restrictionProfileElement.getEntryDateTime()) ||
                   aDate2.equals(restrictionProfileElement.getExitDateTime())  )) {
                // The restriction is looked up at the element's entry time first and, failing
                // that, at its exit time; if both miss, it is logged and skipped.
                IRestriction restriction = profileObjectProvider.getRestriction(restrictionUid, restrictionProfileElement.getEntryDateTime());
                if (restriction == null) {
                    restriction = profileObjectProvider.getRestriction(restrictionUid, restrictionProfileElement.getExitDateTime());
                }
                if (restriction == null) {
                    LOG.error("Restriction " + restrictionUid +
                            " not found for date [" + DefaultDateFormatter.format(restrictionProfileElement.getEntryDateTime()) +
                            "] and date [" + DefaultDateFormatter.format(restrictionProfileElement.getExitDateTime()) + "]");
                }
                else if(restriction.getType().equals(FlightPlanProcessing.D)
                     || restriction.getType().equals(FlightPlanProcessing.F)) {
                    // the restriction is concerned
                    boolean opened = !restrictionProfileElement.isViolated();
                    if(!opened) {
                        // A violated restriction of type D or F adds a closed interval from 0 to
                        // 999; identical intervals collapse into one through containment.
                        addOpenIntervalSFCT(new OpenInterval(opened, 0, 999), open_interval_list);
                    }
                }
            }
        }

        // Null rather than an empty list means no closed interval was found.
        return open_interval_list.size() != 0 ? open_interval_list : null;
    }

    /**
     * Test if route is complete DCT-route meaning that first route point
     * and last point are of type ISignificant/IAerodrome.
     * @param route Route to be tested
     * @return true if route is a complete DCT-route otherwise false.
     */
    private static boolean isDCTRouteComplete(final IRoute route){
        // Only points 0 and 1 are checked, so this assumes a DCT route's end points sit at those
        // indices.
        return isDCTRouteComplete(route.getIPoint(0), route.getIPoint(1));
    }

    /**
     * Test if route is complete DCT-route meaning that first route point
     * and last point are of type ISignificant/IAerodrome.
     *
     * @param   dctPoint1   First point of the route to be tested.
     * @param   dctPoint2   Last point of the route to be tested.
     * @return  {@code true} if route is a complete DCT-route otherwise {@code false}.
     */
    private static boolean isDCTRouteComplete(IPoint dctPoint1, IPoint dctPoint2){
        return (dctPoint1 instanceof ISignificantPoint || dctPoint1 instanceof IAerodrome) &&
               (dctPoint2 instanceof ISignificantPoint || dctPoint2 instanceof IAerodrome);
    }

    /**
     * Add an interval to the list, merging it with the intervals it contains or overlaps.
     * @param aOpenInterval the interval to add
     * @param aOpenIntervalList the list to update
     */
    private static void addOpenIntervalSFCT(OpenInterval aOpenInterval, List<OpenInterval> aOpenIntervalList) {

        if(aOpenIntervalList.size() == 0) {
            aOpenIntervalList.add(aOpenInterval);
        }
        else {
            // An interval that is already covered by one in the list with the same open state is
            // dropped.
            for(OpenInterval open_interval : aOpenIntervalList) {
                if(containsTest(open_interval, aOpenInterval)) {
                    return;
                }
            }

            List<OpenInterval> contained_interval_list = new ArrayList<OpenInterval>();
            for(OpenInterval open_interval : aOpenIntervalList) {
                if(containsTest(aOpenInterval, open_interval)) {
                    contained_interval_list.add(open_interval);
                }
            }

            // An interval that contains existing ones replaces them; in that case overlap merging
            // is skipped.
            if(contained_interval_list.size() != 0) {
                for(OpenInterval open_interval : contained_interval_list) {
                    aOpenIntervalList.remove(open_interval);
                }
                aOpenIntervalList.add(aOpenInterval);
            }
            else {
                List<OpenInterval> interacting_interval_list = new ArrayList<OpenInterval>();
                for(OpenInterval open_interval : aOpenIntervalList) {
                    if(interactTest(aOpenInterval, open_interval)) {
                        interacting_interval_list.add(open_interval);
                    }
                }
                // Overlapping intervals are folded into a single span. For example, [0,10] added
                // to a list holding [5,20] gives [0,20].
                OpenInterval combined_open_interval = aOpenInterval;
                for(OpenInterval open_interval : interacting_interval_list) {
                    combined_open_interval = new OpenInterval(combined_open_interval.isOpen(),
                                                              Math.min(combined_open_interval.getLower(), open_interval.getLower()),
                                                              Math.max(combined_open_interval.getUpper(), open_interval.getUpper()));
                }

                for(OpenInterval open_interval : interacting_interval_list) {
                    aOpenIntervalList.remove(open_interval);
                }
                aOpenIntervalList.add(combined_open_interval);
            }
        }
    }

    /**
     * Test whether the first interval contains the second one.
     * @param aOpenInterval1 the containing interval
     * @param aOpenInterval2 the contained interval
     * @return true if both have the same open state and the second lies within the first
     */
    private static boolean containsTest
    (OpenInterval aOpenInterval1, OpenInterval aOpenInterval2)
    {
        return aOpenInterval1.isOpen() == aOpenInterval2.isOpen() &&
               aOpenInterval1.getLower() <= aOpenInterval2.getLower() &&
               aOpenInterval2.getLower() <= aOpenInterval1.getUpper() &&
               aOpenInterval1.getLower() <= aOpenInterval2.getUpper() &&
               aOpenInterval2.getUpper() <= aOpenInterval1.getUpper();
    }

    /**
     * Test whether one of the bounds of the second interval lies within the first one.
     * @param aOpenInterval1 the first interval
     * @param aOpenInterval2 the second interval
     * @return true if both have the same open state and they overlap
     */
    private static boolean interactTest
    (OpenInterval aOpenInterval1, OpenInterval aOpenInterval2)
    {
        // This only tests whether a bound of the second interval falls inside the first, so a
        // second interval that strictly contains the first is not reported by this test.
        return aOpenInterval1.isOpen() == aOpenInterval2.isOpen() &&
               (aOpenInterval1.getLower() <= aOpenInterval2.getLower() &&
                aOpenInterval2.getLower() <= aOpenInterval1.getUpper() ||
                aOpenInterval1.getLower() <= aOpenInterval2.getUpper() &&
                aOpenInterval2.getUpper() <= aOpenInterval1.getUpper());
    }
}
