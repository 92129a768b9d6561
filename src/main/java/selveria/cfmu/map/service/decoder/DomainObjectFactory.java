package selveria.cfmu.map.service.decoder;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.cua.domain.env.FlightRule;
import selveria.cfmu.cua.domain.env.LocationElementType;
import selveria.cfmu.cua.domain.env.MapLocationType;
import selveria.cfmu.cua.domain.env.OtsDirection;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.cua.domain.env.RestrictionRoutingElementType;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.cua.domain.env.SectorType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.aerodrome.Aerodrome;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.airblock.IAirblock;
import selveria.cfmu.map.model.airblock.TAirblock;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.IAirSpaceBlock;
import selveria.cfmu.map.model.airspace.IConfigurableAirSpace;
import selveria.cfmu.map.model.airspace.ISpaceBlock;
import selveria.cfmu.map.model.airspace.TAirSpace;
import selveria.cfmu.map.model.airspace.TConfigurableAirSpace;
import selveria.cfmu.map.model.airspace.TSpaceBlock;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.az.SetOfAerodrome;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;
import selveria.cfmu.map.model.id.QueryResultUniqueIdentifier;
import selveria.cfmu.map.model.restriction.AssociatedRestriction;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.restriction.ISsrCodeDefinition;
import selveria.cfmu.map.model.restriction.Restriction;
import selveria.cfmu.map.model.route.EnRouteRoute;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.OtsRoute;
import selveria.cfmu.map.model.route.OtsRouteTrack;
import selveria.cfmu.map.model.route.Route;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.model.sigpoint.SigPoint;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyVLApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

/**
 * Static factory that turns decoded primitive values into map domain objects. The enum factories
 * map a wire ordinal straight to a constant, so they depend on each enum's declaration order;
 * reordering or inserting a constant changes what every stored index decodes to.
 */
public class DomainObjectFactory {

    /**
     * Creates a unique identifier.
     *
     * @param isNew      true to create a query result identifier, false for a plain map identifier
     * @param internalId id specific for map
     * @param objectType object type of the unique identifier
     * @return unique identifier
     */
    public static IUniqueIdentifier createUniqueIdentifier(boolean isNew, Object internalId, EnvObjectType objectType) {
        // The isNew flag is passed on to QueryResultUniqueIdentifier, so the identifier keeps the
        // "new" marker; a MapUniqueIdentifier carries no such flag.
        if (isNew) {
            return new QueryResultUniqueIdentifier(objectType, internalId, isNew);
        } else {
            return new MapUniqueIdentifier(objectType, internalId);
        }
    }

