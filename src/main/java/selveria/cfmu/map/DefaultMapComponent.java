/*
 * Gives other code one entry point for putting airspace objects, routes, AUPs, monitors and flight
 * profiles on a map view, and for controlling that view's time, altitude range, bounds and
 * selection. The constructor builds the collaborators from the data manager, the map and a default
 * query period: a flight object provider, a trajectory manager, a profiles manager, a profile
 * factory, an AUP manager and a proxy factory. Most public operations first check isStarted(),
 * which needs both the started flag set through setStarted and a started data manager; before that
 * they log and return, or return null. Plotting by identifier fetches objects through the data
 * manager with a query built from the default period, checks their types, then hands them to the
 * map's plot action. State events go to registered listeners on the AWT task executor, and the
 * map's "timeLine" property changes are re-fired to property listeners as "time".
 */
package selveria.cfmu.map;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatFloatBounds;
import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.map.BasicProfile;
import selveria.cfmu.chmi.model.map.CiamFactory;
import selveria.cfmu.chmi.model.map.IAtfcmFactory;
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
import selveria.cfmu.chmi.model.map.IProfileFactory;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.MapMonitor;
import selveria.cfmu.chmi.model.map.MapStateEvent;
import selveria.cfmu.chmi.model.map.MapStateListener;
import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.util.CoordinateHelper;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.env.EnvObject;
import selveria.cfmu.cua.domain.env.EnvObjectState;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.ComplexModelObjectFactory;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.model.atfm.AtfcmFactory;
import selveria.cfmu.map.model.atfm.ServerDestination;
import selveria.cfmu.map.model.atfm.ServerDestinationUtil;
import selveria.cfmu.map.model.aup.Aup;
import selveria.cfmu.map.model.aup.AupManager;
import selveria.cfmu.map.model.ciam.DefaultCiamFactory;
import selveria.cfmu.map.model.monitor.MonitorManager;
import selveria.cfmu.map.model.profile.DefaultProfileFactory;
import selveria.cfmu.map.model.profile.FlightObjectProvider;
import selveria.cfmu.map.model.profile.FlightProfile;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.ProfilesManager;
import selveria.cfmu.map.model.profile.TrajectoryManager;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.MessageUtil;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.aup.AupViewController;
import selveria.cfmu.util.StatusEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides a framework for plotting Map objects.
 */
public class DefaultMapComponent implements MapComponent {

    /**
     * Logger for this class.
     */
    private static final Logger LOG = new Logger(DefaultMapComponent.class);

    /**
     * boolean to indicate if the component has been started
     */
    private boolean started = false;

    /**
     * State listeners
     */
    private List<MapStateListener> stateListeners;

    /**
     * Source of environment objects and of composed-object checks; its own started state is half
     * of the isStarted() test.
     */
    private DataManager dataManager;
    /**
     * Start and end of the default query period, set once in the constructor and reused by the
     * trajectory manager, the proxy factory and every query parameter built in this class.
     */
    private DateTime defaultMapStartDate;
    private DateTime defaultMapEndDate;
    private IStatusListener statusListener;
    /**
     * Shared by the profiles manager, the profile factory and both plotRoute methods, which use it
     * to look up routes at the map's time line.
     */
    private FlightObjectProvider profileObjectProvider;
    private TrajectoryManager mapFlightManager;
    /**
     * Adds, removes and checks flight profiles in repositories given by plotProfile, removeProfile
     * and IsprofileDisplayed, and reports plotted and unplotted lists back through the listener
     * built in the constructor.
     */
    private ProfilesManager profileManager;

    private DefaultProfileFactory profileFactory;

    /**
     * Window holder used by makeMapVisible to bring the active map forward, and passed to the
     * monitor manager on each monitor call.
     */
    private MapWindowModel mapWindowContainer;
    private Map map;

    // ................................................................................................................
    // Temporary ILcd2DEditablePoint
    private ILcd2DEditablePoint tmpPoint1 = new TLcdLonLatFloatPoint();
    /**
     * These scratch points are only used by calculateSegmentFractionPoint, which overwrites all
     * three on each call and reads the result before returning.
     */
    private ILcd2DEditablePoint tmpPoint2 = new TLcdLonLatFloatPoint();
    private ILcd2DEditablePoint tmpPointResult = new TLcdLonLatFloatPoint();
    // ................................................................................................................

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    // Monitor manager
    private MonitorManager monitorManager = new MonitorManager();

    /**
     * Holds the AUPs added by plot and removed by unplot; it is built on the map's repository
     * number 13.
     */
    private AupManager aupManager;

    /**
     * Every create...Proxy method and createEnvProxyFromObject delegate to this factory, which was
     * built with the same default period and map.
     */
    private MapObjectProxyFactory mapObjectProxyFactory;

