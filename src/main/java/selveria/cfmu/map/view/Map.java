/*
 * Assembles one map window in three steps that must run in order. The constructor builds the map
 * context, properties, main MapJPanel, status bar, repository and layered pools, dossier manager,
 * actions and mouse modes. initAfterDataLoaded then adds the overview, altitude and time panels
 * and creates the MapViewObserver, and initAfterVisible zooms to the preload area and starts that
 * observer. The MapContext is the shared state: time line changes reach the dynamic models and the
 * "timeLine" property, and flight-level changes drive the altitude spinners. clear empties dossier
 * data so the map can be reused, while clean releases everything.
 */
package selveria.cfmu.map.view;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.TLcdMapWorldMapWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYSetControllerAction;
import com.luciad.view.gxy.controller.TLcdGXYOverviewController;

import selveria.cfmu.chmi.model.map.MapStateEvent;
import selveria.cfmu.chmi.model.map.MapStateListener;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.DefaultMapDates;
import selveria.cfmu.map.TOpenDossierExplorerAction;
import selveria.cfmu.map.controller.action.ActionManager;
import selveria.cfmu.map.controller.action.ClearLocalCacheAction;
import selveria.cfmu.map.controller.action.ContainsPointQueryAction;
import selveria.cfmu.map.controller.action.LuciadActionWrapper;
import selveria.cfmu.map.controller.action.MultiVerticalViewAction;
import selveria.cfmu.map.controller.action.PlotAction;
import selveria.cfmu.map.controller.action.SaveMapDossierActionFactory;
import selveria.cfmu.map.controller.action.SelectAction;
import selveria.cfmu.map.controller.action.SetMasterFlightAction;
import selveria.cfmu.map.controller.action.SetProjectionAction;
import selveria.cfmu.map.controller.action.ShowDetailAction;
import selveria.cfmu.map.controller.action.ShowFeaturesAction;
import selveria.cfmu.map.controller.action.WhereUsedQueryAction;
import selveria.cfmu.map.controller.action.atfcm.AbstractATFCMAction;
import selveria.cfmu.map.controller.action.atfcm.CasaRegulationsAction;
import selveria.cfmu.map.controller.action.atfcm.FlightListAction;
import selveria.cfmu.map.controller.action.atfcm.FlowCountsAction;
import selveria.cfmu.map.controller.action.atfcm.RegulationDelaysAction;
import selveria.cfmu.map.controller.action.atfcm.RegulationDescriptionAction;
import selveria.cfmu.map.controller.action.atfcm.RegulationFlightListAction;
import selveria.cfmu.map.controller.action.atfcm.ReroutingsAction;
import selveria.cfmu.map.controller.action.atfcm.TrafficCapacityAction;
import selveria.cfmu.map.controller.action.atfcm.TrafficCountsAction;
import selveria.cfmu.map.controller.action.atfcm.TrafficVolumeActivationsAction;
import selveria.cfmu.map.controller.action.atfcm.TrafficVolumeDescriptionAction;
import selveria.cfmu.map.controller.mapcontroller.AzimuthFilterController;
import selveria.cfmu.map.controller.mapcontroller.CentreMapController;
import selveria.cfmu.map.controller.mapcontroller.ControllerUtil;
import selveria.cfmu.map.controller.mapcontroller.GeneralController;
import selveria.cfmu.map.controller.mapcontroller.GeometryCreationPanelController;
import selveria.cfmu.map.controller.mapcontroller.MapRulerController;
import selveria.cfmu.map.controller.mapcontroller.TooltipController;
import selveria.cfmu.map.controller.mapcontroller.ZoomController;
import selveria.cfmu.map.controller.popup.ShowPopupMouseListener;
import selveria.cfmu.map.controller.popup.menubuilder.PopupBuilder;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IModelFactory;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.ViewRepository;
import selveria.cfmu.map.model.atfm.MonitorProxyModel;
import selveria.cfmu.map.model.atfm.ServerDestination;
import selveria.cfmu.map.model.dossier.DossierDataManager;
import selveria.cfmu.map.model.dossier.DossierDataManagerListener;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.datamanagement.IDataManagerHolder;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.MapContextEvent;
import selveria.cfmu.map.settings.MapContextListener;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.settings.TPreferencePropertyListenerManager;
import selveria.cfmu.map.util.FitTool;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.vertical.MultiVerticalViewComponentManager;
import selveria.cfmu.map.vertical.VerticalViewPreferences;
import selveria.cfmu.map.view.configuration.ProjectionJComboBox;
import selveria.cfmu.map.view.dossier.DossierPanel;
import selveria.cfmu.map.view.geometry.GeometryTabProvider;
import selveria.cfmu.map.view.gxyview.MapJPanel;
import selveria.cfmu.map.view.gxyview.ProjectionCollection;
import selveria.cfmu.map.view.gxyview.layer.LayerFactory;
import selveria.cfmu.map.view.gxyview.layer.ParticularLayersKey;
import selveria.cfmu.map.view.gxyview.layered.Layered;
import selveria.cfmu.map.view.panels.TimePanel;
import selveria.cfmu.map.view.status.StatusBar;
import selveria.cfmu.map.view.status.StatusListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 * The map view of one data release: the main GXY view with its layereds (one per layered type,
 * built on the repositories of the RepositoryPool), the dossier, the actions that work on the map,
 * the status bar and the side panels. TMapModel creates one per data release; MapWrapper shows it.
 */
public class Map extends JPanel implements MapInformation, IDataManagerHolder {

    private static final long serialVersionUID = 1L;

