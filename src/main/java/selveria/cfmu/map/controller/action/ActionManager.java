/*
 * Builds and holds the map's Swing actions and groups them into the desktop menus. The constructor
 * only stores its collaborators. initActions creates the underlying actions, configures them and
 * stores them in mapActions by ActionKey. getActions then wraps those entries, groups them into
 * containers and caches the result, so initActions must run before the first getActions call.
 * setModeActionsList must also be called before that first call for its list to be used. clean
 * disposes the two delegate-holding actions and strips listeners from the cached top-level
 * actions.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiPrintAction;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.view.MapIcons;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.view.MapActionContainer;
import selveria.cfmu.util.StatusEvent;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * <p>This class contains CHMI specific actions.</p>
 */
public class ActionManager {

    /**
     * Keys for mapActions: initActions stores actions under these keys and getActions and clean
     * read them back by key.
     */
    public static enum ActionKey {
        TOGGLE_ALTITUDE_PANEL, TOGGLE_OVERVIEW_PANEL, TOGGLE_TIME_SLIDER_PANEL, PRINT, RESIZE_INITIAL_RANGE,
        RESIZE_DEFAULT_ZOOM, SET_DEFAULT_ZOOM, TOGGLE_AZIMUTH_FILTER, TOGGLE_PAINT_POINT_ICON, TOGGLE_PAINT_POINT_LABEL,
        SAVE_AS_IMAGE, CLEAR_ALL, FIT_VIEW, SHOW_MAP_CONFIGURATION, SHOW_LEGEND, SHOW_DISTANCE_CALCULATION,
        OPEN_DOSSIER_EXPLORER, SAVE_MAP_DOSSIER, SAVE_MAP_DOSSIER_AS, CLEAR_LOCAL_CACHE, MAIN_FLIGHT_VERTICAL_VIEW;
    }

    private static final Logger LOG = new Logger(ActionManager.class);

    /**
     * Holds the unwrapped actions, filled by initActions. A lookup for a key that was never stored
     * returns null, and that null is what the wrapper or cast receives.
     */
    private Map<ActionKey, ILcdAction> mapActions = new HashMap<ActionKey, ILcdAction>();
    /**
     * Cache of the built top-level actions, null until the first getActions call, which is why
     * clean checks it for null.
     */
    private Action[] cfmuActions;
    private selveria.cfmu.map.view.Map map;
    /**
     * Created in initActions. getActions dereferences it for the zoom-type group, so it must be
     * set before then.
     */
    private SetTypeZoomActionManager setZoomActionManager;
    private SaveMapDossierActionFactory saveMapDossierActionFactory;
    private ClearLocalCacheAction clearLocalCacheAction;
    /**
     * Supplied by the constructor and only used as the delegate of the OpenDossierExplorerAction
     * built in initActions.
     */
    private Action launchDossierExplorerAction;
    /**
     * A wrapper around the overview toggle, separate from the wrapper getActions builds for the
     * View menu; both wrap the same underlying action.
     */
    private Action showOverviewAction;
    private ClearAllAction clearAllAction;
    /**
     * Created at construction, so getViewFitAction returns a non-null instance even before
     * initActions configures it.
     */
    private FitOnLayersAction viewFitAction = new FitOnLayersAction();
    /**
     * Starts empty and is replaced by setModeActionsList. It is read only while the first
     * getActions call builds the Mode container.
     */
    private List<Action> modeActionsList = new ArrayList<Action>();
    private MainFlightVerticalViewAction mainFlightVerticalViewAction;

    /**
     * Only stores references and builds no actions; initActions does that later.
     */
    public ActionManager(selveria.cfmu.map.view.Map map, ClearLocalCacheAction clearLocalCacheAction,
            SaveMapDossierActionFactory saveMapDossierActionFactory, Action launchDossierExplorerAction) {
        this.map = map;
        this.clearLocalCacheAction = clearLocalCacheAction;
        this.saveMapDossierActionFactory = saveMapDossierActionFactory;
        this.launchDossierExplorerAction = launchDossierExplorerAction;
    }

