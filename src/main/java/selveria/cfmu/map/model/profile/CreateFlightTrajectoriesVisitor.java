/*
 * Builds a FlightTrajectory from one flight profile and appends it to the list that
 * trajectoryMapping holds for that profile. The description preference id picks the trajectory
 * type, and the arc id or IFPL id becomes the business id and the key of the unique identifier.
 * Points, routes, airspaces, restrictions and regulations are all resolved through
 * profileObjectProvider at the profile's IOBDT, except restrictions, which use each element's
 * entry or exit time. getAirspaces and getRestrictionsSFCT must run before the cross reference is
 * built, because they fill the maps it reads. Each point's time is taken from its own profile
 * element.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.BasicPointProfileElement;
import selveria.cfmu.chmi.model.map.BasicProfile;
import selveria.cfmu.chmi.model.map.IAirspaceProfile;
import selveria.cfmu.chmi.model.map.IAirspaceProfileElement;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IPointProfileElement;
import selveria.cfmu.chmi.model.map.IProfile;
import selveria.cfmu.chmi.model.map.IRegulationProfile;
import selveria.cfmu.chmi.model.map.IRegulationProfileElement;
import selveria.cfmu.chmi.model.map.IRestrictionProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfileElement;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.atfm.aerodrome.FlightAerodromeRegulation;
import selveria.cfmu.map.model.atfm.airspace.FlightAirSpaceRegulation;
import selveria.cfmu.map.model.atfm.az.FlightSetOfAerodromeRegulation;
import selveria.cfmu.map.model.atfm.sigpoint.FlightSigPointRegulation;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.VVInvalidRoute;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.DefaultDateFormatter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class <CODE>CreateFlightTrajectoriesVisitor</CODE> enables to add Trajectory to a
 * <CODE>IProfileListProxy</CODE> object in the MAP environment. It is the
 * implementation of a <CODE>IProfileVisitor</CODE> interface, allowing the Profile
 * structure to visit its subcomponents.
 * 
 * @see selveria.cfmu.chmi.model.map.IProfileVisitor
 */
public class CreateFlightTrajectoriesVisitor extends AbstractCreateTrajectoriesVisitor
{

    /**
     * The provider is handed to the superclass. It is then used here, as profileObjectProvider, to
     * look up aerodromes, points, airspaces, sets of aerodromes and restrictions by unique
     * identifier and date.
     */
    public CreateFlightTrajectoriesVisitor(FlightObjectProvider profileObjectProvider)
    {
        super(profileObjectProvider);
    }

