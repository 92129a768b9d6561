/*
 * Builds map-side proxy objects for environment data (points, aerodromes, aerodrome sets,
 * airblocks, airspaces, routes and restrictions) and for AUP/UUP plans. The public typed methods
 * take either a header reference or, through createEnvProxyFromObject, a domain object with its
 * state. Both routes end in createEnvProxy, which picks the proxy class from the object type and
 * an optional sub type enum. When full initialisation is requested, createEnvProxy queries the
 * DataManager over the default map window and passes the chosen state to the proxy. Nothing is
 * built until the MapComponent reports it has started, and failed lookups are reported to the
 * status listener before a ReferenceNotFoundException is thrown.
 */
package selveria.cfmu.map;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.UniqueIdentifier;
import selveria.cfmu.chmi.model.map.IMapAUP;
import selveria.cfmu.chmi.model.map.IMapAerodrome;
import selveria.cfmu.chmi.model.map.IMapAirSpaceConfiguration;
import selveria.cfmu.chmi.model.map.IMapAirblock;
import selveria.cfmu.chmi.model.map.IMapComposedAirSpace;
import selveria.cfmu.chmi.model.map.IMapConfigurableAirSpace;
import selveria.cfmu.chmi.model.map.IMapElementaryAirSpace;
import selveria.cfmu.chmi.model.map.IMapObjectProxy;
import selveria.cfmu.chmi.model.map.IMapOtsRoute;
import selveria.cfmu.chmi.model.map.IMapRestriction;
import selveria.cfmu.chmi.model.map.IMapRoute;
import selveria.cfmu.chmi.model.map.IMapSetOfAerodrome;
import selveria.cfmu.chmi.model.map.IMapSignificantPoint;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.as.AirspaceType;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.env.EnvObject;
import selveria.cfmu.cua.domain.env.EnvObjectState;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.ab.Airblock;
import selveria.cfmu.cua.domain.env.ad.Aerodrome;
import selveria.cfmu.cua.domain.env.as.Airspace;
import selveria.cfmu.cua.domain.env.as.Aua;
import selveria.cfmu.cua.domain.env.as.AuaState;
import selveria.cfmu.cua.domain.env.as.Cluster;
import selveria.cfmu.cua.domain.env.as.ClusterState;
import selveria.cfmu.cua.domain.env.as.ComposedAirspace;
import selveria.cfmu.cua.domain.env.as.ElementaryAirspace;
import selveria.cfmu.cua.domain.env.as.SectorConfiguration;
import selveria.cfmu.cua.domain.env.az.AerodromeSet;
import selveria.cfmu.cua.domain.env.pt.Point;
import selveria.cfmu.cua.domain.env.rs.HSPTRestriction;
import selveria.cfmu.cua.domain.env.rs.HSPTRestrictionState;
import selveria.cfmu.cua.domain.env.rt.EnRouteState;
import selveria.cfmu.cua.domain.env.rt.IapRoute;
import selveria.cfmu.cua.domain.env.rt.OtsRoute;
import selveria.cfmu.cua.domain.env.rt.OtsRouteState;
import selveria.cfmu.cua.domain.env.rt.Route;
import selveria.cfmu.cua.domain.env.rt.RouteState;
import selveria.cfmu.cua.domain.env.rt.SidRoute;
import selveria.cfmu.cua.domain.env.rt.StarRoute;
import selveria.cfmu.map.model.ComplexModelObjectFactory;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.model.aerodrome.MapAerodrome;
import selveria.cfmu.map.model.airblock.MapAirblock;
import selveria.cfmu.map.model.airspace.Configuration;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.IAirSpaceBlock;
import selveria.cfmu.map.model.airspace.IAirSpaceElement;
import selveria.cfmu.map.model.airspace.IConfigurableAirSpace;
import selveria.cfmu.map.model.airspace.MapAirSpaceConfiguration;
import selveria.cfmu.map.model.airspace.MapComposedAirSpace;
import selveria.cfmu.map.model.airspace.MapConfigurableAirSpace;
import selveria.cfmu.map.model.airspace.MapElementaryAirSpace;
import selveria.cfmu.map.model.aup.MapAup;
import selveria.cfmu.map.model.az.MapSetOfAerodrome;
import selveria.cfmu.map.model.restriction.MapRestriction;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.MapEnRouteRoute;
import selveria.cfmu.map.model.route.MapOtsRoute;
import selveria.cfmu.map.model.route.MapRoute;
import selveria.cfmu.map.model.sigpoint.MapSigPoint;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicabilityCoder;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.util.StatusEvent;

