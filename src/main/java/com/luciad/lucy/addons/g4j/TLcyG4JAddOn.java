/*
 * Connects a 3D OpenGL view to the Lucy environment and manages its life cycle. plugInto reads the
 * add-on's configuration and registers a Tools menu action, the terrain decoder and GXY layer
 * factory, and workspace codecs for the pane, the view and terrain data; it does not build the
 * view. activateAddOn later shows a busy label, builds the split main panel with the view, the
 * layer control panel and the camera control tabs, initializes the view on a low-priority thread,
 * and then fills and shows the pane on the AWT thread. A shared AddOnModel holds the view and
 * layer manager that the panels, controllers and codecs read, and its property changes are
 * re-fired with the add-on as source. deactivate undoes that build and needs createMainPanel to
 * have run first; a static block gives ModelServiceLocator access to the model and the install
 * listener list.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.format.raster.terrain.TLcdTerrainModelDecoder;
import com.luciad.format.raster.terrain.TLcdTerrainModelDescriptor;
import com.luciad.format.raster.terrain.opengl.paintable.ILcdGLTerrainPaintable;
import com.luciad.format.raster.terrain.opengl.texture.ILcdGLTerrainTexture;
import com.luciad.format.raster.terrain.opengl.texture.TLcdGLCompositeTerrainTexture;
import com.luciad.format.raster.terrain.preprocessor.ALcdElevationProvider;
import com.luciad.format.raster.terrain.preprocessor.ILcdElevationProvider;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.g4j.AddOnController;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.g4j.AddOnPanel;
import com.luciad.internal.lucy.addons.g4j.AddOnSettings;
import com.luciad.internal.lucy.addons.g4j.G4JElevationProviderFactory;
import com.luciad.internal.lucy.addons.g4j.G4JAddOnListener;
import com.luciad.internal.lucy.addons.g4j.ModelServiceLocator;
import com.luciad.internal.lucy.addons.g4j.camera.VisibilityRangePanel;
import com.luciad.internal.lucy.addons.g4j.dnd.LayerDropHandler;
import com.luciad.internal.lucy.addons.g4j.layermanagement.LayerManager;
import com.luciad.internal.lucy.gui.BorderlessSplitPane;
import com.luciad.internal.lucy.gui.SaveAsImageAction;
import com.luciad.internal.lucy.gui.TabbedApplicationPaneContainer;
import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel;
import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanels;
import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.RemoveLayerButton;
import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodec;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.CodecDelegate;
import com.luciad.internal.lucy.workspace.GLLayerCodec;
import com.luciad.internal.lucy.workspace.GXYLayerCodec;
import com.luciad.internal.lucy.workspace.LayerCodec;
import com.luciad.internal.lucy.workspace.LayerWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.g4j.layermanagement.ILcyG4JElevationProviderFactory;
import com.luciad.lucy.addons.g4j.layermanagement.TLcyG4JTerrainLayer;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.binding.TLcdGLDebugGL;
import com.luciad.view.opengl.controller.composite.TLcdGLCameraValidator;
import com.luciad.view.opengl.controller.composite.TLcdGLCompositeController;
import com.luciad.view.opengl.controller.composite.TLcdGLGeocentricPanControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLGeocentricRotationControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLPanControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLZoomControllerAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * This class is the main entry point of the G4J framework support in Lucy. The class organizes the loading
 * of a number of components into the Lucy environment.
 * <p/>
 * The add-on can be controlled by the following properties:
 * <ul>
 * <li>Enable/disable the debug G4J OpenGL profile: {@code TLcyG4JAddOn.debug_gl.enabled}</li>
 * </ul>
 *
 * @see ModelServiceLocator
 */
@Deprecated
public class TLcyG4JAddOn extends ALcyAddOn {
  /**
   * Static, so the nested static classes and all add-on instances log through the same logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyG4JAddOn.class.getName());

  /**
   * Group for all workspace related G4J components
   */
  public static final TLcyGroupDescriptor G4J_GROUP_DESCRIPTOR;

  /**
   * The file format of a terrain file, that can be added to the Terrain layer.
   */
  public static final String FORMAT = "terrainFormat.";

  /**
   * Enumeration for camera control modes.
   */
  @Deprecated
  public static class AddOnMode {
    /**
     * Returned by toString, so logging a mode prints this name, for example "Invalid addon mode:
     * FLY_THROUGH".
     */
    private String displayName;

    /**
     * Private, so only the four constants below exist; setAddOnMode compares modes by identity,
     * which relies on this.
     */
    private AddOnMode(String aDisplayName) {
      displayName = aDisplayName;
    }

    @Override
    public String toString() {
      return displayName;
    }

    /**
     * Overview mode
     */
    public static final AddOnMode OVERVIEW = new AddOnMode("OVERVIEW");

    /**
     * Fly through mode
     */
    public static final AddOnMode FLY_THROUGH = new AddOnMode("FLY_THROUGH");

    /**
     * Flight simulator mode
     */
    public static final AddOnMode FLIGHT_SIM = new AddOnMode("FLIGHT_SIM");

    /**
     * Composite mode
     */
    public static final AddOnMode COMPOSITE = new AddOnMode("COMPOSITE");
  }

  /**
   * The mode reported by getAddOnMode until a call to setAddOnMode succeeds.
   */
  private static final AddOnMode DEFAULT_MODE = AddOnMode.OVERVIEW;

  /**
   * Prepended to the local name of each workspace codec and delegate registered in plugInto, for
   * example "...TLcyG4JAddOn.glViewCodec".
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.g4j.TLcyG4JAddOn.";

  /**
   * Property prefix handed to the workspace codecs and used to build configuration keys such as
   * PREFIX + "save3DViewAction".
   */
  private static final String PREFIX = "TLcyG4JAddOn.";

  private String displayName = "";

  /**
   * Created with the instance, so the constructor can register on it before plugInto; it holds the
   * 3D view, the layer manager and the active and interactive flags that the rest of the add-on
   * reads.
   */
  private AddOnModel addOnModel = new AddOnModel();

  /**
   * Re-fires every property change of addOnModel with this add-on as event source.
   */
  private PropertyChangeRelay changeRelay;

  /**
   * Raw list of G4JAddOnListener instances, guarded by this object's monitor through the
   * synchronized add, remove and notify methods.
   */
  private List listeners = new ArrayList();

  private AddOnMode addOnMode = DEFAULT_MODE;

  /**
   * Created in createMainPanel and cleared in deactivate; setAddOnMode dereferences it, which is
   * only reached when a camera panel exists and that implies the container exists too.
   */
  private TabbedApplicationPaneContainer tabContainer;

  /**
   * Each camera panel field stays null unless its settings key enables it in createCameraControls;
   * setAddOnMode uses null to reject a mode.
   */
  private CompositeCameraControls compositePanel;

  private CameraSettingsView overviewPanel;

  private CameraSettingsPanel flyThroughPanel;

  private CameraControlPanel flightSimPanel;

  /**
   * Non-null only while a texture layer panel sits in the bottom half of splitPane;
   * removeTextureLayerPanel uses this to know whether there is anything to take out.
   */
  private LayerControlPanel textureLayerPanel = null;

  /**
   * Kept so setLayerControlPanelFilter can forward a new filter to the live panel.
   */
  private G4jLayerControlPanel layerControlPanel;

  /**
   * Vertical split holding the layer control panel on top and, when a layered terrain texture
   * exists, the texture layer panel below.
   */
  private JSplitPane splitPane;

  /**
   * The split pane's own divider size, saved before it is set to 0 so the divider can be hidden
   * while there is no bottom panel and restored when one is added.
   */
  private int dividerSize;