    /**
     * The steps run in a fixed order: choose the type and identifier, resolve points and routes,
     * fill the airspace and restriction maps, build the cross reference from those maps, then
     * collect the per-point values and the regulations, and finally build the trajectory.
     */
    @Override
    protected void visit(BasicProfile basicProfile, IPointProfile pointProfile, IAirspaceProfile airspaceProfile,
                         IRestrictionProfile restrictionProfile, IRegulationProfile regulationProfile, PreferenceKey<Color> colorPropertyName,
                         PreferenceKey<String> descriptionPropertyName, String length, int cprPointIndex)
    {

        // The profile is cast to IProfile without a check, so a BasicProfile of any other kind
        // fails here with a ClassCastException.
        IProfile profile = (IProfile) basicProfile;
        TrajectoryType objectType = null;
        String id = descriptionPropertyName.getId();

        // Ids are compared without regard to case. Several ids share a type: the calculated and
        // regulated descriptions both give CALCULATED, the RPL profile gives ESTIMATED, and both
        // proposed-route ids give PROPOSED.
        if ("chmi.atfm.flights.general.estimatedDescription".equalsIgnoreCase(id))
        {
            objectType = TrajectoryType.ESTIMATED;
        }
        else if ("chmi.atfm.flights.general.calculatedDescription".equalsIgnoreCase(id))
        {
            objectType = TrajectoryType.CALCULATED;
        }
        else if ("chmi.atfm.flights.general.regulatedDescription".equalsIgnoreCase(id))
        {
            objectType = TrajectoryType.CALCULATED;
        }
        else if ("chmi.atfm.flights.general.actualDescription".equalsIgnoreCase(id))
        {
            objectType = TrajectoryType.ACTUAL;
        }
        else if ("chmi.atfm.flights.general.latestDescription".equalsIgnoreCase(id))
        {
            objectType = TrajectoryType.LATEST;
        }
        else if ("chmi.flight.ifps.colors.profileDescription".equalsIgnoreCase(id))
        {
            objectType = TrajectoryType.NM_ESTIMATED;
        }
        else if ("chmi.flight.ifps.colors.aoprofileDescription".equalsIgnoreCase(id))
        {
            objectType = TrajectoryType.AO_ESTIMATED;
        }
        else if ("chmi.flight.rpl.colors.profileDescription".equalsIgnoreCase(id))
        {
            objectType = TrajectoryType.ESTIMATED;
        }
        else if ("chmi.flight.ifps.colors.proposedRouteDescription".equalsIgnoreCase(id))
        {
            objectType = TrajectoryType.PROPOSED;
        }
        else if ("chmi.flight.rpl.colors.proposedRouteDescription".equalsIgnoreCase(id))
        {
            objectType = TrajectoryType.PROPOSED;
        }
        else
        {
            // An unrecognised description id is only logged. No trajectory is added for this
            // profile, and the visit ends before any lookup is made.
            LOG.error("Cannot create a FlightTrajectory object for the description property name " + id + ".");
            return;
        }

        // Points are resolved for the profile's IOBDT, which serves as the reference date for all
        // lookups below except restrictions.
        IPoint[] points = getPoints(pointProfile, profile.getIobdt());

        IUniqueIdentifier uniqueIdentifier;
        String arcId = profile.getArcId();
        String ifplId = profile.getIfplId();
        // This value stays in use when both the arc id and the IFPL id are null or empty. In that
        // case every such profile of the same type gets the same identifier key.
        String businessId = "Unknown";
        
        // With an arc id, the key is the arc id, then " [ADEP internal id]" when an ADEP is set,
        // then the IOBDT getTime() value with no separator. For example, arc id AB12 with an ADEP
        // whose internal id is LX gives "AB12 [LX]" followed directly by the time value. The
        // business id itself stays just the arc id.
        if (arcId != null && arcId.length() > 0)
        {

            businessId = arcId;
            uniqueIdentifier = new MapUniqueIdentifier(TrajectoryType.getParentEnum(), objectType,
            		businessId+ (profile.getAdep() != null?" ["+ profile.getAdep().getInternalId()+"]":"")+profile.getIobdt().getTime());
        }
        else
        {
            // Without an arc id, the IFPL id is used alone as both the business id and the key,
            // with no ADEP or time suffix.
            if (ifplId != null && ifplId.length() > 0)
            {            	
            	businessId = ifplId;
                uniqueIdentifier = new MapUniqueIdentifier(TrajectoryType.getParentEnum(), objectType, businessId);
            }
            else
            {
                uniqueIdentifier = new MapUniqueIdentifier(TrajectoryType.getParentEnum(), objectType, businessId);
            }
        }

        // Routes are built from the resolved points, with the restriction profile passed along.
        // Their null or VVInvalidRoute entries drive calculateInvalidIndices below.
        IRoute[] routes = getRoutes(pointProfile, profile.getIobdt(), points, restrictionProfile);

        // The map is empty here. getAirspaces fills it with one entry per airspace uid, and it is
        // read later by the cross reference.
        Map<IUniqueIdentifier, IAirSpace> airSpaceMap = new HashMap<IUniqueIdentifier, IAirSpace>();
        IAirSpace[] intersectedAirspace = getAirspaces(airspaceProfile, profile.getIobdt(), airSpaceMap);
        // Both airspace arrays come back null when airspaceProfile is null. If any airspace cannot
        // be found for the date, an IllegalArgumentException aborts the whole visit.
        IAirSpace[] activeAirspaces = getActiveAirspaces(airspaceProfile, profile.getIobdt());
        Set<IRestriction> violatedRestrictionList = new HashSet<IRestriction>();
        Set<IRestriction> nonViolatedRestrictionList = new HashSet<IRestriction>();
        Map<IUniqueIdentifier, IRestriction> restrictionMap = new HashMap<IUniqueIdentifier, IRestriction>();

        // This call fills both sets and restrictionMap in place. With a null restriction profile,
        // all three stay empty.
        getRestrictionsSFCT(restrictionProfile, profile.getIobdt(), violatedRestrictionList,
                            nonViolatedRestrictionList, restrictionMap);

        // The sets remove duplicate restrictions before conversion. The resulting array order
        // follows HashSet iteration, not profile order.
        IRestriction[] violatedRestrictions = new IRestriction[violatedRestrictionList.size()];
        violatedRestrictionList.toArray(violatedRestrictions);
        IRestriction[] nonViolatedRestrictions = new IRestriction[nonViolatedRestrictionList.size()];
        nonViolatedRestrictionList.toArray(nonViolatedRestrictions);

        // These four arrays are indexed exactly like the point profile elements, so entry i
        // describes element i.
        int[] flOver = new int[pointProfile.getElementCount()];
        DateTime[] dateOver = new DateTime[pointProfile.getElementCount()];
        int[] rfls = new int[pointProfile.getElementCount()];
        boolean[] visibilities = new boolean[pointProfile.getElementCount()];
        int[][] invalidIndices = calculateInvalidIndices(routes);
        // Only elements that carry an altitude position report get an entry, keyed by the element
        // index. Elements without a report have no key at all rather than a null value.
        Map<Integer, Altitude> altitudePositonReports = new HashMap<Integer, Altitude>();
        for (int i = 0; i < pointProfile.getElementCount(); i++)
        {
            IPointProfileElement pointProfileElement = (IPointProfileElement) pointProfile.getElementAt(i);

            dateOver[i] = pointProfileElement.getDateTime();
            flOver[i] = pointProfileElement.getFlightLevel();
            rfls[i] = pointProfileElement.getRfl();
            visibilities[i] = pointProfileElement.isVisible();
            if (pointProfileElement.getAltitudePositionReport() != null)
            {
                altitudePositonReports.put(i, pointProfileElement.getAltitudePositionReport());
            }
        }
        TrajectoryDescription description = TrajectoryDescriptionFactory
                                                .createTrajectoryDescription(descriptionPropertyName);

        // The cross reference needs airSpaceMap and restrictionMap already filled, which is why it
        // is built only after getAirspaces and getRestrictionsSFCT.
        FlightTrajectoryCrossReference crossReference = FlightTrajectoryCrossReference.createCrossReference(points,
                                                                                                            dateOver,
                                                                                                            airspaceProfile,
                                                                                                            airSpaceMap,
                                                                                                            restrictionProfile,
                                                                                                            restrictionMap);
        // These arrays stay null when there is no regulation profile. When there is one, they
        // become arrays that may be empty.
        FlightSigPointRegulation[] regulationPoints = null;
        FlightAerodromeRegulation[] regulationAerodromes = null;
        FlightAirSpaceRegulation[] regulationAirSpaces = null;
        FlightSetOfAerodromeRegulation[] regulationSetOfAerodromes = null;

        if (regulationProfile != null)
        {
            List<FlightSigPointRegulation> regulationPointList = new ArrayList<FlightSigPointRegulation>();
            List<FlightAerodromeRegulation> regulationAerodromeList = new ArrayList<FlightAerodromeRegulation>();
            List<FlightSetOfAerodromeRegulation> regulationSetOfAerodromeList = new ArrayList<FlightSetOfAerodromeRegulation>();
            List<FlightAirSpaceRegulation> regulationAirSpaceList = new ArrayList<FlightAirSpaceRegulation>();

            for (int index = 0; index < regulationProfile.getElementCount(); index++)
            {
                IRegulationProfileElement regulationProfileElement = regulationProfile.getElementAt(index);

           
                // Elements that are null, or that have no location uid, are skipped silently.
                if ((regulationProfileElement != null) && regulationProfileElement.getRegulationLocationUId() != null)
                {
                	// The type of the location decides which regulation class is built and which
                	// provider lookup is used. Any object type other than the four handled here is
                	// dropped.
                	Enum type = regulationProfileElement.getRegulationLocationUId().getObjectType();
                    if (type.equals(EnvObjectType.AERODROME))
                    {
                        // The provider result is cast to IAerodrome. The regulation is built even
                        // if the lookup returns null.
                        IAerodrome aerodrome = (IAerodrome)profileObjectProvider.getAerodrome(regulationProfileElement.getRegulationLocationUId(), profile
                                                                             .getIobdt());
                        FlightAerodromeRegulation aerodromeRegulation = new FlightAerodromeRegulation(aerodrome,
                                                                                                      regulationProfileElement.getRegulationId(),
                                                                                                      regulationProfileElement.getReferenceLocationCategory(),
                                                                                                      regulationProfileElement.isToConfirm());
                        regulationAerodromeList.add(aerodromeRegulation);
                    }
                    else if (type.equals(EnvObjectType.POINT))
                    {
                        IPoint point = profileObjectProvider.getPoint(regulationProfileElement.getRegulationLocationUId(), profile
                                                              .getIobdt());
                        // The resolved point is cast to ISignificantPoint, so a point of any other
                        // kind fails with a ClassCastException.
                        FlightSigPointRegulation pointRegulation = new FlightSigPointRegulation((ISignificantPoint)point,
                                                                                                regulationProfileElement.getRegulationId(),
                                                                                                regulationProfileElement.getReferenceLocationCategory(),
                                                                                                regulationProfileElement.isToConfirm());
                        regulationPointList.add(pointRegulation);
                    }
                    else if (type.equals(EnvObjectType.AIRSPACE))
                    {
                        IAirSpace airSpace = profileObjectProvider
                                                                  .getAirspace(regulationProfileElement.getRegulationLocationUId(),
                                                                               profile.getIobdt());
                        FlightAirSpaceRegulation airSpaceRegulation = new FlightAirSpaceRegulation(airSpace,
                                                                                                   regulationProfileElement.getRegulationId(),
                                                                                                   regulationProfileElement.getReferenceLocationCategory(),
                                                                                                   regulationProfileElement.isToConfirm());
                        regulationAirSpaceList.add(airSpaceRegulation);
                    }
                    else if (type.equals(EnvObjectType.SETOFAERODROME))
                    {
                        ISetOfAerodrome setofaerodrome = profileObjectProvider
                                                                  .getSetOfAerodrome(regulationProfileElement.getRegulationLocationUId(),
                                                                               profile.getIobdt());
                        FlightSetOfAerodromeRegulation setofaerodromeRegulation = new FlightSetOfAerodromeRegulation(setofaerodrome,
                                                                                                   regulationProfileElement.getRegulationId(),
                                                                                                   regulationProfileElement.getReferenceLocationCategory(),
                                                                                                   regulationProfileElement.isToConfirm());
                        regulationSetOfAerodromeList.add(setofaerodromeRegulation);
                    }
                }
            }
            // Each list is copied into an array of exactly its size, keeping the order of the
            // regulation profile.
            regulationAerodromes = new FlightAerodromeRegulation[regulationAerodromeList.size()];
            regulationPoints = new FlightSigPointRegulation[regulationPointList.size()];
            regulationSetOfAerodromes = new FlightSetOfAerodromeRegulation[regulationSetOfAerodromeList.size()];
            regulationAirSpaces = new FlightAirSpaceRegulation[regulationAirSpaceList.size()];
            regulationAerodromeList.toArray(regulationAerodromes);
            regulationPointList.toArray(regulationPoints);
            regulationSetOfAerodromeList.toArray(regulationSetOfAerodromes);
            regulationAirSpaceList.toArray(regulationAirSpaces);
        }

        // All arrays built above are passed as they are, including null airspace or regulation
        // arrays when the matching profile was absent.
        FlightTrajectory flightTrajectory = new FlightTrajectory(points, businessId, uniqueIdentifier, profile.getRfl(),
                                                                 routes, dateOver, description, flOver,
                                                                 intersectedAirspace, rfls, objectType,
                                                                 invalidIndices, visibilities, altitudePositonReports,
                                                                 activeAirspaces, colorPropertyName,
                                                                 descriptionPropertyName, violatedRestrictions,
                                                                 nonViolatedRestrictions, regulationPoints,
                                                                 regulationAerodromes, regulationSetOfAerodromes,
                                                                 regulationAirSpaces, crossReference, length,
                                                                 cprPointIndex, profile.getIobdt());

        // This relies on trajectoryMapping already holding a list for this profile. The new
        // trajectory is appended to that list.
        trajectoryMapping.get(profile).add(flightTrajectory);
    }

