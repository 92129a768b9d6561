/*
 * Builds overview map panels: a map with a third of the usual preferred size, a world-wide
 * starting extent and an extra editable "Overview" layer whose painter and editor come from the
 * environment's OverviewHolder service. createMapComponent drives the build by calling the
 * overridden create/insert hooks with integer indexes, which this class either answers itself,
 * suppresses by returning null, or passes to the superclass. The overview layer, its
 * SlaveViewManager and the layer control are kept in fields only for one build, so hooks such as
 * createAction and createGXYController can read them; finalizeCreation clears them at the end.
 * Settings come from a lazily loaded ALcyProperties source under "map_overview." keys and prefixed
 * action keys.
 */
package com.luciad.lucy.addons.map;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.areaofinterest.OverviewHolder;
import com.luciad.internal.lucy.map.MapPaneController;
import com.luciad.internal.lucy.util.ActionSetupUtil;
import com.luciad.internal.lucy.util.LucyUtil;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.lucy.interaction.CompositeInteractionTool;
import com.luciad.internal.util.logging.LoggerTraceSupport;
import com.luciad.internal.view.gxy.controller.ControllerUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ActionBarCallbacks;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ComponentHost;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.TLcyMapComponentFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.MapComponentContainer;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.MapPanel;
import com.luciad.lucy.map.actions.GXYControllerAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.TLcdGeoBounds;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.GXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ThreeDMode;
import com.luciad.view.gxy.controller.GxyInteraction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A overview map is an overview-like map; a map that is usually smaller and located next to the primary map
 * and displays a larger area.
 */
public class TLcyMapOverviewComponentFactory extends TLcyMapComponentFactory {
  /**
   * Map overview HelpID.
   */
  public static final String MAP_OVERVIEW_HELP_ID = "com.luciad.lucy.map.mapoverview";

  /**
   * Extra indexes used with the inherited create/insert hooks, alongside the plain numeric indexes
   * that the overrides below test for.
   */
  public static final int OVERVIEW_CURSOR_CONTROLLER = 100;
  public static final int OVERVIEW_CONTROLLER_ACTIVE = 101;
  public static final int LAYER_CONTROL_VISIBLE_ACTIVE = 105;
  public static final int ADD_SLAVE_VIEW = 102;
  public static final int REMOVE_SLAVE_VIEW = 103;
  public static final int OVERVIEW_LAYER = 104;
  public static final int COMBINED_CONTROLLER = 106;
  public static final int COMBINED_CONTROLLER_ACTIVE = 107;

  private final static String[] TOOL_BAR_ID = {"toolBar"};
  private final static String[] MENU_BAR_ID = {"menuBar"};
  /**
   * Both bar ids, passed to every ActionSetupUtil set-up call so an action is configured for the
   * tool bar and the menu bar.
   */
  private final static String[] BAR_IDS = {TOOL_BAR_ID[0], MENU_BAR_ID[0]};

  /**
   * Appended to a key prefix from getKeyPrefix to pick the menu-bar or tool-bar property group of
   * one action.
   */
  private static final String MENU_BAR_PREFIX = "menuBar.";
  private static final String TOOL_BAR_PREFIX = "toolBar.";

  /**
   * Not final, because setClassTraceOn replaces the logger with the one LoggerTraceSupport
   * returns.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcyMapOverviewComponentFactory.class.getName());

  /**
   * Read only inside createMapComponent, so changing it affects only overview maps built
   * afterwards.
   */
  private boolean overviewSyncEnabled = true;
  private boolean updateOnResize = false;
  /**
   * Per-build state: set during createMapComponent, read by the hooks it triggers, and reset to
   * null by finalizeCreation.
   */
  private ILcdGXYLayer overviewLayer;
  private SlaveViewManager overviewSynchronizer;
  /**
   * Package-private and filled lazily by getConfigSource; a value set here beforehand skips
   * loading.
   */
  ALcyProperties configSource;
  private TLcyMapOverviewAddOn addOn;
  private MapComponentContainer layerControl;