    /** Names of the layered types, by type. */
    private static final String[] LAYERED_NAMES = {
            "Reference", "Dossier", "ATFCM load", "ATFCM delay", "Proxies", "Layered 5", "CIAM",
            "Archive load", "Archive delay", "Predict load", "Predict delay", "Simulation load",
            "Simulation delay", "AUP/UUP"};

    /** The ATFCM layered types, repainted by refreshAtfcmLayers. */
    private static final int[] ATFCM_LAYERED_TYPES = {2, 3, 6, 7, 8, 9, 10, 11, 12};

    private final String userId;
    private final Properties chmiProperties;
    private final DataManager dataManager;
    private final IStatusListener statusListener;
    private final boolean isEnv;
    /**
     * Read from the PreloadBounds property and possibly null; it is both the first zoom area and
     * the area handed to the MapViewObserver.
     */
    private final ILcdBounds areaOfInterest;

    /**
     * Shared time and flight-level state; listeners registered on it keep lastTimeLine, the
     * dynamic models' date and the altitude spinners in step.
     */
    private final MapContext mapContext;
    private final MapProperties mapProperties;
    private final MapJPanel mainMap;
    private final RepositoryPool repositoryPool;
    /**
     * Filled by init in the constructor; sub-dossier layereds are later added and removed through
     * SubDossierLayeredMediator.
     */
    private final LayeredPool layeredPool = new LayeredPool();
    private final DossierDataManager dossierManager;
    private final StatusBar statusBar;
    /** The projection preference's values (ProjectionCollection keys), shown under their names. */
    private final JComboBox projectionComboBox = new ProjectionJComboBox();
    /**
     * Turns the names shown in the combo box into the projection objects that SetProjectionAction
     * applies to the main map.
     */
    private final ProjectionCollection projections = new ProjectionCollection();
    /** Where Show Feature puts the features of an object: a tab of the side panel. */
    private final JPanel featuresPanel = new JPanel();
    private final JTabbedPane sidePanel = new JTabbedPane();
    /**
     * Holds the countries layer under COUNTRIES_LAYER only when a countries model was given;
     * zoomTo and createOverviewPanel look it up, and the overview is left without it when absent.
     */
    private final java.util.Map<ParticularLayersKey, ILcdGXYLayer> particularLayers =
            new HashMap<ParticularLayersKey, ILcdGXYLayer>();
    /**
     * One model per server destination, created lazily and guarded by the synchronized
     * getMonitorProxyModel.
     */
    private final java.util.Map<ServerDestination, MonitorProxyModel> monitorProxyModels =
            new HashMap<ServerDestination, MonitorProxyModel>();
    /**
     * Copy-on-write so a listener may add or remove listeners while mapStateListener iterates,
     * without a ConcurrentModificationException; each pass sees the list as it was when the pass
     * began.
     */
    private final List<MapStateListener> stateListeners = new CopyOnWriteArrayList<MapStateListener>();
    private final TPreferencePropertyListenerManager preferencePropertyListenerManager =
            new TPreferencePropertyListenerManager();
    /**
     * The single fan-out point handed out by getMapStateListener; initAfterDataLoaded also fires
     * through it.
     */
    private final MapStateListener mapStateListener = new MapStateListener() {
        @Override
        public void stateChanged(MapStateEvent aEvent) {
            for (MapStateListener listener : stateListeners) {
                listener.stateChanged(aEvent);
            }
        }
    };

    private final ShowDetailAction showDetailAction;
    private final AbstractATFCMAction casaRegulationsAction;
    private final AbstractATFCMAction trafficCountsAction;
    private final AbstractATFCMAction reroutingsAction;
    private final AbstractATFCMAction trafficCapacityAction;
    private final AbstractATFCMAction trafficVolumeActivationsAction;
    private final AbstractATFCMAction trafficVolumeDescriptionAction;
    private final AbstractATFCMAction flowCountsAction;
    private final AbstractATFCMAction flightListAction;
    private final AbstractATFCMAction regulationDescriptionAction;
    private final AbstractATFCMAction regulationDelaysAction;
    private final AbstractATFCMAction regulationFlightListAction;
    private final WhereUsedQueryAction whereUsedQueryAction;
    private final ContainsPointQueryAction containsPointQueryAction;
    private final PlotAction plotAction;
    private final SetMasterFlightAction setMasterFlightAction;
    private final SelectAction selectAction;
    private final MultiVerticalViewComponentManager multiVerticalViewComponentManager;
    private final MultiVerticalViewAction multiVerticalViewAction;
    private final ShowFeaturesAction showFeaturesAction;
    private final ActionManager actionManager;

    /**
     * Null until initAfterDataLoaded; clean and updateCacheImmediately check for that, but
     * initAfterVisible dereferences it directly.
     */
    private MapViewObserver mapViewObserver;
    /**
     * Created lazily and at most once by initDossierView.
     */
    private DossierPanel dossierPanel;
    /**
     * Null until initAfterDataLoaded, which is why clean checks it before closing.
     */
    private TimePanel timePanel;
    /**
     * The time line seen at the previous TYPE_TIMELINE event, kept so the "timeLine" property
     * change can report the old value.
     */
    private DateTime lastTimeLine;