import java.util.ArrayList;
import java.util.List;

public class MapObjectProxyFactory {

    private static final Logger LOG = new Logger(MapObjectProxyFactory.class);

    /**
     * Source of environment objects for full initialisation and for airspace lookups; it is also
     * handed to most proxy constructors.
     */
    private DataManager dataManager;
    /**
     * Start and end of the default map window. Every server query uses this window as its period,
     * every proxy receives both dates, and getReferenceDate falls back to the start when a date
     * lies outside the window.
     */
    private DateTime defaultMapStartDate;
    private DateTime defaultMapEndDate;
    /**
     * Receives an ERROR event with FAILURE_ERROR progress whenever createEnvProxy or retrieveAS
     * fails a lookup and is about to throw ReferenceNotFoundException.
     */
    private IStatusListener statusListener;
    /**
     * Used only when building MapAup proxies.
     */
    private ComplexModelObjectFactory ComplexModelObjectFactory;
    /**
     * Supplies the timeline date that anchors proxies for new ids and that getReferenceDate tries
     * first.
     */
    private Map mapView;
    /**
     * Its started flag gates createEnvProxy: until it is set, every proxy request that goes
     * through createEnvProxy yields null.
     */
    private MapComponent mapComponent;

    /**
     * Stores the collaborators as given, with no checks. All later methods depend on them being
     * set.
     */
    public MapObjectProxyFactory(DataManager dataManager,
                                 DateTime defaultMapStartDate, DateTime defaultMapEndDate,
                                 IStatusListener statusListener,
                                 ComplexModelObjectFactory ComplexModelObjectFactory, Map mapView, MapComponent mapComponent) {
        this.dataManager = dataManager;
        this.defaultMapStartDate = defaultMapStartDate;
        this.defaultMapEndDate = defaultMapEndDate;
        this.statusListener = statusListener;
        this.ComplexModelObjectFactory = ComplexModelObjectFactory;
        this.mapView = mapView;
        this.mapComponent = mapComponent;
    }

    protected Map getMapView() {
        return mapView;
    }

    protected DataManager getDataManager() {
        return dataManager;
    }


    //*****************************
    //SIGNIFICANT POINT
    //*****************************
    public IMapSignificantPoint createSignificantPointProxy(EnvObjectHeader ref, Period period, boolean aFullInit) throws ReferenceNotFoundException {
        // Like the other reference-based factories here, this passes a null argument and no sub
        // type, so the proxy class depends only on the header's converted object type.
        return (IMapSignificantPoint) createEnvProxyFromObjectRef(ref, period, null, aFullInit);
    }


    //*****************************
    //AERODROME
    //*****************************
    public IMapAerodrome createAerodromeProxy(EnvObjectHeader ref, Period period, boolean aFullInit) throws ReferenceNotFoundException {
        return (IMapAerodrome) createEnvProxyFromObjectRef(ref, period, null, aFullInit);
    }

    public IMapSetOfAerodrome createSetOfAerodromeProxy(EnvObjectHeader ref, Period period, boolean aFullInit) throws ReferenceNotFoundException {
        return (IMapSetOfAerodrome) createEnvProxyFromObjectRef(ref, period, null, aFullInit);
    }

    //*****************************
    //ROUTE
    //*****************************
    public IMapRoute createRouteProxy(EnvObjectHeader ref, Period period, RouteType aRouteType, boolean aFullInit) throws ReferenceNotFoundException {
        // This is the only reference-based factory that forwards a sub type. createEnvProxy
        // compares the sub type by identity with the chmi map RouteType constants to choose the
        // route proxy class.
        return (IMapRoute) createEnvProxyFromObjectRef(ref, period, null, aRouteType, aFullInit);
    }


    //*****************************
    //OTS ROUTE
    //*****************************
    public IMapOtsRoute createOtsRouteProxy(EnvObjectHeader ref, Period period) throws ReferenceNotFoundException {
        // Always requests a shallow proxy (fullInit false), so no server query runs and no route
        // data is loaded here.
        return (IMapOtsRoute) createEnvProxyFromObjectRef(ref, period, null, false);
    }

    //*****************************
    //AIRBLOCK
    //*****************************
    public IMapAirblock createAirblockProxy(EnvObjectHeader ref, Period period, boolean aFullInit) throws ReferenceNotFoundException {
        return (IMapAirblock) createEnvProxyFromObjectRef(ref, period, null, aFullInit);
    }


