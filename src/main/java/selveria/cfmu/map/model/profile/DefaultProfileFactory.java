/*
 * Builds the map model's profile containers and their elements for callers that see only the
 * factory interface. Most methods simply construct this package's default classes. Point elements
 * are different: their point identifier is first resolved into a point through the flight object
 * provider, at the element's date. createBasicPointProfileElements also fetches a route from the
 * provider. It walks the route's points to build the run of basic elements from one point towards
 * another, trying forward along the route first and then backward.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.BasicPointProfileElement;
import selveria.cfmu.chmi.model.map.BasicProfile;
import selveria.cfmu.chmi.model.map.IAirspaceProfile;
import selveria.cfmu.chmi.model.map.IAirspaceProfileElement;
import selveria.cfmu.chmi.model.map.IGeoPointProfileElement;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IProfile;
import selveria.cfmu.chmi.model.map.IProfileFactory;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.model.map.IPublishedPointProfileElement;
import selveria.cfmu.chmi.model.map.IRegulationProfile;
import selveria.cfmu.chmi.model.map.IRegulationProfileElement;
import selveria.cfmu.chmi.model.map.IRestrictionProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfileElement;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.cua.domain.flight.shared.LocationProjection;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.route.IRoute;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************
 *
 * Default implementation of <code>IProfileFactory</code>. <p>
 *
 **********************************************************************/
public class DefaultProfileFactory implements IProfileFactory {
    /**
     * Supplies points and routes by identifier and date. It is set once in the constructor and
     * used by every point and route lookup below.
     */
    private FlightObjectProvider objectProvider;

    /**
     * @param pointProvider The point provider to use.
     */
    public DefaultProfileFactory(FlightObjectProvider pointProvider) {
        objectProvider = pointProvider;
    }