    /**
     * Order matters: the repository pool must exist before the layered pool and the dossier
     * manager use it, and the mode actions must exist before the popup listener that offers them.
     */
    public Map(String aUserId, Properties aProperties, DefaultMapDates aMapDates, ILcdModel aCountriesModel,
               DataManager aDataManager, TOpenDossierExplorerAction aOpenDossierExplorerAction,
               SaveMapDossierActionFactory aSaveMapDossierActionFactory, IStatusListener aStatusListener,
               boolean isEnv) {
        this.userId = aUserId;
        this.chmiProperties = aProperties;
        this.dataManager = aDataManager;
        this.isEnv = isEnv;
        this.areaOfInterest = PropertiesParser.getPropertyAsBounds(aProperties, "PreloadBounds");

        // The context is built on the period of interest alone, then given the selected begin, end
        // and time line from the default dates.
        mapContext = new MapContext(aMapDates.getPeriodOfInterest());
        mapContext.setTimeParameters(aMapDates.getPeriodOfInterest(), aMapDates.getSelectedBeginDate(),
                                     aMapDates.getSelectedEndDate(), aMapDates.getSelectedDate());
        // Seeds lastTimeLine so the first "timeLine" property change has an old value to report.
        lastTimeLine = mapContext.getTimeLine();
        mapProperties = new MapProperties(aProperties);
        mapProperties.setPeriodOfInterest(aMapDates.getPeriodOfInterest());
        // The main view is built on the same MapProperties that the layer factory and the vertical
        // view preferences use.
        mainMap = new MapJPanel(mapProperties);

        // Logs errors (1) and messages (4096).
        statusBar = new StatusBar(1 | 4096);
        // The status bar of the map gets the updates through the StatusListener that filters them;
        // the given listener (the progress action) gets them too. Either way the map's listener is
        // a StatusListener, as the save dossier actions take it.
        this.statusListener = aStatusListener != null
                              ? new ForwardingStatusListener(statusBar, aStatusListener)
                              : new StatusListener(statusBar);

        // Repositories and layereds
        repositoryPool = new RepositoryPool(aDataManager, mapContext);
        // The repository of layered type 1 goes to both the data manager and the dossier manager,
        // so both work on one repository.
        Repository dossierRepository = repositoryPool.getRepository(1);
        aDataManager.setDossierRepository(dossierRepository);
        LayerFactory layerFactory = new LayerFactory(mapProperties, mapProperties, mapContext);
        layeredPool.init(mainMap, repositoryPool, layerFactory, mapContext, aProperties, mapProperties);
        dossierManager = new DossierDataManager(true, this, repositoryPool.getReferenceRepository(),
                                                dossierRepository);
        // Registered before any dossier is loaded so that every sub-dossier added later gets its
        // layered.
        dossierManager.addListener(new SubDossierLayeredMediator());

        if (aCountriesModel != null) {
            // The layer factory makes the country layer of the shapefile, painted and labeled as
            // the country preferences say.
            ILcdGXYLayer countriesLayer = layerFactory.createGXYLayer(aCountriesModel);
            mainMap.addGXYLayer(countriesLayer);
            // Index 0 puts the country layer at the bottom of the layer stack, so every other
            // layer paints over it.
            mainMap.moveLayerAt(0, countriesLayer);
            particularLayers.put(ParticularLayersKey.COUNTRIES_LAYER, countriesLayer);
        }

        // Actions
        MapServiceParameterProvider serviceParameterProvider = new MapServiceParameterProvider(this);
        showDetailAction = new ShowDetailAction(serviceParameterProvider);
        casaRegulationsAction = new CasaRegulationsAction(serviceParameterProvider);
        trafficCountsAction = new TrafficCountsAction(serviceParameterProvider);
        reroutingsAction = new ReroutingsAction(serviceParameterProvider);
        trafficCapacityAction = new TrafficCapacityAction(serviceParameterProvider);
        trafficVolumeActivationsAction = new TrafficVolumeActivationsAction(serviceParameterProvider);
        trafficVolumeDescriptionAction = new TrafficVolumeDescriptionAction(serviceParameterProvider);
        flowCountsAction = new FlowCountsAction(serviceParameterProvider);
        flightListAction = new FlightListAction(serviceParameterProvider);
        regulationDescriptionAction = new RegulationDescriptionAction(serviceParameterProvider);
        regulationDelaysAction = new RegulationDelaysAction(serviceParameterProvider);
        regulationFlightListAction = new RegulationFlightListAction(serviceParameterProvider);
        whereUsedQueryAction = new WhereUsedQueryAction(serviceParameterProvider, this);
        containsPointQueryAction = new ContainsPointQueryAction(serviceParameterProvider, this);
        plotAction = new PlotAction(this);
        setMasterFlightAction = new SetMasterFlightAction(this);
        selectAction = new SelectAction(mainMap, this);
        multiVerticalViewComponentManager = new MultiVerticalViewComponentManager(this, this);
        multiVerticalViewAction = new MultiVerticalViewAction(multiVerticalViewComponentManager);
        PopupBuilder popupBuilder = new PopupBuilder(this, this);
        // Show Feature fills the features tab, then shows it.
        showFeaturesAction = new ShowFeaturesAction(this, popupBuilder, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent aEvent) {
                registerComponent("Features", featuresPanel);
                sidePanel.setSelectedComponent(featuresPanel);
            }
        });
        showFeaturesAction.setFeaturesContainer(featuresPanel);
        actionManager = new ActionManager(this, new ClearLocalCacheAction(this), aSaveMapDossierActionFactory,
                                          aOpenDossierExplorerAction);

        // The mode actions are built once and shared by the action manager and the popup, so both
        // switch between the same wrapped controllers.
        List<Action> modeActions = createModeActions();
        actionManager.setModeActionsList(modeActions);

        // The popup offers the mouse modes after the entries of the clicked objects.
        ShowPopupMouseListener popupListener = new ShowPopupMouseListener(this, this, this,
                modeActions.toArray(new Action[0]), popupBuilder);
        mainMap.addMouseListener(popupListener);
        new MapCornerIconMediator(mainMap, mapContext);

        // The "timeLine" property follows the time line of the map context.
        mapContext.addMapContextListener(new MapContextListener() {
            @Override
            public void mapContextChanged(MapContextEvent aEvent) {
                // Event types are bit masks and one event may carry several, so the test checks
                // the bit rather than comparing for equality.
                if ((aEvent.getType() & MapContext.TYPE_TIMELINE) != 0) {
                    DateTime oldTimeLine = lastTimeLine;
                    // lastTimeLine is updated before firing, so listeners that call getTimeLine
                    // see the new value and the next event compares against it.
                    lastTimeLine = mapContext.getTimeLine();
                    repositoryPool.getDynamicModelsState().setDate(lastTimeLine);
                    // Component.firePropertyChange sends nothing when old and new are equal and
                    // non-null, so setting the current time line again reaches no property
                    // listener.
                    firePropertyChange("timeLine", oldTimeLine, lastTimeLine);
                }
            }
        });

        // The projection preference (map configuration, combo box, dossier) sets the main map's
        // projection.
        projectionComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent aEvent) {
                // A change of selection fires DESELECTED for the old item and SELECTED for the new
                // one; acting only on SELECTED applies the projection once per choice.
                if (aEvent.getStateChange() == ItemEvent.SELECTED) {
                    String name = (String) aEvent.getItem();
                    new SetProjectionAction(projections.getProjection(name), name, mainMap).actionPerformed(null);
                    // Writing the preference notifies the preference listener below, which selects
                    // the same item again; JComboBox fires no new item event when the item is
                    // already selected, so the round trip stops there.
                    PreferenceService.setValue(MapPreferences.Projection, name);
                }
            }
        });
        // The item listener is added first so this initial selection, when it changes the combo
        // box's item, is also applied to the main map.
        projectionComboBox.setSelectedItem(PreferenceService.getValue(MapPreferences.Projection));
        // Keeps the combo box in step with projection changes made elsewhere; clean releases this
        // registration through the manager.
        preferencePropertyListenerManager.registerPreferencePropertyListener(MapPreferences.Projection,
                new PreferenceListener() {
                    @Override
                    public <P> void preferenceChanged(PreferenceKey<P> aKey, P aOldValue, P aNewValue) {
                        projectionComboBox.setSelectedItem(aNewValue);
                    }
                });

        setLayout(new BorderLayout());
        add(mainMap, BorderLayout.CENTER);
        add(sidePanel, BorderLayout.EAST);
        // The geometry tab is shown or hidden by the GeometryTabVisible preference.
        new GeometryCreationPanelController(new GeometryTabProvider().createGeometryTab(
                mainMap, sidePanel, preferencePropertyListenerManager, isEnv));
        // The side panel stays hidden while it has no tabs; registerComponent makes it visible
        // once a tab is added.
        sidePanel.setVisible(sidePanel.getTabCount() > 0);
    }

    /**
     * The mouse modes of the main map (general, zoom, ruler, azimuth filter, centre), each with
     * the wheel zoom and middle button pan; the general mode, which also shows the tool tips, is
     * active first.
     */
    private List<Action> createModeActions() {
        // The zoom and azimuth controllers come first because the general controller delegates to
        // them; the same instances are also offered as modes of their own.
        ZoomController zoomController = new ZoomController("MIXED");
        AzimuthFilterController azimuthFilterController = new AzimuthFilterController();
        GeneralController generalController = new GeneralController(mainMap, azimuthFilterController, zoomController);
        generalController.setTooltipController(new TooltipController(mainMap, mapContext));
        ILcdGXYController[] controllers = {generalController, zoomController, new MapRulerController(),
                azimuthFilterController, new CentreMapController()};
        List<Action> modeActions = new ArrayList<Action>();
        for (ILcdGXYController controller : controllers) {
            // Every mode is wrapped, so wheel zoom and middle-button pan work whichever mode is
            // active.
            ILcdGXYController wrapped = ControllerUtil.wrapWithZoomAndPan(controller);
            // The identity test on the unwrapped instance picks out the general mode, which is the
            // only one installed as the starting controller.
            if (controller == generalController) {
                mainMap.setGXYController(wrapped);
            }
            // The general mode's action holds the same wrapped controller that was installed
            // above, so choosing that mode again restores it.
            modeActions.add(new LuciadActionWrapper(new TLcdGXYSetControllerAction(mainMap, wrapped)));
        }
        return modeActions;
    }

    // ------------------------------------------------------------------
    // Life cycle

    /**
     * Called by TMapModel once the data of the release is loaded: builds the actions and panels
     * and starts the cache updates.
     */
    public void initAfterDataLoaded() {
        // These panels are built only once the data is loaded, which is why clean and the View
        // menu cannot rely on them earlier.
        timePanel = new TimePanel(mapContext);
        JPanel altitudePanel = createAltitudePanel();
        JPanel overviewPanel = createOverviewPanel();
        actionManager.initActions(userId, altitudePanel, overviewPanel, timePanel);
        // The panels that the View menu shows and hides: overview (with the projection) and
        // altitude on the left, the time slider below.
        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(overviewPanel, BorderLayout.NORTH);
        leftPanel.add(altitudePanel, BorderLayout.SOUTH);
        add(leftPanel, BorderLayout.WEST);
        add(timePanel, BorderLayout.SOUTH);
        // RefreshDelay falls back to 0 when the property is missing, see getPropertyAsDouble; the
        // observer is created here but only started by initAfterVisible.
        mapViewObserver = new MapViewObserver(dataManager, mapContext, getTypesToObserve(), areaOfInterest,
                                              statusListener, isEnv,
                                              getPropertyAsDouble("RefreshDelay"));
        // Sends one state event through the fan-out listener to every registered state listener
        // once the panels and observer exist.
        mapStateListener.stateChanged(new MapStateEvent(1));
    }

    /**
     * Called when the map is shown the first time: fits the view on the area of interest.
     */
    public void initAfterVisible() {
        // Requires initAfterDataLoaded to have run, because mapViewObserver is started below
        // without a null check; the zoom is skipped when there are no preload bounds.
        if (areaOfInterest != null) {
            zoomTo(areaOfInterest);
        }
        mapViewObserver.start();
    }

    /**
     * Empties the dossier, the proxies and the vertical views; the reference data stays.
     */
    public void clear() {
        closeAllVV();
        dossierManager.clearDossier();
        // Id and name are reset so the map no longer refers to the old dossier; setMapDossier sets
        // them again right after calling clear.
        dossierManager.setDossierID(null);
        dossierManager.setDossierName(null);
        repositoryPool.clear();
        mainMap.repaint();
    }

    /**
     * Releases everything the map holds; the map is not used afterwards.
     */
    public void clean() {
        // The observer and the time panel exist only after initAfterDataLoaded, so a map cleaned
        // before its data loaded skips them.
        if (mapViewObserver != null) {
            mapViewObserver.clean();
        }
        actionManager.clean();
        preferencePropertyListenerManager.clean();
        layeredPool.removeAllSubDossierLayered();
        repositoryPool.clean();
        mapContext.clean();
        if (timePanel != null) {
            timePanel.close();
        }
        mainMap.clean();
        // Dropping the state listeners last means no state event reaches outside listeners once
        // the map is released.
        stateListeners.clear();
    }

    /**
     * A map can be disposed only while the status bar's protection is off.
     */
    public boolean canDispose() {
        return !isProtectionActive();
    }

    public void dispose() {
        clean();
    }

    public void closeAllVV() {
        multiVerticalViewComponentManager.closeAllVerticalViews();
    }

    // ------------------------------------------------------------------
    // Window integration (MapWrapper)

    public String getMapTitle() {
        // For a data release id of 42 the title reads "Map [42]".
        return "Map [" + dataManager.getDataReleaseId() + "]";
    }

    public String getDisplayName() {
        return "Map";
    }

    public boolean isProtectionActive() {
        return statusBar.isProtectionActive();
    }

    public Component getFocusedComponent() {
        return mainMap;
    }

    public JComponent getFirstFocusedComponent() {
        return mainMap;
    }

    public JComponent getCustomizableStatusComponent() {
        return statusBar;
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    public Action[] getActions() {
        return actionManager.getActions();
    }

    /**
     * Prints the main view on one page, scaled to fit the imageable area.
     */
    public int print(Graphics aGraphics, PageFormat aPageFormat, int aPageIndex) {
        // Only page index 0 exists, so the whole view always prints on a single page.
        if (aPageIndex > 0) {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D graphics = (Graphics2D) aGraphics;
        graphics.translate(aPageFormat.getImageableX(), aPageFormat.getImageableY());
        // The smaller ratio keeps the aspect: a 936 x 1000 map on a 468 x 648 imageable area gives
        // min(0.5, 0.648) = 0.5. Math.max(1, ...) avoids dividing by zero when the map has not
        // been laid out. The translate above comes first so its offset stays in page units and is
        // not scaled.
        double scale = Math.min(aPageFormat.getImageableWidth() / Math.max(1, mainMap.getWidth()),
                                aPageFormat.getImageableHeight() / Math.max(1, mainMap.getHeight()));
        graphics.scale(scale, scale);
        mainMap.print(graphics);
        return Printable.PAGE_EXISTS;
    }

    /**
     * Shows the given component as a tab of the side panel.
     */
    public void registerComponent(String aName, JComponent aComponent) {
        // A tab with the same name is replaced in place rather than added twice, so Show Feature
        // and the dossier view can register repeatedly.
        int index = sidePanel.indexOfTab(aName);
        if (index >= 0) {
            sidePanel.setComponentAt(index, aComponent);
        } else {
            sidePanel.addTab(aName, aComponent);
        }
        // The panel may have been hidden with no tabs, so it is made visible and the layout is
        // redone for the new width.
        sidePanel.setVisible(true);
        revalidate();
    }

    // ------------------------------------------------------------------
    // State listeners

    public void addStateListener(MapStateListener aListener) {
        stateListeners.add(aListener);
    }

    public void removeStateListener(MapStateListener aListener) {
        stateListeners.remove(aListener);
    }

    /**
     * The listener that passes a state event on to all registered state listeners.
     */
    public MapStateListener getMapStateListener() {
        return mapStateListener;
    }

    // ------------------------------------------------------------------
    // Time and view

    public DateTime getTimeLine() {
        return mapContext.getTimeLine();
    }

    public Period getPeriodOfInterest() {
        return mapContext.getPeriodOfInterest();
    }

    public void setSelectedTimeRange(DateTime aBegin, DateTime aEnd, DateTime aTimeLine) {
        // Keeps the current period of interest and changes only the selection and time line; any
        // TYPE_TIMELINE event this causes goes through the constructor's context listener.
        mapContext.setTimeParameters(mapContext.getPeriodOfInterest(), aBegin, aEnd, aTimeLine);
    }

    /**
     * Fits the main view on the given lon/lat bounds; bounds that cannot be shown leave the view
     * as it is.
     */
    public void zoomTo(ILcdBounds aBounds) {
        try {
            // Fits the view with the countries layer from particularLayers, which is null when no
            // countries model was given.
            FitTool.getInstance().fitToModelBounds(mainMap, aBounds,
                                                   particularLayers.get(ParticularLayersKey.COUNTRIES_LAYER));
        } catch (TLcdNoBoundsException e) {
            // Failing bounds become a status message instead of an exception, so callers such as
            // setMapDossier carry on.
            statusListener.showMessage((short) 1, "Cannot zoom to " + aBounds);
        }
    }

    public MapJPanel getMainMap() {
        return mainMap;
    }

    public JComboBox getProjectionComboBox() {
        return projectionComboBox;
    }

    public ILcdBounds getAreaOfInterest() {
        return areaOfInterest;
    }

    public boolean isEnv() {
        return isEnv;
    }

    // ------------------------------------------------------------------
    // Data

    public DataManager getDataManager() {
        return dataManager;
    }

    public Properties getChmiProperties() {
        return chmiProperties;
    }

    public IStatusListener getStatusListener() {
        return statusListener;
    }

    public MapViewObserver getMapViewObserver() {
        return mapViewObserver;
    }

    public void updateCacheImmediately() {
        // Does nothing before initAfterDataLoaded has created the observer.
        if (mapViewObserver != null) {
            mapViewObserver.updateCacheImmediately();
        }
    }

    public TPreferencePropertyListenerManager getPreferencePropertyListenerManager() {
        return preferencePropertyListenerManager;
    }

    public IModelFactory getModelFactory() {
        return repositoryPool.getModelFactory();
    }

    public ViewRepository getReferenceRepository() {
        return repositoryPool.getReferenceRepository();
    }

    public Repository getDossierRepository() {
        return dossierManager.getDossierRepository();
    }

    public Repository getRepository(int aLayeredType) {
        return repositoryPool.getRepository(aLayeredType);
    }

    public Collection<Repository> getSubDossierRepositories() {
        return dossierManager.getSubRepositories();
    }

    public Layered getLayered(int aLayeredType) {
        return layeredPool.getLayered(aLayeredType);
    }

    public Collection<Layered> getSubDossierLayeredList() {
        return layeredPool.getSubDossierLayeredList();
    }

    public String getLayeredName(int aLayeredType) {
        Layered layered = layeredPool.getLayered(aLayeredType);
        if (layered != null && layered.getName() != null) {
            return layered.getName();
        }
        // The layered's own name wins, then the fixed table, then a generated name: type 1 with an
        // unnamed layered gives "Dossier", while type 20 gives "Layered 20" and type -1 gives
        // "Layered -1".
        return aLayeredType >= 0 && aLayeredType < LAYERED_NAMES.length ? LAYERED_NAMES[aLayeredType]
                                                                         : "Layered " + aLayeredType;
    }

    public ILcdGXYLayer getParticularLayer(ParticularLayersKey aKey) {
        return particularLayers.get(aKey);
    }

    /**
     * The proxy model of the monitors of one server destination, created on first use.
     */
    public synchronized MonitorProxyModel getMonitorProxyModel(ServerDestination aServerDestination) {
        // Synchronized so that two threads asking for the same destination get one shared model
        // instead of each creating its own; keys match by ServerDestination equals and hashCode.
        MonitorProxyModel model = monitorProxyModels.get(aServerDestination);
        if (model == null) {
            model = new MonitorProxyModel();
            monitorProxyModels.put(aServerDestination, model);
        }
        return model;
    }

    /**
     * Repaints the layers of the ATFCM layereds.
     */
    public void refreshAtfcmLayers() {
        for (int i = 0; i < ATFCM_LAYERED_TYPES.length; i++) {
            Layered layered = layeredPool.getLayered(ATFCM_LAYERED_TYPES[i]);
            if (layered != null) {
                // Layers that are not TLcdGXYLayer are skipped; invalidate marks each TLcdGXYLayer
                // so the repaint below paints it anew.
                Enumeration layers = layered.layers();
                while (layers.hasMoreElements()) {
                    Object layer = layers.nextElement();
                    if (layer instanceof TLcdGXYLayer) {
                        ((TLcdGXYLayer) layer).invalidate();
                    }
                }
            }
        }
        // One repaint covers all the ATFCM layereds after the loop.
        mainMap.repaint();
    }

    // ------------------------------------------------------------------
    // Dossier

    public DossierPanel getDossierPanel() {
        return dossierPanel;
    }

    public void initDossierView() {
        // Creates and registers the panel only once; later calls keep the existing panel.
        if (dossierPanel == null) {
            dossierPanel = new DossierPanel(this, mainMap);
            registerComponent("Dossier", dossierPanel);
        }
    }

    public void setMapDossierIdName(Object aId, String aName) {
        dossierManager.setDossierID(aId);
        dossierManager.setDossierName(aName);
    }

    /**
     * Shows the given dossier: its settings (flight levels, projection, grid) and its objects,
     * which are fetched through the data manager and added to the dossier repository.
     */
    public void setMapDossier(MapDossier aMapDossier) {
        // Starts from an empty map: clear closes the vertical views and empties the dossier before
        // the new dossier's settings are applied.
        clear();
        setMapDossierIdName(aMapDossier.getId(), aMapDossier.getName());
        mapContext.setFlightLevel(aMapDossier.getMinFlightLevel(), aMapDossier.getMaxFlightLevel());
        if (aMapDossier.getProjectionName() != null) {
            // Going through the combo box lets the item listener apply the projection and store it
            // as the preference.
            projectionComboBox.setSelectedItem(aMapDossier.getProjectionName());
        }
        if (mainMap.getGridLayer() != null) {
            mainMap.getGridLayer().setVisible(aMapDossier.isDisplayGrid());
        }
        Enumeration types = aMapDossier.getTypes();
        while (types.hasMoreElements()) {
            Enum type = (Enum) types.nextElement();
            // Objects are fetched per type using the dossier's ids for that type; a null or empty
            // result adds nothing for that type.
            Object[] objects = dataManager.getEnvObjects(aMapDossier.getIds(type), type, null, statusListener);
            if (objects != null && objects.length > 0) {
                dossierManager.addObjects(objects, type);
            }
        }
        initDossierView();
        // The view is fitted to the dossier's own area only when it has one; otherwise it keeps
        // its current extent.
        if (aMapDossier.getAreaOfInterest() != null) {
            zoomTo(aMapDossier.getAreaOfInterest());
        }
    }

    // ------------------------------------------------------------------
    // MapInformation

    @Override
    public MapContext getMapContext() {
        return mapContext;
    }

    @Override
    public MapProperties getMapProperties() {
        return mapProperties;
    }

    @Override
    public VerticalViewPreferences getVerticalViewPreferences() {
        // MapProperties also serves as the vertical view preferences, so this getter and
        // getMapProperties return the same object.
        return mapProperties;
    }

    @Override
    public Action geMapConfigurationAction() {
        return actionManager.geMapConfigurationAction();
    }

    @Override
    public ShowDetailAction getShowDetailAction() {
        return showDetailAction;
    }

    @Override
    public AbstractATFCMAction getCasaRegulationsAction() {
        return casaRegulationsAction;
    }

    @Override
    public AbstractATFCMAction getTrafficCountsAction() {
        return trafficCountsAction;
    }

    @Override
    public AbstractATFCMAction getReroutingsAction() {
        return reroutingsAction;
    }

    @Override
    public AbstractATFCMAction getTrafficCapacityAction() {
        return trafficCapacityAction;
    }

    @Override
    public AbstractATFCMAction getTrafficVolumeActivationsAction() {
        return trafficVolumeActivationsAction;
    }

    @Override
    public AbstractATFCMAction getTrafficVolumeDescriptionAction() {
        return trafficVolumeDescriptionAction;
    }

    @Override
    public AbstractATFCMAction getFlowCountsAction() {
        return flowCountsAction;
    }

    @Override
    public AbstractATFCMAction getFlightListAction() {
        return flightListAction;
    }

    @Override
    public AbstractATFCMAction getRegulationDescriptionAction() {
        return regulationDescriptionAction;
    }

    @Override
    public AbstractATFCMAction getRegulationDelaysAction() {
        return regulationDelaysAction;
    }

    @Override
    public AbstractATFCMAction getRegulationFlightListAction() {
        return regulationFlightListAction;
    }

    @Override
    public MultiVerticalViewAction getMultiVerticalViewAction() {
        return multiVerticalViewAction;
    }

    @Override
    public SetMasterFlightAction getSetMasterFlightAction() {
        return setMasterFlightAction;
    }

    @Override
    public SelectAction getSelectAction() {
        return selectAction;
    }

    @Override
    public ShowFeaturesAction getShowFeaturesAction() {
        return showFeaturesAction;
    }

    @Override
    public WhereUsedQueryAction getWhereUsedQueryAction() {
        return whereUsedQueryAction;
    }

    @Override
    public ContainsPointQueryAction getContainsPointQueryAction() {
        return containsPointQueryAction;
    }

    @Override
    public PlotAction getPlotAction() {
        return plotAction;
    }

    @Override
    public DossierDataManager getDossierManager() {
        return dossierManager;
    }

    /**
     * The model of the given object type in the repository of the given layered type (0: the
     * reference repository).
     */
    @Override
    public IEnvironmentModel getModel(Enum aCategory, int aLayeredType) {
        // Layered type 0 goes to the reference repository instead of the pool lookup; any other
        // type without a repository yields null.
        if (aLayeredType == 0) {
            return repositoryPool.getReferenceRepository().getModel(aCategory);
        }
        Repository repository = repositoryPool.getRepository(aLayeredType);
        return repository != null ? repository.getModel(aCategory) : null;
    }

    @Override
    public ILcdGXYLayer getGXYLayer(Enum aCategory, int aLayeredType) {
        // Null when no layered of that type exists, so callers must check before using the layer.
        Layered layered = layeredPool.getLayered(aLayeredType);
        return layered != null ? layered.getGXYLayer(aCategory) : null;
    }

    // ------------------------------------------------------------------
    // Internal

    /**
     * The types that the view observer keeps up to date: each main type with the types it needs.
     */
    private Enum[][] getTypesToObserve() {
        Enum[] mainTypes = TypeUtil.getMainTypesForDecoding();
        // One row per main type, in the order TypeUtil returns them; each row holds the types
        // collected under the Load properties for that main type.
        Enum[][] types = new Enum[mainTypes.length][];
        for (int i = 0; i < mainTypes.length; i++) {
            types[i] = TypeUtil.collectRequiredtypes(chmiProperties, "Load", mainTypes[i]);
        }
        return types;
    }

    private double getPropertyAsDouble(String aKey) {
        // A missing key yields 0 without parsing.
        String value = chmiProperties.getProperty(aKey);
        return value != null ? PropertiesParser.getPropertyAsDouble(value) : 0;
    }

    /**
     * The flight level range of the map context, as two spinners.
     */
    private JPanel createAltitudePanel() {
        // Both spinners start at the context's current levels, range from 0 to 999 and step by 10;
        // SpinnerNumberModel throws IllegalArgumentException if a starting level lies outside that
        // range.
        final SpinnerNumberModel minimum = new SpinnerNumberModel(mapContext.getMinFlightLevel(), 0, 999, 10);
        final SpinnerNumberModel maximum = new SpinnerNumberModel(mapContext.getMaxFlightLevel(), 0, 999, 10);
        // A one-element array acts as a mutable flag shared by the anonymous listeners; it is true
        // while the spinners are being synced from the context.
        final boolean[] updating = {false};
        javax.swing.event.ChangeListener listener = new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent aEvent) {
                // Skipping while syncing keeps the first spinner's setValue from writing a
                // half-updated pair back: setting the minimum alone would otherwise send the new
                // minimum with the old maximum.
                if (!updating[0]) {
                    mapContext.setFlightLevel(minimum.getNumber().intValue(), maximum.getNumber().intValue());
                }
            }
        };
        // The spinners follow the flight levels of the map context.
        mapContext.addMapContextListener(new MapContextListener() {
            @Override
            public void mapContextChanged(MapContextEvent aEvent) {
                // The finally block resets the flag even if a setValue throws, so user edits are
                // never ignored afterwards.
                updating[0] = true;
                try {
                    minimum.setValue(mapContext.getMinFlightLevel());
                    maximum.setValue(mapContext.getMaxFlightLevel());
                } finally {
                    updating[0] = false;
                }
            }
        });
        // The change listener is added after the context listener, so any user edit to either
        // spinner sends both values to the context.
        minimum.addChangeListener(listener);
        maximum.addChangeListener(listener);
        JPanel panel = new JPanel();
        panel.add(new JLabel("FL"));
        panel.add(new JSpinner(minimum));
        panel.add(new JLabel("-"));
        panel.add(new JSpinner(maximum));
        return panel;
    }

    /**
     * An overview of the countries with the overview tool bar, and the projection combo box.
     */
    private JPanel createOverviewPanel() {
        com.luciad.view.map.TLcdMapJPanel overview = new com.luciad.view.map.TLcdMapJPanel();
        // The overview gets its own TLcdGXYLayer over the same countries model; without a
        // countries model the overview has no layer.
        ILcdGXYLayer countries = particularLayers.get(ParticularLayersKey.COUNTRIES_LAYER);
        if (countries != null) {
            overview.addGXYLayer(new TLcdGXYLayer(countries.getModel(), "Countries"));
        }
        JPanel panel = new JPanel(new BorderLayout());
        selveria.cfmu.map.view.overview.OverviewToolBar overviewToolBar =
                new selveria.cfmu.map.view.overview.OverviewToolBar(overview, mapProperties);
        // Dragging in the overview moves the main map; the rectangle goes from one view's world
        // to the other's, as the two may have different projections.
        TLcdGXYOverviewController overviewController = new TLcdGXYOverviewController(mainMap);
        overviewController.setXYWorldXYWorldTransformation(new TLcdMapWorldMapWorldTransformation());
        overviewToolBar.addOverviewController(overviewController);
        panel.add(overviewToolBar, BorderLayout.NORTH);
        panel.add(overview, BorderLayout.CENTER);
        // The projection combo box sits in this panel, so it is shown only after
        // initAfterDataLoaded.
        panel.add(projectionComboBox, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * The status bar's listener that hands each status update on to a second listener as well.
     */
    private static class ForwardingStatusListener extends StatusListener {

        private final IStatusListener second;

        ForwardingStatusListener(StatusBar aStatusBar, IStatusListener aSecond) {
            super(aStatusBar);
            second = aSecond;
        }

        @Override
        public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
            // The map's status bar is updated first, then the second listener gets the same
            // arguments.
            super.statusChanged(aSource, aType, aMessage, aProgress);
            second.statusChanged(aSource, aType, aMessage, aProgress);
        }

        @Override
        public void showMessage(short aType, String aMessage) {
            super.showMessage(aType, aMessage);
            second.showMessage(aType, aMessage);
        }
    }

    /**
     * Shows a layered for each sub-dossier of the dossier manager.
     */
    private class SubDossierLayeredMediator implements DossierDataManagerListener {

        @Override
        public void subDossierAdded(Repository aSubRepository, String aDossierName) {
            // The layered takes its type from the sub-repository and is named after the dossier,
            // the name that subDossierRemoved later uses to remove it.
            layeredPool.createSubDossierLayered(aSubRepository, aSubRepository.getLayeredType(), aDossierName);
        }

        @Override
        public void subDossierCleared(String aSubDossierName) {
            // Clearing keeps the layered in place, so only a repaint is needed.
            mainMap.repaint();
        }

        @Override
        public void subDossierRemoved(String aSubDossierName) {
            layeredPool.removeSubDossierLayered(aSubDossierName);
        }

        @Override
        public void allSubDossiersCleared() {
            mainMap.repaint();
        }

        @Override
        public void allSubDossiersRemoved() {
            layeredPool.removeAllSubDossierLayered();
        }
    }
}