    /**
     * @param indexInCategory index in category
     * @return object type at the given index
     */
    public static EnvObjectType createEnvObjectType(int indexInCategory) {
        // Index lookup on values(): a negative index or one at or past the constant count throws
        // ArrayIndexOutOfBoundsException. No range check is made here, and the same holds for
        // every create...Type method below.
        return EnvObjectType.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return point type at the given index
     */
    public static PointType createPointType(int indexInCategory) {
        return PointType.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return point NVA type at the given index
     */
    public static PointNvaType createPointNvaType(int indexInCategory) {
        return PointNvaType.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return aerodrome type at the given index
     */
    public static AerodromeType createAerodromeType(int indexInCategory) {
        return AerodromeType.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return route type at the given index
     */
    public static RouteType createRouteType(int indexInCategory) {
        return RouteType.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return OTS direction at the given index
     */
    public static OtsDirection createOtsDirection(int indexInCategory) {
        return OtsDirection.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return cdr category at the given index
     */
    public static CdrCategory createCdrCategory(int indexInCategory) {
        return CdrCategory.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return FL series at the given index
     */
    public static FlightLevelSeries createFLSeries(int indexInCategory) {
        return FlightLevelSeries.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return airspace type at the given index
     */
    public static AirspaceType createAirspaceType(int indexInCategory) {
        return AirspaceType.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return sector type at the given index
     */
    public static SectorType createSectorType(int indexInCategory) {
        return SectorType.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return restriction type at the given index
     */
    public static RestrictionType createRestrictionType(int indexInCategory) {
        return RestrictionType.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return flow processing type at the given index
     */
    public static FlightPlanProcessing createFlowProcessingRestrictionType(int indexInCategory) {
        return FlightPlanProcessing.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return restriction routing element type at the given index
     */
    public static RestrictionRoutingElementType createRestrictionRoutingElementType(int indexInCategory) {
        return RestrictionRoutingElementType.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return map location type at the given index
     */
    public static MapLocationType createRestrictionFlowConditionType(int indexInCategory) {
        // The method name says flow condition type, but the result is a MapLocationType; callers
        // must pass an index into MapLocationType's order.
        return MapLocationType.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return location element type at the given index
     */
    public static LocationElementType createLocationElementType(int indexInCategory) {
        return LocationElementType.values()[indexInCategory];
    }

    /**
     * @param indexInCategory index in category
     * @return flight rule at the given index
     */
    public static FlightRule createRestrictionFlightRule(int indexInCategory) {
        return FlightRule.values()[indexInCategory];
    }

    /**
     * Creates a point.
     *
     * @param uid                    point unique identifier
     * @param bid                    business identifier
     * @param oldDBEPointId          DBE identifier of the point
     * @param name                   name of the point
     * @param lon                    longitude of the point
     * @param lat                    latitude of the point
     * @param pointType              point type
     * @param subType                sub point type
     * @param minDate                minimum validity date
     * @param maxDate                max validity date
     * @param isOceanicEntryExit     to indicate if this is a point to enter or to exit the ocean
     * @return a point based on the given parameters
     */
    public static ISignificantPoint createPoint(IUniqueIdentifier uid, String bid,
                                                String oldDBEPointId, String name,
                                                double lon, double lat, PointType pointType, PointNvaType subType, DateTime minDate,
                                                DateTime maxDate, boolean isOceanicEntryExit) {
        // The constructor takes only part of the data; subtype, name and the old DBE id are set
        // afterwards, so a null subType or name is stored as given.
        SigPoint sigPoint = new SigPoint(uid, bid, lon, lat, pointType, minDate, maxDate,
                isOceanicEntryExit);
        sigPoint.setSubtype(subType);
        sigPoint.setName(name);
        sigPoint.setOldDBEPointId(oldDBEPointId);
        return sigPoint;
    }

    /**
     * Creates an Airblock.
     *
     * @param uid    unique identifier
     * @param bid    business identifier of the object
     * @param points vertices of the airblock
     * @param minDate min validity date
     * @param maxDate max validity date
     * @return an Airblock based on the given parameters
     */
    public static IAirblock createAirblock(IUniqueIdentifier uid, String bid, ILcdPoint[] points, DateTime minDate, DateTime maxDate) {
        return new TAirblock(uid, bid, points, minDate, maxDate);
    }

    /**
     * Aerodrome factory.
     *
     * @param uid            Aerodrome unique identifier
     * @param bid            Aerodrome business identifier
     * @param lon            Longitude
     * @param lat            Latitude
     * @param aerodromeType Aerodrome type (military only, etc...)
     * @param minDate        Validity minimum date
     * @param maxDate        Validity maximum date
     *
     * @return aerodrome created with the information in parameters
     */
    public static IAerodrome createAerodrome(IUniqueIdentifier uid, String bid,
                                             double lon, double lat, AerodromeType aerodromeType,
                                             DateTime minDate, DateTime maxDate) {
        return new Aerodrome(uid, bid, lon, lat, aerodromeType, minDate, maxDate);
    }

    /**
     * Creates either a route or an AR/PTS/SST, returning the matching Route implementation (EnRouteRoute
     * or generic Route)
     *
     * @param uid                    unique identifier
     * @param bid                    business identifier
     * @param routeType              route type
     * @param points                 points of the route
     * @param category               cdr categories of the route
     * @param intData                data to determine the mask of flight levels
     * @param flSeries               flight level series
     * @param weeklyApplicability    weekly applicability of this route
     * @param upDownBoundary         level for which the route follows the regulations for upper route
     * @param minDate                min validity date
     * @param maxDate                max validity date
     * @param initialApprochFix      uid of the initial approach fix
     * @return the Route as implied by the route type
     */
    public static IRoute createRoute(IUniqueIdentifier uid,
                                     String bid, RouteType routeType,
                                     IPoint[] points, CdrCategory[] category, int[] intData, FlightLevelSeries[] flSeries,
                                     WeeklyApplicability[] weeklyApplicability, int upDownBoundary, DateTime minDate, DateTime maxDate, IUniqueIdentifier initialApprochFix) {
        // Only AR, PTS and SST build an EnRouteRoute, and that constructor takes no initial
        // approach fix, so initialApprochFix is dropped for those types. Every other route type,
        // including a null routeType, builds a generic Route that keeps it.
        if (routeType == RouteType.AR || routeType == RouteType.PTS || routeType == RouteType.SST) {
            return new EnRouteRoute(uid, bid, routeType,
                    points, category, intData, flSeries, weeklyApplicability, upDownBoundary, minDate, maxDate);
        } else {
            return new Route(uid, bid, routeType,
                    points, category, intData, flSeries, weeklyApplicability, upDownBoundary, minDate, maxDate, initialApprochFix);
        }
    }

    /**
     * Creates an OTS route.
     *
     * @param uid            unique identifier
     * @param bid            business identifier
     * @param direction      OTS direction (see OtsDirection class)
     * @param minDate        min validity date
     * @param maxDate        max validity date
     * @param routeTracks    route tracks
     *
     * @return OTS route as an IRoute object
     */
    public static IRoute createOtsRoute(IUniqueIdentifier uid,
                                        String bid,
                                        OtsDirection direction,
                                        DateTime minDate,
                                        DateTime maxDate,
                                        OtsRouteTrack[] routeTracks) {
        return new OtsRoute(uid, bid, direction, minDate, maxDate, routeTracks);
    }

    /**
     * Creates an OTS route track.
     *
     * @param points                 points of the track
     * @param applicabilityBeginDate start applicability date
     * @param applicabilityEndDate   end applicability date
     * @param activationBeginDate    start activation date
     * @param activationEndDate      end activation date
     *
     * @return OTS route track
     */
    public static OtsRouteTrack createOtsRouteTrack(IPoint[] points,
                                                    DateTime applicabilityBeginDate,
                                                    DateTime applicabilityEndDate,
                                                    DateTime activationBeginDate,
                                                    DateTime activationEndDate) {
        return new OtsRouteTrack(points, applicabilityBeginDate, applicabilityEndDate, activationBeginDate, activationEndDate);
    }

    /**
     * @param uid                       unique identifier
     * @param minDate                   min validity date
     * @param maxDate                   max validity date
     * @param aerodromeArray            set of Aerodrome objects
     * @param explicitAerodromeUids     set of unique identifiers of explicitly referenced aerodromes
     * @param implicitAerodromeArray    set of separated code string (business ids) of implicitly referenced aerodromes
     * @param bid                       business identifier
     * @return a Set of Aerodrome set with the given parameters
     */
    public static ISetOfAerodrome createSetOfAerodrome(IUniqueIdentifier uid, DateTime minDate, DateTime maxDate,
                                                       IAerodrome[] aerodromeArray, IUniqueIdentifier[] explicitAerodromeUids,
                                                       String[] implicitAerodromeArray, String bid) {
        // The constructor takes only the uid and validity dates; the aerodrome arrays and the
        // business id are attached through setters, so any of them may stay null if the caller
        // passes null.
        SetOfAerodrome setOfAerodrome = new SetOfAerodrome(uid, minDate, maxDate);
        setOfAerodrome.setAerodrome(aerodromeArray);
        setOfAerodrome.setExplicitAerodromeUIDs(explicitAerodromeUids);
        setOfAerodrome.setImplicitAerodrome(implicitAerodromeArray);
        setOfAerodrome.setBusinessId(bid);
        return setOfAerodrome;

    }

    /**
     * Creates elementary airspaces.
     *
     * @param uid                    unique identifier
     * @param bid                    business identifier
     * @param minDate                min validity date
     * @param maxDate                max validity date
     * @param type                   type of the airspace
     * @param airSpaceArray          set of space blocks used to define the space of the elementary airspace
     * @param testAirspace           true if the airspace has as purpose to be in a test environment
     * @param weeklyApplicabilities  weekly applicabilities
     * @return an elementary airspace with the given parameters
     */
    public static IAirSpace createElementaryAirspace(IUniqueIdentifier uid, String bid,
                                                     DateTime minDate, DateTime maxDate, AirspaceType type,
                                                     ISpaceBlock[] airSpaceArray, boolean testAirspace,
                                                     WeeklyApplicability[] weeklyApplicabilities) {
        // The two literal zeros are passed to the TAirSpace constructor in the same position by
        // all three airspace factories. Their meaning is defined by TAirSpace.
        TAirSpace as = new TAirSpace(uid, type, minDate, maxDate, 0, 0, weeklyApplicabilities);
        as.setAirSpaceElement(airSpaceArray);
        as.setBusinessId(bid);
        as.setTestAirspace(testAirspace);
        return as;
    }

    /**
     * Creates composed airspaces.
     *
     * @param uid                           Airspace unique identifier
     * @param bid                           Airspace business identifier
     * @param minDate                       Validity minimum date
     * @param maxdate                       Validity maximum date
     * @param type                          type of the airspace
     * @param airSpaceElementsUIDs          elements making up the airspace
     * @param testAirspace                  true if the airspace has as purpose to be in a test environment
     * @param weeklyApplicabilities         weekly applicabilities
     * @return composed airspace with the given parameters
     */
    public static IAirSpace createComposedAirspace(IUniqueIdentifier uid, String bid,
                                                   DateTime minDate, DateTime maxdate, AirspaceType type,
                                                   IAirSpaceBlock[] airSpaceElementsUIDs, boolean testAirspace,
                                                   WeeklyApplicability[] weeklyApplicabilities) {
        TAirSpace as = new TAirSpace(uid, type, minDate, maxdate, 0, 0, weeklyApplicabilities);
        // Composed airspaces store their IAirSpaceBlock elements through the same setter that
        // elementary airspaces use for ISpaceBlock arrays.
        as.setAirSpaceElement(airSpaceElementsUIDs);
        as.setBusinessId(bid);
        as.setTestAirspace(testAirspace);
        return as;
    }

    /**
     * Creates configurable airspaces.
     *
     * @param uid                           Airspace unique identifier
     * @param bid                           Airspace business identifier
     * @param mindate                       Validity minimum date
     * @param maxDate                       Validity maximum date
     * @param space                         type of the airspace
     * @param airSpaceElementsUIDs          Elements making up the airspace
     * @param testAirspace                  true if the airspace has as purpose to be in a test environment
     * @param weeklyApplicabilities         weekly applicabilities
     *
     * @return configurable airspace with the given parameters
     */
    public static IConfigurableAirSpace createConfigurableAirspace(IUniqueIdentifier uid, String bid,
                                                                   DateTime mindate, DateTime maxDate, AirspaceType space,
                                                                   IAirSpaceBlock[] airSpaceElementsUIDs, boolean testAirspace,
                                                                   WeeklyApplicability[] weeklyApplicabilities) {
        // Same build sequence as the composed airspace, but it creates a TConfigurableAirSpace, so
        // the result can be returned as IConfigurableAirSpace.
        TConfigurableAirSpace as = new TConfigurableAirSpace(uid, space, mindate, maxDate, 0, 0, weeklyApplicabilities);
        as.setAirSpaceElement(airSpaceElementsUIDs);
        as.setBusinessId(bid);
        as.setTestAirspace(testAirspace);
        return as;
    }

    /**
     * Creates a space block.
     *
     * @param airblock    airblock
     * @param minAltitude minimum altitude
     * @param maxAltitude maximum altitude
     * @return a space block element based on the given parameters
     */
    public static ISpaceBlock createSpaceBlock(IAirblock airblock, int minAltitude, int maxAltitude) {
        // The argument order differs from this method's parameter order: the TSpaceBlock
        // constructor takes the altitudes first and the airblock last.
        return new TSpaceBlock(minAltitude, maxAltitude, airblock);
    }

    /**
     * Creates a restriction.
     *
     * @param uid                      unique identifier
     * @param bid                      business identifier
     * @param description              description of the restriction
     * @param overallVolumeApplicability       overall volume applicabilities
     * @param associatedRestrictions   associated restrictions
     * @param enabled                  true if the restriction is enabled
     * @param fpType                   flight plan processing type
     * @param type                     restriction type
     * @param allowedFlight            flow routings
     * @param ssrCodeDefinition        ssr code definition
     * @param conditionalRestrictions  flow conditions
     * @param minDate                  min validity date
     * @param maxDate                  max validity date
     * @return a restriction
     */
    public static IRestriction createRestriction(IUniqueIdentifier uid, String bid,
                                                 String description, CompoundWeeklyVLApplicability[] overallVolumeApplicability,
                                                 AssociatedRestriction[] associatedRestrictions, boolean enabled,
                                                 FlightPlanProcessing fpType, RestrictionType type, IFlowRouting[] allowedFlight,
                                                 ISsrCodeDefinition ssrCodeDefinition, IFlowCondition[] conditionalRestrictions,
                                                 DateTime minDate, DateTime maxDate) {
        return new Restriction(uid, bid,
                description, overallVolumeApplicability, associatedRestrictions,
                enabled, fpType, type, allowedFlight, ssrCodeDefinition, conditionalRestrictions, minDate, maxDate);

    }

}