    //*****************************
    //AIR SPACE
    //*****************************
    public IMapElementaryAirSpace createElementaryASProxy(EnvObjectHeader ref, Period period, boolean aFullInit) throws ReferenceNotFoundException {
        return (IMapElementaryAirSpace) createEnvProxyFromObjectRef(ref, period, null, aFullInit);
    }

    public IMapComposedAirSpace createComposedASProxy(EnvObjectHeader ref, Period period, boolean aFullInit) throws ReferenceNotFoundException {
        return (IMapComposedAirSpace) createEnvProxyFromObjectRef(ref, period, null, aFullInit);
    }

    public IMapConfigurableAirSpace createConfigurableASProxy(EnvObjectHeader ref, Period period, boolean aFullInit) throws ReferenceNotFoundException {
        return (IMapConfigurableAirSpace) createEnvProxyFromObjectRef(ref, period, null, aFullInit);
    }

    public IMapAirSpaceConfiguration createASConfigurationProxy(EnvObjectHeader ref, Period period, int aConfigIndex, boolean aFullInit) throws ReferenceNotFoundException {
        // The configuration index is boxed and sent as the single element of the argument array.
        return (IMapAirSpaceConfiguration) createEnvProxyFromObjectRef(ref, period, Integer.valueOf(aConfigIndex), aFullInit);
    }

    //*****************************
    //RESTRICTION
    //*****************************
    public IMapRestriction createRestrictionProxy(EnvObjectHeader ref, FlightPlanProcessing ffp, Period period, boolean aFullInit) throws ReferenceNotFoundException {
        // The flight plan processing value becomes argument[0], which createEnvProxy casts when it
        // builds the MapRestriction.
        return (IMapRestriction) createEnvProxyFromObjectRef(ref, period, ffp, aFullInit);
    }


    //*****************************
    //AUP/UUP
    //*****************************
    public IMapAUP createAUPProxy(AbstractAup aup) {
        // Any AbstractAup that is not an Aup gets the UUP- prefix. The business id comes from the
        // AMC id of the first state, so a plan with no states fails here with an array index
        // error.
        final String label = (aup instanceof Aup ? "AUP-" : "UUP-")
                + EnvObjectHeaderHelper.getBusinessId(aup.getStates()[0].getAmcId());
        // No server lookup takes place. The validity period and the complex model factory go
        // straight into the MapAup.
        return new MapAup(label, aup.getValidity(), ComplexModelObjectFactory);
    }


    //*****************************
    //AIR SPACE CONFIGURATION
    //*****************************
    private IMapAirSpaceConfiguration createASConfigurationProxy(IUniqueIdentifier id, Period period, int index, EnvObjectState state) throws ReferenceNotFoundException {
        // Fetches the owning airspace at the date returned by getReferenceDate. If the airspace is
        // missing, retrieveAS has already reported the failure and thrown.
        IAirSpace airspace = retrieveAS(id, period);

        // The element list of a configurable airspace is needed below to resolve elementary
        // compositions. This rejection does not notify the status listener.
        if (!(airspace instanceof IConfigurableAirSpace)) {
            throw new ReferenceNotFoundException(id, "The given id does not correspond to a configurable airspace.");
        }

        IConfigurableAirSpace configAirSpace = (IConfigurableAirSpace) airspace;

        SectorConfiguration sectorConfiguration = null;

        // The index must lie within the state's sector configuration array, otherwise an
        // ArrayIndexOutOfBoundsException escapes. A state that is neither an AuaState nor a
        // ClusterState leaves the configuration null.
        if (state instanceof AuaState) {
            sectorConfiguration = ((AuaState) state).getSectorConfigurations()[index];
        } else if (state instanceof ClusterState) {
            sectorConfiguration = ((ClusterState) state).getSectorConfigurations()[index];
        }

        // When there is no sector configuration, the caller receives null instead of an exception.
        if (sectorConfiguration == null) {
            return null;
        }

        EnvObjectHeader[] refs = sectorConfiguration.getCompositions();

        WeeklyApplicability weeklyApplicability = null;
        // A single activation entry, or none, leaves weeklyApplicability null. Only two or more
        // entries are decoded into a constrained weekly pattern.
        if (sectorConfiguration.getActivation().length > 1) {
            weeklyApplicability = WeeklyApplicabilityCoder.decodeConstrainedWeeklyDayPeriod(sectorConfiguration.getActivation());
        }

        Configuration configuration = new selveria.cfmu.map.model.airspace.Configuration(airspace, weeklyApplicability);
        configuration.setBusinessId(sectorConfiguration.getId());

        List<IAirSpaceBlock> airSpaceBlocks = new ArrayList<IAirSpaceBlock>();
        // Each composition reference costs one retrieveAS server query. Elementary references
        // resolve to matching elements of the configurable airspace itself; composed references
        // add all of their own elements. Example: compositions [E1, C2], where E1 matches one
        // element and C2 holds three, give four blocks.
        for (int i = 0; i < refs.length; i++) {
            IUniqueIdentifier uid = UniqueIdentifier.createExistingObjectId(refs[i]);
            IAirSpace refAirspace = retrieveAS(uid, period);
            if (refAirspace.isElementaryAirSpace()) {
                for (int j = 0; j < configAirSpace.getAirSpaceElementCount(); j++) {
                    // Matching is by system id. An id found twice in the configurable airspace
                    // adds two blocks, and an elementary reference missing from it adds none.
                    if (uid.equals(configAirSpace.getAirSpaceElement(j).getSystemId())) {
                        IAirSpaceElement elem = configAirSpace.getAirSpaceElement(j);
                        airSpaceBlocks.add((IAirSpaceBlock) elem);
                    }
                }
            } else {
                for (int j = 0; j < refAirspace.getAirSpaceElementCount(); j++) {
                    airSpaceBlocks.add((IAirSpaceBlock) refAirspace.getAirSpaceElement(j));
                }
            }
        }
        // The block order follows the composition order and, within each reference, the element
        // order.
        configuration.setAirSpaceElement(airSpaceBlocks.toArray(new IAirSpaceBlock[airSpaceBlocks.size()]));

        return new MapAirSpaceConfiguration(configuration);
    }