  // Configuration property keys
  private final String autoOpenKey = "autoOpenInstance";
  /**
   * Keys below are looked up in the settings read from the add-on's configuration file, relative
   * to that file's prefix.
   */
  private final String new3dViewKey = "new3dViewActionInMenu";
  private final String newSaveKey = "newSave3dViewAsGIFActionInMenu";
  private final String appPaneTypeKey = "appPaneType";
  /**
   * Composite controls are on by default; with the free key also set, no composite panel is built
   * and createCameraController installs free pan, rotate and zoom actions.
   */
  private final String compositeKey = "camera.controls.composite";
  private final String compositeFreeKey = "camera.controls.composite.free";
  private final String overviewKey = "camera.controls.overview";
  private final String flyThroughKey = "camera.controls.flythrough";
  /**
   * The overview, fly through, flight sim and clip range keys all default to false, so those tabs
   * only appear when configured.
   */
  private final String flightSimKey = "camera.controls.flightsim";
  private final String clipRangeKey = "camera.controls.cliprange";

  /**
   * Set by initializeView on the initializer thread and read by showApplicationPane, which is why
   * the pane is shown only after that thread has run initializeView.
   */
  private SplitPanelLayout mainPanel;

  /**
   * Non-null only while the 3D view is shown and saveViewInMenu is true; deactivate uses that to
   * decide whether to detach it.
   */
  private SaveViewMenuListener saveViewMenuListener;
  /**
   * Overridden in plugInto by the newSave3dViewAsGIFActionInMenu key, with this value as its
   * default.
   */
  private boolean saveViewInMenu = true;

  /**
   * Loaded in plugInto; createMainPanel, createCameraControls, createCameraController and
   * SaveViewMenuListener all read it, so they must run after plugInto.
   */
  private ALcyProperties settings;

  private ILcyLucyEnv fLucyEnv;
  /**
   * Set by activateAddOn and cleared by deactivate; the workspace listener disposes this pane when
   * it is non-null.
   */
  private ILcyApplicationPane applicationPane;

  /**
   * The same decoder instance serves both the composite model decoder for opening .trn files and
   * the workspace ModelCodec for terrain models.
   */
  private final TLcdTerrainModelDecoder terrainModelDecoder = new TLcdTerrainModelDecoder();

  private VisibilityRangePanel visibilityRangePanel;

  static {
    // Static initializer for the public group descriptor, run when the class is loaded.
    G4J_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("3DGroup");
  }

  /**
   * The three controllers are created in createMainPanel and disposed in deactivate;
   * flyThroughController exists only when the fly through tab is enabled.
   */
  private AddOnController addOnController;
  private FlyThroughController flyThroughController;
  private LayerControlAddOnPanel layerControlAddOnPanel;

  /**
   * Kept so unplugFrom can remove the very listener instance that plugInto registered.
   */
  private ILcyLucyEnvListener lucyEnvListener;

  /**
   * Reused by retrieveTerrainElevation for every terrain layer to hold the point in model
   * coordinates; its contents are overwritten on each use and carry nothing between calls.
   */
  private TLcdXYZPoint scratchPoint = new TLcdXYZPoint();

  /**
   * Default factory; stored here so showApplicationPane can push it to the layer manager once that
   * manager exists.
   */
  private ILcyG4JElevationProviderFactory elevationProviderFactory = new G4JElevationProviderFactory();
  /**
   * Both filters start as null and are stored here so they can be applied to the layer manager and
   * layer control panel when those are created later.
   */
  private ILcdFilter gxyLayerFilter = null;
  private ILcdFilter layerControlPanelFilter = null;

  /**
   * Local copy of the icon scale, seeded from the model in the constructor and updated by
   * setGlobalIconScale.
   */
  private double globalIconScale = 1.0d;

  /**
   * Creates a new instance.
   */
  public TLcyG4JAddOn() {
    super();
    // The relay must be registered on the model before any model property changes, or listeners
    // added through addPropertyChangeListener would miss them.
    changeRelay = new PropertyChangeRelay(this);
    addOnModel.addPropertyChangeListener(changeRelay);
    globalIconScale = addOnModel.getGlobalIconScale();
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // Listeners receive the model's property changes re-fired through the relay, with this add-on
    // as the event source.
    changeRelay.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeRelay.removePropertyChangeListener(aListener);
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
  }

  /**
   * Sets the current mode of the camera controls.
   *
   * @param aAddOnMode the mode of the camera control panel.
   */
  public void setAddOnMode(AddOnMode aAddOnMode) {
    // A mode is only applied when its panel was built; each branch selects the matching tab so the
    // visible tab and addOnMode stay in step.
    if (aAddOnMode == AddOnMode.OVERVIEW && overviewPanel != null) {
      tabContainer.setSelectedTab(overviewPanel);
    } else if (aAddOnMode == AddOnMode.FLY_THROUGH && flyThroughPanel != null) {
      tabContainer.setSelectedTab(flyThroughPanel);
    } else if (aAddOnMode == AddOnMode.FLIGHT_SIM && flightSimPanel != null) {
      tabContainer.setSelectedTab(flightSimPanel);
    } else if (aAddOnMode == AddOnMode.COMPOSITE && compositePanel != null) {
      tabContainer.setSelectedTab(compositePanel);
    } else {
      // Reached for an unknown mode or a mode whose panel is null, for example FLY_THROUGH while
      // the fly through key is false; addOnMode keeps its previous value.
      sLogger.warn("Invalid addon mode: " + aAddOnMode);
      return;
    }
    addOnMode = aAddOnMode;
  }

  /**
   * Returns the current mode of the camera controls.
   *
   * @return the mode of the camera control panel.
   */
  public AddOnMode getAddOnMode() {
    return addOnMode;
  }

  /**
   * Package-private; outside code reaches it through ModelServiceImpl.addListener.
   */
  synchronized void addListener(G4JAddOnListener aListener) {
    listeners.add(aListener);
  }

  synchronized void removeListener(G4JAddOnListener aListener) {
    listeners.remove(aListener);
  }

  private synchronized void notifyInstalled() {
    // Copies the list to an array first so a listener that adds or removes listeners during
    // onInstall does not disturb the loop.
    G4JAddOnListener[] listenerArray =
        (G4JAddOnListener[]) listeners.toArray(new G4JAddOnListener[listeners.size()]);
    for (int i = 0; i < listenerArray.length; i++) {
      G4JAddOnListener listener = listenerArray[i];
      listener.onInstall(this);
    }
  }

  private synchronized void notifyUninstalled() {
    // Same snapshot approach as notifyInstalled, calling onUninstall instead.
    G4JAddOnListener[] listenerArray =
        (G4JAddOnListener[]) listeners.toArray(new G4JAddOnListener[listeners.size()]);
    for (int i = 0; i < listenerArray.length; i++) {
      G4JAddOnListener listener = listenerArray[i];
      listener.onUninstall(this);
    }
  }