    /**
     * Returns only monitored airspaces, in profile order, or null when there is no airspace
     * profile.
     */
    private IAirSpace[] getActiveAirspaces(IAirspaceProfile airspaceProfile, DateTime date)
    {
        if (airspaceProfile == null)
        {
            return null;
        }

        int activeCount = 0;
        // The first pass counts monitored elements so the array can be sized exactly. The second
        // pass fills it.
        for (int i = 0; i < airspaceProfile.getElementCount(); i++)
        {
            IAirspaceProfileElement airSpaceElement = airspaceProfile.getElementAt(i);
            if (airSpaceElement.isMonitored())
            {
                activeCount++;
            }
        }

        IAirSpace[] airspaces = new IAirSpace[activeCount];
        int activeIndex = 0;
        for (int i = 0; i < airspaceProfile.getElementCount(); i++)
        {
            IAirspaceProfileElement airSpaceElement = airspaceProfile.getElementAt(i);
            if (airSpaceElement.isMonitored())
            {
                airspaces[activeIndex++] = profileObjectProvider.getAirspace(airSpaceElement.getUId(), date);

                // activeIndex has already been advanced, so activeIndex - 1 is the slot just
                // filled. A missing airspace is treated as an error rather than left as a null
                // gap.
                if (airspaces[activeIndex - 1] == null)
                {
                    throw new IllegalArgumentException("Active airspace " + airSpaceElement.getUId() +
                                                       " not found for date [" + date + "] !");
                }
            }
        }
        return airspaces;
    }