    //********************************************
    //********************************************
    //********************************************
    // GENERIC FACTORY METHODS

    public IMapObjectProxy createEnvProxyFromObject(boolean isNew, EnvObject object, EnvObjectState state, boolean fullInit, Object argument) throws ReferenceNotFoundException {

        // Maps the domain class to an EnvObjectType and, for airspaces and routes, to a sub type
        // enum held in o.
        EnvObjectType type = null;
        Object o = null;
        // This array layout is what createEnvProxy reads later: {argument} by default, {object,
        // state} for every route kind, and {flightPlanProcessing} for restrictions.
        Object[] args = {argument};

        if (object instanceof Point) {
            type = EnvObjectType.POINT;
        } else if (object instanceof Aerodrome) {
            type = EnvObjectType.AERODROME;
        } else if (object instanceof Airblock) {
            type = EnvObjectType.AIRBLOCK;
        } else if (object instanceof Airspace) {
            type = EnvObjectType.AIRSPACE;
            if (object instanceof ElementaryAirspace) {
                o = AirspaceType.ElementaryAirspace;
            } else if ((object instanceof Aua) || (object instanceof Cluster)) {
                o = object instanceof Aua ? AirspaceType.Aua : AirspaceType.Cluster;

                // An Integer argument asks for one sector configuration of this Aua or Cluster.
                // That request returns at once through createASConfigurationProxy, bypassing
                // createEnvProxy and its started check.
                if (argument instanceof Integer) {
                    int aConfigIndex = ((Integer) argument).intValue();
                    IUniqueIdentifier id = UniqueIdentifier.createObjectId(object, isNew, type);
                    return createASConfigurationProxy(id, state.getPeriod(), aConfigIndex, state);
                }

            } else if (object instanceof ComposedAirspace) {
                o = AirspaceType.ComposedAirspace;
            }
        } else if (object instanceof Route) {
            type = EnvObjectType.ROUTE;
            // Every route kind, plain en-route routes included, passes the object and its state.
            // OTS initialisation reads both, while the other route proxies read only the state.
            if (object instanceof OtsRoute) {
                o = selveria.cfmu.chmi.model.map.rt.RouteType.OtsRoute;
                args = new Object[]{object, state};
            } else if (object instanceof SidRoute) {
                o = selveria.cfmu.chmi.model.map.rt.RouteType.SidRoute;
                args = new Object[]{object, state};
            } else if (object instanceof StarRoute) {
                o = selveria.cfmu.chmi.model.map.rt.RouteType.StarRoute;
                args = new Object[]{object, state};
            } else if (object instanceof IapRoute) {
                o = selveria.cfmu.chmi.model.map.rt.RouteType.IapRoute;
                args = new Object[]{object, state};
            } else {
                args = new Object[]{object, state};
            }
        } else if (object instanceof AerodromeSet) {
            type = EnvObjectType.SETOFAERODROME;
        } else if (object instanceof HSPTRestriction) {
            type = EnvObjectType.RESTRICTION;
            // The state must be an HSPTRestrictionState, otherwise this cast throws
            // ClassCastException. Its flight plan processing becomes the restriction's only
            // argument.
            args = new Object[]{((HSPTRestrictionState) state).getFlightPlanProcessing()};
        } else {
            // An unrecognised object leaves type and o null but still goes on to the shared proxy
            // creation below.
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Type not implemented! , returning null");
            }
        }