  /**
   * Order matters: the overview layer and synchronizer must exist before the actions and
   * controllers are built, because createAction and createGXYController read those fields and
   * return null without them.
   */
  @Override
  public ILcyMapComponent createMapComponent() {
    // The cast assumes the superclass builds a MapPanel.
    MapPanel panel = (MapPanel) super.createMapComponent();
    GxyView gxyView = panel.getMainGXYView();

    // Returns null when no OverviewHolder service is registered; then the synchronizer stays null
    // and the slave actions, overview controller and combined controller are all skipped.
    overviewLayer = createGXYLayer(OVERVIEW_LAYER, panel);
    insertGXYLayer(OVERVIEW_LAYER, overviewLayer, panel);

    //The synchronizer is responsible for adding, removing and syncing slave views with the overview map
    SlaveViewManager synchronizer = overviewLayer != null ? new SlaveViewManager(overviewLayer.getModel(), gxyView,
                                                                                 getLucyEnv()) : null;
    overviewSynchronizer = synchronizer;
    if (synchronizer != null) {
      // Passes the resize and auto-scale settings on; for example with no configured value the
      // recentre scale is 16 and auto recentring is off.
      synchronizer.setRecentreEnabled(isUpdateOnResize());
      synchronizer.setAutoRecentre(isAutoScaleOverview());
      synchronizer.setRecentreScale(getAutoScaleFactor());
    }

    //overview controller
    installControllerWithActiveSettable(OVERVIEW_CURSOR_CONTROLLER, OVERVIEW_CONTROLLER_ACTIVE, panel);

    //add/remove slave
    createAndInstallAction(ADD_SLAVE_VIEW, panel);
    // Both slave-view actions need overviewSynchronizer, which is why it was stored in a field
    // just above.
    createAndInstallAction(REMOVE_SLAVE_VIEW, panel);

    //layer control visibility
    createAndInstallActiveSettable(LAYER_CONTROL_VISIBLE_ACTIVE, panel);

    // Index 1 goes to the superclass hook; whatever active settable it yields is switched on at
    // once.
    ILcyActiveSettable activeSettable = createActiveSettable(1, panel);
    if (activeSettable != null) {
      activeSettable.setActive(true);
    }

    //the combined controller
    installControllerWithActiveSettable(COMBINED_CONTROLLER, COMBINED_CONTROLLER_ACTIVE, panel);


    // Every map already known to the combined manager becomes a slave of the overview; mapView
    // ends up holding the last one.
    if (overviewSyncEnabled && synchronizer != null) {
      TLcyCombinedMapManager mapViews = getLucyEnv().getCombinedMapManager();
      ILcdView mapView = null;
      List mapComponents = mapViews.getMapComponents();
      for (Iterator itComponents = mapComponents.iterator(); itComponents.hasNext();) {
        ILcyGenericMapComponent component = (ILcyGenericMapComponent) itComponents.next();
        mapView = component.getMainView();
        synchronizer.addSlaveView(mapView);
      }
      // With no existing maps mapView stays null and no activator is queued; invokeLater defers it
      // until the current event work is done.
      if (isUpdateOnResize() && mapView != null) {
        SwingUtilities.invokeLater(new LastMapComponentActivator(this, synchronizer, mapComponents));
      }

      //We want to keep the information of the overview synchronizer up to date
      //We do this via a MapManagerListener that keeps the overview synchronizer updated
      OverviewMapManagerListener managerListener = new OverviewMapManagerListener(synchronizer, mapViews);
      // Keeps the synchronizer in step with maps added or removed later.
      mapViews.addMapManagerListener(managerListener);
      TLcyMapOverviewAddOn addOn = getAddOn();
      if (addOn != null) {
        // Registered on the overview map manager with the panel, only when an add-on has been set.
        addOn.getOverviewMap().addMapManagerListener(new WeakLayerDisposeListener(managerListener, panel));
      }
    }

    // Without this listener, resizing the overview would leave the area of interest as it was
    // before the resize.
    if (isUpdateOnResize()) {
      // we need to reset the area of interest when we resize the overview
      panel.getComponent().addComponentListener(new OverviewResizeListener(this, synchronizer));
    }

    // The tool bar is hidden unless "map_overview.toolbar_visible" is true.
    panel.setToolBarVisible(getConfigSource().getBoolean("map_overview.toolbar_visible", false));

    // Must stay last, since finalizeCreation clears the per-build fields that the steps above
    // depend on.
    finalizeCreation(panel);
    return panel;
  }

  /**
   * Defaults to 16 when "map_overview.auto_scale_factor" is absent.
   */
  private double getAutoScaleFactor() {
    return getConfigSource().getDouble("map_overview.auto_scale_factor", 16);
  }