    public IProfileListProxy createProfileListProxy(String id) {
        // False marks a plain profile list. createFlightListProxy passes true to mark a list of
        // flight profiles.
        return new DefaultProfileListProxy(id, false);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IProfileFactory#createFlightListProxy(java.lang.String)
     */
    public IProfileListProxy createFlightListProxy(String id) {
        return new DefaultProfileListProxy(id, true);
    }

    public IProfile createProfile(String ifplId, String arcId, DateTime iobdt, IUniqueIdentifier adep, int rfl) {
        return new FlightProfile(ifplId,arcId,iobdt,adep,rfl);
    }

    public BasicProfile createBasicProfile(String id, DateTime date, int rfl) {
        return new SimpleTrajectoryProfile(id, date, rfl);
    }

    public IAirspaceProfile createAirspaceProfile() {
        return new DefaultAirspaceProfile();
    }

    public IAirspaceProfileElement createAirspaceProfileElement(IUniqueIdentifier uId, DateTime entryDate, DateTime exitDate, boolean monitored) {
        return new DefaultAirspaceProfileElement(uId, entryDate, exitDate, monitored);
    }

    public IPointProfile createPointProfile() {
        return new DefaultPointProfile();
    }

    public IPublishedPointProfileElement createPublishedPointProfileElement(IUniqueIdentifier pointUId, IUniqueIdentifier routeUId, int pointProfileRouteType, DateTime dateTime, int flightLevel, int rfl, boolean visible) {
        // Delegates with no altitude position report and no projected location.
        return createPublishedPointProfileElement(pointUId, routeUId, pointProfileRouteType, dateTime, flightLevel, rfl, visible, null, null);
    }

    public IPublishedPointProfileElement createPublishedPointProfileElement(IUniqueIdentifier pointUId, IUniqueIdentifier routeUId, int pointProfileRouteType, DateTime dateTime, int flightLevel, int rfl, boolean visible, Altitude altitudePositionReport, LocationProjection projectedLocation) {
        // Checked before the provider lookup, so a null identifier fails here with its own
        // message.
        if(pointUId == null)
            throw new IllegalArgumentException("Point UID is null.");
        // The point is resolved as it stands at the element's own date and time.
        IPoint point = objectProvider.getPtAd(pointUId, dateTime);
        return new PublishedPointProfileElement(point, routeUId, pointProfileRouteType, dateTime, flightLevel, rfl, visible, altitudePositionReport, projectedLocation);
    }

    public IGeoPointProfileElement createGeoPointProfileElement(Coordinate coordinate, int geoPointType, IUniqueIdentifier routeUId, int pointProfileRouteType, DateTime dateTime, int flightLevel, int rfl, boolean visible) {
        // Delegates with no altitude position report and no projected location.
        return createGeoPointProfileElement(coordinate, geoPointType, routeUId, pointProfileRouteType, dateTime, flightLevel, rfl, visible, null, null);
    }

    public IGeoPointProfileElement createGeoPointProfileElement(Coordinate coordinate, int geoPointType, IUniqueIdentifier routeUId, int pointProfileRouteType, DateTime dateTime, int flightLevel, int rfl, boolean visible, Altitude altitudePositionReport, LocationProjection projectedLocation) {
        // A geo point carries its coordinate directly, so no provider lookup is made.
        return new GeoPointProfileElement(coordinate, geoPointType, routeUId, pointProfileRouteType, dateTime, flightLevel, rfl, visible, altitudePositionReport, projectedLocation);
    }

    public BasicPointProfileElement createBasicPointProfileElement(IUniqueIdentifier pointUid, IUniqueIdentifier routeUid, int pointProfileRouteType, DateTime dateTime) {
        // The date only selects which point to fetch; the element itself is built from the point,
        // the route and the route type alone.
        IPoint point = objectProvider.getPtAd(pointUid, dateTime);

        return new PublishedBasicPointProfileElement(point, routeUid, pointProfileRouteType);
    }

    public BasicPointProfileElement[] createBasicPointProfileElements(IUniqueIdentifier startPointUid, IUniqueIdentifier endPointUid, IUniqueIdentifier routeUid, DateTime dateTime) {
        // The route is resolved at the same date that is later used for each point lookup.
        IRoute route = objectProvider.getRoute(routeUid, dateTime);
        // First find forward routing from startPointUid to endPointUid
        int startIndex = 0;
        boolean startFound = false;
        // Linear scan that stops at the first route point whose system id equals the start
        // identifier.
        while(!startFound && startIndex <= route.getPointCount() - 1) {
            IPoint point = route.getIPoint(startIndex);
            if (point.getSystemId().equals(startPointUid)) {
                startFound = true;
            } else {
                startIndex++;
            }
        }
        // Null, rather than an empty array, when the start point is not on the route.
        if (!startFound) return null;

        List points = new ArrayList();
        // Collects identifiers, not points; the caller's start identifier always comes first.
        points.add(startPointUid);

        int index = startIndex +1;
        boolean endFound = false;
        // Walks forward and collects the points before the end point; the end point itself is
        // never added. For route A,B,C,D with start B and end D, the list becomes [B, C].
        while (!endFound && index < route.getPointCount()) {
            IPoint point = route.getIPoint(index);
            if (point.getSystemId().equals(endPointUid)) {
                endFound = true;
            } else {
                points.add(point.getSystemId());
                index++;
            }
        }

        // The partly filled forward list is discarded and rebuilt from the start point. For route
        // A,B,C,D with start C and end A, the backward walk yields [C, B].
        if (!endFound) {
            // Search backward
            points = new ArrayList();
            points.add(startPointUid);
            index = startIndex - 1;
            endFound = false;
            // Both walks skip startIndex. A start equal to the end is therefore matched only if
            // that point occurs again elsewhere on the route.
            while (!endFound && index >= 0) {
                IPoint point = route.getIPoint(index);
                if (point.getSystemId().equals(endPointUid)) {
                    endFound = true;
                } else {
                    points.add(point.getSystemId());
                    index--;
                }
            }

        }

        // Null when the end point is found in neither direction.
        if (!endFound) {
            return null;
        } else {
            BasicPointProfileElement[] basicPointProfileElements = new BasicPointProfileElement[points.size()];
            for (int pointIndex =0;pointIndex<basicPointProfileElements.length;pointIndex++) {
                // Each identifier is looked up again through the provider. Every element gets
                // route type 2, together with the caller's route and date.
                basicPointProfileElements[pointIndex] = createBasicPointProfileElement((IUniqueIdentifier)points.get(pointIndex),routeUid, 2,dateTime);
            }
            return basicPointProfileElements;
        }
    }

    public IRestrictionProfile createRestrictionProfile() {
        return new DefaultRestrictionProfile();
    }

    public IRestrictionProfileElement createRestrictionProfileElement(IUniqueIdentifier uid, DateTime entryDate, DateTime exitDate, boolean violated) {
        return new DefaultRestrictionProfileElement(uid, entryDate, exitDate, violated);
    }

    public IRegulationProfile createRegulationProfile() {
        return new DefaultRegulationProfile();
    }

    public IRegulationProfileElement createRegulationProfileElement(String regulationId, IUniqueIdentifier regulationLocation,
            ReferenceLocationCategory referenceLocationCategory, boolean toConfirm) {
        return new DefaultRegulationProfileElement(regulationId, regulationLocation, referenceLocationCategory, toConfirm);
    }
}