    /**
     * Builds a new map component.
     *
     * @param dataManager        the data manager
     * @param aStatusListener      the status listener
     * @param mapWindowContainer the map window container
     * @param map                the map
     * @param aDefaultQueryPeriod the default query period
     */
    DefaultMapComponent(DataManager dataManager, IStatusListener aStatusListener, MapWindowModel mapWindowContainer,
                        Map map, Period aDefaultQueryPeriod) {
        // The fields are assigned before anything else because the collaborators built below
        // receive this component and the map.
        this.dataManager = dataManager;
        this.statusListener = aStatusListener;
        this.mapWindowContainer = mapWindowContainer;
        this.map = map;
        // Turns the profiles manager's callbacks into state events, code 7 for plotted and 8 for
        // unplotted, each carrying the profile list.
        ProfilesManager.ProfilesManagerListener profilesManagerListener = new ProfilesManager.ProfilesManagerListener() {
            @Override
            public void plotted(IProfileListProxy aProfile) {
                fireStateEvent(new MapStateEvent(7, aProfile));
            }

            @Override
            public void unplotted(IProfileListProxy aProfile) {
                fireStateEvent(new MapStateEvent(8, aProfile));
            }
        };
        // Only the map's "timeLine" property is listened to; MapPropertyChangeListener re-fires it
        // as "time" on this component.
        map.addPropertyChangeListener("timeLine", new DefaultMapComponent.MapPropertyChangeListener());
        // Both default dates are taken through copy() from the given period, whose start and end
        // must not be null.
        defaultMapStartDate = aDefaultQueryPeriod.getStart().copy();
        defaultMapEndDate = aDefaultQueryPeriod.getEnd().copy();
        // Order matters: the provider and the trajectory manager must exist before the profiles
        // manager, which receives both, and the profile factory also uses the provider.
        profileObjectProvider = new FlightObjectProvider(this);
        mapFlightManager = new TrajectoryManager(this, defaultMapStartDate, defaultMapEndDate);
        profileManager = new ProfilesManager(profileObjectProvider, mapFlightManager, profilesManagerListener);
        profileFactory = new DefaultProfileFactory(profileObjectProvider);

        ComplexModelObjectFactory complexModelObjectFactory = new ComplexModelObjectFactory(dataManager, aStatusListener);
        // The AUP manager works on the map's repository number 13, so AUPs given to plot land in
        // that repository.
        aupManager = new AupManager(map.getRepository(13));

        // The proxy factory gets the same default period, status listener and map as the rest of
        // the component, plus the complex object factory built just above.
        mapObjectProxyFactory = new MapObjectProxyFactory(dataManager, defaultMapStartDate, defaultMapEndDate, aStatusListener, complexModelObjectFactory, map, this);

        // The controller is built with the AUP manager and the map; no reference to it is kept
        // here.
        new AupViewController(aupManager, map);
    }

    /**
     * Adds an <code>MapStateListener</code> to the state changes of the
     * MapComponent.
     *
     * @param aListener The listener that will be added to renderer
     */
    @Override
    public void addStateListener(MapStateListener aListener) {
        // The list is created on first registration, so before any listener is added
        // fireStateEvent finds null and sends nothing.
        if (stateListeners == null) {
            stateListeners = Collections.synchronizedList(new ArrayList<>());
        }
        stateListeners.add(aListener);
        // Each listener is also registered on the map, so it receives the map's own state events
        // as well as this component's.
        map.addStateListener(aListener);
    }

    /**
     * Removes an <code>MapStateListener</code> from the state changes of the
     * MapComponent.
     *
     * @param aListener The listener that will be removed to renderer
     */
    @Override
    public void removeStateListener(MapStateListener aListener) {
        if (stateListeners != null) {
            stateListeners.remove(aListener);
        }
        map.removeStateListener(aListener);
    }