        IUniqueIdentifier id = UniqueIdentifier.createObjectId(object, isNew, type);
        // The state's period becomes the requested period. o stays null for points, aerodromes,
        // airblocks, aerodrome sets, restrictions and plain en-route routes.
        IMapObjectProxy proxy = createEnvProxy(id, type, (Enum) o, state.getPeriod(), args, fullInit);

        return proxy;
    }

    private IMapObjectProxy createEnvProxyFromObjectRef(EnvObjectHeader ref, Period period, Object argument, boolean fullInit) throws ReferenceNotFoundException {

        // The object type is read from the header after deprecated type codes are converted. The
        // caller's argument is wrapped as a one-element array.
        IUniqueIdentifier id = UniqueIdentifier.createExistingObjectId(ref);
        return createEnvProxy(id, EnvObjectHeaderHelper.convertDeprecatedEnvObjectType(ref), null, period, new Object[]{argument}, fullInit);
    }

    private IMapObjectProxy createEnvProxyFromObjectRef(EnvObjectHeader ref, Period period, Object argument, Enum subType, boolean fullInit) throws ReferenceNotFoundException {

        IUniqueIdentifier id = UniqueIdentifier.createExistingObjectId(ref);
        // Same as the four-argument overload, except that the caller's sub type is forwarded.
        return createEnvProxy(id, EnvObjectHeaderHelper.convertDeprecatedEnvObjectType(ref), subType, period, new Object[]{argument}, fullInit);
    }

    /**
     * Chooses the proxy class from id.getObjectType() and subType. When fullInit is set, it also
     * loads the matching stored object and passes it to the proxy. Returns null before start, for
     * unknown types, and for Aua or Cluster with a non-null argument.
     */
    private IMapObjectProxy createEnvProxy(IUniqueIdentifier id, EnvObjectType type, Enum subType, Period period, Object[] argument, boolean fullInit) throws ReferenceNotFoundException {

        // Requests that arrive before the component starts are dropped with null, so every caller
        // must handle a null proxy.
        if (!mapComponent.isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Asked to create a Proxy for type [" + id.getObjectType() + "], but not started yet, returning.");
            }
            return null;
        }

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Asked to create point with id [" + id.getInternalId() + "] of type [" + id.getObjectType() + "] for period [" + period.getStart() + "] to [" + period.getEnd() + "]" + ", fullInit [" + fullInit + "]");
        }

        // A new id has nothing stored on the server. The proxy is anchored at the current timeline
        // date and returned at once, so fullInit has no effect on this path.
        if (id.isNew()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("It is a new ID, no init from DB possible.");
            }

            switch (id.getObjectType()) {
                case POINT:
                    return new MapSigPoint(id, defaultMapStartDate, defaultMapEndDate);
                case AERODROME:
                    return new MapAerodrome(id, defaultMapStartDate, defaultMapEndDate);
                case AIRBLOCK:
                    return new MapAirblock(id, getMapView().getTimeLine(), defaultMapStartDate, defaultMapEndDate, getDataManager());
                case AIRSPACE:
                    if (subType == AirspaceType.ElementaryAirspace) {
                        return new MapElementaryAirSpace(id, getMapView().getTimeLine(), defaultMapStartDate, defaultMapEndDate, getDataManager(), new WeeklyApplicability[0]);
                    }
                    if ((subType == AirspaceType.Aua) || (subType == AirspaceType.Cluster)) {
                        return new MapConfigurableAirSpace(id, getMapView().getTimeLine(), defaultMapStartDate, defaultMapEndDate, getDataManager(), new WeeklyApplicability[0]);
                    }
                    if (subType == AirspaceType.ComposedAirspace) {
                        return new MapComposedAirSpace(id, getMapView().getTimeLine(), defaultMapStartDate, defaultMapEndDate, getDataManager(), new WeeklyApplicability[0]);
                    }
                    // any other airspace sub type falls through to the route handling
                case ROUTE:
                    if (subType == selveria.cfmu.chmi.model.map.rt.RouteType.OtsRoute) {
                        return new MapOtsRoute(id, getMapView().getTimeLine(), defaultMapStartDate, defaultMapEndDate, getDataManager());
                    }
                    if ((subType == selveria.cfmu.chmi.model.map.rt.RouteType.SidRoute) ||
                            (subType == selveria.cfmu.chmi.model.map.rt.RouteType.StarRoute) ||
                            (subType == selveria.cfmu.chmi.model.map.rt.RouteType.IapRoute)) {
                        return new MapRoute(id, getMapView().getTimeLine(), defaultMapStartDate, defaultMapEndDate, getDataManager());
                    }
                    // Any sub type not matched above, null included, ends here as an en-route
                    // proxy.
                    return new MapEnRouteRoute(id, getMapView().getTimeLine(), defaultMapStartDate, defaultMapEndDate, getDataManager());
                case SETOFAERODROME:
                    // Aerodrome sets start with an empty name.
                    return new MapSetOfAerodrome(id, "", defaultMapStartDate, defaultMapEndDate, getDataManager());
                case RESTRICTION:
                    // argument[0] must hold a FlightPlanProcessing or null; any other type fails
                    // the cast.
                    return new MapRestriction(id, (FlightPlanProcessing) argument[0], defaultMapStartDate, defaultMapEndDate);
                default:
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                        LOG.debug("Type not implemented! , returning null");
                    }
                    return null;
            }
        }

        IMapObjectProxy proxy = null;

        // Existing objects are anchored at a reference date: the timeline date when it lies in
        // both the requested period and the default window, otherwise a fallback chosen by
        // getReferenceDate.
        DateTime parentDate = getReferenceDate(period);

        switch (id.getObjectType()) {
            case POINT:
                proxy = new MapSigPoint(id, defaultMapStartDate, defaultMapEndDate);
                break;
            case AERODROME:
                proxy = new MapAerodrome(id, defaultMapStartDate, defaultMapEndDate);
                break;
            case AIRBLOCK:
                proxy = new MapAirblock(id, parentDate, defaultMapStartDate, defaultMapEndDate, getDataManager());
                break;
            case AIRSPACE:
                if (subType == AirspaceType.ElementaryAirspace) {
                    proxy = new MapElementaryAirSpace(id, parentDate, defaultMapStartDate, defaultMapEndDate, getDataManager(), new WeeklyApplicability[0]);
                } else if ((subType == AirspaceType.Aua) || (subType == AirspaceType.Cluster)) {
                    // An Aua or Cluster proxy is built only when no argument was given, meaning a
                    // null array or a single null element. Otherwise the proxy stays null.
                    if (argument == null || (argument.length == 1 && argument[0] == null)) {
                        proxy = new MapConfigurableAirSpace(id, parentDate, defaultMapStartDate, defaultMapEndDate, getDataManager(), new WeeklyApplicability[0]);
                    }
                } else {
                    // Every other airspace sub type, null included, is built as a composed
                    // airspace.
                    proxy = new MapComposedAirSpace(id, parentDate, defaultMapStartDate, defaultMapEndDate, getDataManager(), new WeeklyApplicability[0]);
                }
                break;
            case ROUTE:
                if (subType == selveria.cfmu.chmi.model.map.rt.RouteType.OtsRoute) {
                    proxy = new MapOtsRoute(id, parentDate, defaultMapStartDate, defaultMapEndDate, getDataManager());
                    break;
                }

                // IAP routes are listed here as in the new-id branch. On this path they get
                // a MapRoute.
                if ((subType == selveria.cfmu.chmi.model.map.rt.RouteType.SidRoute) ||
                        (subType == selveria.cfmu.chmi.model.map.rt.RouteType.StarRoute) ||
                        (subType == selveria.cfmu.chmi.model.map.rt.RouteType.IapRoute)) {
                    proxy = new MapRoute(id, parentDate, defaultMapStartDate, defaultMapEndDate, getDataManager());
                    break;
                }
                // Reached when the sub type matches none of the route constants above.
                proxy = new MapEnRouteRoute(id, parentDate, defaultMapStartDate, defaultMapEndDate, getDataManager());
                break;
            case SETOFAERODROME:
                proxy = new MapSetOfAerodrome(id, "", defaultMapStartDate, defaultMapEndDate, getDataManager());
                break;
            case RESTRICTION:
                proxy = new MapRestriction(id, (FlightPlanProcessing) argument[0], defaultMapStartDate, defaultMapEndDate);
                break;
            default:
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("Type not implemented! , returning null");
                }
                break;
        }

        // Full initialisation selects one stored state and passes it to the proxy. Without it, the
        // proxy carries only its id and dates.
        if (fullInit) {
            IEnvironmentObject validResult = null;
            // OTS routes skip the server query entirely and are initialised from the object and
            // state in argument. Every other type queries the DataManager.
            if (!(type == EnvObjectType.ROUTE) || (subType != selveria.cfmu.chmi.model.map.rt.RouteType.OtsRoute)) {
                DefaultQueryParameter queryParameter = new DefaultQueryParameter();
                // The query spans the whole default window at world bounds, so several stored
                // versions of the object may come back.
                queryParameter.setPeriod(defaultMapStartDate, defaultMapEndDate);
                queryParameter.setBounds(TBoundsCalculator.WORLD_BOUNDS);

                // The reference date is the midpoint of the requested period in milliseconds. For
                // example, a period from 1000 to 3000 gives 2000.
                DateTime referenceDate = DateHelper.createDateTime((period.getEnd().getTime() + period.getStart().getTime()) / 2);
                queryParameter.setReferenceDate(referenceDate);

                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("Using date (the middle) [" + referenceDate + "] as date to retrieve the right state.");
                }

                // This query passes the status listener, so the data manager can report on it.
                IEnvironmentObject[] result = getDataManager().getEnvObjects(new IUniqueIdentifier[]{id}, id.getObjectType(), queryParameter, statusListener);

                // A null or empty answer counts as not found.
                if (result == null || (result.length == 0)) {
                    String msg = "The required point with id [" + id + "] was not found on the server.";
                    // Failures are reported to the listener with code ERROR and progress
                    // FAILURE_ERROR before the exception is thrown.
                    statusListener.statusChanged(this, StatusEvent.ERROR, msg, StatusEvent.FAILURE_ERROR);
                    throw new ReferenceNotFoundException(id, msg);
                }

                // The first result valid at the midpoint wins; later results are not examined.
                for (IEnvironmentObject obj : result) {
                    if (obj.isValidForDate(referenceDate)) {
                        validResult = obj;
                        break;
                    }
                }

                // When no result is valid at the midpoint, the first returned result is used
                // instead, so any non-empty answer gives the proxy a state.
                if (validResult == null) {
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                        LOG.debug("None of the results returned by the datamanager is valid for the reference date");
                    }
                    if (result.length > 0) {
                        validResult = result[0];
                        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                            LOG.debug("Taking the first result as the reference one");
                        }
                    }
                }
            }

            try {
                // validResult is null here only for OTS routes. Each branch casts the proxy to the
                // class chosen above, so the two switches must stay in step.
                switch (id.getObjectType()) {
                    case POINT:
                        ((MapSigPoint) proxy).updateFrom(validResult);
                        break;
                    case AERODROME:
                        ((MapAerodrome) proxy).updateFrom(validResult);
                        break;
                    case AIRBLOCK:
                        ((MapAirblock) proxy).updateFrom(validResult);
                        break;
                    case AIRSPACE:
                        if (subType == AirspaceType.ElementaryAirspace) {
                            ((MapElementaryAirSpace) proxy).updateFrom(validResult);
                        } else if ((subType == AirspaceType.Aua) || (subType == AirspaceType.Cluster)) {
                            // The update runs only when no argument was given, which is the same
                            // condition under which the proxy was built.
                            if (argument[0] == null) {
                                ((MapConfigurableAirSpace) proxy).updateFrom(validResult);
                            }
                        } else {
                            ((MapComposedAirSpace) proxy).updateFrom(validResult);
                        }
                        break;
                    case ROUTE:
                        // For OTS routes validResult is null, so route is null, but only the
                        // Sid/Star/IAP and en-route branches use it.
                        IRoute route = (IRoute) validResult;
                        // Route arguments follow the {object, state} layout from
                        // createEnvProxyFromObject. argument[1] is cast to RouteState or
                        // EnRouteState, and OTS routes also read argument[0] as the OtsRoute.
                        if ((subType == selveria.cfmu.chmi.model.map.rt.RouteType.SidRoute) ||
                                (subType == selveria.cfmu.chmi.model.map.rt.RouteType.StarRoute) ||
                                (subType == selveria.cfmu.chmi.model.map.rt.RouteType.IapRoute)) {
                            ((MapRoute) proxy).initFromRoute(route, (RouteState) argument[1]);
                        } else if (subType == selveria.cfmu.chmi.model.map.rt.RouteType.OtsRoute) {
                            ((MapOtsRoute) proxy).initFromOtsRoute((OtsRoute) argument[0], (OtsRouteState) argument[1]);
                        } else {
                            ((MapEnRouteRoute) proxy).initFromRoute(route, (EnRouteState) argument[1]);
                        }
                        break;
                    case SETOFAERODROME:
                        ((MapSetOfAerodrome) proxy).updateFrom(validResult);
                        break;
                    case RESTRICTION:
                        ((MapRestriction) proxy).updateFrom(validResult);
                        break;
                    default:
                        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                            LOG.debug("Type not implemented! , NOT initialising proxy!!!");
                        }
                        break;
                }
            } catch (NullPointerException nex) {

                // A NullPointerException raised during the updates, for example from a null proxy
                // or a state lacking data the proxy needs, is logged and reported to the listener.
                // It is then rethrown as ReferenceNotFoundException.
                LOG.error(nex);
                String msg = "The required point with id [" + id + "] was not sufficiently defined.";
                statusListener.statusChanged(this, StatusEvent.ERROR, msg, StatusEvent.FAILURE_ERROR);
                throw new ReferenceNotFoundException(id, msg);
            }

        } else {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Full init is false, no initialisation must be done.");
            }
        }

        // Without fullInit this is the bare proxy; with it, the proxy has been updated from the
        // chosen state.
        return proxy;
    }

    /**
     * Prefers the map timeline date, falls back to the period start if the timeline is outside the
     * period, then to the default start if that date is outside the default window. Example:
     * timeline day 10, period days 1 to 5, window days 3 to 20 gives day 1, which is outside the
     * window, so day 3 is returned.
     */
    private DateTime getReferenceDate(Period aPeriod) {
        DateTime parentDate = getMapView().getTimeLine();
        if (!PeriodHelper.contains(aPeriod, parentDate)) {
            parentDate = aPeriod.getStart();
        }

        // The default window is rebuilt from the two default dates on every call.
        Period defaultPeriod = PeriodHelper.createPeriod(DateHelper.createDateTime(defaultMapStartDate), DateHelper.createDateTime(defaultMapEndDate));
        if (!PeriodHelper.contains(defaultPeriod, parentDate)) {
            parentDate = defaultMapStartDate;
        }
        return parentDate;
    }

    /**
     * Loads one airspace over the default window at the date from getReferenceDate, not at the
     * period midpoint used by createEnvProxy. No status listener is passed to this query.
     */
    private IAirSpace retrieveAS(IUniqueIdentifier aId, Period aPeriod) throws ReferenceNotFoundException {
        DefaultQueryParameter queryParameter = new DefaultQueryParameter();
        queryParameter.setPeriod(defaultMapStartDate, defaultMapEndDate);

        DateTime referenceDate = getReferenceDate(aPeriod);

        queryParameter.setReferenceDate(referenceDate);
        queryParameter.setBounds(TBoundsCalculator.WORLD_BOUNDS);

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Using date (the middle) [" + referenceDate + "] as date to retrieve the right state.");
        }

        IEnvironmentObject[] result = getDataManager().getEnvObjects(new IUniqueIdentifier[]{aId}, EnvObjectType.AIRSPACE, queryParameter);

        if (result == null || (result.length == 0)) {
            String msg = "The required airspace with id [" + aId + "] was not found on the server.";
            statusListener.statusChanged(this, StatusEvent.ERROR, msg, StatusEvent.FAILURE_ERROR);
            throw new ReferenceNotFoundException(aId, msg);
        } else {
            // Only the first result is used, and a null first element is handled like an empty
            // answer.
            IAirSpace airspace = (IAirSpace) result[0];
            if (airspace == null) {
                String msg = "The required airspace with id [" + aId + "] was not found on the server.";
                statusListener.statusChanged(this, StatusEvent.ERROR, msg, StatusEvent.FAILURE_ERROR);
                throw new ReferenceNotFoundException(aId, msg);
            }
            return airspace;
        }
    }
}