    /**
     * Resolves every airspace element, monitored or not, into an array parallel to the profile. It
     * also records each one in airSpaceMap by uid, so a uid that repeats keeps its last lookup.
     */
    private IAirSpace[] getAirspaces(IAirspaceProfile airspaceProfile, DateTime date,
                                     Map<IUniqueIdentifier, IAirSpace> airSpaceMap)
    {
        if (airspaceProfile == null)
        {
            return null;
        }

        IAirSpace[] airspaces = new IAirSpace[airspaceProfile.getElementCount()];
        for (int i = 0; i < airspaceProfile.getElementCount(); i++)
        {
            IAirspaceProfileElement airSpaceElement = airspaceProfile.getElementAt(i);
            IUniqueIdentifier airSpaceUid = airSpaceElement.getUId();
            airspaces[i] = profileObjectProvider
                                             .getAirspace(airSpaceUid, date);
            // The map entry is written before the null check. If the check throws, the map is left
            // holding a null value for that uid.
            airSpaceMap.put(airSpaceUid, airspaces[i]);
            if (airspaces[i] == null)
            {
                throw new IllegalArgumentException("Airspace " + airSpaceElement.getUId() + " not found for date [" +
                                                   date + "]!");
            }
        }
        return airspaces;
    }

    /**
     * This method is in charge to extract the restrictions from the restriction profile
     * and fill the sets
     * 
     * @param restrictionProfile
     *            the restriction profile to read
     * @param globalDate
     *            the date of the profile
     * @param violatedRestrictionSFCT
     *            the set of restrictions affecting the Trajectory
     * @param nonViolatedRestrictionSFCT
     *            the set of restrictions not really affecting the Trajectory
     * @param restrictionMap
     *            the map of found restrictions by their unique identifier
     */
    private void getRestrictionsSFCT(IRestrictionProfile restrictionProfile, DateTime globalDate,
                                     Set<IRestriction> violatedRestrictionSFCT,
                                     Set<IRestriction> nonViolatedRestrictionSFCT,
                                     Map<IUniqueIdentifier, IRestriction> restrictionMap)
    {

        // With no restriction profile, the sets and the map are left untouched.
        if (restrictionProfile == null)
        {
            return;
        }

        IRestrictionProfileElement rsElement;
        IUniqueIdentifier rsUid;
        IRestriction restriction;

        for (int i = 0; i < restrictionProfile.getElementCount(); i++)
        {
            rsElement = restrictionProfile.getElementAt(i);
            rsUid = rsElement.getUId();

            // Elements without a uid are skipped and are not logged.
            if (rsUid != null)
            {
                // The restriction is looked up at the entry time first, then at the exit time if
                // that fails. This covers a restriction that is valid at only one end of the
                // crossing.
                restriction = profileObjectProvider.getRestriction(rsUid, rsElement
                                                                                                                      .getEntryDateTime());

                if (restriction == null)
                {
                    restriction = profileObjectProvider
                                                                             .getRestriction(rsUid, rsElement
                                                                                                                                .getExitDateTime());
                }

                if (restriction != null)
                {

                    // restrictionMap gets every restriction that was found, whether violated or
                    // not. The violated flag alone picks which set receives it.
                    restrictionMap.put(rsUid, restriction);
                    if (rsElement.isViolated())
                    {
                        violatedRestrictionSFCT.add(restriction);
                    }
                    else
                    {
                        nonViolatedRestrictionSFCT.add(restriction);
                    }
                }
                else
                {
                    // A restriction not found at either time is only logged, so the trajectory is
                    // still built without it.
                    LOG.error("Restriction " + rsUid + " not found for date [" +
                              DefaultDateFormatter.format(rsElement.getEntryDateTime()) + "] and date [" +
                              DefaultDateFormatter.format(rsElement.getExitDateTime()) + "]");
                }
            }
        }

    }
    