  /**
   * Package-visible and read at build time; defaults to false.
   */
  final boolean isAutoScaleOverview() {
    return getConfigSource().getBoolean("map_overview.auto_scale_overview", false);
  }

  /**
   * Used for the menu action at index 43. Without an add-on the refresh listener cannot be
   * attached to the overview map manager, so only a warning is logged before the updater is handed
   * to TLcdAWTUtil.invokeAndWait.
   */
  private void installOverviewAction(int index, final ILcdAction menuAction, final MapPanel mapPanel) {

    if (getAddOn() != null) {
      getAddOn().getOverviewMap().addMapManagerListener(new WeakComponentRefreshListener(getLucyEnv(), menuAction, mapPanel));
    } else {
      sLogger.warn("No TLcyMapOverviewAddon has been set. Actions added by this factory will not be removed");
    }

    TLcdAWTUtil.invokeAndWait(new SaveViewAsImageActionUpdater(this, index, menuAction, mapPanel));
  }


  /**
   * Creates the action, adds it to the status bar when that bar is visible, then lets
   * ActionSetupUtil place menu and tool bar items from the action's config key; a null action from
   * createAction is passed on unchanged.
   */
  private void createAndInstallAction(int actionIndex, MapPanel actionable) {
    ILcdAction action = createAction(actionIndex, actionable);
    installActionIfVisible(actionIndex, action, actionable);
    ActionSetupUtil.setUpActionWithItems(getConfigKey(actionIndex), action, actionable, BAR_IDS, getConfigSource(), getLucyEnv().getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Builds a controller, inserts it into the panel, wraps it in an active settable and adds that
   * to tool bar and menu; each step receives a possibly null value from the step before.
   */
  private void installControllerWithActiveSettable(int controllerIndex, int controllerActiveSettableIndex, MapPanel panel) {
    GXYController controller = createGXYController(controllerIndex, panel);
    insertGXYController(controllerIndex, controller, panel);
    ILcyActiveSettable activeSettable = createGXYControllerActiveSettable(controllerActiveSettableIndex, controller, panel);
    insertActiveSettableInToolBar(controllerActiveSettableIndex, activeSettable, panel);
    insertActiveSettableInMenu(controllerActiveSettableIndex, activeSettable, panel);
    ActionSetupUtil.setUpActiveAction(getConfigKey(controllerActiveSettableIndex), activeSettable, panel, BAR_IDS, getConfigSource(), getLucyEnv().getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Unlike installControllerWithActiveSettable, the settable is not inserted into the menu
   * directly; ActionSetupUtil handles the bars from the config key.
   */
  private void createAndInstallActiveSettable(int actionIndex, MapPanel panel) {
    ILcyActiveSettable activeSettable = createActiveSettable(actionIndex, panel);
    insertActiveSettableInToolBar(actionIndex, activeSettable, panel);
    ActionSetupUtil.setUpActiveAction(getConfigKey(actionIndex), activeSettable, panel, BAR_IDS, getConfigSource(), getLucyEnv().getUserInterfaceManager().getActionBarManager());
  }



  /**
   * Index 43 with a non-null action is routed to installOverviewAction instead of the normal menu
   * insertion.
   */
  @Override
  protected void insertActionInMenu(int index, ILcdAction menuAction, MapPanel mapPanel) {
    if (index == 43 && menuAction != null) {
      installOverviewAction(index, menuAction, mapPanel);
    } else {
      super.insertActionInMenu(index, menuAction, mapPanel);
    }
  }

  /**
   * Clearing the fields keeps one build's layer, synchronizer and layer control out of the next
   * createMapComponent call.
   */
  @Override
  protected void finalizeCreation(MapPanel gxyPanel) {
    super.finalizeCreation(gxyPanel);
    overviewLayer = null;
    overviewSynchronizer = null;
    layerControl = null;
  }

  public boolean isOverviewSyncEnabled() {
    return overviewSyncEnabled;
  }

  /**
   * Takes effect for the next createMapComponent call only.
   */
  public void setOverviewSyncEnabled(boolean overviewSyncEnabled) {
    this.overviewSyncEnabled = overviewSyncEnabled;
  }

  public boolean isUpdateOnResize() {
    return updateOnResize;
  }

  /**
   * Also read at build time to decide on the resize listener and the deferred activator.
   */
  public void setUpdateOnResize(boolean updateOnResize) {
    this.updateOnResize = updateOnResize;
  }

  /**
   * Returns null, so no menu bar, when "map_overview.create_menubar" is false; defaults to true.
   */
  @Override
  protected ComponentHost createMenuBar(MapPanel actionable) {
    ComponentHost menuBar;
    if (getConfigSource().getBoolean("map_overview.create_menubar", true)) {
      menuBar = super.createMenuBar(actionable);
    } else {
      menuBar = null;
    }
    return menuBar;
  }

  /**
   * Only a view that is a JComponent is resized; other views keep their preferred size.
   */
  @Override
  protected GxyView createGXYView(MapPanel panel) {
    GxyView view = super.createGXYView(panel);

    if (view instanceof JComponent) {
      //the view size of the overview map is smaller than the view size of the main map
      JComponent comp = (JComponent) view;
      Dimension pref = comp.getPreferredSize();
      // Integer division: a 900x600 preference becomes 300x200, and 100x50 becomes 33x16.
      comp.setPreferredSize(new Dimension(pref.width / 3, pref.height / 3));
    }
    return view;
  }

  @Override
  protected ILcdAction createAction(int index, MapPanel actionable) {
    // Stays null for suppressed indexes and for slave actions whose prerequisites are missing.
    ILcdAction action = null;

    switch (index) {
      // Indexes 8, 11, 50 and 51 fall through to break and yield no action.
      case 8:
      case 11:
      case 50:
      case 51:
        break;
      case 10:
        // Index 10 keeps the superclass action but gets extra menu-bar and tool-bar settings from
        // this factory's keys.
        action = super.createAction(index, actionable);

        if (action != null) {
          //setup the action's toolbar button, menu item
          ActionSetupUtil.setUpAction(action, getConfigSource(), getKeyPrefix(index) + MENU_BAR_PREFIX);
          ActionSetupUtil.setUpAction(action, getConfigSource(), getKeyPrefix(index) + TOOL_BAR_PREFIX);
        }
        break;
      case ADD_SLAVE_VIEW:
        // The add action needs the map manager and the synchronizer built earlier in
        // createMapComponent.
        if (overviewSynchronizer != null) {
          AddSlaveViewAction addSlaveViewAction = new AddSlaveViewAction(getLucyEnv().getMapManager(),
                                                                         overviewSynchronizer);
          ActionSetupUtil.setUpAction(addSlaveViewAction, getConfigSource(), getKeyPrefix(index) + MENU_BAR_PREFIX);
          ActionSetupUtil.setUpAction(addSlaveViewAction, getConfigSource(), getKeyPrefix(index) + TOOL_BAR_PREFIX);
          action = addSlaveViewAction;
        }
        break;
      case REMOVE_SLAVE_VIEW:
        // The remove action also needs the overview layer, so both fields must still be set.
        if (overviewSynchronizer != null && overviewLayer != null) {
          RemoveSlaveViewAction removeSlaveViewAction = new RemoveSlaveViewAction(overviewLayer,
                                                                                  overviewSynchronizer);
          ActionSetupUtil.setUpAction(removeSlaveViewAction, getConfigSource(), getKeyPrefix(index) + MENU_BAR_PREFIX);
          ActionSetupUtil.setUpAction(removeSlaveViewAction, getConfigSource(), getKeyPrefix(index) + TOOL_BAR_PREFIX);
          action = removeSlaveViewAction;
        }
        break;
      default:
        action = super.createAction(index, actionable);
        break;
    }
    return action;
  }

  /**
   * Only index 37 and OVERVIEW_LAYER produce a layer here; any other index yields null rather than
   * the superclass result.
   */
  @Override
  protected ILcdGXYLayer createGXYLayer(int index, MapPanel mapPanel) {
    if (index == 37) {
      ILcdGXYLayer gxyLayer = super.createGXYLayer(index, mapPanel);
      if (gxyLayer != null) {
        // The layer from index 37 is kept but its labels are turned off.
        gxyLayer.setLabeled(false);
      }
      return gxyLayer;
    }
    if (index == OVERVIEW_LAYER) {
      // An empty vector model with a geodetic reference, so the overview objects are held in
      // lon/lat.
      TLcdVectorModel model = new TLcdVectorModel();
      model.setModelReference(new TLcdGeodeticReference(new GeodeticDatum()));
      model.setModelDescriptor(new TLcdModelDescriptor("Overview", "Overview", "Overview"));

      OverviewHolder holder = getLucyEnv().getService(OverviewHolder.class);
      // Without the OverviewHolder service there is nothing to paint or edit with, so no layer is
      // built.
      if (holder == null) {
          return null;
      }

      // Labels use black text with a white halo.
      MapObjectLabelProvider labelProvider = new MapObjectLabelProvider(getLucyEnv());
      labelProvider.setSelectionColor(Color.BLACK);
      labelProvider.setForeground(Color.BLACK);
      labelProvider.setHaloColor(Color.WHITE);
      labelProvider.setHaloEnabled(true);

      TLcdGXYLayer overviewLayer = new TLcdGXYLayer(model, Language.getString("Overview"));
      overviewLayer.setEditable(true);
      overviewLayer.setSelectable(true);
      // The same holder object serves as painter provider and editor provider, which together with
      // setEditable lets the overview shape be both drawn and changed.
      overviewLayer.setGXYPainterProvider(holder.getOverview());
      overviewLayer.setGXYEditorProvider(holder.getOverview());
      overviewLayer.setGXYPen(PenFactory.createController(model.getModelReference(), ThreeDMode.DEFAULT_MODE));
      overviewLayer.setGXYLabelPainterProvider(labelProvider);


      // Labels are shown for selected objects.
      overviewLayer.setSelectionLabeled(true);
      return overviewLayer;
    }
    return null;
  }


  /**
   * Returns null to keep a component out of the panel; "map_overview.create_toolbar" defaults to
   * true.
   */
  @Override
  protected Component createComponent(int index, MapPanel mapPanel) {
    Component toRet;
    boolean mapOverviewToolBarCreationEnabled = getConfigSource().getBoolean("map_overview.create_toolbar", true);

    // Index 29 never gets a component.
    if (index == 29) {
      toRet = null;
    } else if (index == 27 && !mapOverviewToolBarCreationEnabled) {
      toRet = null;
    } else if (index == 28 && !mapOverviewToolBarCreationEnabled) {
      toRet = null;
    } else if (index == 30) {

      // The layer control is stored so insertComponent can use it; with no layer control factory
      // the result is null.
      if (getMapLayerControlFactory() != null) {
        layerControl = getMapLayerControlFactory().createMapLayerControl(mapPanel);
      }

      toRet = layerControl != null ? layerControl.getComponent() : null;
    } else if (index == 53) {
      toRet = null;
    } else {
      toRet = super.createComponent(index, mapPanel);
    }
    return toRet;
  }

  /**
   * For index 30 the pane is installed through MapPaneController with the overview map manager, or
   * null when no add-on is set.
   */
  @Override
  protected void insertComponent(int index, Component overviewLayerControlPane, MapPanel mapPanel) {
    if (overviewLayerControlPane != null && index == 30) {
      ILcyMapManager overviewMap = getAddOn() == null ? null : getAddOn().getOverviewMap();

      MapComponentContainer layerControlToUse = layerControl;

      // Falls back to the pane itself when createComponent did not store a layer control and the
      // pane is a MapComponentContainer.
      if (layerControlToUse == null && overviewLayerControlPane instanceof MapComponentContainer) {
        layerControlToUse = (MapComponentContainer) overviewLayerControlPane;
      }

      MapPaneController.install(getLucyEnv(), overviewMap, overviewLayerControlPane, layerControlToUse, getConfigSource(), mapPanel);
    } else {
      super.insertComponent(index, overviewLayerControlPane, mapPanel);
    }
  }

  public TLcyMapOverviewComponentFactory() {
    // Only the no-argument constructor sets this config prefix; the ILcyLucyEnv constructor keeps
    // whatever prefix the superclass uses.
    setConfigPrefix("TLcyMapOverviewAddOn.");
    // Both constructors install the overview layer control factory that createComponent uses for
    // index 30.
    setMapLayerControlFactory(new TLcyMapOverviewLayerControlFactory());
  }

  public TLcyMapOverviewComponentFactory(ILcyLucyEnv env) {
    super(env);
    setMapLayerControlFactory(new TLcyMapOverviewLayerControlFactory());
  }

  /**
   * Needed for the overview map manager used in naming, layer control install and listener
   * removal; several paths check for null and skip or warn.
   */
  public void setAddOn(TLcyMapOverviewAddOn mapOverviewAddon) {
    addOn = mapOverviewAddon;
  }

  public TLcyMapOverviewAddOn getAddOn() {
    return addOn;
  }

  /**
   * The number added to the name is judged against the overview map manager, or the environment's
   * main map manager when no add-on is set.
   */
  @Override
  protected String createMapName(MapPanel mapPanel) {
    ILcyMapManager map = getAddOn() == null ? getLucyEnv().getMapManager() : getAddOn().getOverviewMap();
    return addNumberToMapNameIfNeeded(Language.getString("Map Overview"), map);
  }

  /**
   * Same "map_overview.create_toolbar" flag as in createComponent; defaults to true.
   */
  @Override
  protected ActionBarCallbacks createToolBar(MapPanel actionable) {
    boolean mapOverviewToolBarCreationEnabled = getConfigSource().getBoolean("map_overview.create_toolbar", true);
    if (mapOverviewToolBarCreationEnabled) {
      return super.createToolBar(actionable);
    } else {
      return null;
    }
  }

  /**
   * Overview maps never get a right tool bar.
   */
  @Override
  protected ActionBarCallbacks createRightToolBar(MapPanel actionable) {
    return null;
  }

  @Override
  protected GXYController createGXYController(int index, MapPanel mapPanel) {
    GXYController controller;
    // "map_overview.use_combined_controller" defaults to true and only affects
    // COMBINED_CONTROLLER.
    boolean useCombinedController = getConfigSource().getBoolean("map_overview.use_combined_controller", true);

    if (index == OVERVIEW_CURSOR_CONTROLLER) {
      if (overviewLayer != null) {
        // For the overview controller we don't incorporate other controllers
        GxyInteraction controllerToReturn = createOverviewController(mapPanel, overviewLayer);
        // Cursor icon and hot point come from keys under the config prefix; see
        // setControllerCursor for defaults.
        String controllerIconName = getConfigSource().getString(getConfigPrefix() + "overviewController.cursor", null);
        int[] hotPoint = getConfigSource().getIntArray(getConfigPrefix() + "overviewController.cursorHotPoint",
                                                   (int[]) null);
        setControllerCursor(controllerIconName, hotPoint, "Overview cursor", controllerToReturn);

        controller = controllerToReturn;
      } else {
        controller = null;
      }
    } else if (index == COMBINED_CONTROLLER) {
      // The combined controller bundles a fresh overview controller with the controllers of
      // indexes 17 and 19, which go through the superclass branch of this method.
      if (useCombinedController && overviewLayer != null) {
        GxyInteraction overviewController = createOverviewController(mapPanel, overviewLayer);
        GXYController maxScale = createGXYController(17, mapPanel);
        GXYController centerAt = createGXYController(19, mapPanel);

        controller = new CompositeInteractionTool(overviewController, centerAt, maxScale);
      } else {
        controller = null;
      }
    } else {
      controller = super.createGXYController(index, mapPanel);
    }

    return controller;
  }

  /**
   * Handles only the three overview indexes; the target is the panel's status bar model and the
   * tool-bar key group. A null settable is ignored.
   */
  @Override
  protected void insertActiveSettableInToolBar(int index, ILcyActiveSettable onOffAction,
                                               MapPanel mapPanel) {
    if (onOffAction != null) {
      String keyPrefix = getKeyPrefix(index);
      switch (index) {
        case LAYER_CONTROL_VISIBLE_ACTIVE:
          // Layer control toggle is added with grouping; the overview controller below uses the
          // no-groups variant.
          ActionSetupUtil.addActiveActionToBar(onOffAction, getConfigSource(), keyPrefix + TOOL_BAR_PREFIX, null, mapPanel.getStatusBarModel());
          break;
        case OVERVIEW_CONTROLLER_ACTIVE:
          ActionSetupUtil.addActiveActionToBarNoGroups(onOffAction, getConfigSource(), keyPrefix + TOOL_BAR_PREFIX, null, false, mapPanel.getStatusBarModel());
          break;
        case COMBINED_CONTROLLER_ACTIVE:
          ActionSetupUtil.addActiveActionToBar(onOffAction, getConfigSource(), keyPrefix + TOOL_BAR_PREFIX, null, false, mapPanel.getStatusBarModel());
          break;
        default:
          super.insertActiveSettableInToolBar(index, onOffAction, mapPanel);
      }
    }
  }

  /**
   * Same three cases as insertActiveSettableInToolBar, but with the menu-bar key group and the
   * panel's tool bar model.
   */
  @Override
  protected void insertActiveSettableInMenu(int index, ILcyActiveSettable onOffAction, MapPanel mapPanel) {
    //We must create a menu item from the active settable
    if (onOffAction != null) {
      String keyPrefix = getKeyPrefix(index);
      switch (index) {
        case LAYER_CONTROL_VISIBLE_ACTIVE:
          ActionSetupUtil.addActiveActionToBar(onOffAction, getConfigSource(), keyPrefix + MENU_BAR_PREFIX, null, mapPanel.getToolBarModel());
          break;
        case OVERVIEW_CONTROLLER_ACTIVE:
          ActionSetupUtil.addActiveActionToBarNoGroups(onOffAction, getConfigSource(), keyPrefix + MENU_BAR_PREFIX, null, false, mapPanel.getToolBarModel());
          break;
        case COMBINED_CONTROLLER_ACTIVE:
          ActionSetupUtil.addActiveActionToBar(onOffAction, getConfigSource(), keyPrefix + MENU_BAR_PREFIX, null, false, mapPanel.getToolBarModel());
          break;
        default:
          super.insertActiveSettableInMenu(index, onOffAction, mapPanel);
      }
    }
  }

  /**
   * Does nothing while the status bar is hidden.
   */
  protected void installActionIfVisible(int actionIndex, ILcdAction menuAction, MapPanel mapPanel) {
    if (mapPanel.isStatusBarVisible()) {
      insertActionInContainer(actionIndex, menuAction, mapPanel.getStatusBarModel());
    }
  }

  private void insertActionInContainer(int actionIndex, ILcdAction menuAction, ILcyActionBar toolBar) {
    if (menuAction != null) {

      switch (actionIndex) {
        // Slave view actions are added without groups, using their menu-bar keys; any other action
        // goes into the default group.
        case ADD_SLAVE_VIEW:
        case REMOVE_SLAVE_VIEW:
          ActionSetupUtil.addActionToBarNoGroups(menuAction, getConfigSource(), getKeyPrefix(actionIndex) + MENU_BAR_PREFIX,
                                   toolBar);
          break;
        default:
          toolBar.insertAction(menuAction, TLcyGroupDescriptor.DEFAULT);
      }
    }
  }

  @Override
  protected ILcyActiveSettable createGXYControllerActiveSettable(int index,
                                                             GXYController controller, MapPanel panel) {
    ILcyActiveSettable activeSettable;
    String keyPrefix;
    // No controller, no settable, so callers receive null and skip insertion.
    if (controller == null) {
      activeSettable = null;
    } else {
      GXYControllerAction controllerAction;

      switch (index) {
        case OVERVIEW_CONTROLLER_ACTIVE:
          // The overview settable carries a help ID, a short description and both key groups.
          controllerAction = new GXYControllerAction(controller, panel.getMainGXYView(), getLucyEnv());
          controllerAction.putValue("HelpID", "com.luciad.lucy.map.controller.overview");
          controllerAction.setShortDescription(Language.getString("Overview"));
          keyPrefix = getKeyPrefix(index);
          ActionSetupUtil.setUpAction(controllerAction, getConfigSource(), keyPrefix + TOOL_BAR_PREFIX);
          ActionSetupUtil.setUpAction(controllerAction, getConfigSource(), keyPrefix + MENU_BAR_PREFIX);
          activeSettable = controllerAction;
          break;
        case COMBINED_CONTROLLER_ACTIVE:
          controllerAction = new GXYControllerAction(controller, panel.getMainGXYView(), getLucyEnv());
          controllerAction.putValue("HelpID", "com.luciad.lucy.map.controller.combined");
          // The combined controller's action is marked active when created; it gets no extra bar
          // settings here.
          controllerAction.setActive(true);
          activeSettable = controllerAction;
          break;
        default:
          activeSettable = super.createGXYControllerActiveSettable(index, controller, panel);
      }

    }

    return activeSettable;
  }


  @Override
  protected ILcyActiveSettable createActiveSettable(int index, MapPanel actionable) {
    ILcyActiveSettable toRet;
    String keyPrefix;
    // Index 52 never gets an active settable.
    if (index == 52) {
      toRet = null;
    } else if (index == LAYER_CONTROL_VISIBLE_ACTIVE) {
      // The toggle controls this panel's layer control and is configured for both bars.
      LayerControlToggle layerControlToggle = new LayerControlToggle(actionable);
      keyPrefix = getKeyPrefix(index);
      ActionSetupUtil.setUpAction(layerControlToggle, getConfigSource(), keyPrefix + TOOL_BAR_PREFIX);
      ActionSetupUtil.setUpAction(layerControlToggle, getConfigSource(), keyPrefix + MENU_BAR_PREFIX);
      toRet = layerControlToggle;
    } else {
      toRet = super.createActiveSettable(index, actionable);
    }
    return toRet;
  }

  @Override
  protected Container createContainer(int index, MapPanel panel) {
    Container toRet = super.createContainer(index, panel);
    // Index 35 gets the map overview help ID.
    if (index == 35) {
      getLucyEnv().getHelpManager().registerHelpID(toRet, MAP_OVERVIEW_HELP_ID);
    }
    return toRet;
  }


  private GxyInteraction createOverviewController(ILcyMapComponent panel, ILcdGXYLayer layer) {
    OverviewControl toReturn = new OverviewControl(layer, getLucyEnv(), panel);
    // Does not take focus when the mouse enters.
    toReturn.setRequestFocusOnMouseEntered(false);
    ControllerUtil.configure(toReturn);
    return toReturn;
  }

  /**
   * Maps an index to its property key under the config prefix, or null for indexes not listed. For
   * example index 102 gives the prefix plus "addSlaveViewAction".
   */
  private String getConfigKey(int index) {
    String toRet = getConfigPrefix();
    switch (index) {
      case 10:
        toRet += "changeBackgroundColorAction";
        break;
      case ADD_SLAVE_VIEW:
        toRet += "addSlaveViewAction";
        break;
      case REMOVE_SLAVE_VIEW:
        toRet += "removeSlaveViewAction";
        break;
      case LAYER_CONTROL_VISIBLE_ACTIVE:
        toRet += "layerControlVisibleActiveSettable";
        break;
      case OVERVIEW_CONTROLLER_ACTIVE:
        toRet += "overviewControllerActiveSettable";
        break;
      case COMBINED_CONTROLLER_ACTIVE:
        toRet += "combinedControllerActiveSettable";
        break;
      default:
        toRet = null;
    }
    return toRet;
  }

  @Override
  protected TLcdGeoBounds createInitialMapBounds(MapPanel lcdMapPanel) {
    // Reading the arguments as corner, width and height, this covers longitudes -180 to 180 and
    // latitudes -90 to 90.
    return new LonLatBounds(-180, -90, 360, 180);
  }


  /**
   * Adds a dot so a bar prefix can follow; with prefix "TLcyMapOverviewAddOn." index 102 then
   * gives "TLcyMapOverviewAddOn.addSlaveViewAction." and, with MENU_BAR_PREFIX,
   * "TLcyMapOverviewAddOn.addSlaveViewAction.menuBar.".
   */
  private String getKeyPrefix(int index) {
    String configKey = getConfigKey(index);
    if (configKey != null) {
      configKey = configKey + ".";
    }
    return configKey;
  }

  private ALcyProperties getConfigSource() {
    // Loaded at the first call and reused afterwards.
    if (configSource == null) {
      configSource = ConfigUtil.loadConfig(getConfigSourceName());
    }
    return configSource;
  }

  /**
   * Can be used when tracing enabled with the Lucy logging system.
   * @return true when class tracing is enabled.
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

 /**
   * Turns the class tracing on / off.
   * @param classTraceOn true to turn tracing on, false to discontinue
   */
  @Deprecated
  public static void setClassTraceOn(boolean classTraceOn) {
    // Keeps whatever logger LoggerTraceSupport returns.
    sLogger = LoggerTraceSupport.setTraceEnabled(sLogger, classTraceOn);
  }

  private static void setControllerCursor(String controllerIconName, int[] controllerCursorHotPoint,
                                          String description, GxyInteraction controllerToReturn) {
    // With no icon name the controller keeps its current cursor.
    if (controllerIconName != null) {
      // A missing hot point, or one that does not have exactly two entries, becomes (6, 6); for
      // example {3} gives (6, 6) and {2, 9} is used as is.
      if (controllerCursorHotPoint == null || controllerCursorHotPoint.length != 2) {
        controllerCursorHotPoint = new int[]{6, 6};
      }

      controllerToReturn.setCursor(LucyUtil.createCursor(TLcdIconFactory.create(controllerIconName),
                                                      new Point(controllerCursorHotPoint[0], controllerCursorHotPoint[1]),
                                                      description));
    }
  }

}