    /**
     * Notify the state listeners.
     *
     * @param aEvent the event passed to every state listener
     */
    private void fireStateEvent(final MapStateEvent aEvent) {
        // Listeners are called inside a task on the AWT task executor, not on the caller's thread,
        // so a caller cannot expect listeners to have run when this method returns.
        TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
            @Override
            public void execute() throws InterruptedException {
                if (stateListeners != null) {
                    for (MapStateListener stateListener : stateListeners) {
                        stateListener.stateChanged(aEvent);
                    }
                }
            }

            @Override
            public String getDescription() {
                return "Fire state event tasks";
            }
        });
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName,
                                          PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName,
                                             PropertyChangeListener listener) {
        propertyChangeSupport
                .removePropertyChangeListener(propertyName, listener);
    }

    //............................//
    //..........Profile...........//
    //............................//

    /**
     * Returns a profile factory.
     *
     * @return Profile factory.
     */
    @Override
    public IProfileFactory getProfileFactory() {

        // Callers get null until the component is started, so they must check the result or wait
        // for the started state event.
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return null;
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Return ProfileFactory");
        }
        return profileFactory;
    }

    //............................//
    //..........Map...............//
    //............................//

    /**
     * Allows to obtain map view
     *
     * @return the map view
     */
    public synchronized Map getMapView() {
        // Synchronized so that concurrent callers do not force the main map's image at the same
        // time.
        Map aMap = map;

        //To Force realize
        aMap.getMainMap().getImage();

        return aMap;
    }

    @Override
    public void plot(IMapAUP aup) {
        // An AUP asked for before start is dropped without any event.
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return;
        }
        makeMapVisible();
        // Only Aup instances reach the AUP manager; any other IMapAUP is skipped, yet event code 5
        // is still fired for it below.
        if (aup instanceof Aup) {

            aupManager.addAUP((Aup) aup);
        }

        fireStateEvent(new MapStateEvent(5, aup));
    }

    @Override
    public void unplot(IMapAUP aup) {

        // Unlike plot, this runs whether or not the component is started, and event code 6 is
        // fired in both cases.
        if (aup instanceof Aup) {
            aupManager.removeAUP((Aup) aup);
        }

        fireStateEvent(new MapStateEvent(6, aup));
    }

    @Override
    public void plotObject(IMapObjectProxy aObject) {
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return;
        }
        makeMapVisible();
        // Uses getMapView() so the main map image is forced before the plot action runs.
        this.getMapView().getPlotAction().plotObject(aObject);
    }

    @Override
    public void removeObject(IMapObjectProxy aObject) {
        // When not started this only logs; the removal still goes to the map's plot action.
        if (!isStarted() && LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Trying to remove but not started yet, returning.");
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Removing object [" + aObject + "] of class [" + aObject.getClass() + "]");
        }
        map.getPlotAction().removeObject(aObject);
    }

    @Override
    public void plotObjects(IUniqueIdentifier[] aId, EnvObjectType aMainType,
                            Period aPeriod) {
        // Wraps the single group into one-row arrays so both overloads share the checks and
        // fetching of the two-dimensional version.
        plotObjects(new IUniqueIdentifier[][]{aId},
                new EnvObjectType[]{aMainType}, aPeriod);
    }

    @Override
    public void plotObjects(IUniqueIdentifier[][] aId,
                            EnvObjectType[] aMainType, Period aPeriod) {
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return;
        }
        makeMapVisible();
        IEnvironmentObject[][] objects;
        // A null identifier anywhere in the groups stops the whole request with an error dialog,
        // before any server query is made.
        boolean isNull = containsNull(aId);
        Map aMap = getMapView();
        if (isNull) {
            MessageUtil.showMessageTask(aMap,
                    "Cannot plot the object. Some unique identifiers are invalid.", "",
                    "Invalid data", 0, "Show error message: plot profile failed");

            return;
        }
        // Each group is queried with the default period, world bounds and the map's current time
        // line as reference date, whatever period the caller passes.
        DefaultQueryParameter queryParameter = new DefaultQueryParameter();
        queryParameter.setPeriod(defaultMapStartDate, defaultMapEndDate);
        queryParameter.setBounds(TBoundsCalculator.WORLD_BOUNDS);
        queryParameter.setReferenceDate(aMap.getTimeLine());

        objects = new IEnvironmentObject[aId.length][];
        // Row i of objects matches row i of aId and aMainType; a group whose fetch finds nothing
        // is also left null by retrieveEnvObjects.
        for (int i = 0; i < aId.length; i++) {
            // Empty identifier groups stay null
            if (aId[i] != null && aId[i].length != 0) {
                objects[i] = retrieveEnvObjects(aId[i], aMainType[i], queryParameter);
            }
        }

        // Composed objects are checked once, after every group has been fetched, using the same
        // reference date and period as the queries.
        dataManager.checkComposedObjects(queryParameter.getReferenceDate(), queryParameter.getPeriod());
        // doPlotObjects can throw IllegalArgumentException when a group mixes types or differs
        // from its expected type, and that exception reaches the caller.
        doPlotObjects(aMap, objects, aMainType);

    }//plotObjects

    @Override
    public IMapSignificantPoint createSignificantPointProxy(EnvObjectHeader aSignificantPoint, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException {
        // This and each following create...Proxy method pass their arguments unchanged to the
        // proxy factory and need no started state.
        return mapObjectProxyFactory.createSignificantPointProxy(aSignificantPoint, aValidityPeriod, aFullInit);
    }

    @Override
    public IMapAerodrome createAerodromeProxy(EnvObjectHeader aAerodrome, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException {
        return mapObjectProxyFactory.createAerodromeProxy(aAerodrome, aValidityPeriod, aFullInit);

    }

    @Override
    public IMapSetOfAerodrome createSetOfAerodromeProxy(EnvObjectHeader aSetOfAerodrome, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException {

        return mapObjectProxyFactory.createSetOfAerodromeProxy(aSetOfAerodrome, aValidityPeriod, aFullInit);

    }

    @Override
    public IMapRoute createRouteProxy(EnvObjectHeader aRoute, Period aValidityPeriod, RouteType aRouteType, boolean aFullInit) throws ReferenceNotFoundException {
        return mapObjectProxyFactory.createRouteProxy(aRoute, aValidityPeriod, aRouteType, aFullInit);

    }

    @Override
    public IMapOtsRoute createOtsRouteProxy(EnvObjectHeader aOtsRoute, Period aValidityPeriod) throws ReferenceNotFoundException {

        return mapObjectProxyFactory.createOtsRouteProxy(aOtsRoute, aValidityPeriod);

    }

    @Override
    public IMapAirblock createAirblockProxy(EnvObjectHeader aAirblock, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException {
        return mapObjectProxyFactory.createAirblockProxy(aAirblock, aValidityPeriod, aFullInit);

    }

    @Override
    public IMapElementaryAirSpace createElementaryASProxy(EnvObjectHeader aElementaryAirSpace,
                                                          Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException {
        return mapObjectProxyFactory.createElementaryASProxy(aElementaryAirSpace, aValidityPeriod, aFullInit);

    }

    @Override
    public IMapComposedAirSpace createComposedASProxy(EnvObjectHeader aComposedAirSpace,
                                                      Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException {
        return mapObjectProxyFactory.createComposedASProxy(aComposedAirSpace, aValidityPeriod, aFullInit);

    }

    @Override
    public IMapConfigurableAirSpace createConfigurableASProxy(EnvObjectHeader aConfigurableAirSpace, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException {
        return mapObjectProxyFactory.createConfigurableASProxy(aConfigurableAirSpace, aValidityPeriod, aFullInit);

    }

    @Override
    public IMapAirSpaceConfiguration createASConfigurationProxy(EnvObjectHeader aConfigurableAirSpace, Period aValidityPeriod,
                                                                int aConfigurationID, boolean aFullInit) throws ReferenceNotFoundException {
        return mapObjectProxyFactory.createASConfigurationProxy(aConfigurableAirSpace, aValidityPeriod, aConfigurationID, aFullInit);

    }

    @Override
    public IMapRestriction createRestrictionProxy(EnvObjectHeader aRestriction, FlightPlanProcessing aFlightPlanProcessing,
                                                  Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException {
        return mapObjectProxyFactory.createRestrictionProxy(aRestriction, aFlightPlanProcessing, aValidityPeriod, aFullInit);

    }

    @Override
    public IMapAUP createAUPProxy(AbstractAup aAUP) {
        return mapObjectProxyFactory.createAUPProxy(aAUP);
    }

    @Override
    public IAtfcmFactory getAtfcmFactory() {
        // The singleton factory is handed out only after start; before that the result is null.
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return null;
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Return AtfcmFactory");
        }
        return AtfcmFactory.getInstance();
    }

    @Override
    public CiamFactory getCiamFactory() {
        // Same rule as getAtfcmFactory: null before start, otherwise the shared DefaultCiamFactory
        // instance.
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return null;
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Return AtfcmFactory");
        }
        return DefaultCiamFactory.getInstance();
    }

    @Override
    public void plotMonitor(MapMonitor aMapMonitor) throws IllegalArgumentException {
        // A null monitor is rejected even before the started check, so this throws even on a
        // component that is not yet started.
        if (aMapMonitor == null) {
            throw new IllegalArgumentException("Monitor is null");
        }
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return;
        }
        makeMapVisible();

        // update destination in proxy
        ServerDestination serverDestination = ServerDestinationUtil.getServerDestination(aMapMonitor.getServerDestination(),
                aMapMonitor.getRoutingContext());
        Map aMap = getMapView();
        // The proxy is stored in the monitor proxy model chosen by the server destination, which
        // is derived from the monitor's destination and routing context.
        aMap.getMonitorProxyModel(serverDestination).addMonitorProxy(aMapMonitor);


        // Initialize data in manager
        DefaultQueryParameter queryParameter = new DefaultQueryParameter();
        queryParameter.setPeriod(defaultMapStartDate, defaultMapEndDate);
        // The manager is initialized again on every monitor call with the window, data manager,
        // map and a fresh default-period query, before any add, refresh or remove.
        monitorManager.initialize(mapWindowContainer, getDataManager(), aMap, queryParameter);

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Add mapMonitor to Proxy");
        }
        // The monitor is registered with the manager only after its proxy is in the map's model.
        monitorManager.add(aMapMonitor);
    }

    @Override
    public void refreshMonitor(MapMonitor aMapMonitor) {
        // No started check here, so a refresh goes through even before start.
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Refresh mapMonitor from Proxy");
        }
        // Refresh destination in proxy
        ServerDestination serverDestination = ServerDestinationUtil.getServerDestination(aMapMonitor.getServerDestination(),
                aMapMonitor.getRoutingContext());
        Map aMap = getMapView();
        aMap.getMonitorProxyModel(serverDestination).refreshMonitorProxy(aMapMonitor);

        // Initialize data in manager
        DefaultQueryParameter queryParameter = new DefaultQueryParameter();
        queryParameter.setPeriod(defaultMapStartDate, defaultMapEndDate);
        monitorManager.initialize(mapWindowContainer, getDataManager(), aMap, queryParameter);

        // The proxy is refreshed in the map's model before the manager refreshes the monitor's
        // data.
        monitorManager.refresh(aMapMonitor);
    }

    @Override
    public void removeMonitor(MapMonitor aMapMonitor) {
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Remove mapMonitor from Proxy");
        }
        // Refresh destination in proxy
        ServerDestination serverDestination = ServerDestinationUtil.getServerDestination(aMapMonitor.getServerDestination(),
                aMapMonitor.getRoutingContext());

        // Initialize data in manager
        DefaultQueryParameter queryParameter = new DefaultQueryParameter();
        queryParameter.setPeriod(defaultMapStartDate, defaultMapEndDate);
        // Uses the map field directly instead of getMapView(), so the main image is not forced at
        // this step.
        monitorManager.initialize(mapWindowContainer, getDataManager(), map, queryParameter);
        monitorManager.remove(aMapMonitor);

        // The proxy leaves the map's model only after the manager has removed the monitor, the
        // reverse of plotMonitor's order.
        this.getMapView().getMonitorProxyModel(serverDestination).removeMonitorProxy(aMapMonitor);
    }

    @Override
    public void plotRoute(IUniqueIdentifier aId, Period aPeriod, int aWhere) {
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return;
        }
        // 0 shows the vertical view and then plots on the map, 2 shows only the vertical view, 1
        // only plots on the map, and any other value does nothing.
        switch (aWhere) {
            case 0:
            case 2: {
                // plot the route on the vertical view
                Map map = getMapView();
                // The route is looked up at the map's current time line, not at aPeriod.
                IRoute route = profileObjectProvider.getRoute(aId, map.getTimeLine());

                if (route != null) {
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                        LOG.debug("Plotting route [" + aId + "] on VV at [" + map.getTimeLine() + "]");
                    }
                    map.getMultiVerticalViewAction().showVerticalView(route);
                } else {
                    // A missing route only logs; with aWhere 0 the map plot below is still
                    // attempted.
                    LOG.fail("Trying to plot route [" + aId + "] on VV but not found!");
                }
                // For 2 this leaves the switch; for 0 control falls into case 1.
                if (aWhere != 0) {
                    break;
                }
            }
            // No break for 0, shall plot on the map too
            case 1:
                // Plots the route by its identifier, typed by the identifier's own object type,
                // through the private single-object helper.
                plotObject(aId, aPeriod);
                break;
            default:
                break;
        }
    }//plotRoute

    @Override
    public void plotRoute(IUniqueIdentifier aRouteId,
                          IUniqueIdentifier aPtId1, IUniqueIdentifier aPtId2,
                          Period aPeriod, int aWhere) {
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return;
        }
        switch (aWhere) {
            case 0:
            case 2: {
                // plot the route on the vertical view
                Map map = getMapView();
                IRoute route = profileObjectProvider.getRoute(aRouteId, map.getTimeLine());

                if (route != null) {
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                        LOG.debug("Plotting route [" + aRouteId + "] on VV at ["
                                + map.getTimeLine() + "] Zoomed on [" + aPtId1 + "] and [" + aPtId2 + "]");
                    }

                    IPoint pt1 = null;
                    if (aPtId1 != null) {
                        // indexOf gives -1 when the point is not on the route, and that point then
                        // stays null.
                        int pos = route.indexOf(aPtId1);
                        if (pos != -1) {
                            pt1 = route.getIPoint(pos);
                        }
                    }
                    IPoint pt2 = null;
                    if (aPtId2 != null) {
                        int pos = route.indexOf(aPtId2);
                        if (pos != -1) {
                            pt2 = route.getIPoint(pos);
                        }
                    }

                    // The zoomed view needs both points found on the route; if either is missing
                    // the whole route is shown instead.
                    if (pt1 != null && pt2 != null) {
                        IEnvironmentObject[] envObj = new IEnvironmentObject[]{route, pt1, pt2};
                        map.getMultiVerticalViewAction().showVerticalView(envObj);
                    } else {
                        map.getMultiVerticalViewAction().showVerticalView(route);
                    }
                } else {
                    LOG.fail("Trying to plot route [" + aRouteId + "] on VV but not found!");
                }
                // Same fall-through as the single-route version: 2 stops here, 0 continues to the
                // map plot.
                if (aWhere != 0) {
                    break;
                }
            }
            // No break for 0, shall plot on the map too
            case 1:
                plotObject(aRouteId, aPeriod);
                break;
            default:
                break;
        }
    }//plotRoute

    /**
     * {@inheritDoc}
     */
    @Override
    public void plotProfile(IProfileListProxy aListProfileProxy, int where) {
        // The automatic clear runs before the started check, so with the preference on, a
        // non-flight-list plot clears the map and closes all vertical views even when nothing is
        // then plotted.
        if (!aListProfileProxy.isFlightList()
                && PreferenceService.getValue(MapPreferences.AutoClearBeforeFlightPlot).booleanValue()) {
            clearAll();
            CloseAllVerticalView();
        }

        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return;
        }
        makeMapVisible();

        String errorMessage = null; // to be displayd to user

        try {
            // The list is marked not plotted first and set plotted again only after every step
            // succeeds, so any exception caught below leaves it marked not plotted.
            aListProfileProxy.setIsPlotted(false);

            // The map cache is updated immediately before the profiles are added.
            refreshMap();

            // first update paint provider of the current monitor (if any)
            MonitorPaintProvider newPaintProvider = aListProfileProxy.getPaintProvider();
            // The current monitor's paint provider is replaced by the list's provider before any
            // profile is added.
            monitorManager.updateCurrentMapMonitorPaintProvider(newPaintProvider);

            Repository modelRepository;
            // Flight lists get their own subrepository keyed by the list's id with type 14; other
            // lists share the "Flight" subrepository with type 15 and also use the dossier
            // repository.
            if (aListProfileProxy.isFlightList()) {
                modelRepository = map.getDossierManager().getSubRepository(aListProfileProxy.getId(), 14, true);
                // The flight list's subrepository is emptied first, so plotting the same list
                // again replaces its previous content; the profiles are then added with where 1
                // and no dossier repository.
                modelRepository.clear();
                // flight list profiles go into their own subrepository, not into the dossier
                profileManager.addProfiles(aListProfileProxy, 1, modelRepository, null, false);
            } else {
                // Here the caller's where value is used, and the last argument passed to
                // addProfiles differs from the flight-list branch.
                modelRepository = map.getDossierManager().getSubRepository("Flight", 15, true);
                profileManager.addProfiles(aListProfileProxy, where, modelRepository, map.getDossierRepository(), true);
            }
            // Runs only after the profiles are in place, since it reads the trajectories the
            // profiles manager now holds for this list.
            showFlightFeatures(aListProfileProxy);

            aListProfileProxy.setIsPlotted(true);
        } catch (IllegalArgumentException iae) {
            LOG.fatal("Error occured: illegal argument [" + iae + "]", iae);
            errorMessage = iae.getMessage();
        } catch (IndexOutOfBoundsException iae) {
            LOG.fatal("Error occured: index out of bounds [" + iae + "]", iae);
            // Index errors and other runtime exceptions show a generic text, while
            // illegal-argument and null-pointer errors show the exception's own message.
            errorMessage = "An unforeseen error has occurred!";  // generic error text
        } catch (NullPointerException iae) {
            LOG.fatal("Error occured: null pointer [" + iae + "]", iae);
            errorMessage = iae.getMessage();
        } catch (RuntimeException e) {
            LOG.fatal("Error occured: ", e);
            errorMessage = "An unforeseen error has occurred!";  // generic error text
        }

        // On failure the dossier repository's collected model changes are fired before the user
        // sees the error dialog.
        if (errorMessage != null) {
            map.getDossierRepository().fireCollectedModelChanges();

            MessageUtil.showMessageTask(getMapView(), errorMessage, "",
                    "Plot profile failed.", 0, "Show error message: plot profile failed");

        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void removeProfile(IProfileListProxy aListProfileProxy) {
        // Removal picks the same repositories as plotProfile: the list's own subrepository for
        // flight lists, the shared "Flight" subrepository plus the dossier otherwise.
        if (aListProfileProxy.isFlightList()) {
            // The subrepository is fetched before it is removed from the dossier manager so the
            // profiles manager still receives it.
            Repository r = map.getDossierManager().getSubRepository(aListProfileProxy.getId(), 14);
            map.getDossierManager().removeSubRepository(aListProfileProxy.getId());
            profileManager.removeProfiles(aListProfileProxy, r, null);
        } else {
            Repository r = map.getDossierManager().getSubRepository("Flight", 15);
            profileManager.removeProfiles(aListProfileProxy, r, map.getDossierRepository());
            // After the profiles are removed, the whole shared "Flight" subrepository is cleared
            // as well, not only this list's entries.
            map.getDossierManager().clearSubRepository("Flight");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean IsprofileDisplayed(IProfileListProxy aListProfileProxy) {
        // With no map there is nothing displayed, so the answer is false without asking the
        // profiles manager.
        if (map == null) {
            return false;
        }
        if (aListProfileProxy.isFlightList()) {
            Repository r = map.getDossierManager().getSubRepository(aListProfileProxy.getId(), 14);
            return profileManager.profilesExists(aListProfileProxy, r, null);
        } else {
            Repository r = map.getDossierManager().getSubRepository("Flight", 15);
            return profileManager.profilesExists(aListProfileProxy, r, map.getDossierRepository());
        }
    }


    //............................//
    //..........Data..............//
    //............................//

    /**
     * Specifies the time for this map component.<br>
     * If the period is not defined then the current time range of the map is kept.
     *
     * @param aTime   The current time
     * @param aPeriod The period
     */
    @Override
    public void setTime(DateTime aTime, Period aPeriod) {
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return;
        }
        Map map = getMapView();
        // With no period the map context's current range is reused, with element 0 as start and
        // element 1 as end, and only the time inside it changes.
        if (aPeriod == null) {
            DateTime[] time_range = map.getMapContext().getTimeRange(null);
            map.setSelectedTimeRange(time_range[0], time_range[1], aTime);
        } else {
            map.setSelectedTimeRange(aPeriod.getStart(), aPeriod.getEnd(),
                    aTime);
        }
    }

    //............................//
    //..........Misc..............//
    //............................//

    /**
     * Specifies the flight level range shown by this map component.
     *
     * @param aLower The lower level altitude
     * @param aUpper The upper level altitude
     */
    @Override
    public void setAltitudeRange(int aLower, int aUpper) {
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
        }
        // The map's context takes the lower and upper levels as given, with no check of their
        // order.
        Map map = getMapView();
        map.getMapContext().setFlightLevel(aLower, aUpper);
    }

    /**
     * Specifies the bound for this map component.
     *
     * @param aCoordinate The corner coordinate of the bounds
     * @param aWidth      The width of the display
     * @param aHeight     The height of the display
     */
    @Override
    public void setBound(Coordinate aCoordinate, double aWidth, double aHeight) {
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return;
        }
        Map map = getMapView();
        // The corner is converted from the coordinate's seconds through CoordinateHelper, and
        // width and height are passed unchanged into the bounds the map zooms to.
        map.zoomTo(new TLcdLonLatFloatBounds(CoordinateHelper.getDouble(aCoordinate.getLon()
                .getSeconds()), CoordinateHelper.getDouble(aCoordinate.getLat().getSeconds()), aWidth, aHeight));
    }

    @Override
    public void select(IUniqueIdentifier aId) {
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return;
        }

        if (aId == null) {
            return;
        }

        Map map = getMapView();
        // Only the model at index 0 for the identifier's object type is searched; a dynamic model
        // is replaced by its static model.
        IEnvironmentModel model = map.getModel(aId.getObjectType(), 0);
        if (model instanceof IDynamicModel) {
            model = ((IDynamicModel) model).getStaticModel();
        }

        Object object = null;
        // Every element is scanned and every match is selected, so several objects sharing the
        // internal id can all be selected.
        for (Enumeration enumeration = model.elements(); enumeration.hasMoreElements(); ) {
            object = enumeration.nextElement();
            if (object instanceof IUnique && aId.getInternalId().equals(((IUnique) object).getSystemId().getInternalId())) {
                if (object instanceof IDateConstrained) {
                    // Date-constrained objects are selected only if valid for the map's time line;
                    // other matching objects are selected at once.
                    if (((IDateConstrained) object).isValidForDate(map.getMapContext().getTimeLine())) {
                        map.getSelectAction().select(object, aId.getObjectType(), 0);
                    }
                } else {
                    map.getSelectAction().select(object, aId.getObjectType(), 0);
                }
            }
        }
    }

    @Override
    public void deSelect(IUniqueIdentifier aId) {
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return;
        }

        if (aId == null) {
            return;
        }

        Map aMap = getMapView();
        // Same lookup and matching as select, but each match found is deselected instead.
        IEnvironmentModel model = aMap.getModel(aId.getObjectType(), 0);
        if (model instanceof IDynamicModel) {
            model = ((IDynamicModel) model).getStaticModel();
        }

        Object object = null;
        for (Enumeration enumeration = model.elements(); enumeration.hasMoreElements(); ) {
            object = enumeration.nextElement();
            if (object instanceof IUnique && aId.getInternalId().equals(((IUnique) object).getSystemId().getInternalId())) {
                if (object instanceof IDateConstrained) {
                    if (((IDateConstrained) object).isValidForDate(aMap.getMapContext().getTimeLine())) {
                        aMap.getSelectAction().deSelect(object, aId.getObjectType(), 0);
                    }
                } else {
                    aMap.getSelectAction().deSelect(object, aId.getObjectType(), 0);
                }
            }
        }
    }

    @Override
    public void deSelectAll() {
        if (!isStarted()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not started yet, returning.");
            }
            return;
        }
        Map map = getMapView();
        map.getSelectAction().deSelectAll();

    }

    @Override
    public Coordinate calculateSegmentFractionPoint(Coordinate aPoint1,
                                                    Coordinate aPoint2, double aDistancePercentage) {
        // Longitude is negated on the way in and again on the way out, so the two sign changes
        // cancel for the caller.
        tmpPoint1.move2D(-CoordinateHelper.getDouble(aPoint1.getLon().getSeconds()),
                CoordinateHelper.getDouble(aPoint1.getLat().getSeconds()));
        tmpPoint2.move2D(-CoordinateHelper.getDouble(aPoint2.getLon().getSeconds()),
                CoordinateHelper.getDouble(aPoint2.getLat().getSeconds()));

        // The percentage is turned into a fraction, for example 50 becomes 0.5, the midpoint of
        // the great-circle arc, and the result is written into tmpPointResult.
        TLcdSphereUtil
                .greatCirclePointSFCT(tmpPoint1, tmpPoint2,
                        aDistancePercentage / 100, tmpPointResult);

        // Degrees are multiplied by 3600 and cast to long, which truncates toward zero, for
        // example 12.34567 gives 44444.412 and then 44444.
        long lon = (long) (-tmpPointResult.getX() * 3600.0);
        long lat = (long) (tmpPointResult.getY() * 3600.0);

        return CoordinateHelper.createCoordinate(lon, lat);
    }

    @Override
    public void clearAll() {
        getMapView().clear();
    }

    @Override
    public void CloseAllVerticalView() {
        getMapView().closeAllVV();
    }

    /**
     * Returns the time set on the map view.
     *
     * @return the time set on the map view.
     */
    @Override
    public DateTime getTime() {
        return DateHelper.createDateTime(map.getTimeLine());
    }

    /**
     * Returns true if the map component has been started.
     *
     * @return true if the map component has been started
     */
    @Override
    public boolean isStarted() {
        // Both conditions are needed: the flag set by setStarted and the data manager's own
        // started state.
        return this.started && this.dataManager.isStarted();
    }

    /**
     * Sets the started state of a MapComponent and notifies the state listeners.
     *
     * @param value is true if the mapComponent started
     */
    public void setStarted(boolean value) {
        started = value;

        // Listeners get event code 1 when started becomes true and code 4 when it becomes false,
        // through the AWT task executor.
        fireStateEvent(new MapStateEvent(started ? 1 : 4));
    }

    /**
     * Provides the data manager.
     *
     * @return the data manager.
     */
    private DataManager getDataManager() {
        return dataManager;
    }

    private void showFlightFeatures(IProfileListProxy listProfileProxy) {
        // Features are shown only when the preference is on and the list has at least one profile;
        // only the first profile is used.
        if (PreferenceService.getValue(MapPreferences.ShowFeaturesWithFlight).booleanValue()
                && listProfileProxy.getProfileCount() > 0) {
            BasicProfile profile = listProfileProxy.getProfileAt(0);
            if (profile instanceof FlightProfile) {
                // The profiles manager returns a map from profile to its list of trajectories, and
                // the first profile's list is taken from it.
                java.util.Map profileTrajectories = profileManager.getTrajectories(listProfileProxy);

                List profileTrajectoriesList = (List) profileTrajectories.get(profile);
                final FlightTrajectory featuresTrajectory = getFeaturesTrajectory(profileTrajectoriesList);

                if (featuresTrajectory != null) {
                    // The arguments are a two-element array of the trajectory and Boolean.FALSE,
                    // which is itself wrapped in a one-element array for perform.
                    final Object[] finalArguments = {featuresTrajectory, Boolean.FALSE};
                    TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
                        @Override
                        public void execute() {
                            // The features action runs inside a task on the AWT task executor,
                            // after plotProfile has finished its own steps.
                            getMapView().getShowFeaturesAction().perform(new Object[]{finalArguments});
                        }

                        @Override
                        public String getDescription() {
                            return "Show error message: plot profile failed";
                        }
                    });
                }
            }
        }
    }

    private static FlightTrajectory getFeaturesTrajectory(List tList) {
        FlightTrajectory actualTraj = null;
        FlightTrajectory calculatedTraj = null;
        FlightTrajectory estimatedTraj = null;
        FlightTrajectory aoEstimatedTraj = null;
        FlightTrajectory nmEstimatedTraj = null;
        // If the list holds several trajectories of one type, the last one seen wins; types not
        // tested here are ignored.
        for (Iterator iter = tList.iterator(); iter.hasNext(); ) {
            FlightTrajectory traj = (FlightTrajectory) iter.next();
            TrajectoryType type = (TrajectoryType) traj.getType();
            if (type.equals(TrajectoryType.ACTUAL)) {
                actualTraj = traj;
            } else {
                if (type.equals(TrajectoryType.ESTIMATED)) {
                    estimatedTraj = traj;
                } else if (type.equals(TrajectoryType.CALCULATED)) {
                    calculatedTraj = traj;
                } else if (type.equals(TrajectoryType.AO_ESTIMATED)) {
                    aoEstimatedTraj = traj;
                } else if (type.equals(TrajectoryType.NM_ESTIMATED)) {
                    nmEstimatedTraj = traj;
                }
            }
        }
        FlightTrajectory selectedTraj = null;
        // Priority is actual, then calculated, then estimated, then AO estimated, then NM
        // estimated; for example a list of estimated and calculated gives the calculated one, and
        // an empty list gives null.
        if (actualTraj != null) {
            selectedTraj = actualTraj;
        } else if (calculatedTraj != null) {
            selectedTraj = calculatedTraj;
        } else if (estimatedTraj != null) {
            selectedTraj = estimatedTraj;
        } else if (aoEstimatedTraj != null) {
            selectedTraj = aoEstimatedTraj;
        } else if (nmEstimatedTraj != null) {
            selectedTraj = nmEstimatedTraj;
        }
        return selectedTraj;
    }


    public IMapObjectProxy createEnvProxyFromObject(boolean isNew, EnvObject aEnvObject, EnvObjectState aState, boolean aFullInit, Object aArgument) throws ReferenceNotFoundException {
        return mapObjectProxyFactory.createEnvProxyFromObject(isNew, aEnvObject, aState, aFullInit, aArgument);
    }


    // Helpers

    private static void doPlotObjects(Map aMap, IEnvironmentObject[][] aObjects, EnvObjectType[] aMainType) {
        // Each group's objects must share one type equal to the group's expected type; a group
        // that is null or holds only nulls skips the comparison.
        for (int i = 0; i < aObjects.length; i++) {
            IEnvironmentObject[] envObject = aObjects[i];
            EnvObjectType expectedtype = aMainType[i];
            EnvObjectType actualtype = verifyObjectTypes(envObject);
            if (actualtype != null) {
                if (!actualtype.equals(expectedtype)) {
                    throw new IllegalArgumentException("Actual type does not match expected type [expected:" + expectedtype + ",actual:" + actualtype + "]");
                }
            }
        }
        // The plot action receives all groups at once, including null rows left by empty or
        // not-found groups.
        aMap.getPlotAction().plotObjects(aObjects, aMainType);
    }

    private static boolean containsNull(Object[][] aId) {
        // Returns true at the first null identifier inside any group, checking groups in order.
        for (int i = 0; i < aId.length; i++) {
            for (int j = 0; j < aId[i].length; j++) {
                if (aId[i][j] == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the common object type of the non-null entries, or null if the array is null or
     * holds only nulls, and throws as soon as one entry differs from the first type found.
     */
    private static EnvObjectType verifyObjectTypes(IEnvironmentObject[] aEnvObjects) {
        EnvObjectType result = null;
        if (aEnvObjects == null) {
            return null;
        }
        for (int i = 0; i < aEnvObjects.length; i++) {
            IEnvironmentObject envObject = aEnvObjects[i];
            if (envObject != null) {
                EnvObjectType type = envObject.getSystemId().getObjectType();
                if (result == null) {
                    result = type;
                } else {
                    if (!result.equals(type)) {
                        throw new IllegalArgumentException("All objects must be of the same type [expected:" + result + ",actual:" + type + "]");
                    }
                }
            }
        }
        return result;
    }


    private void makeMapVisible() {
        // Each plotting method calls this before plotting so the active map window is shown.
        mapWindowContainer.showActiveMap();
    }

    public void refreshMap() {
        Map aMap = getMapView();
        // Goes through getMapView() so the main image is forced before the cache update.
        aMap.updateCacheImmediately();
    }

    private void plotObject(IUniqueIdentifier aId, Period aPeriod) {
        // The identifier's own object type is used as the group's main type.
        plotObjects(new IUniqueIdentifier[][]{{aId}},
                new EnvObjectType[]{aId.getObjectType()}, aPeriod);
    }

    /**
     * Retrieves the objects from the server.
     *
     * @param aId           the ids of the objects to be retrieved
     * @param aMainType     the main type
     * @param aQueryParameter the object query parameter
     * @return the environment objects matching the ids, null if none found
     */
    private IEnvironmentObject[] retrieveEnvObjects(IUniqueIdentifier[] aId, EnvObjectType aMainType,
                                                    DefaultQueryParameter aQueryParameter) {
        // retrieve objects:
        IEnvironmentObject[] objects = getDataManager().getEnvObjects(aId, aMainType, aQueryParameter, statusListener);
        // A null or empty answer is reported to the status listener as an error with a failure
        // code, and null is returned so the caller leaves that group empty.
        if (objects == null || objects.length == 0) {
            String msg = "The required objects were not found on the server.";
            // Status code ERROR with progress FAILURE_ERROR is sent to the status listener for the
            // not-found case.
            statusListener.statusChanged(this, StatusEvent.ERROR, msg, StatusEvent.FAILURE_ERROR);
            return null;
        }
        return objects;
    }

    //............................//
    //..........Listeners.........//
    //............................//

    /**
     * The MapPropertyChangeListener class catches "timeLine" property change in
     * the map, and fires property change on the MapComponent.
     */
    private class MapPropertyChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only "timeLine" changes are forwarded, renamed to "time" with the same old and new
            // values; PropertyChangeSupport does not fire when these are equal and non-null.
            if (evt.getPropertyName().equals("timeLine")) {
                // fire property change on the map component
                propertyChangeSupport.firePropertyChange("time", evt.getOldValue(), evt.getNewValue());
            }
        }

    }

}//class