    /**
     * Returns one [start, end] pair per maximal run of invalid routes, where a route is invalid if
     * it is null or a VVInvalidRoute, ordered by position. For example, routes [valid, null, null,
     * valid, VVInvalidRoute] give [[1,2],[4,4]]. An empty array gives an empty result.
     */
    private static int[][] calculateInvalidIndices(IRoute[] routes)
    {

        int[][] invalids;
        int numberInvalids = 0;
        int routeCounter = 0;
        // A run is counted at its first invalid entry: either at index 0, or where the previous
        // route is valid.
        for (routeCounter = 0; routeCounter < routes.length; routeCounter++)
        {
            if (routes[routeCounter] == null || routes[routeCounter] instanceof VVInvalidRoute)
            {
                if (routeCounter > 0)
                {
                    if (routes[routeCounter - 1] != null && !(routes[routeCounter - 1] instanceof VVInvalidRoute))
                    {
                        numberInvalids++;
                    }
                }
                else
                {
                    numberInvalids++;
                }
            }
        }

        invalids = new int[numberInvalids][2];

        int invalidIndex = 0;
        // The second pass repeats the same test to store each run's start index in slot 0, filling
        // the pairs in ascending order.
        for (routeCounter = 0; routeCounter < routes.length; routeCounter++)
        {
            if (routes[routeCounter] == null || routes[routeCounter] instanceof VVInvalidRoute)
            {
                if (routeCounter > 0)
                {
                    if (routes[routeCounter - 1] != null && !(routes[routeCounter - 1] instanceof VVInvalidRoute))
                    {
                        invalids[invalidIndex++][0] = routeCounter;
                    }
                }
                else
                {
                    invalids[invalidIndex++][0] = routeCounter;
                }
            }
        }

        // The third pass walks backwards, so runs are met last first, and invalidIndex counts down
        // from the last pair. Each run's end is written when its last invalid entry is reached.
        invalidIndex = invalids.length - 1;
        for (routeCounter = routes.length - 1; routeCounter >= 0; routeCounter--)
        {
            if (routes[routeCounter] == null || routes[routeCounter] instanceof VVInvalidRoute)
            {
                if (routeCounter < routes.length - 1)
                {
                    if (routes[routeCounter + 1] != null && !(routes[routeCounter + 1] instanceof VVInvalidRoute))
                    {
                        // A run that is only index 0 and is followed by a valid route gets end 1,
                        // not 0. For example, [null, valid, valid] gives [[0,1]], while a single
                        // [null] gives [[0,0]] through the last-index branch.
                        if (routeCounter == 0)
                        {
                            invalids[invalidIndex--][1] = routeCounter + 1;
                        }
                        else
                        {
                            invalids[invalidIndex--][1] = routeCounter;
                        }
                    }
                }
                else
                {
                    // A run that reaches the last route ends at that index, whatever precedes it.
                    invalids[invalidIndex--][1] = routeCounter;
                }
            }
        }
        return invalids;
    }

    /**
     * Flight points keep their own time from the element, and globalDate is ignored.
     */
    @Override
    protected DateTime getDateTime(BasicPointProfileElement pointProfileElement, DateTime globalDate) {
    	return ((IPointProfileElement) pointProfileElement).getDateTime();
    }
    
}