    /**
     * Only entries of the cached top-level array that are AbstractAction instances lose their
     * listeners here; actions nested inside the containers are not visited by this loop.
     */
    public void clean() {
        // Release delegate action
        ShowMapConfigurationAction action =
                (ShowMapConfigurationAction) mapActions.get(ActionKey.SHOW_MAP_CONFIGURATION);
        // A null result means initActions never stored this key, so there is nothing to dispose.
        if (action != null) {
            action.dispose();
        }

        // Release delegate action
        OpenDossierExplorerAction openDossierExplorerAction =
                (OpenDossierExplorerAction) mapActions.get(ActionKey.OPEN_DOSSIER_EXPLORER);
        if (openDossierExplorerAction != null) {
            openDossierExplorerAction.dispose();
        }

        // Remove all property change listeners from all actions
        if (cfmuActions != null) {
            for (int i = 0; i < cfmuActions.length; i++) {
                if (cfmuActions[i] instanceof AbstractAction) {
                    // The listener array is fetched once before the inner loop, so the removals
                    // walk a fixed list rather than the changing listener set.
                    PropertyChangeListener[] listeners = ((AbstractAction) cfmuActions[i]).getPropertyChangeListeners();
                    for (int j = 0; j < listeners.length; j++) {
                        cfmuActions[i].removePropertyChangeListener(listeners[j]);
                    }
                }
            }
        }
    }

