package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.cua.domain.flight.shared.LocationProjection;

/**
 * Stand-in for the air-traffic host's IProfileFactory: only the members the map plug-in calls.
 */
public interface IProfileFactory {
    IProfileListProxy createProfileListProxy(String id);

    IProfileListProxy createFlightListProxy(String id);

    IProfile createProfile(String ifplId, String arcId, DateTime iobdt, IUniqueIdentifier adep, int rfl);

    BasicProfile createBasicProfile(String id, DateTime date, int rfl);

    IAirspaceProfile createAirspaceProfile();

    IAirspaceProfileElement createAirspaceProfileElement(IUniqueIdentifier uId, DateTime entryDate, DateTime exitDate, boolean monitored);

    IPointProfile createPointProfile();

    IPublishedPointProfileElement createPublishedPointProfileElement(IUniqueIdentifier pointUId, IUniqueIdentifier routeUId, int pointProfileRouteType, DateTime dateTime, int flightLevel, int rfl, boolean visible);

    IPublishedPointProfileElement createPublishedPointProfileElement(IUniqueIdentifier pointUId, IUniqueIdentifier routeUId, int pointProfileRouteType, DateTime dateTime, int flightLevel, int rfl, boolean visible, Altitude altitudePositionReport, LocationProjection projectedLocation);

    IGeoPointProfileElement createGeoPointProfileElement(Coordinate coordinate, int geoPointType, IUniqueIdentifier routeUId, int pointProfileRouteType, DateTime dateTime, int flightLevel, int rfl, boolean visible);

    IGeoPointProfileElement createGeoPointProfileElement(Coordinate coordinate, int geoPointType, IUniqueIdentifier routeUId, int pointProfileRouteType, DateTime dateTime, int flightLevel, int rfl, boolean visible, Altitude altitudePositionReport, LocationProjection projectedLocation);

    BasicPointProfileElement createBasicPointProfileElement(IUniqueIdentifier pointUid, IUniqueIdentifier routeUid, int pointProfileRouteType, DateTime dateTime);

    BasicPointProfileElement[] createBasicPointProfileElements(IUniqueIdentifier startPointUid, IUniqueIdentifier endPointUid, IUniqueIdentifier routeUid, DateTime dateTime);

    IRestrictionProfile createRestrictionProfile();

    IRestrictionProfileElement createRestrictionProfileElement(IUniqueIdentifier uid, DateTime entryDate, DateTime exitDate, boolean violated);

    IRegulationProfile createRegulationProfile();

    IRegulationProfileElement createRegulationProfileElement(String regulationId, IUniqueIdentifier regulationLocation, ReferenceLocationCategory referenceLocationCategory, boolean toConfirm);
}
