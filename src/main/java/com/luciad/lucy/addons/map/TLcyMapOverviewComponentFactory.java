/*
 * Builds the overview map component. It is a smaller map with an extra vector layer whose objects
 * are the views of the other maps, each labelled with its map name. A MapOverviewMediator keeps
 * that layer in step with those views, and an overview controller works on the layer.
 * createMapComponent drives the build: it creates the layer, then the mediator, then the
 * controllers, actions and active settables. The hook overrides drop, replace or reconfigure
 * standard parts of the base factory. The fields overviewLayer, overviewMediator and
 * mapLayerControl pass state from createMapComponent into those hooks, and finalizeCreation clears
 * them, so the hooks that read them only work during a build. Listeners on the combined map
 * manager add and remove slave views as maps come and go. Weakly referencing listeners on the
 * overview map manager undo those links and the main-menu action when the overview map itself goes
 * away.
 */
package com.luciad.lucy.addons.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.map.ProviderRegistry;
import com.luciad.internal.lucy.luciadx.view.MultiModeGXYController;
import com.luciad.internal.lucy.map.LayerControlMediator;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.LayerModelQueries;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapLayerControl;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.map.TLcyMapComponentFactory;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.action.TLcyGXYSetControllerActiveSettable;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.controller.ALcdGXYController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * <p>
 * The <code>TLcyMapOverviewComponentFactory</code> constructs a map overview component.
 *
 * <p>The overview map gets an extra layer, the overviewLayer, and an overview controller.
 * The overview layer will show the other map components and is managed by a MapOverviewMediator object.
 *
 * <p>A help id is set to <code>com.luciad.lucy.map.mapoverview</code>.
 * <p>The configuration file properties that applies to the <code>TLcyMapOverviewComponentFactory</code> is shown below:
 * <table>
 *   <caption>Configuration Properties</caption>
 *   <tr><th>Key</th><th>Type</th><th>Named Constants</th><th>Description</th></tr>
 *   <tr><td>map_overview.auto_scale_overview</td><td>Boolean</td><td>default "false"</td><td>Enable or disable automatically scaling of the overview map. If false, the overview map's scale is set manually by a user, or automatically when adding/removing maps depending on <code>isAutoRecentreOverview()</code>. If true, the overview map is scaled automatically, by default with a factor 16; or a factor that is specified by the property 'auto_scale_factor'</td></tr>
 *   <tr><td>map_overview.auto_scale_factor</td><td>Double</td><td>default "16"</td><td>The factor used to scale the overview when property 'auto_scale_overview' is true.</td></tr>
 *   <tr><td>map_overview.create_menubar</td><td>Boolean</td><td>default "true"</td><td>Set to false to not create a menu bar for the overview map.</td></tr>
 *   <tr><td>map_overview.create_toolbar</td><td>Boolean</td><td>default "true"</td><td>Set to false to not create a tool bar for the overview map.</td></tr>
 *   <tr><td>map_overview.use_combined_controller</td><td>Boolean</td><td>default "true"</td><td>Will make the default controller for the overview a MultiModeGXYController. Set to false to not create it.</td></tr>
 *   <tr><td>map_overview.toolbar_visible</td><td>Boolean</td><td>default "false"</td><td>Will let the toolbar be visible from the first usage of the overview.</td></tr>
 * </table>
 *
 */
public class TLcyMapOverviewComponentFactory extends TLcyMapComponentFactory {

  /**
   * Not final because setClassTraceOn replaces it with a filtered logger, which then affects every
   * instance of this factory.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyMapOverviewComponentFactory.class.getName());

  public static final String MAP_OVERVIEW_HELP_ID = "com.luciad.lucy.map.mapoverview";

  /**
   * IDs for the overview-specific parts. The hooks below test for these values before falling back
   * to the base factory, so a base ID with the same value would be intercepted here.
   * OVERVIEW_CONTROLLER, OVERVIEW_LAYER and COMBINED_CONTROLLER have no config key: getConfigKey
   * returns null for them.
   */
  public static final int OVERVIEW_CONTROLLER = 100;
  public static final int OVERVIEW_CONTROLLER_ACTIVE_SETTABLE = 101;
  public static final int LAYER_CONTROL_VISIBLE_ACTIVE_SETTABLE = 105;
  public static final int ADD_SLAVEVIEW_ACTION = 102;
  public static final int REMOVE_SLAVEVIEW_ACTION = 103;
  public static final int OVERVIEW_LAYER = 104;
  public static final int COMBINED_CONTROLLER = 106;
  public static final int COMBINED_CONTROLLER_ACTIVE_SETTABLE = 107;

  /**
   * Bar keys handed to every ActionBarConfigs.register call, so each registered action or settable
   * is registered under both the toolBar and the menuBar key.
   */
  private static final String[] toolBarKeys = {"toolBar"};
  private static final String[] menuBarKeys = {"menuBar"};
  private static final String[] toolAndMenuBarKeys = {toolBarKeys[0], menuBarKeys[0]};

  /**
   * Read only inside createMapComponent, so changing it affects later builds only. When false, no
   * slave views are added and no map manager listeners are installed.
   */
  private boolean autoAddMaps = true;
  private boolean autoRecentreOverview = false;

  /**
   * Per-build state: set during createMapComponent, read by the hooks, and reset to null by
   * finalizeCreation.
   */
  private ILcdGXYLayer overviewLayer;
  private MapOverviewMediator overviewMediator;
  /**
   * Loaded lazily by getProperties on first use and then kept for the factory's lifetime.
   */
  private ALcyProperties properties;
  private TLcyMapOverviewAddOn mapOverviewAddOn;
  private ILcyMapLayerControl mapLayerControl;
  /**
   * Suffixes appended to a getConfigKeyPrefix result to pick the menu or tool bar section. For
   * example, with the default prefix and ADD_SLAVEVIEW_ACTION the menu section is
   * "TLcyMapOverviewAddOn.addSlaveViewAction.menuBar.".
   */
  private static final String menuBarPrefix = "menuBar.";
  private static final String toolBarPrefix = "toolBar.";