  /**
   * <p>Returns the terrain height at the given point. If there are multiple terrain layers, the highest one is returned.</p>
   * <p>Returns 0 if the GLView is disposed or there are no intersecting terrain layers.</p>
   *
   * @param aPoint the point
   * @return the terrain height
   * @throws IllegalArgumentException if <code>aPoint</code> is <code>null</code>
   */
  public double retrieveTerrainElevation(ILcdPoint aPoint) throws IllegalArgumentException {
    // Checked first so a null point fails before the view is even looked up.
    if (aPoint == null) {
      throw new IllegalArgumentException("Supplied ILcdPoint must not be null.");
    }

    // No view yet, or the view was disposed: there is no terrain to query, so the result is 0.
    ILcdGLView view = addOnModel.getG4JView();
    if (view == null) {
      return 0;
    }

    // Starting at 0 makes the result the maximum of 0 and every sampled height, so terrain lying
    // entirely below 0, such as -20, still yields 0.
    double elevation = 0;
    try {
      // Only TLcyG4JTerrainLayer layers with a non-null terrain paintable contribute; all other
      // layers are skipped.
      for (int i = 0; i < view.layerCount(); i++) {
        ILcdLayer layer = view.getLayer(i);
        if (layer instanceof TLcyG4JTerrainLayer) {
          TLcyG4JTerrainLayer terrainLayer = (TLcyG4JTerrainLayer) layer;
          ILcdGLTerrainPaintable terrain = terrainLayer.getTerrainPaintable();
          if (terrain != null) {
            try {
              // The point arrives in view world coordinates and is converted into the terrain
              // layer's model coordinates; without a transformation it is copied as-is and treated
              // as model coordinates.
              ILcdModelXYZWorldTransformation modelToWorld = terrainLayer.getModelXYZWorldTransformation();
              if (modelToWorld != null) {
                modelToWorld.worldPoint2modelSFCT(aPoint, scratchPoint);
              } else {
                scratchPoint.move3D(aPoint);
              }
              // Keeps the highest layer; for example layers giving 120 and 85 leave elevation at
              // 120. A point outside a layer throws TLcdOutOfBoundsException and that layer is
              // simply skipped.
              elevation = Math.max(elevation, terrain.getDisplayElevationAt(scratchPoint.getX(), scratchPoint.getY()));
            } catch (TLcdOutOfBoundsException e) {
              //ignore
            }
          }
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      // The layers of the view can change while they are being iterated, e.g. when the GLView is disposed.

      //log the error
      sLogger.error(e.getMessage(), e);
      // The layer list can shrink during the loop, so an index fault is logged and the method
      // gives up with 0 rather than a partial maximum.
      sLogger.error("Returning 0 as elevation");

      return 0;
    }

    //check if the backup elevation provider has a higher value
    ILcdElevationProvider backupProvider = addOnModel.getBackupElevationProvider();
    // The backup provider is only consulted for a geocentric world reference, and it receives the
    // original world point together with that reference.
    if (backupProvider != null && view.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      ILcdGeoReference worldReference = (ILcdGeoReference) view.getXYZWorldReference();
      // Raises the result only when the backup reports more than the terrain layers did.
      elevation = Math.max(elevation, backupProvider.retrieveElevationAt(aPoint, worldReference));
    }

    return elevation;
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs before any state is stored or anything is registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.THREE_D});
    fLucyEnv = aLucyEnv;
    //check if the tlcyglmap addon is not active
    ALcyAddOn addOn = aLucyEnv.retrieveAddOnByClassName("com.luciad.lucy.addons.glmap.TLcyGLMapAddOn");
    TLinCheck.checkAddOnIsNull(addOn, "TLcyG4JAddOn cannot co-exist with the TLcyGLMapAddOn. Please remove one of the two.");

    // deactivate the 3D view on environment status event CLOSED
    lucyEnvListener = new ILcyLucyEnvListener() {
      // Only CLOSED events act, and only when a view exists, because deactivate dereferences
      // panels that exist only after createMainPanel.
      public void lucyEnvStatusChanged(TLcyLucyEnvEvent aEvent) {
        // The add-on reacts only to status event CLOSED, and only while a view exists; deactivate()
        // would otherwise dereference panels that were never built.
        if (aEvent.getID() == TLcyLucyEnvEvent.CLOSED && getGLView() != null) {
          deactivate();
        }
      }
    };
    // Removed again in unplugFrom.
    fLucyEnv.addLucyEnvListener(lucyEnvListener);

    //Load the settings from the configuration file
    String config_source_name = getConfigSourceName();
    // The file name comes from the add-on's configured config source; every later settings lookup
    // in this class reads this object.
    settings = LcyPropertyUtils.readConfigFile(config_source_name);

    // The model reads its own properties first; the interactive flag is then held false until the
    // end of plugInto.
    addOnModel.loadProperties(settings);

    addOnModel.setLucyEnv(aLucyEnv);

    addOnModel.setInteractiveMode(false);

    //Initialize the global AddOnSettings with the config file, and apply if necessary
    if (!addOnModel.hasSettings()) {
      // The global AddOnSettings are seeded from this file only when the model has no settings of
      // its own, and copied into the model only when AddOnSettings says so.
      AddOnSettings.setProperties(settings);
      if (AddOnSettings.shouldApplySettings()) {
        addOnModel.setProperties(settings);
      }
    }

    //Add an action to the Tools menu that opens the 3D view
    int app_pane_type = settings.getInt(appPaneTypeKey, 1);
    // One activator opens the 3D view; the same instance goes to the menu, the auto-open check and
    // both workspace codecs, so all of them control one view.
    ThreeDViewActivator showAddonActiveSettable = new ThreeDViewActivator(aLucyEnv, this, app_pane_type);
    // With autoOpenInstance set, the view opens during plugInto itself.
    if (settings.getBoolean(autoOpenKey, false)) {
      showAddonActiveSettable.setActive(true);
    }
    if (settings.getBoolean(new3dViewKey, true)) {
      // Inserts the activator under Tools in the main menu bar, where the configuration under
      // PREFIX + "3DViewActiveSettable" allows it.
      ActionBarConfigs.insertActiveSettableInConfiguredBarsWithSubMenus(
          showAddonActiveSettable,
          settings,
          PREFIX + "3DViewActiveSettable",
          ".menuBar.",
          new String[]{TLcyLang.getString("Tools")},
          aLucyEnv.getMainMenuBar(),
          null,
          aLucyEnv.getUserInterfaceManager().getActionBarManager());
    }

    // whether to add the save action to the menu bars of the maps
    saveViewInMenu = settings.getBoolean(newSaveKey, saveViewInMenu);

    // define the file type descriptor for the "terrain" file format
    ALcyFileTypeDescriptor descriptor = ActionBarConfigs.createFileTypeDescriptor(
        settings,
        FORMAT,
        "Terrain decoder",
        new String[]{"*.trn"},
        "trn");
    // Registers the .trn file type in the groups the properties name under the FORMAT prefix.
    ActionBarConfigs.addTypesToGroupsFromProperties(
        aLucyEnv,
        settings,
        FORMAT,
        new ALcyFileTypeDescriptor[]{descriptor});

    // add the terrain model decoder to the composite model decoder
    new TLcyCompositeModelDecoder(aLucyEnv).addModelDecoder(terrainModelDecoder, descriptor);

    // add the terrain layer factory to the composite layer factory
    TerrainGXYLayerCodec terrain_layer_codec = new TerrainGXYLayerCodec();
    // The same codec instance is reused below as the GXY terrain layer workspace codec.
    new TLcyCompositeGXYLayerFactory(aLucyEnv).addGXYLayerFactory(terrain_layer_codec);

    // Registered before any view is shown, so it receives onInstall from the first
    // showApplicationPane.
    addListener(new ViewInstallListener(aLucyEnv));

    // Add a workspace manager listener that switches the interactive mode while a workspace is decoded
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(new ILcyWorkspaceManagerListener() {
      public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
        // Event id 0 switches to non-interactive mode and closes any open 3D pane; id 1 restores
        // interactive mode; any other id is ignored.
        if (aEvent.getID() == 0) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Switching to non-interactive mode");
          }
          addOnModel.setInteractiveMode(false);

          if (applicationPane != null) {
            // invokeAndWait makes the pane dispose on the AWT thread and finish before this
            // listener returns.
            TLcdAWTUtil.invokeAndWait(new Runnable() {
              public void run() {
                // Force the 3D view to be closed
                applicationPane.disposeApp();
              }
            });
          }
        } else if (aEvent.getID() == 1) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Restoring interactive mode");
          }
          addOnModel.setInteractiveMode(true);
        }
      }
    });

    //workspace codecs for the 3D view application pane
    G4JWorkspace application_pane_codec = new G4JWorkspace(
        UID_PREFIX + "applicationPaneCodec",
        PREFIX,
        aLucyEnv,
        1,
        this,
        showAddonActiveSettable);
    // The application pane codec is registered directly and also wrapped in a CodecDelegate with
    // its own UID.
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(application_pane_codec);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(new CodecDelegate(
        UID_PREFIX + "codecDelegate",
        PREFIX,
        aLucyEnv,
        application_pane_codec));

    //glcomponent workspace codec
    TLcyG4JAddOnWorkspaceCodec component_workspace_codec = new TLcyG4JAddOnWorkspaceCodec(
        UID_PREFIX + "glComponentCodec",
        PREFIX,
        this,
        aLucyEnv,
        showAddonActiveSettable);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(component_workspace_codec);
    // View state is stored by its own codec, separate from the pane and component codecs.
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new GLViewCodec(
        UID_PREFIX + "glViewCodec",
        PREFIX,
        this));

    // workspace encoder for terrain layer
    ModelCodec terrain_model_ws_codec = new ModelCodec(
        UID_PREFIX + "terrainModelCodec",
        new TerrainModelFilter(),
        terrainModelDecoder,
        PREFIX);
    // GL terrain layers in a workspace are recreated through the layer manager's terrain layer
    // factory inside TerrainGLLayerCodec.
    LayerCodec terrain_gllayer_ws_codec = new LayerCodec(
        UID_PREFIX + "terrainGLLayerCodec",
        PREFIX,
        new TerrainGLLayerCodec(getAddOnModel()),
        aLucyEnv);
    // GXY terrain layers are matched by TerrainLayerFilter and rebuilt by the same codec used as
    // the GXY layer factory.
    LayerWorkspaceCodec terrain_gxylayer_ws_codec = new LayerWorkspaceCodec(
        UID_PREFIX + "terrainGXYLayerCodec",
        new TerrainLayerFilter(),
        aLucyEnv,
        PREFIX,
        terrain_layer_codec
    );

    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(terrain_model_ws_codec);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(terrain_gllayer_ws_codec);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(terrain_gxylayer_ws_codec);

    // Setup is complete, so interactive mode is turned back on.
    addOnModel.setInteractiveMode(true);
  }

  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The environment listener is removed first; deactivate runs only if a view exists, since it
    // needs the panels built in createMainPanel.
    aLucyEnv.removeLucyEnvListener(lucyEnvListener);
    if (getGLView() != null) {
      deactivate();
    }
  }

  /**
   * Stores the main panel and makes the application pane disposable once the G4J view has rendered.
   */
  private void initializeView(final ILcyApplicationPane aApplicationPane, final SplitPanelLayout aMainPanel) {
    // Runs on the initializer thread; showApplicationPane later adds this panel, so it must be
    // stored before that call.
    mainPanel = aMainPanel;
    //set the application pane to disposable when the G4JView has rendered for the first time
    addOnModel.getG4JView().addViewListener(new ALcdGLViewAdapter() {
      public void postRender(TLcdGLViewEvent event) {
        addOnModel.getG4JView().removeViewListener(this);
        // The listener removes itself after the first frame, so the pane becomes disposable once
        // and only after the view has rendered.
        aApplicationPane.setDisposable(true);
      }
    });
  }

  /**
   * Adds the G4J main panel to the application pane and shows that pane.
   *
   * @param aApplicationPane the application pane to show.
   */
  private void showApplicationPane(ILcyApplicationPane aApplicationPane) {
    // Clears the "Initializing" label added by activateAddOn before the real panel goes in.
    aApplicationPane.getAppContentPane().removeAll();
    aApplicationPane.getAppContentPane().setLayout(new BorderLayout());
    aApplicationPane.setResizable(true);
    aApplicationPane.getAppContentPane().add(mainPanel);
    packAndShow(aApplicationPane);

    // The export action goes into the menu bar of each map already present, and the map manager
    // listener adds it to maps created later.
    if (saveViewInMenu) {
      ILcyMapManager mapManager = addOnModel.getLucyEnv().getMapManager();
      saveViewMenuListener = new SaveViewMenuListener();
      saveViewMenuListener.attach(mapManager);
      mapManager.addMapManagerListener(saveViewMenuListener);
    }

    // Marked active only once the pane is filled and shown.
    addOnModel.setActive(true);

    // The layer manager now exists, so the factory and filter stored by the setters are applied to
    // it here.
    addOnModel.getLayerManager().setElevationProviderFactory(elevationProviderFactory);
    addOnModel.getLayerManager().setGXYLayerFilter(gxyLayerFilter);

    // Called last, so install listeners see an active model with the factory and filter already
    // applied.
    notifyInstalled();
  }

  /**
   * Packs the given application pane if needed and makes it visible and brings it to front.
   *
   * @param aApplicationPane the application pane to pack and show.
   */
  private void packAndShow(ILcyApplicationPane aApplicationPane) {
    // Packing is only attempted when the pane reports it can be packed; the pane is then shown and
    // raised either way.
    if (aApplicationPane.canPackApp()) {
      aApplicationPane.packApp();
    }
    aApplicationPane.setAppVisible(true);
    aApplicationPane.bringAppToFront();
  }

  /**
   * Initializes and shows the G4J addon. The view is initialized on a separate thread; if
   * <code>aCompleteOnCallerThread</code> is true, the calling thread waits for it and completes showing the pane,
   * otherwise the initializer thread does.
   *
   * @param aApplicationPane        the application pane to show the 3D view in.
   * @param aLucyEnv                the current Lucy environment instance.
   * @param aCompleteOnCallerThread if the calling thread needs to finish the initialization.
   */
  void activateAddOn(final ILcyApplicationPane aApplicationPane, ILcyLucyEnv aLucyEnv,
                     boolean aInitGUI, SplitPanelLayout aMainPanel, final boolean aCompleteOnCallerThread) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("aCompleteOnCallerThread = " + aCompleteOnCallerThread);
    }
    // Stored before anything else so the workspace listener can dispose this pane even while it is
    // still initializing.
    applicationPane = aApplicationPane;
    // With aInitGUI false nothing is built; the pane is just shown and raised again.
    if (!aInitGUI) {
      packAndShow(aApplicationPane);
    } else {
      final ILcyApplicationPane application_pane = aApplicationPane;
      // The title, busy icon and label are set up and shown first so the user sees feedback during
      // initialization.
      application_pane.setAppTitle(TLcyLang.getString("3D View"));
      Container content = application_pane.getAppContentPane();
      content.setLayout(new BorderLayout());
      // Show an "Initializing" message while the view is being created
      ILcdIcon busy_icon = TLcdIconFactory.create("busy");
      content.add(new JLabel(TLcyLang.getString("Initializing"), new TLcdSWIcon(busy_icon), SwingConstants.CENTER),
                  BorderLayout.CENTER);
      packAndShow(application_pane);

      // A supplied main panel is reused; otherwise createMainPanel builds the view and panels
      // here, on the calling thread, before the initializer thread starts.
      final SplitPanelLayout main_panel = aMainPanel == null ? createMainPanel(aApplicationPane) : aMainPanel;

      //initialize the G4J view asynchronously
      Thread init_addon_thread = new Thread(new Runnable() {
        public void run() {
          // initializeView touches only the model's view and the mainPanel field; the Swing work
          // of filling the pane is done via showApplicationPaneLater.
          initializeView(application_pane, main_panel);
          if (!aCompleteOnCallerThread) {
            showApplicationPaneLater(application_pane);
          }
        }
      }, "ActivateAddOnNonAWTPartThread");
      // Minimum priority so initialization yields to other threads.
      init_addon_thread.setPriority(Thread.MIN_PRIORITY);
      init_addon_thread.start();

      //if we need to complete on this thread, wait for the initializer thread to finish
      if (aCompleteOnCallerThread) {
        try {
          // The caller blocks here so that mainPanel is set before the pane is filled on this
          // path.
          init_addon_thread.join();
        } catch (InterruptedException ex) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Thread was interrupted while waiting to join the initializer thread");
          }
        }
        // Runs after join returns, or after an interrupt while waiting for it.
        showApplicationPaneLater(application_pane);
      }
    }
  }

  /**
   * Invokes showApplicationPane on the AWT thread and waits for it.
   *
   * @param aApplicationPane the application pane to show.
   */
  private void showApplicationPaneLater(final ILcyApplicationPane aApplicationPane) {
    // invokeAndWait runs showApplicationPane on the AWT thread and blocks the calling thread until
    // it is done.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        showApplicationPane(aApplicationPane);
      }
    });
  }


  /**
   * Model and listeners are released first, install listeners are told, then the Swing parts are
   * dropped; splitPane, addOnController and layerControlAddOnPanel must exist, so this assumes
   * createMainPanel has run.
   */
  void deactivate() {
    prepareDeactivate();
    addOnModel.dispose();
    applicationPane = null;
    // The map manager is taken from the model's Lucy environment, matching where
    // showApplicationPane attached the listener.
    if (saveViewMenuListener != null) {
      ILcyMapManager mapManager = addOnModel.getLucyEnv().getMapManager();
      mapManager.removeMapManagerListener(saveViewMenuListener);
      saveViewMenuListener.detach(mapManager);
      saveViewMenuListener = null;
    }
    addOnModel.setActive(false);

    // Listeners hear onUninstall after the model has been disposed and marked inactive.
    notifyUninstalled();

    splitPane.setTopComponent(null);
    // Must run before splitPane is cleared below, because removeTextureLayerPanel writes to
    // splitPane.
    removeTextureLayerPanel();

    addOnController.dispose();
    addOnController = null;
    layerControlAddOnPanel.dispose();
    layerControlAddOnPanel = null;
    // Only the fly through controller is optional, so only it is null-checked.
    if (flyThroughController != null) {
      flyThroughController.dispose();
      flyThroughController = null;
    }
    // Clearing these fields lets the old Swing tree be collected and makes setAddOnMode reject
    // every mode until a new panel is built.
    compositePanel = null;
    layerControlPanel = null;
    mainPanel = null;
    tabContainer = null;
    overviewPanel = null;
    flightSimPanel = null;
    flyThroughPanel = null;
    splitPane = null;
  }

  SplitPanelLayout createMainPanel(ILcyApplicationPane aApplicationPane) {
    // createView makes the model hold the view; every getG4JView call below depends on it.
    addOnModel.createView(aApplicationPane);
    final ILcdGLView g4jView = addOnModel.getG4JView();

    splitPane = new BorderlessSplitPane(JSplitPane.VERTICAL_SPLIT);

    if (sLogger.isDebugEnabled()) {
      // The GL binding's class name is logged at debug level.
      sLogger.debug("ILcdGL = " + g4jView.getGLDrawable().getGL().getClass().getName());
    }

    //Should we use an OpenGL pipeline with OpenGL debugging
    if (settings.getBoolean("debug_gl.enabled", false)) {
      // With TLcyG4JAddOn.debug_gl.enabled set, the view's GL object is wrapped in TLcdGLDebugGL
      // to diagnose GL commands that cause problems.
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Using TLcdGLDebugGL");
      }
      //set the TLcdGLDebugGL object to diagnose what GL commands cause problems
      g4jView.getGLDrawable().setGL(new TLcdGLDebugGL(g4jView.getGLDrawable().getGL()));
    }

    // The compass is off by default; when enabled, the image path defaults to the map rotation
    // icon and the size to 32.
    if (settings.getBoolean("compass.enabled", false)) {
      CompassOverlay compass = new CompassOverlay(
          settings.getString("compass.image", "lucy/map/maprotation32.png"),
          settings.getInt("compass.size", 32)
      );
      g4jView.addViewListener(compass);
    }

    SplitPanelLayout panel = new SplitPanelLayout();

    G4JViewPanel threeDViewPanel = new G4JViewPanel(g4jView);
    AddOnPanel defaultAdvancedControlsPanel = new AddOnPanel(addOnModel);
    // The layer control filter stored earlier by setLayerControlPanelFilter is applied as soon as
    // the panel exists.
    layerControlPanel = new G4jLayerControlPanel(addOnModel);
    layerControlPanel.setLayerControlPanelFilter(layerControlPanelFilter);

    splitPane.setOneTouchExpandable(true);
    // The original divider size is saved before hiding the divider, since the bottom half starts
    // empty.
    dividerSize = splitPane.getDividerSize();
    splitPane.setDividerSize(0);

    // Registered before any terrain layer can be added, so the first terrain change is not missed.
    observeTerrainLayer(g4jView, panel);

    // The ThreeDViewPanel is added once its parent panel is showing.
    panel.getLeftTopPanel().setLayout(new BorderLayout());
    // The view panel is only added once the left top panel is showing, through a hierarchy
    // listener.
    DeferredChildAdder.addWhenShowing(panel.getLeftTopPanel(), threeDViewPanel, BorderLayout.CENTER);
    panel.getRightTabbedPane().addTab(TLcyLang.getString("Advanced"), new JScrollPane(defaultAdvancedControlsPanel));

    // Camera control tabs are added through this container into the main panel's camera area.
    tabContainer = new TabbedApplicationPaneContainer(
        panel.getCameraPanel(),
        new JTabbedPane()
    );

    ThreeDViewController threeDViewPanelController = new ThreeDViewController(threeDViewPanel, addOnModel);
    addOnController = new AddOnController(defaultAdvancedControlsPanel, addOnModel);
    layerControlAddOnPanel = new LayerControlAddOnPanel(layerControlPanel, addOnModel);

    // Needs tabContainer, the view and the settings, so it runs after all three exist.
    createCameraControls(fLucyEnv, threeDViewPanelController);

    panel.getRightTopPanel().setLayout(new BorderLayout());
    panel.getRightTopPanel().add(splitPane, BorderLayout.CENTER);
    // The layer control panel fills the top of the split; the bottom is reserved for texture
    // layers.
    splitPane.setTopComponent(layerControlPanel);
    // allow the tabbed pane to shrink
    panel.getRightTabbedPane().setMinimumSize(new Dimension(0, 0));

    // Called after every part is in place.
    panel.configureSplits();

    installLayerDropHandler();

    return panel;
  }

  private void createCameraControls(final ILcyLucyEnv aLucyEnv, ThreeDViewController a3DViewPanelController) {
    // Composite mode is chosen whenever the composite key is on; the free key only suppresses the
    // composite panel.
    if (settings.getBoolean(compositeKey, true)) {
      if (!settings.getBoolean(compositeFreeKey, false)) {
        compositePanel = new CompositeCameraControls(fLucyEnv, this);
        tabContainer.addTab(TLcyLang.getString("Camera controls"), compositePanel);

      }
      setAddOnMode(AddOnMode.COMPOSITE);
    }

    // Each optional tab pairs a panel with a controller that drives the view; only the fly through
    // controller is kept for later disposal.
    if (settings.getBoolean(overviewKey, false)) {
      overviewPanel = new CameraSettingsView();
      tabContainer.addTab(TLcyLang.getString("Overview"), overviewPanel);
      new CameraControlsController(overviewPanel, a3DViewPanelController, addOnModel, null);
    }

    if (settings.getBoolean(flyThroughKey, false)) {
      flyThroughPanel = new CameraSettingsPanel(this);
      tabContainer.addTab(TLcyLang.getString("Fly Through"), flyThroughPanel);
      flyThroughController = new FlyThroughController(flyThroughPanel, a3DViewPanelController, addOnModel, null);
    }

    if (settings.getBoolean(flightSimKey, false)) {
      flightSimPanel = new CameraControlPanel();
      tabContainer.addTab(TLcyLang.getString("Flight Sim"), flightSimPanel);
      new FlightCameraModeController(flightSimPanel, a3DViewPanelController, addOnModel);
    }

    // A visibility range tab turns off the composite controls' automatic clip range update.
    if (settings.getBoolean(clipRangeKey, false)) {
      visibilityRangePanel = new VisibilityRangePanel(this);
      tabContainer.addTab(TLcyLang.getString("Visibility Range"), visibilityRangePanel);
      if (compositePanel != null) {
        compositePanel.getCameraControls().setClipRangeAutoUpdate(false);
      }
    }

    // Replaces the view's controller with the composite controller built for its world reference.
    getGLView().setController(createCameraController(aLucyEnv));
  }

  TLcdGLCompositeController createCameraController(final ILcyLucyEnv aLucyEnv) {
    final TLcdGLCompositeController controller = new TLcdGLCompositeController();
    TLcdGLCameraValidator validator = new TLcdGLCameraValidator();
    // The validator uses the terrain elevation below the eye point; the free branch below removes
    // it.
    validator.setElevationProvider(new CameraElevationProvider(this));
    // Initialize the camera controller action.
    if (getGLView().getXYZWorldReference() instanceof ILcdGeocentricReference) {
      if (settings.getBoolean(compositeFreeKey, false)) {
        // Free mode uses PanController for rotation, FreePanControllerAction for panning and a
        // geocentric pan action for zooming, without an elevation provider in the validator.
        controller.setRotateAction(new PanController());
        controller.setPanAction(new FreePanControllerAction());
        controller.setZoomAction(new TLcdGLGeocentricPanControllerAction());
        // null elevation provider for free controls
        validator.setElevationProvider(null);
      } else {
        // Only pan and rotation are replaced; the controller's own zoom action is kept.
        controller.setPanAction(new TLcdGLGeocentricPanControllerAction());
        controller.setRotateAction(new TLcdGLGeocentricRotationControllerAction());
      }
    } else {
      TLcdGLPanControllerAction pan = new TLcdGLPanControllerAction();
      try {
        // Longitude -180 and latitude -90 as origin with 360 by 180 extent covers the whole WGS84
        // range.
        TLcdLonLatBounds wgs84bounds = new TLcdLonLatBounds(-180d, -90d, 360d, 180d);
        // Converts from a WGS84 geodetic reference into the view's world reference, which is cast
        // to ILcdGeoReference.
        TLcdGeoReference2GeoReference modelToWorldRef = new TLcdGeoReference2GeoReference(
          new TLcdGeodeticReference(new TLcdGeodeticDatum()),
          (ILcdGeoReference) getGLView().getXYZWorldReference()
        );
        TLcdXYZBounds worldbounds = new TLcdXYZBounds();
        modelToWorldRef.sourceBounds2destinationSFCT(wgs84bounds, worldbounds);
        // On TLcdNoBoundsException the error is logged and the pan action keeps no area of
        // interest.
        pan.setAreaOfInterest(worldbounds);
      } catch (TLcdNoBoundsException e) {
        sLogger.error(e.getMessage(), e);
      }
      controller.setPanAction(pan);
    }

    // Manually invert zoom, for compatibility with the settings of MapComponentInteractionDelegate
    if (controller.getZoomAction() instanceof TLcdGLZoomControllerAction) {
      // Wraps the zoom so the vertical delta is negated unless Lucy is set to zoom out on scroll
      // up; for example a deltaY of 3 reaches the base class as -3.
      TLcdGLZoomControllerAction zoom = new TLcdGLZoomControllerAction() {
        public void doInteraction(ILcdGLView aGLView, double aX, double aY, double aDeltaX, double aDeltaY) {
          if (!MapComponentInteractionDelegate.isScrollUpZoomOut(aLucyEnv)) {
            aDeltaY = -aDeltaY;
          }
          super.doInteraction(aGLView, aX, aY, aDeltaX, aDeltaY);
        }
      };
      controller.setZoomAction(zoom);
    }

    // One validator is shared by all three actions, so each must be non-null at this point.
    controller.getPanAction().setCameraValidator(validator);
    controller.getRotateAction().setCameraValidator(validator);
    controller.getZoomAction().setCameraValidator(validator);

    return controller;
  }

  private void observeTerrainLayer(final ILcdGLView aG4JView, SplitPanelLayout aMainPanel) {
    // Reacts only to the layer manager's "terrainLayer" property; other properties are ignored.
    addOnModel.getLayerManager().addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(final PropertyChangeEvent aPropertyChangeEvent) {
        if ("terrainLayer".equals(aPropertyChangeEvent.getPropertyName())) {
          // Inspect the terrain after the next render of the view.
          aG4JView.addViewListener(new ALcdGLViewAdapter() {
            // The check waits for the next render so the terrain paintables reflect the changed
            // terrain layer.
            public void postRender(TLcdGLViewEvent aEvent) {
              // Clear the old layer control panel
              removeTextureLayerPanel();

              // Only observe the first terrain; create a layer control panel if it has a texture
              // that is an ILcdLayered.
              if (addOnModel.getTerrainPaintableCount() == 0) {
                // Returning here skips removeViewListener, so the check runs again after each
                // render until a terrain paintable exists.
                return;
              }
              // Only the first terrain paintable is examined; others never get a texture panel.
              ILcdGLTerrainPaintable terrain = addOnModel.getTerrainPaintable(0);
              ILcdGLTerrainTexture texture = terrain.getTexture();
              if (texture instanceof ILcdLayered) {
                addTextureLayerPanel((ILcdLayered) texture);
              } else if (texture instanceof TLcdGLCompositeTerrainTexture) {
                // Pick the top-most layered texture
                TLcdGLCompositeTerrainTexture c = (TLcdGLCompositeTerrainTexture) texture;
                // Searches from the last texture down and stops at the first layered one; with
                // textures A (layered), B (not), C (layered), C at index 2 is chosen.
                for (int i = c.getTextureCount() - 1; i >= 0; i--) {
                  if (c.getTexture(i) instanceof ILcdLayered) {
                    addTextureLayerPanel((ILcdLayered) c.getTexture(i));
                    break;
                  }
                }
              }
              // Once a terrain was found, the listener removes itself, whether or not a layered
              // texture was found.
              aG4JView.removeViewListener(this);
            }
          });
        }
      }
    });
  }

  private void removeTextureLayerPanel() {
    // Hides the divider again so no empty bottom half is shown.
    if (textureLayerPanel != null) {
      splitPane.setBottomComponent(null);
      splitPane.setDividerSize(0);
      textureLayerPanel = null;
    }
  }

  private void addTextureLayerPanel(ILcdLayered aTexture) {
    // Builds a layer control panel over the texture's layers, with a remove button and a drop
    // target for map layers.
    textureLayerPanel = LayerControlPanels.create(aTexture, 5);
    textureLayerPanel.addButton(new RemoveLayerButton(textureLayerPanel));
    textureLayerPanel.setTitle(TLcyLang.getString("Texture layers"));
    textureLayerPanel.setDropTarget(new DropTarget(textureLayerPanel, new LayerDropTargetListener()));
    splitPane.setBottomComponent(textureLayerPanel);
    // Restores the divider saved in createMainPanel now that the bottom half has content.
    splitPane.setDividerSize(dividerSize);
  }

  private void installLayerDropHandler() {
    // The handler is constructed with the model; no reference to it is kept here.
    new LayerDropHandler(addOnModel);
  }

  /**
   * Called first in deactivate and currently does nothing.
   */
  private void prepareDeactivate() {
  }

  private AddOnModel getAddOnModel() {
    return addOnModel;
  }

  /**
   * Adds a layer factory for the G4J view.
   *
   * @param aLayerFactory a layer factory to apply.
   */
  @Deprecated
  public void addLayerFactory(ILcdGLLayerFactory aLayerFactory) {
    // Delegates to the model; deprecated like the class.
    getAddOnModel().addGLLayerFactory(aLayerFactory);
  }

  /**
   * Removes an ILcdGLLayerFactory from the G4J view.
   *
   * @param aLayerFactory a layer factory to remove.
   */
  @Deprecated
  public void removeLayerFactory(ILcdGLLayerFactory aLayerFactory) {
    getAddOnModel().removeGLLayerFactory(aLayerFactory);
  }

  /**
   * <p>Returns the ILcyG4JElevationProviderFactory</p>
   *
   * @return the ILcyG4JElevationProviderFactory
   */
  public ILcyG4JElevationProviderFactory getElevationProviderFactory() {
    // Returns the stored factory, whether or not the layer manager exists yet.
    return elevationProviderFactory;
  }

  /**
   * <p>Sets the ILcyG4JElevationProviderFactory</p>
   *
   * @param aElevationProviderFactory ILcyG4JElevationProviderFactory
   */
  public void setElevationProviderFactory(ILcyG4JElevationProviderFactory aElevationProviderFactory) {
    // Applied immediately when a layer manager exists; either way the stored value is pushed again
    // by showApplicationPane.
    LayerManager layerManager = addOnModel.getLayerManager();
    if (layerManager != null) {
      layerManager.setElevationProviderFactory(aElevationProviderFactory);
    }

    this.elevationProviderFactory = aElevationProviderFactory;
  }

  /**
   * <p>Returns the ILcdFilter for GXYLayers</p>
   *
   * @return the ILcdFilter
   * @see #setGXYLayerFilter(com.luciad.util.ILcdFilter)
   */
  public ILcdFilter getGXYLayerFilter() {
    return gxyLayerFilter;
  }

  /**
   * <p>Sets the ILcdFilter for the GXYLayers that are added to the addon.</p>
   *
   * @param aGXYLayerFilter the ILcdFilter
   * @see #getGXYLayerFilter()
   */
  public void setGXYLayerFilter(ILcdFilter aGXYLayerFilter) {
    // Same pattern as setElevationProviderFactory: applied now if possible, stored for
    // showApplicationPane otherwise.
    LayerManager layerManager = addOnModel.getLayerManager();
    if (layerManager != null) {
      layerManager.setGXYLayerFilter(aGXYLayerFilter);
    }

    this.gxyLayerFilter = aGXYLayerFilter;
  }

  /**
   * Returns the layer filter for the layer control panel or <code>null</code> if no filter is set.
   */
  public ILcdFilter getLayerControlPanelFilter() {
    return layerControlPanelFilter;
  }

  /**
   * <p>Sets the layer filter for the layer control panel.</p>
   *
   * @param aFilter an {@link com.luciad.util.ILcdFilter} instance or <code>null</code> if the filter should be removed.
   */
  public void setLayerControlPanelFilter(ILcdFilter aFilter) {
    // Stored first so a panel built later in createMainPanel picks it up; a live panel is updated
    // right away.
    layerControlPanelFilter = aFilter;
    if (layerControlPanel != null) {
      layerControlPanel.setLayerControlPanelFilter(aFilter);
    }
  }

  /**
   * <p>Returns the global icon scaling factor</p>
   *
   * @return the global icon scaling factor
   */
  public double getGlobalIconScale() {
    // Reads the model, not the local copy, so it reflects the model's current value.
    return addOnModel.getGlobalIconScale();
  }

  /**
   * <p>Sets the global icon scaling factor</p>
   *
   * @param aGlobalIconScale the new global icon scaling factor
   */
  public void setGlobalIconScale(double aGlobalIconScale) {
    this.globalIconScale = aGlobalIconScale;
    // The model takes a float, so precision beyond float is lost; 0.1 is stored as the nearest
    // float.
    addOnModel.setGlobalIconScale((float) globalIconScale);
  }

  /**
   * <p>Returns the current G4J View</p>
   *
   * @return the G4JView
   */
  public ILcdGLView getGLView() {
    // Null before the view is created, which retrieveTerrainElevation, unplugFrom and the
    // environment listener check for.
    return addOnModel.getG4JView();
  }

  SplitPanelLayout getMainPanel() {
    return mainPanel;
  }

  /**
   * Turns model property changes into events from another source while keeping name, old value and
   * new value.
   */
  private static class PropertyChangeRelay implements PropertyChangeListener {

    private PropertyChangeSupport fPropertyChangeSupport;

    public PropertyChangeRelay(Object aEventSource) {
      // The add-on passed in becomes the source of every re-fired event.
      fPropertyChangeSupport = new PropertyChangeSupport(aEventSource);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
      fPropertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
      fPropertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      // PropertyChangeSupport drops the event when old and new values are equal and non-null.
      fPropertyChangeSupport.firePropertyChange(
          evt.getPropertyName(),
          evt.getOldValue(),
          evt.getNewValue()
      );
    }
  }

  /**
   * Puts an "Export to Image" action for the 3D view into the menu bars of map components.
   */
  private class SaveViewMenuListener implements ILcyMapManagerListener {

    /**
     * Maps each map component to the action added to it, so detach can remove exactly those
     * actions.
     */
    private HashMap saveActions = new HashMap();

    public SaveViewMenuListener() {
    }

    private void attach(ILcyMapManager aMapManager) {
      // Adds the action to every map component present when the view is shown.
      int count = aMapManager.getMapComponentCount();
      for (int mapIndex = 0; mapIndex < count; mapIndex++) {
        addSaveAction(aMapManager.getMapComponent(mapIndex));
      }
    }

    public void detach(ILcyMapManager aMapManager) {
      // Only map components still in the manager at detach time have their actions removed from
      // the menu bar.
      int count = aMapManager.getMapComponentCount();
      for (int mapIndex = 0; mapIndex < count; mapIndex++) {
        ILcyMapComponent mapComponent = aMapManager.getMapComponent(mapIndex);
        ILcdAction action = (ILcdAction) saveActions.remove(mapComponent);
        if (action != null) {
          ActionBarConfigs.removeActionFromBar(action, mapComponent.getMenuBar());
        }
      }
    }

    private void addSaveAction(ILcyMapComponent aMapComponent) {
      // Maps without a menu bar are skipped and get no entry in saveActions.
      if (aMapComponent.isMenuBarCapable() && aMapComponent.getMenuBar() != null) {
        Save3DViewAction save_view_action = new Save3DViewAction(fLucyEnv);
        saveActions.put(aMapComponent, save_view_action);
        // Placement follows the configuration under PREFIX + "save3DViewAction", inside a "3D
        // View" submenu.
        ActionBarConfigs.insertActionInConfiguredBarsWithSubMenus(
            save_view_action,
            settings,
            PREFIX + "save3DViewAction",
            ".menuBar.",
            new String[]{TLcyLang.getString("3D View")},
            aMapComponent.getMenuBar(),
            aMapComponent,
            fLucyEnv.getUserInterfaceManager().getActionBarManager());
      }
    }

    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      // Only events with id 0 add an action, for the event's map component; every other id is
      // ignored.
      switch (aMapManagerEvent.getId()) {
        case 0:
          addSaveAction(aMapManagerEvent.getMapComponent());
          break;
        default:
          break;
      }
    }
  }

  private class Save3DViewAction extends SaveAsImageAction {

    public Save3DViewAction(ILcyLucyEnv aLucyEnv) {
      super(null, aLucyEnv);
      setName(TLcyLang.getString("Export to Image"));
      setShortDescription(TLcyLang.getString("Export the 3D View to an image file"));
    }

    /**
     * The image comes from the model's view capture rather than from a Swing component.
     */
    protected Image captureComponentImage() {
      return addOnModel.captureViewImage();
    }
  }

  private static class TerrainGLLayerCodec implements GLLayerCodec {
    private final AddOnModel addOnModel;

    private final GLLayerStyleCodec styleCodec = new GLLayerStyleCodec();

    /**
     * Holds the model rather than the layer manager, since the layer manager may not exist yet
     * when this codec is made.
     */
    public TerrainGLLayerCodec(AddOnModel aAddOnModel) {
      addOnModel = aAddOnModel;
    }

    public ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties) {
      // The layer manager's terrain layer factory builds the layer; labeling is then read from the
      // workspace properties under the prefix.
      ILcdGLLayer gl_layer = addOnModel.getLayerManager().getTerrainLayerFactory().createLayer(aModel, aTargetView);
      styleCodec.decodeLayerLabeling(gl_layer, aPrefix, aProperties);
      return gl_layer;
    }

    public void restoreLayer(ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aProperties) {
      // Writes the layer's labeling into the properties under the prefix.
      styleCodec.encodeLayerLabeling(aGLLayer, aPrefix, aProperties);
    }

    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      LayerManager layer_manager = addOnModel.getLayerManager();
      // Without a layer manager no model is valid, so nothing is restored before the view exists.
      return layer_manager != null && layer_manager.getTerrainLayerFactory().isValidModel(aModel, aGLView);
    }
  }

  /**
   * Builds GXY terrain layers through the inherited factory method; restoreLayer is empty, so no
   * extra layer state is written beyond what the workspace stores elsewhere.
   */
  private static class TerrainGXYLayerCodec extends TLcyGXYTerrainLayerFactory implements GXYLayerCodec {

    public ILcdGXYLayer createLayer(ILcdModel aModel, String aPrefix, ALcyProperties aProperties) {
      return createGXYLayer(aModel);
    }

    public void restoreLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties) {
    }
  }

  private static class TerrainLayerFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      // Matches GXY layers whose model has a terrain model descriptor.
      return aObject instanceof ILcdGXYLayer && ((ILcdGXYLayer) aObject).getModel().getModelDescriptor() instanceof TLcdTerrainModelDescriptor;
    }
  }

  private static class TerrainModelFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      // Matches models with a terrain model descriptor, so only terrain models use the terrain
      // workspace codec.
      return aObject instanceof ILcdModel && ((ILcdModel) aObject).getModelDescriptor() instanceof TLcdTerrainModelDescriptor;
    }
  }

  private class LayerDropTargetListener implements DropTargetListener {

    public void dragEnter(DropTargetDragEvent event) {
      // Any drag entering the texture panel is accepted as a move; the real checks happen in drop.
      event.acceptDrag(DnDConstants.ACTION_MOVE);
    }

    public void dragOver(DropTargetDragEvent event) {
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
      if (addOnModel.getLayerManager() != null) {
        try {
          Transferable transferable = event.getTransferable();
          // Both the GXY layer flavor and the GXY view flavor must be present; otherwise the drop
          // is rejected.
          if (transferable.isDataFlavorSupported(TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR) &&
              transferable.isDataFlavorSupported(TLcyMapDataFlavor.GXY_VIEW_DATA_FLAVOR)) {
            ILcdGXYLayer layer = (ILcdGXYLayer) transferable.getTransferData(
                TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR
            );

            LayerManager layer_manager = addOnModel.getLayerManager();
            // Only layers the layer manager accepts are added to the terrain texture; others are
            // rejected.
            if (layer_manager.canAddToTerrain(layer)) {
              // acceptDrop must come before addLayerToTerrainTexture and dropComplete, as the AWT drag-and-drop
              // protocol requires.
              event.acceptDrop(DnDConstants.ACTION_MOVE);
              layer_manager.addLayerToTerrainTexture(layer);
              event.getDropTargetContext().dropComplete(true);
            } else {
              event.rejectDrop();
            }
          } else {
            event.rejectDrop();
          }
        } catch (IOException exception) {
          sLogger.error(exception.getMessage(), exception);
          // Failing to read the transfer data is logged and the drop rejected.
          event.rejectDrop();
        } catch (UnsupportedFlavorException ufException) {
          sLogger.error(ufException.getMessage(), ufException);
          event.rejectDrop();
        }
      }
    }

    public void dragExit(DropTargetEvent event) {
    }
  }

  /**
   * Adds a child to a parent as soon as the parent is showing.
   * See {@link #addWhenShowing}.
   */
  private static class DeferredChildAdder implements HierarchyListener {
    /**
     * Fields are cleared in dispose so the listener keeps no references once the child is added.
     */
    private Container parent;
    private Component child;
    private Object constraints;

    /**
     * The new instance registers itself on the parent, so the caller needs to keep no reference.
     */
    public static void addWhenShowing(Container aParent, Component aChild, Object aLayoutConstraints) {
      new DeferredChildAdder(aParent, aChild, aLayoutConstraints);
    }

    private DeferredChildAdder(Container aParent, Component aChild, Object aLayoutConstraints) {
      parent = aParent;
      child = aChild;
      constraints = aLayoutConstraints;
      aParent.addHierarchyListener(this);
    }

    public void hierarchyChanged(HierarchyEvent aEvent) {
      // Hierarchy events arrive for many reasons; the child is added at the first one that finds
      // the parent showing, and dispose stops further events.
      if (parent.isShowing()) {
        parent.add(child, constraints);
        dispose();
      }
    }

    private void dispose() {
      parent.removeHierarchyListener(this);
      parent = null;
      child = null;
      constraints = null;
    }
  }

  /**
   * An {@link com.luciad.format.raster.terrain.preprocessor.ILcdElevationProvider} that returns the terrain
   * elevation below the {@link com.luciad.view.opengl.ILcdGLCamera} eye point, as computed by
   * {@link #retrieveTerrainElevation} before each render.
   */
  private static class CameraElevationProvider extends ALcdElevationProvider {
    /**
     * Caches one elevation value for the whole globe, recomputed from the camera's eye point
     * before each render.
     */
    private TLcyG4JAddOn addOn;
    private ILcdBounds bounds;
    private double elevation = 0;
    /**
     * Geodetic reference paired with whole-world longitude and latitude bounds.
     */
    private TLcdGeodeticReference modelReference = new TLcdGeodeticReference();

    public CameraElevationProvider(TLcyG4JAddOn aAddOn) {
      addOn = aAddOn;
      // Longitude -180 and latitude -90 as origin with 360 by 180 extent covers every location.
      bounds = new TLcdLonLatBounds(-180, -90, 360, 180);

      // Update the cached elevation before each render instead of computing it
      // on every call of retrieveElevationAt.
      addOn.getGLView().addViewListener(new ALcdGLViewAdapter() {
        public void preRender(TLcdGLViewEvent aEvent) {
          ILcdGLCamera camera = aEvent.getView().getCamera();
          // Updates the cached value once per frame instead of once per query.
          elevation = addOn.retrieveTerrainElevation(camera.getEyePoint());
        }
      });
    }

    public ILcdModelReference getModelReference() {
      return modelReference;
    }

    public double retrieveElevationAt(double aX, double aY) {
      // Ignores the coordinates and returns the cached eye-point elevation, so every query in a
      // frame gets the same value.
      return elevation;
    }

    public ILcdBounds getBounds() {
      return bounds;
    }
  }

  private static class ModelServiceImpl implements ModelServiceLocator.ModelService {
    public AddOnModel getModel(TLcyG4JAddOn aAddOn) {
      // Gives ModelServiceLocator users the private model field without a public getter.
      return aAddOn.addOnModel;
    }

    public void addListener(TLcyG4JAddOn aAddOn, G4JAddOnListener aListener) {
      aAddOn.addListener(aListener);
    }

    public void removeListener(TLcyG4JAddOn aAddOn, G4JAddOnListener aListener) {
      aAddOn.removeListener(aListener);
    }
  }

  // register model service
  static {
    // Runs when the class is initialized, so the locator's service exists as soon as the add-on
    // class is loaded.
    ModelServiceLocator.instance = new ModelServiceImpl();
  }
}