    public Action[] getActions() {
        // The array is built only on the first call and reused afterwards. Changes made later to
        // modeActionsList, to dossier permission or to the preferences are not reflected in the
        // returned menus.
        if (cfmuActions == null) { // Delayed init
            List<Action> newActions = new ArrayList<Action>();

            // Dossier actions
            final Action luciadPrintActionWrapper = new PrintLuciadActionWrapper(mapActions.get(ActionKey.PRINT));

            ChmiPrintAction printAction = new ChmiPrintAction() {
                private static final long serialVersionUID = 1645365910630134581L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    luciadPrintActionWrapper.actionPerformed(e);
                }
            };

            // The top-level order is: clear all, print, save as image, then the Mode, View and Map
            // Controls containers, the zoom-type group and, when allowed, Refresh.
            newActions.add(new LuciadActionWrapper(mapActions.get(ActionKey.CLEAR_ALL)));
            ((List) newActions).add(printAction);
            newActions.add(new LuciadActionWrapper(mapActions.get(ActionKey.SAVE_AS_IMAGE)));

            // Mode actions
            MapActionContainer modeActions = new MapActionContainer("Mode", null);
            // These two properties route the container to the desktop's action menu; every
            // container built here sets the same pair.
            modeActions.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            modeActions.putValue("Desktop Menu", DesktopMenu.ACTION);

            // Mode actions are copied in list order, so the order of the supplied list is the menu
            // order.
            int size = modeActionsList.size();
            for (int i = 0; i < size; i++) {
                Action anAction = modeActionsList.get(i);

                modeActions.add(anAction);
            }
            newActions.add(modeActions);

            // View menu
            Action[] viewActionsArray = new Action[3];
            viewActionsArray[0] = new LuciadActionWrapper(mapActions.get(ActionKey.TOGGLE_ALTITUDE_PANEL));
            viewActionsArray[1] = new LuciadActionWrapper(mapActions.get(ActionKey.TOGGLE_TIME_SLIDER_PANEL));
            viewActionsArray[2] = new LuciadActionWrapper(mapActions.get(ActionKey.TOGGLE_OVERVIEW_PANEL));

            // All three panel toggles are marked as toggles and start selected, unlike the Map
            // Controls toggles, which read their initial state from preferences.
            for (int i = 0; i < viewActionsArray.length; i++) {
                viewActionsArray[i].putValue("Action Selected", Boolean.TRUE);
                viewActionsArray[i].putValue("Toggle Action", Boolean.TRUE);
            }
            MapActionContainer viewActions = new MapActionContainer("View", null, viewActionsArray);
            viewActions.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            viewActions.putValue("Desktop Menu", DesktopMenu.ACTION);
            newActions.add(viewActions);

            // Map Controls menu
            MapActionContainer mapControlActions = new MapActionContainer("Map Controls", null);
            mapControlActions.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            mapControlActions.putValue("Desktop Menu", DesktopMenu.ACTION);
            // Reset zoom range, Default zoom and set default zoom
            mapControlActions.add(new LuciadActionWrapper(mapActions.get(ActionKey.RESIZE_INITIAL_RANGE)));
            mapControlActions.add(new LuciadActionWrapper(mapActions.get(ActionKey.RESIZE_DEFAULT_ZOOM)));
            mapControlActions.add(new LuciadActionWrapper(mapActions.get(ActionKey.SET_DEFAULT_ZOOM)));
            // Azimuth filtering
            LuciadActionWrapper wrapper2 = new LuciadActionWrapper(mapActions.get(ActionKey.TOGGLE_AZIMUTH_FILTER));
            wrapper2.putValue("Toggle Action", Boolean.TRUE);
            wrapper2.putValue("Action Selected", PreferenceService.getValue(MapPreferences.AzimuthFiltering));
            mapControlActions.add(wrapper2);
            // Paint point icon
            LuciadActionWrapper wrapper3 = new LuciadActionWrapper(mapActions.get(ActionKey.TOGGLE_PAINT_POINT_ICON));
            wrapper3.putValue("Toggle Action", Boolean.TRUE);
            wrapper3.putValue("Action Selected", PreferenceService.getValue(MapPreferences.PaintPointIcon));
            mapControlActions.add(wrapper3);
            // Paint point label
            LuciadActionWrapper wrapper4 = new LuciadActionWrapper(mapActions.get(ActionKey.TOGGLE_PAINT_POINT_LABEL));
            wrapper4.putValue("Toggle Action", Boolean.TRUE);
            wrapper4.putValue("Action Selected", PreferenceService.getValue(MapPreferences.PaintPointLabel));
            mapControlActions.add(wrapper4);
            // Fit view
            LuciadActionWrapper viewFitAction = new LuciadActionWrapper(mapActions.get(ActionKey.FIT_VIEW));
            mapControlActions.add(viewFitAction);
            
            LuciadActionWrapper mapConfigurationAction =
                    new LuciadActionWrapper(mapActions.get(ActionKey.SHOW_MAP_CONFIGURATION));
            mapControlActions.add(mapConfigurationAction);
            
            LuciadActionWrapper legendAction = new LuciadActionWrapper(mapActions.get(ActionKey.SHOW_LEGEND));
            mapControlActions.add(legendAction);
            LuciadActionWrapper distanceCalculationAction =
                    new LuciadActionWrapper(mapActions.get(ActionKey.SHOW_DISTANCE_CALCULATION));
            // Within this container, only this entry is given MENU_AND_TOOLBAR as its publication
            // destination.
            distanceCalculationAction.putValue("Action Publication Destination",
                    ActionPublicationDestination.MENU_AND_TOOLBAR);
            mapControlActions.add(distanceCalculationAction);

            // The vertical-view action is added unwrapped and starts disabled.
            // getMainFlightVerticalViewAction returns this same instance, so enabling it there
            // changes the entry shown in this menu.
            ILcdAction vvAction = mapActions.get(ActionKey.MAIN_FLIGHT_VERTICAL_VIEW);
            vvAction.setEnabled(false);
            mapControlActions.add((Action) vvAction);
            
            // Dossier entries are added only when the dossier manager allows dossiers, and this is
            // checked once, at the first getActions call.
            if (map.getDossierManager().isDossierAllowed()) {
                LuciadActionWrapper openDossierExplorerAction =
                        new LuciadActionWrapper(mapActions.get(ActionKey.OPEN_DOSSIER_EXPLORER));
                openDossierExplorerAction.putValue("Action Publication Destination",
                        ActionPublicationDestination.MENU);
                mapControlActions.add(openDossierExplorerAction);
                mapControlActions.add(new LuciadActionWrapper(mapActions.get(ActionKey.SAVE_MAP_DOSSIER)));
                mapControlActions.add(new LuciadActionWrapper(mapActions.get(ActionKey.SAVE_MAP_DOSSIER_AS)));
            }
            newActions.add(mapControlActions);

            // Zoom type menu
            newActions.add(setZoomActionManager.getZoomActionGroup());

            // Refresh Menu
            boolean allowRefreshByUser =
                    PropertiesParser.getPropertyAsBoolean(map.getMapProperties().getProperty("UserRefreshAllowed"));
            if (allowRefreshByUser) {
                MapActionContainer refreshActions = new MapActionContainer("Refresh", null);
                refreshActions.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
                refreshActions.putValue("Desktop Menu", DesktopMenu.ACTION);
                // When isEnv is true, the menu gets two RefreshCacheAction entries over the area
                // of interest, which differ by their boolean flag (true for the current view,
                // false for the whole world). Otherwise it gets the clearLocalCacheAction supplied
                // to the constructor.
                if (map.isEnv()) {
                    final RefreshCacheAction refreshViewAction =
                            new RefreshCacheAction("Currently in view", map, map.getAreaOfInterest(), true);
                    refreshViewAction.putValue(Action.SMALL_ICON, new TLcdSWIcon(new TLcdImageIcon(MapIcons
                            .toLcdIconPath("/selveria/cfmu/chmi/view/icon/refreshView16.gif"))));
                    refreshViewAction.putValue(Action.LONG_DESCRIPTION, "Refresh the data currently in view");
                    refreshViewAction.putValue(Action.SHORT_DESCRIPTION, "Refresh the data currently in view");
                    refreshActions.add(refreshViewAction);
                    final RefreshCacheAction refreshWorldAction =
                            new RefreshCacheAction("World", map, map.getAreaOfInterest(), false);
                    refreshWorldAction.putValue(Action.SMALL_ICON, new TLcdSWIcon(new TLcdImageIcon(MapIcons
                            .toLcdIconPath("/selveria/cfmu/chmi/view/icon/refreshAll16.gif"))));
                    refreshWorldAction.putValue(Action.LONG_DESCRIPTION, "Refresh all the data");
                    refreshWorldAction.putValue(Action.SHORT_DESCRIPTION, "Refresh all the data");
                    refreshActions.add(refreshWorldAction);

                    // One listener is shared by both refresh actions, so a refresh started by
                    // either one marks both as busy and its end clears both. Every event is then
                    // forwarded to the map's status listener.
                    IStatusListener actionCoordinator = new IStatusListener() {
                        @Override
                        public void statusChanged(Object aObject, int aType, String aMessage, double aProgress) {
                            // Status types are tested as bit flags in priority order: START sets
                            // busy, END clears it, and ERROR logs an error and clears busy.
                            // Other types only pass through to the map listener.
                            if ((aType & StatusEvent.START) != 0) {
                                refreshViewAction.setBusy(true);
                                refreshWorldAction.setBusy(true);
                            } else if ((aType & StatusEvent.END) != 0) {
                                refreshViewAction.setBusy(false);
                                refreshWorldAction.setBusy(false);
                            } else if ((aType & StatusEvent.ERROR) != 0) {
                                LOG.error("Error occurred during refresh action: " + aMessage);
                                refreshViewAction.setBusy(false);
                                refreshWorldAction.setBusy(false);
                            }

                            // Also inform the map's status listener
                            map.getStatusListener().statusChanged(aObject, aType, aMessage, aProgress);
                        }

                        @Override
                        public void showMessage(short aType, String aMessage) {
                            // Messages are not displayed here, only logged as errors together with
                            // their type.
                            LOG.error("Cannot show message [" + aMessage + "] of type [" + aType + "]");
                        }
                    };
                    // Both actions receive the same coordinator instance, which keeps their busy
                    // flags in step.
                    refreshWorldAction.setStatusListener(actionCoordinator);
                    refreshViewAction.setStatusListener(actionCoordinator);
                } else {
                    refreshActions.add(clearLocalCacheAction);
                }
                newActions.add(refreshActions);
            }
            // The array is sized to the list, so its length depends on the refresh and dossier
            // branches taken above.
            cfmuActions = newActions.toArray(new Action[newActions.size()]);
        }
        return cfmuActions;
    }

    /**
     * Each call returns a new wrapper around the same SHOW_MAP_CONFIGURATION action. Before
     * initActions, the wrapper gets a null delegate.
     */
    public Action geMapConfigurationAction() {
        return new LuciadActionWrapper(mapActions.get(ActionKey.SHOW_MAP_CONFIGURATION));
    }

    /**
     * Must run before getActions. The panels passed in become the targets of the three visibility
     * toggles, and userId goes to both dossier-save actions.
     */
    public void initActions(String userId, JPanel altitudeRangePanel, JPanel overviewPanel, JPanel timeRangePanel) {
        // Zoom Type Action management
        setZoomActionManager = new SetTypeZoomActionManager(map.getMainMap());
        // Map configuration Action
        ShowMapConfigurationAction optionAction = new ShowMapConfigurationAction(map.getMapProperties());
        // clean casts the SHOW_MAP_CONFIGURATION and OPEN_DOSSIER_EXPLORER entries to these
        // concrete types, so those keys must keep holding ShowMapConfigurationAction and
        // OpenDossierExplorerAction.
        mapActions.put(ActionKey.SHOW_MAP_CONFIGURATION, optionAction);
        // Legend Action
        ShowLegendAction legendAction = new ShowLegendAction(map.getMapProperties());
        mapActions.put(ActionKey.SHOW_LEGEND, legendAction);
        // Distance calculation
        ShowDistanceCalculationAction distanceCalculationAction =
                new ShowDistanceCalculationAction(map.getMainMap());
        mapActions.put(ActionKey.SHOW_DISTANCE_CALCULATION, distanceCalculationAction);
        // Open Dossier Explorer
        OpenDossierExplorerAction openDossierExplorerAction = new OpenDossierExplorerAction(launchDossierExplorerAction);
        mapActions.put(ActionKey.OPEN_DOSSIER_EXPLORER, openDossierExplorerAction);
        // Save Map Dossier
        SaveMapDossierAction saveMapDossierAction =
                new SaveMapDossierAction(userId, map, saveMapDossierActionFactory);
        mapActions.put(ActionKey.SAVE_MAP_DOSSIER, saveMapDossierAction);
        // Save As Map Dossier
        SaveMapDossierAsAction saveMapDossierAsAction =
                new SaveMapDossierAsAction(userId, map, saveMapDossierActionFactory);
        mapActions.put(ActionKey.SAVE_MAP_DOSSIER_AS, saveMapDossierAsAction);
        // Toggle altitude action
        TogglePanelVisibilityAction showAltitudeAction =
                new TogglePanelVisibilityAction("Show Altitude", new TLcdImageIcon(MapIcons
                        .toLcdIconPath("/selveria/cfmu/chmi/view/icon/Altitude16.gif")), "Hide altitude meter",
                        "Show altitude meter", altitudeRangePanel);
        // The panel toggles use bare keys (M, V and T) with no modifier. The zoom, image and fit
        // actions below use Ctrl plus N, D, E, G and L, and clear-all uses Shift plus C.
        showAltitudeAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, 0, false));
        mapActions.put(ActionKey.TOGGLE_ALTITUDE_PANEL, showAltitudeAction);

        // Toggle overview action
        TogglePanelVisibilityAction showOverviewAction =
                new TogglePanelVisibilityAction("Show Overview", new TLcdImageIcon(MapIcons
                        .toLcdIconPath("/selveria/cfmu/chmi/view/icon/overview16.gif")),
                        "Hide overview and properties", "Show overview and properties", overviewPanel);
        showOverviewAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, 0, false));
        mapActions.put(ActionKey.TOGGLE_OVERVIEW_PANEL, showOverviewAction);
        // Kept for getShowOverviewAction so callers outside the menus can trigger the overview
        // toggle.
        this.showOverviewAction = new LuciadActionWrapper(showOverviewAction);

        // Toggle time range action
        TogglePanelVisibilityAction showTimeSliderAction =
                new TogglePanelVisibilityAction("Show TimeSlider", new TLcdImageIcon(MapIcons
                        .toLcdIconPath("/selveria/cfmu/chmi/view/icon/Time16.gif")), "Hide time slider",
                        "Show time slider", timeRangePanel);
        showTimeSliderAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_T, 0, false));
        mapActions.put(ActionKey.TOGGLE_TIME_SLIDER_PANEL, showTimeSliderAction);

        // Print action
        final PrintGXYViewAction printAction = new PrintGXYViewAction(map.getMainMap(), map.getMapProperties());
        // getActions later wraps this action in PrintLuciadActionWrapper rather than exposing it
        // directly.
        printAction.setName("Print");
        mapActions.put(ActionKey.PRINT, printAction);

        // Reset zoom range
        ResizeInitialRangeAction resizeInitialRangeAction = new ResizeInitialRangeAction(map);
        resizeInitialRangeAction.putValue(Action.SMALL_ICON,
                new TLcdImageIcon(MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/reset_initial_zoom.gif")));
        resizeInitialRangeAction.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK, false));
        mapActions.put(ActionKey.RESIZE_INITIAL_RANGE, resizeInitialRangeAction);

        // Default zoom range
        ResizeDefaultZoomAction resizeDefaultZoomAction = new ResizeDefaultZoomAction(map);
        resizeDefaultZoomAction.putValue(Action.SMALL_ICON,
                new TLcdImageIcon(MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/reset_default_zoom.gif")));
        resizeDefaultZoomAction.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK, false));
        mapActions.put(ActionKey.RESIZE_DEFAULT_ZOOM, resizeDefaultZoomAction);

        // Set new Default zoom range
        SetDefaultZoomAction setDefaultZoomAction =
                new SetDefaultZoomAction(map.getAreaOfInterest(), map.getMapProperties());
        setDefaultZoomAction.putValue(Action.SMALL_ICON,
                new TLcdImageIcon(MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/set_default_zoom.gif")));
        setDefaultZoomAction.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK, false));
        mapActions.put(ActionKey.SET_DEFAULT_ZOOM, setDefaultZoomAction);

        // Toggle Azimuth Filtering
        ToggleAzimuthFilteringAction azimuthFilterToggleAction = new ToggleAzimuthFilteringAction();
        // Registering the toggle as a preference listener lets it follow later changes to
        // AzimuthFiltering. getActions reads only the preference's value at build time.
        map.getPreferencePropertyListenerManager().registerPreferencePropertyListener(
                MapPreferences.AzimuthFiltering, azimuthFilterToggleAction);
        mapActions.put(ActionKey.TOGGLE_AZIMUTH_FILTER, azimuthFilterToggleAction);

        // Toggle paint point icon
        TogglePaintPointIconAction paintPointIconToggleAction = new TogglePaintPointIconAction();
        map.getPreferencePropertyListenerManager().registerPreferencePropertyListener(MapPreferences.PaintPointIcon,
                paintPointIconToggleAction);
        mapActions.put(ActionKey.TOGGLE_PAINT_POINT_ICON, paintPointIconToggleAction);

        // Toggle paint point label
        TogglePaintPointLabelAction paintPointLabelToggleAction = new TogglePaintPointLabelAction();
        map.getPreferencePropertyListenerManager().registerPreferencePropertyListener(MapPreferences.PaintPointLabel,
                paintPointLabelToggleAction);
        mapActions.put(ActionKey.TOGGLE_PAINT_POINT_LABEL, paintPointLabelToggleAction);

        // Save As Image
        SaveAsImageAction saveAsImageAction = new SaveAsImageAction(map.getMainMap());
        saveAsImageAction.putValue(Action.NAME, "Save As Image...");
        saveAsImageAction.putValue(Action.SMALL_ICON, new TLcdGUIIcon((short) 116));
        saveAsImageAction.putValue(Action.SHORT_DESCRIPTION, "Save As Image...");
        saveAsImageAction.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK, false));
        mapActions.put(ActionKey.SAVE_AS_IMAGE, saveAsImageAction);

        // Clear All
        clearAllAction = new ClearDossierAction(map.getMainMap(), map.getDossierManager(), null, map.getMapProperties());
        clearAllAction.putValue(Action.SMALL_ICON,
                new TLcdImageIcon(MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/clear16.gif")));
        clearAllAction.putValue(Action.SHORT_DESCRIPTION, "Clear All Dossier Elements...");
        clearAllAction.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK, false));
        // The same ResizeDefaultZoomAction instance serves both as clear-all's post action and as
        // the RESIZE_DEFAULT_ZOOM entry.
        clearAllAction.setPostAction(resizeDefaultZoomAction);
        mapActions.put(ActionKey.CLEAR_ALL, clearAllAction);

        // Zoom fit action
        viewFitAction.addLayered(map.getLayered(0));
        viewFitAction.addLayered(map.getLayered(1));
        viewFitAction.setReferenceComponent(map);
        viewFitAction.setGXYView(map.getMainMap());
        viewFitAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK,
                false));
        // If BufferAtZoom is not set, the default string "1.0" is parsed, giving an increase
        // factor of 1.0.
        double increaseFactor = PropertiesParser.getPropertyAsDouble(
                map.getMapProperties().getProperties().getProperty("BufferAtZoom", "1.0"));
        viewFitAction.setIncreaseFactor(increaseFactor);
        mapActions.put(ActionKey.FIT_VIEW, viewFitAction);
        
        // Vertical view action
        mainFlightVerticalViewAction = new MainFlightVerticalViewAction();
        // Stored both in mapActions and in the field, so getActions and
        // getMainFlightVerticalViewAction hand out the same object.
        mapActions.put(ActionKey.MAIN_FLIGHT_VERTICAL_VIEW, mainFlightVerticalViewAction);
    }

    /**
     * Returns the instance created at construction; initActions configures it in place.
     */
    public FitOnLayersAction getViewFitAction() {
        return viewFitAction;
    }

    /**
     * Null until initActions has run.
     */
    public Action getShowOverviewAction() {
        return showOverviewAction;
    }

    public SaveMapDossierActionFactory getSaveMapDossierActionFactory() {
        return saveMapDossierActionFactory;
    }

    /**
     * Null until initActions has run.
     */
    public ClearAllAction getClearAllAction() {
        return clearAllAction;
    }
    
    /**
     * Null until initActions has run. It is the same instance getActions adds, initially disabled,
     * to Map Controls.
     */
    public MainFlightVerticalViewAction getMainFlightVerticalViewAction() {
        return mainFlightVerticalViewAction;
    }

    /**
     * The list is stored by reference and read only by the first getActions call, so it must be
     * set before that call and must not be null, because getActions calls size on it.
     */
    public void setModeActionsList(List<Action> modeActionsList) {
        this.modeActionsList = modeActionsList;
    }

}