  /**
   * Only this constructor sets the config prefix here; the environment constructor keeps the
   * prefix the base factory gives it. Both install the overview-specific layer control factory.
   */
  public TLcyMapOverviewComponentFactory() {
    setConfigPrefix("TLcyMapOverviewAddOn.");
    setMapLayerControlFactory(new TLcyMapOverviewLayerControlFactory());
  }

  public TLcyMapOverviewComponentFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
    setMapLayerControlFactory(new TLcyMapOverviewLayerControlFactory());
  }

  /**
   * Reads the config source once. A config source name changed after the first call is not picked
   * up, because the cached object is returned from then on.
   */
  private ALcyProperties getProperties() {
    if (properties == null) {
      properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    }
    return properties;
  }

  /**
   * Builds the config key for an ID by appending a fixed name to the config prefix. For example,
   * "TLcyMapOverviewAddOn." and REMOVE_SLAVEVIEW_ACTION give
   * "TLcyMapOverviewAddOn.removeSlaveViewAction". Any ID not listed returns null.
   */
  private String getConfigKey(int aID) {
    String config_file_prefix = getConfigPrefix();
    switch (aID) {
    // The base action ID 10 gets its key under this factory's prefix, so createAction can apply
    // overview-specific config to it.
    case 10:
      config_file_prefix += "changeBackgroundColorAction";
      break;
    case (OVERVIEW_CONTROLLER_ACTIVE_SETTABLE):
      config_file_prefix += "overviewControllerActiveSettable";
      break;
    case (ADD_SLAVEVIEW_ACTION):
      config_file_prefix += "addSlaveViewAction";
      break;
    case (REMOVE_SLAVEVIEW_ACTION):
      config_file_prefix += "removeSlaveViewAction";
      break;
    case (LAYER_CONTROL_VISIBLE_ACTIVE_SETTABLE):
      config_file_prefix += "layerControlVisibleActiveSettable";
      break;
    case (COMBINED_CONTROLLER_ACTIVE_SETTABLE):
      config_file_prefix += "combinedControllerActiveSettable";
      break;
    default:
      return null;
    }
    return config_file_prefix;
  }

  /**
   * Same key with a trailing dot, ready for menuBarPrefix or toolBarPrefix to be appended. A null
   * key stays null.
   */
  private String getConfigKeyPrefix(int aID) {
    String config_file_prefix = getConfigKey(aID);
    if (config_file_prefix != null) {
      return config_file_prefix + ".";
    }
    return null;
  }

  /**
   * Create the overview map: a map containing an overview controller and an overview layer,
   * insert the configured components and set them up accordingly (actions, active settables, menus, toolbars)
   * and automatically call the finalizeCreation method.
   * After this, the ILcyMapComponent is fully set up.
   *
   * @return a complete ILcyMapComponent, fitted with an overview controller and an overview layer.
   */
  @Override
  public ILcyMapComponent createMapComponent() {
    // Relies on the base factory returning a TLcyMapComponent. The hooks overridden below shape
    // what it contains.
    TLcyMapComponent mapComponent = (TLcyMapComponent) super.createMapComponent();
    // The overview's own view becomes the mediator's master view, onto which the slave views are
    // drawn.
    ILcdGXYView overview = mapComponent.getMainGXYView();
    // Can be null when no ProviderRegistry service is registered; every later step that
    // needs the layer or the mediator checks for null and then skips its work.
    overviewLayer = createGXYLayer(OVERVIEW_LAYER, mapComponent);

    insertGXYLayer(OVERVIEW_LAYER, overviewLayer, mapComponent);

    // The mediator fills the overview layer's model with the slave views. With no layer there is
    // no mediator, and every mediator-dependent step below is skipped.
    final MapOverviewMediator mediator =
        overviewLayer != null ? new MapOverviewMediator(overviewLayer.getModel(), overview, getLucyEnv()) : null;

    overviewMediator = mediator;
    if (mediator != null) {
      // Copies the factory flag and the two config values into the mediator. Later changes to them
      // do not reach an already built overview.
      mediator.setRecentreOverview(isAutoRecentreOverview());
      mediator.setScaleOverview(isAutoScaleOverview());
      mediator.setScaleFactor(getAutoScaleFactor());
    }
    // The overview controller is created before the combined controller. Only the combined
    // controller's active settable is switched on at creation (see
    // createGXYControllerActiveSettable).
    createAndInsertController(OVERVIEW_CONTROLLER, OVERVIEW_CONTROLLER_ACTIVE_SETTABLE, mapComponent);
    // Returns null when the mediator or the layer is missing. insertActionInToolBar then skips the
    // null action.
    createAndInsertAction(ADD_SLAVEVIEW_ACTION, mapComponent);
    createAndInsertAction(REMOVE_SLAVEVIEW_ACTION, mapComponent);
    createAndInsertActiveSettable(LAYER_CONTROL_VISIBLE_ACTIVE_SETTABLE, mapComponent);

    // The settable the hook yields for ID 1 is switched on right away. If the hook returns null,
    // nothing is activated.
    ILcyActiveSettable projectionActiveSettable = createActiveSettable(1, mapComponent);
    if (projectionActiveSettable != null) {
      projectionActiveSettable.setActive(true);
    }

    createAndInsertController(COMBINED_CONTROLLER, COMBINED_CONTROLLER_ACTIVE_SETTABLE, mapComponent);
    if (autoAddMaps && mediator != null) {
      final TLcyCombinedMapManager mapManager = getLucyEnv().getCombinedMapManager();
      ILcdView slaveView = null;
      final List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = mapManager.getMapComponents();
      // Every map already in the combined map manager becomes a slave view. After the loop,
      // slaveView holds the last map's view, or null if there are none.
      for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> generalMapComponent : mapComponents) {
        slaveView = generalMapComponent.getMainView();
        mediator.addSlaveView(slaveView);
      }
      // Recentring is deferred with invokeLater to a later event on the Swing thread. It targets
      // the last map in the list and is skipped when there are no maps.
      if (isAutoRecentreOverview() && slaveView != null) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            mediator.recentreWhenMapReady(mapComponents.get(mapComponents.size() - 1));
          }
        });
      }
      // Keeps the mediator in step with maps added or removed after this build.
      final SlaveMapManagerListener map_man_mediator = new SlaveMapManagerListener(mediator, mapManager);
      mapManager.addMapManagerListener(map_man_mediator);

      // add a listener on the overview mapmanager
      TLcyMapOverviewAddOn addon = getMapOverviewAddOn();
      // Without an add-on, nothing disposes the slave listener when the overview is removed. It
      // then only unregisters itself once an event arrives and the mediator has no overview.
      if (addon != null) {
        addon.getOverviewMapManager().addMapManagerListener(
            new MediatorDisposingListener(map_man_mediator, mapComponent));
      }
    }

    if (isAutoRecentreOverview()) {
      // Only installed when auto-recentre is on at build time. On each resize, the overview is
      // re-fitted to the currently active map.
      mapComponent.getComponent().addComponentListener(new ComponentAdapter() {
        private boolean wasShowing = false;

        @Override
        public void componentResized(ComponentEvent e) {
          // Latches to true on the first resize that happens while the component is showing.
          // Resizes before that are ignored, and later ones count even if it is hidden.
          wasShowing = wasShowing || e.getComponent().isShowing();
          // Skipped while the mediator has no slave views or there is no active map. The current
          // auto-scale setting is passed along on each call.
          if (mediator != null && mediator.getSlaveViewCount() > 0 && wasShowing) {
            ILcyGenericMapComponent activeMapComponent = getLucyEnv().getCombinedMapManager().getActiveMapComponent();
            if (activeMapComponent != null) {
              ILcdView slaveView = activeMapComponent.getMainView();
              mediator.updateMasterView2(slaveView, isAutoScaleOverview());
            }
          }
        }
      });
    }

    // The tool bar starts hidden unless map_overview.toolbar_visible is true.
    mapComponent.setToolBarVisible(getProperties().getBoolean("map_overview.toolbar_visible", false));
    // Must be last: finalizeCreation resets the per-build fields that the steps above depend on.
    finalizeCreation(mapComponent);
    return mapComponent;
  }

  private double getAutoScaleFactor() {
    // Defaults to 16 when map_overview.auto_scale_factor is absent. It is only used when
    // auto-scale is on.
    return getProperties().getDouble("map_overview.auto_scale_factor", 16.0);
  }

  private boolean isAutoScaleOverview() {
    // Read from config on every call. The resize listener therefore picks up the value at each
    // resize, while the mediator got it once at build time.
    return getProperties().getBoolean("map_overview.auto_scale_overview", false);
  }

  /**
   * Puts an action into the application's main menu instead of the overview's menu. It also makes
   * the overview map manager remove the action again when this overview map is removed. Without an
   * add-on only a warning is logged, and the action stays in the main menu.
   */
  private void registerOverviewAction(final int aId,
                                      final ILcdAction aAction,
                                      final TLcyMapComponent aMapComponentSFCT) {
    if (getMapOverviewAddOn() != null) {
      getMapOverviewAddOn().getOverviewMapManager()
          .addMapManagerListener(new ActionRemovingMapListener(getLucyEnv(), aAction, aMapComponentSFCT));
    } else {
      sLogger.warn("No TLcyMapOverviewAddon has been set. Actions added by this factory will not be removed");
    }

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // Only ID 43 is placed; for any other ID the runnable does nothing.
        switch (aId) {
          case 43:
            // Add the action to the main menu, with the map name in its name.
            ActionBarConfigs.addActionToBarNoConfig(aAction,
                                                    properties,
                                                    getConfigPrefix() + "saveViewAsImageAction." + menuBarPrefix,
                                                    getLucyEnv().getMainMenuBar());
            // The action name is used as a MessageFormat pattern with the map name as argument 0.
            // For example, "Save {0}" with map "Map Overview" becomes "Save Map Overview". A null
            // name stays null, and MessageFormat treats single quotes in the name as quoting.
            String name = (String) aAction.getValue("Name");
            String formatted_name = name == null ? null : MessageFormat.format(name, aMapComponentSFCT.getMapName());
            aAction.putValue("Name", formatted_name);
            break;
          default:
            break;
        }
      }
    };
    // Runs the menu change on the Swing thread and blocks the caller until it has finished.
    TLcdAWTUtil.invokeAndWait(runnable);
  }

  /**
   * Creates the action, puts it in the overview tool bar, and registers it with the action bar
   * manager under the ID's config key for both bar keys.
   */
  private void createAndInsertAction(int aID, TLcyMapComponent aMapComponentSFCT) {
    ILcdAction action = createAction(aID, aMapComponentSFCT);
    insertActionInToolBar(aID, action, aMapComponentSFCT);
    ActionBarConfigs.registerAction(getConfigKey(aID),
                                    action,
                                    aMapComponentSFCT,
                                    toolAndMenuBarKeys,
                                    getProperties(),
                                    getLucyEnv().getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Chains controller, active settable, tool bar and menu for one controller ID. A null controller
   * gives a null settable, and both insert methods skip a null settable.
   */
  private void createAndInsertController(int aControllerID, int aActiveSettableID, TLcyMapComponent aMapComponentSFCT) {
    ILcdGXYController controller = createGXYController(aControllerID, aMapComponentSFCT);
    insertGXYController(aControllerID, controller, aMapComponentSFCT);
    ILcyActiveSettable active_settable = createGXYControllerActiveSettable(aActiveSettableID, controller, aMapComponentSFCT);
    insertActiveSettableInToolBar(aActiveSettableID, active_settable, aMapComponentSFCT);
    insertActiveSettableInMenu(aActiveSettableID, active_settable, aMapComponentSFCT);
    ActionBarConfigs.registerActiveSettable(getConfigKey(aActiveSettableID),
                                            active_settable,
                                            aMapComponentSFCT,
                                            toolAndMenuBarKeys,
                                            getProperties(),
                                            getLucyEnv().getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Unlike createAndInsertController, this inserts into the tool bar only; any menu placement
   * comes from the registration call.
   */
  private void createAndInsertActiveSettable(int aID, TLcyMapComponent aMapComponentSFCT) {
    ILcyActiveSettable active_settable = createActiveSettable(aID, aMapComponentSFCT);
    insertActiveSettableInToolBar(aID, active_settable, aMapComponentSFCT);
    ActionBarConfigs.registerActiveSettable(getConfigKey(aID),
                                            active_settable,
                                            aMapComponentSFCT,
                                            toolAndMenuBarKeys,
                                            getProperties(),
                                            getLucyEnv().getUserInterfaceManager().getActionBarManager());
  }

  @Override
  protected void insertActionInMenu(int aID, ILcdAction aAction, TLcyMapComponent aMapComponent) {

    if (aID == 43 && aAction != null) {
      registerOverviewAction(aID, aAction, aMapComponent);
    } else {
      super.insertActionInMenu(aID, aAction, aMapComponent);
    }
  }

  @Override
  protected void finalizeCreation(TLcyMapComponent aMapComponent) {
    super.finalizeCreation(aMapComponent);

    overviewLayer = null;
    overviewMediator = null;
    mapLayerControl = null;
  }

  /**
   * Indicates if the registered combined master maps should be added to the overview automatically.
   *
   * @return if the registered combined master maps should be added to the overview automatically.
   */
  public boolean isAutoAddMaps() {
    return autoAddMaps;
  }

  /**
   * This method controls whether the registered combined master maps should be added to the overview automatically,
   * or not.
   *
   * @param aAutoAddMaps if the registered combined master maps should be added to the overview automatically.
   */
  public void setAutoAddMaps(boolean aAutoAddMaps) {
    autoAddMaps = aAutoAddMaps;
  }


  /**
   * Indicates if the overview should recenter automatically.
   *
   * @return <code>true</code> if the overview should recenter automatically, <code>false</code> otherwise.
   */
  public boolean isAutoRecentreOverview() {
    return autoRecentreOverview;
  }

  /**
   * Determines if the overview should recenter automatically.
   *
   * @param aAutoRecentreOverview <code>true</code> if the overview should recenter automatically, <code>false</code> otherwise.
   */
  public void setAutoRecentreOverview(boolean aAutoRecentreOverview) {
    // Read during createMapComponent. It decides whether the mediator recentres, whether existing
    // maps trigger an initial recentre, and whether the resize listener is installed.
    autoRecentreOverview = aAutoRecentreOverview;
  }

  @Override
  protected ILcyMenuBar createMenuBar(TLcyMapComponent aMapComponent) {
    // Returns no menu bar when map_overview.create_menubar is false.
    if (getProperties().getBoolean("map_overview.create_menubar", true)) {
      return super.createMenuBar(aMapComponent);
    } else {
      return null;
    }
  }

  @Override
  protected ILcdGXYView createGXYView(TLcyMapComponent aMapComponent) {
    // Only views that are JComponents are shrunk. Each preferred dimension is divided by 3 with
    // integer division, so 900x600 becomes 300x200 and 100x50 becomes 33x16.
    ILcdGXYView view = super.createGXYView(aMapComponent);
    //make the overview smaller than a regular map
    if (view instanceof JComponent) {
      JComponent component = (JComponent) view;
      Dimension normalMapPrefSize = component.getPreferredSize();

      // reduce the default preferred size to a third
      component.setPreferredSize(new Dimension(normalMapPrefSize.width / 3, normalMapPrefSize.height / 3));
    }
    return view;
  }

  /**
   * Create an action for the given ID.
   *
   * @param aID the ID of the action
   * @param aMapComponent The map component.
   */
  @Override
  protected ILcdAction createAction(int aID, TLcyMapComponent aMapComponent) {
    // Filters and reconfigures base actions and builds the two slave view actions. The slave view
    // actions exist only during createMapComponent, because they need the per-build mediator and
    // layer.
    ILcdAction action;
    switch (aID) {

    // standard ones that should not be part of the overview
      case 8:
      // IDs 8, 11, 50 and 51 yield no action, so the overview lacks these base actions.
      case 11:
      case 50:
      case 51:
        return null;
      case 10:
        // Keeps the base action for ID 10 but applies this factory's menu and tool bar config for
        // its key on top.
        action = super.createAction(aID, aMapComponent);
        if (action != null) {
          ActionBarConfigs.applyActionConfig(action, getProperties(), getConfigKeyPrefix(aID) + menuBarPrefix);
          ActionBarConfigs.applyActionConfig(action, getProperties(), getConfigKeyPrefix(aID) + toolBarPrefix);
        }
        return action;
      case ADD_SLAVEVIEW_ACTION:
        if (overviewMediator == null) {
          return null;
        }

        // Adds slave views from the main map manager to this overview's mediator.
        action = new AddSlaveViewAction(getLucyEnv().getMapManager(), overviewMediator);
        ActionBarConfigs.applyActionConfig(action, getProperties(), getConfigKeyPrefix(aID) + menuBarPrefix);
        ActionBarConfigs.applyActionConfig(action, getProperties(), getConfigKeyPrefix(aID) + toolBarPrefix);
        return action;
      case REMOVE_SLAVEVIEW_ACTION:
        if (overviewMediator == null || overviewLayer == null) {
          return null;
        }
        // Needs the overview layer as well as the mediator, so it returns null if either is
        // missing.
        action = new RemoveSlaveViewAction(overviewLayer, overviewMediator);
        ActionBarConfigs.applyActionConfig(action, getProperties(), getConfigKeyPrefix(aID) + menuBarPrefix);
        ActionBarConfigs.applyActionConfig(action, getProperties(), getConfigKeyPrefix(aID) + toolBarPrefix);
        return action;
      default:
        return super.createAction(aID, aMapComponent);
    }
  }

  @Override
  protected ILcdGXYLayer createGXYLayer(int aID, TLcyMapComponent aMapComponent) {
    // The base layer for ID 37 is kept but has labelling switched off.
    if (aID == 37) {
      ILcdGXYLayer grid_layer = super.createGXYLayer(aID, aMapComponent);
      if (grid_layer != null) {
        grid_layer.setLabeled(false);
      }
      return grid_layer;
    }
    if (aID == OVERVIEW_LAYER) {
      // The overview model uses a geodetic reference with a default datum. The pen below is built
      // for this same reference, so they stay consistent.
      TLcdVectorModel overviewModel = new TLcdVectorModel();
      overviewModel.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));

      TLcdModelDescriptor descriptor =
          new TLcdModelDescriptor("Overview", "Overview", "Overview");
      overviewModel.setModelDescriptor(descriptor);

      // The ProviderRegistry service supplies both the painter and the editor providers. Without
      // it no overview layer exists, which also removes the mediator, the overview and combined
      // controllers, and the slave view actions.
      ProviderRegistry overviewPainter =
          getLucyEnv().getService(ProviderRegistry.class);
      if (overviewPainter == null) {
        return null;
      }

      // Labels are black with a white halo, so the map names stay readable over any background.
      MapNameLabelPainter label_painter = new MapNameLabelPainter(getLucyEnv());
      label_painter.setSelectionColor(Color.BLACK);
      label_painter.setForeground(Color.BLACK);
      label_painter.setHaloColor(Color.WHITE);
      label_painter.setHaloEnabled(true);

      TLcdGXYLayer overviewLayer = new TLcdGXYLayer(overviewModel, TLcyLang.getString("Overview"));
      // The layer is editable and selectable, and selected objects are labelled.
      overviewLayer.setEditable(true);
      overviewLayer.setSelectable(true);
      overviewLayer.setGXYPainterProvider(overviewPainter.getProviders());
      overviewLayer.setGXYEditorProvider(overviewPainter.getProviders());

      overviewLayer.setGXYPen(GXYPenFactory.createPen(overviewModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));
      overviewLayer.setGXYLabelPainterProvider(label_painter);
      overviewLayer.setSelectionLabeled(true);

      return overviewLayer;
    }
    // Every other layer ID yields no layer; only 37 and OVERVIEW_LAYER are produced.
    return null;
  }

  @Override
  protected Component createComponent(int aID, TLcyMapComponent aMapComponent) {
    // IDs 29 and 53 are never created. IDs 27 and 28 are dropped only when
    // map_overview.create_toolbar is false.
    boolean create_toolbar = getProperties().getBoolean("map_overview.create_toolbar", true);
    if (aID == 29) {
      return null;
    }
    if (aID == 27 && !create_toolbar) {
      return null;
    }
    if (aID == 28 && !create_toolbar) {
      return null;
    }
    // The layer control is stored in mapLayerControl so that insertComponent can install it with
    // its mediator. Without a factory, the field keeps its previous value, which is null after a
    // finalized build.
    if (aID == 30) {
      if (getMapLayerControlFactory() != null) {
        mapLayerControl = getMapLayerControlFactory().createMapLayerControl(aMapComponent);
      }
      return mapLayerControl != null ? mapLayerControl.getComponent() : null;
    }
    if (aID == 53) {
      return null;
    }
    return super.createComponent(aID, aMapComponent);
  }

  @Override
  protected void insertComponent(int aID, Component aComponent, TLcyMapComponent aMapComponent) {
    // The layer control component is wired to the overview map manager when an add-on is set, and
    // to a null manager otherwise. If no control was stored, the component itself is used when it
    // implements ILcyMapLayerControl.
    if (aComponent != null && aID == 30) {
      ILcyMapManager map_manager = getMapOverviewAddOn() == null ? null : getMapOverviewAddOn().getOverviewMapManager();
      ILcyMapLayerControl lc = mapLayerControl;
      if (lc == null) {
        if (aComponent instanceof ILcyMapLayerControl) {
          lc = (ILcyMapLayerControl) aComponent;
        }
      }

      LayerControlMediator.install(getLucyEnv(), map_manager, aComponent, lc, getProperties(), aMapComponent);
    } else {
      super.insertComponent(aID, aComponent, aMapComponent);
    }
  }

  /**
   * Must be set before createMapComponent. Otherwise no listeners are added to the overview map
   * manager, and slave listeners and main-menu actions are not cleaned up when the overview is
   * removed.
   */
  public void setMapOverviewAddOn(TLcyMapOverviewAddOn aAddon) {
    mapOverviewAddOn = aAddon;
  }

  public TLcyMapOverviewAddOn getMapOverviewAddOn() {
    return mapOverviewAddOn;
  }

  @Override
  protected String createMapName(TLcyMapComponent aMapComponent) {
    // The base name is numbered against the overview map manager if an add-on is set, and against
    // the main map manager otherwise, through addNumberToMapNameIfNeeded.
    ILcyMapManager map_manager = getMapOverviewAddOn() == null ? getLucyEnv()
        .getMapManager() : getMapOverviewAddOn().getOverviewMapManager();
    String name = TLcyLang.getString("Map Overview");
    return addNumberToMapNameIfNeeded(name, map_manager);
  }

  @Override
  protected ILcyToolBar createToolBar(TLcyMapComponent aMapComponent) {
    // Returns no tool bar when map_overview.create_toolbar is false; the same flag also drops
    // components 27 and 28.
    if (getProperties().getBoolean("map_overview.create_toolbar", true)) {
      return super.createToolBar(aMapComponent);
    } else {
      return null;
    }
  }

  @Override
  protected ILcyToolBar createRightToolBar(TLcyMapComponent aMapComponent) {
    // The overview never gets a right-hand tool bar.
    return null;
  }

  @Override
  protected ILcdGXYController createGXYController(int aID, TLcyMapComponent aMapComponent) {
    // Read on every call, including the recursive calls for IDs 17 and 19, which fall through to
    // the base factory.
    boolean use_combined_controller = getProperties().getBoolean("map_overview.use_combined_controller", true);
    if (aID == OVERVIEW_CONTROLLER) {
      if (overviewLayer != null) {
        ALcdGXYController overview_controller = createOverviewController(aMapComponent, overviewLayer);

        // apply the configuration for default cursor and cursor hotpoint
        String cursor_icon = getProperties().getString(getConfigPrefix() + "overviewController.cursor", null);
        int[] cursor_hotpoint =
            getProperties().getIntArray(getConfigPrefix() + "overviewController.cursorHotPoint", null);
        setCursorFromConfig(cursor_icon, cursor_hotpoint, "Overview cursor", overview_controller);

        return overview_controller;
      } else {
        return null;
      }
    } else if (aID == COMBINED_CONTROLLER) {
      // Builds a second OverviewController instance on the same layer, not the one from
      // OVERVIEW_CONTROLLER. It is combined with the base controllers for IDs 19 and 17, passed in
      // that order after it.
      if (use_combined_controller && overviewLayer != null) {
        ILcdGXYController overviewController = createOverviewController(aMapComponent, overviewLayer);
        ILcdGXYController zoom_controller = createGXYController(17, aMapComponent);
        ILcdGXYController recenter_controller =
            createGXYController(19, aMapComponent);
        return new MultiModeGXYController(overviewController, recenter_controller, zoom_controller);
      } else {
        return null;
      }
    }

    return super.createGXYController(aID, aMapComponent);
  }

  @Override
  protected void insertActiveSettableInToolBar(int aID, ILcyActiveSettable aActiveSettable, TLcyMapComponent aMapComponent) {
    if (aActiveSettable != null) {
      switch (aID) {
        case OVERVIEW_CONTROLLER_ACTIVE_SETTABLE:
          ActionBarConfigs.addActiveSettableToBarNoConfig(aActiveSettable,
                                                          getProperties(),
                                                          getConfigKeyPrefix(aID) + toolBarPrefix,
                                                          null,
                                                          false,
                                                          aMapComponent.getToolBar());
          break;
        case LAYER_CONTROL_VISIBLE_ACTIVE_SETTABLE:
          ActionBarConfigs.addActiveSettableToBarWithSubMenus(aActiveSettable,
                                                              getProperties(),
                                                              getConfigKeyPrefix(aID) + toolBarPrefix,
                                                              null,
                                                              aMapComponent.getToolBar());
          break;

        case COMBINED_CONTROLLER_ACTIVE_SETTABLE:
          ActionBarConfigs.addActiveSettableToBarWithDeactivate(aActiveSettable,
                                                                getProperties(),
                                                                getConfigKeyPrefix(aID) + toolBarPrefix,
                                                                null,
                                                                false,
                                                                aMapComponent.getToolBar());
          break;
        default:
          super.insertActiveSettableInToolBar(aID, aActiveSettable, aMapComponent);
      }
    }
  }

  @Override
  protected void insertActiveSettableInMenu(int aID, ILcyActiveSettable aActiveSettable, final TLcyMapComponent aMapComponent) {
    if (aActiveSettable != null) {
      switch (aID) {
        case OVERVIEW_CONTROLLER_ACTIVE_SETTABLE:
          ActionBarConfigs.addActiveSettableToBarNoConfig(aActiveSettable,
                                                          getProperties(),
                                                          getConfigKeyPrefix(aID) + menuBarPrefix,
                                                          null,
                                                          false,
                                                          aMapComponent.getMenuBar());
          break;
        case LAYER_CONTROL_VISIBLE_ACTIVE_SETTABLE:
          ActionBarConfigs.addActiveSettableToBarWithSubMenus(aActiveSettable,
                                                              getProperties(),
                                                              getConfigKeyPrefix(aID) + menuBarPrefix,
                                                              null,
                                                              aMapComponent.getMenuBar());
          break;
        case COMBINED_CONTROLLER_ACTIVE_SETTABLE:
          ActionBarConfigs.addActiveSettableToBarWithDeactivate(aActiveSettable,
                                                                getProperties(),
                                                                getConfigKeyPrefix(aID) + menuBarPrefix,
                                                                null,
                                                                false,
                                                                aMapComponent.getMenuBar());
          break;
        default:
          super.insertActiveSettableInMenu(aID, aActiveSettable, aMapComponent);
      }
    }
  }

  protected void insertActionInToolBar(int aID, ILcdAction aAction, TLcyMapComponent aMapComponentSFCT) {
    // Does nothing when the map component cannot hold a tool bar.
    if (aMapComponentSFCT.isToolBarCapable()) {
      insertActionInActionBar(aID, aAction, aMapComponentSFCT.getToolBar());
    }
  }

  private void insertActionInActionBar(int aID, ILcdAction aAction, ILcyActionBar aActionBarSFCT) {
    // The two slave view actions are placed from the config under their key prefix plus
    // "menuBar.". Any other non-null action goes into the default group, and a null action is
    // ignored.
    if (aAction != null) {
      switch (aID) {
        case ADD_SLAVEVIEW_ACTION:
        case REMOVE_SLAVEVIEW_ACTION:
          ActionBarConfigs.addActionToBarNoConfig(aAction,
                                                  getProperties(),
                                                  getConfigKeyPrefix(aID) + menuBarPrefix,
                                                  aActionBarSFCT);
          break;
        default:
          aActionBarSFCT.insertAction(aAction, TLcyGroupDescriptor.DEFAULT);
          break;
      }
    }
  }

  @Override
  protected ILcyActiveSettable createGXYControllerActiveSettable(int aID,
                                                                  ILcdGXYController aController,
                                                                  TLcyMapComponent aMapComponent) {
    // A null controller gives no settable, so a missing overview layer also means no buttons for
    // its controllers.
    if (aController == null) {
      return null;
    }
    TLcyGXYSetControllerActiveSettable active_settable;
    switch (aID) {
      case OVERVIEW_CONTROLLER_ACTIVE_SETTABLE:
        // The overview settable gets its help ID, its description and both config sections. It is
        // left inactive here.
        active_settable = new TLcyGXYSetControllerActiveSettable(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        active_settable.putValue("HelpID", "com.luciad.lucy.map.controller.overview");
        active_settable.setShortDescription(TLcyLang.getString("Overview"));
        ActionBarConfigs.applyActiveSettableConfig(active_settable, getProperties(), getConfigKeyPrefix(aID) + toolBarPrefix);
        ActionBarConfigs.applyActiveSettableConfig(active_settable, getProperties(), getConfigKeyPrefix(aID) + menuBarPrefix);
        break;
      case COMBINED_CONTROLLER_ACTIVE_SETTABLE:
        // The combined settable gets no config applied and is switched on at creation.
        active_settable = new TLcyGXYSetControllerActiveSettable(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        active_settable.putValue("HelpID", "com.luciad.lucy.map.controller.combined");
        active_settable.setActive(true);
        break;
      default:
        return super.createGXYControllerActiveSettable(aID, aController, aMapComponent);
    }
    return active_settable;
  }

  /**
   * Create an active settable for the given ID.
   *
   * @param aID          the ID of the active settable
   * @param aMapComponent The map component.
   */
  @Override
  protected ILcyActiveSettable createActiveSettable(int aID, TLcyMapComponent aMapComponent) {
    // The settable for ID 52 is never part of the overview.
    if (aID == 52) {
      return null;
    }// never add to overview
    if (aID == LAYER_CONTROL_VISIBLE_ACTIVE_SETTABLE) {
      // Toggles the overview's layer control. Both config sections are applied so menu and tool
      // bar entries get their configured look.
      ILcyActiveSettable active_settable = new LayerControlToggleAction(aMapComponent);
      ActionBarConfigs.applyActiveSettableConfig(active_settable, getProperties(), getConfigKeyPrefix(aID) + toolBarPrefix);
      ActionBarConfigs.applyActiveSettableConfig(active_settable, getProperties(), getConfigKeyPrefix(aID) + menuBarPrefix);
      return active_settable;
    }
    return super.createActiveSettable(aID, aMapComponent);
  }

  @Override
  protected Container createContainer(int aID, TLcyMapComponent aMapComponent) {
    Container container = super.createContainer(aID, aMapComponent);
    // Only the container for ID 35 gets the overview help ID; all other containers are returned
    // unchanged.
    if (aID == 35) {
      getLucyEnv().getHelpManager().putHelpIDString(container, MAP_OVERVIEW_HELP_ID);
    }
    return container;
  }

  private ALcdGXYController createOverviewController(ILcyMapComponent aMapComponent,
                                                     ILcdGXYLayer aOverviewLayer) {
    // A fresh controller on each call. Mouse entry does not request focus, so hovering over the
    // small overview does not take focus from another map.
    OverviewController mapOverviewController = new OverviewController(aOverviewLayer, getLucyEnv(), aMapComponent);
    mapOverviewController.setRequestFocusOnMouseEntered(false);
    return mapOverviewController;
  }

  @Override
  protected ILcdBounds createInitialMapBounds(TLcyMapComponent aMapComponent) {
    // Show the whole world when an overview is created
    return new TLcdLonLatBounds(-180, -90, 360, 180);
  }

  /**
   * Returns whether tracing is enabled for this class.
   *
   * @return <code>true</code> if tracing is enabled, <code>false</code> otherwise.
   * @deprecated Use {@link ILcdLogger#isTraceEnabled()} of Lucy logger ("com.luciad.lucy.addons.map.TLcyMapOverviewComponentFactory") instead.
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Switches class tracing on or off.
   *
   * <p>Enabling class tracing for a class causes additional log messages related to the class to be
   * logged.

   * @param aClassTraceOn <code>true</code> to turn tracing on for this class, <code>false</code> to
   *                      turn tracing off.
   * @deprecated Use a custom {@link ILcdLogger} configuration.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Swaps the shared static logger, so the change applies to every instance and to later log
    // calls.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Does nothing when no cursor identifier is configured. A hot point that is null or not exactly
   * two numbers falls back to (6, 6): {3} gives (6, 6), while {10, 4} gives (10, 4).
   */
  private static void setCursorFromConfig(String aCursorIdentifier,
                                          int[] aCursorHotPoint,
                                          String aCursorName,
                                          ALcdGXYController aControllerSFCT) {
    if (aCursorIdentifier != null) {
      int[] cursor_hot_point = aCursorHotPoint;
      // fall back to a default hot point when none or an invalid one is configured
      if (cursor_hot_point == null || cursor_hot_point.length != 2) {
        cursor_hot_point = new int[]{6, 6};
      }
      aControllerSFCT.setCursor(LayerModelQueries.createCursor(TLcdIconFactory.create(aCursorIdentifier),
                                                        new Point(cursor_hot_point[0], cursor_hot_point[1]),
                                                        aCursorName));
    }
  }

  /**
   * Labels each overview object with the name of the map that owns that view. It looks the map up
   * in the combined map manager on every label request.
   */
  private static class MapNameLabelPainter extends TLcdGXYLabelPainter {
    ILcyLucyEnv fLucyEnv;

    public MapNameLabelPainter(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    @Override
    protected String[] retrieveLabels(int i, ILcdGXYContext aContext) {
      // The overview model holds views, so each labelled object is cast to ILcdView.
      ILcdView view = (ILcdView) getObject();
      ILcyGenericMapComponent<?, ?> map_component = fLucyEnv.getCombinedMapManager().findMapComponent(view);
      return new String[]{map_component.getMapName()};
    }
  }

  /**
   * Keeps the mediator's slave views in step with the combined map manager. Events with id 0 add a
   * view and then recentre later on the Swing thread, events with id 1 remove it, and other ids
   * are ignored.
   */
  private static class SlaveMapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
    private final MapOverviewMediator mediator;
    private final TLcyCombinedMapManager combinedMapManager;

    public SlaveMapManagerListener(MapOverviewMediator aMediator, TLcyCombinedMapManager aMapManager) {
      mediator = aMediator;
      combinedMapManager = aMapManager;
    }

    /**
     * Called by MediatorDisposingListener when the overview map is removed. It empties the
     * overview layer of slave views and stops listening.
     */
    public void dispose() {
      mediator.removeAllSlaveViews();
      combinedMapManager.removeMapManagerListener(this);
    }

    @Override
    public void mapManagerChanged(final TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
      if (mediator.getOverview() != null) {
        ILcdView slave_view = aMapManagerEvent.getMapComponent().getMainView();
        if (aMapManagerEvent.getId() == 0) {
          mediator.addSlaveView(slave_view);
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              mediator.recentreWhenMapReady(aMapManagerEvent.getMapComponent());
            }
          });
        } else if (aMapManagerEvent.getId() == 1) {
          mediator.removeSlaveView(slave_view);
        }
      } else {//there is no overview anymore, so stop listening
        Object source = aMapManagerEvent.getSource();
        if (source instanceof TLcyCombinedMapManager) {
          TLcyCombinedMapManager map_manager = (TLcyCombinedMapManager) source;
          map_manager.removeMapManagerListener(this);
        }
      }
    }
  }

  /**
   * Removes the overview's main-menu action when its overview map leaves the overview map manager.
   * It holds the action and the map weakly, so it never keeps them alive. Once either has been
   * collected, it unregisters itself on the next event.
   */
  private static class ActionRemovingMapListener implements ILcyMapManagerListener {

    private ILcyLucyEnv fLucyEnv;
    private WeakReference<ILcdAction> actionRef;
    private WeakReference<ILcyMapComponent> mapComponentRef;

    public ActionRemovingMapListener(ILcyLucyEnv aLucyEnv, ILcdAction aActionToRemove, ILcyMapComponent aMapComponent) {
      fLucyEnv = aLucyEnv;
      actionRef = new WeakReference<ILcdAction>(aActionToRemove);
      mapComponentRef = new WeakReference<ILcyMapComponent>(aMapComponent);
    }

    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      ILcyMapComponent map = mapComponentRef.get();
      ILcdAction action = actionRef.get();
      if (map == null || action == null) {
        // no use listening anymore
        aMapManagerEvent.getMapManager().removeMapManagerListener(this);
      } else if (aMapManagerEvent.getId() == 1) {
        // Compares by identity, so only the exact overview map this action was added for triggers
        // the removal.
        if (aMapManagerEvent.getMapComponent() == map) {
          ActionBarConfigs.removeActionFromBar(action, fLucyEnv.getMainMenuBar());
        }
      }
    }
  }

  /**
   * Disposes the slave map manager listener when its overview map leaves the overview map manager,
   * which detaches the mediator from the combined map manager. Both references are weak, and the
   * listener unregisters itself on the first event after either is collected.
   */
  private static class MediatorDisposingListener implements ILcyMapManagerListener {
    private WeakReference<SlaveMapManagerListener> mediatorRef;
    private WeakReference<ILcyMapComponent> overviewMapRef;

    public MediatorDisposingListener(SlaveMapManagerListener aMediator, ILcyMapComponent aOverviewMap) {
      mediatorRef = new WeakReference<SlaveMapManagerListener>(aMediator);
      overviewMapRef = new WeakReference<ILcyMapComponent>(aOverviewMap);
    }

    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      ILcyMapComponent map = overviewMapRef.get();
      SlaveMapManagerListener mediator = mediatorRef.get();
      if (map != null && mediator != null) {
        if (aMapManagerEvent.getId() == 1) {
          // Identity check: removing some other overview map leaves this mediator running.
          if (aMapManagerEvent.getMapComponent() == map) {
            mediator.dispose();
          }
        }
      } else {
        aMapManagerEvent.getMapManager().removeMapManagerListener(this);
      }
    }
  }
}
