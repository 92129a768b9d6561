package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.customizer.LayerCustomizerFactory2;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizerProvider;
import com.luciad.internal.lucy.map.MapComponentListeners;
import com.luciad.internal.lucy.map.MapComponentRegistry;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.internal.lucy.map.MapManagerComponent;
import com.luciad.internal.lucy.map.action.BackgroundDataLoader;
import com.luciad.internal.lucy.util.TLcyAreaOfInterestLayerCodec;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.map.CompositeLayerList;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.map.MapEnvironment;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyMapComponentFactory;
import com.luciad.lucy.model.CompositeModelContentTypeResolver;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

/**
 * <p>
 *   * Property file settings:
 * <ul>
 *   <li><b>applicationPaneLocation</b><br>
 *     Can be used to control the zone in which a new map must be docked.</li>
 *   <li><b>map.make_new_action_in_menu</b><br>
 *     If true, the action to add a new map is added to the menu.</li>
 * </ul>

 * <p><b>backgroundDataFileName</b><br>
 * The background data files shown in the maps.
 * <b>TLcyMapAddOn.workspaceCodec.storeMapBounds</b><br>
 * Indicate if the bounds of a map need to be stored. The default is false.
 * <b>TLcyMapAddOn.workspaceCodec.restoreMapBounds</b><br>
 * Indicate if the bounds of a map need to be restored. The default is true.
 * <p><b>TLcyMapAddon.useViewLabelPainter</b><br>
 * Value can be "true" or "false".
 * <p><b>mapLayerControl.insert</b><br>
 * Value can be "true" or "false".
 * </p>
 */
public class TLcyMapAddOn extends ALcyAddOn {

  private static final Logger logger = LoggerFactory.getLogger(TLcyMapAddOn.class.getName());

  private final static String createMapActionId = "TLcyMapAddOn.createMapAction";

  /**
   * The group descriptor of the map add-on.
   */
  public final static TLcyGroupDescriptor mapGroup = new TLcyGroupDescriptor();

  private static final String QUALIFIED_CLASS_PREFIX = "com.luciad.lucy.addons.map.TLcyMapAddOn.";

  /**
   * The configuration key of the background data files.
   * The default value is "Data/Shp/NaturalEarth/50m_cultural/ne_50m_admin_0_countries_lakes.shp"
   */
  final static String backgroundDataFileNameKey = "backgroundDataFileName";

  private NewMapAction mapAction;
  private MapEnvironment mapComponentFactory = new TLcyMapComponentFactory();

  private String[] backgroundDataFiles = {
      "Data/Shp/NaturalEarth/50m_cultural/ne_50m_admin_0_countries_lakes.shp"
  };

  private boolean makeNewActionInMenu = true;
  private int applicationPaneLocation = 0;

  //the codec used to load a premade map set at startup
  private WorkspaceCodec mapSetLoader = new WorkspaceCodec();

  private boolean storeMapBounds = false;
  private boolean restoreMapBounds = true;

  private ILcyLucyEnv fLucyEnv;
  private ALcyProperties config;

  private GXYViewCodec mapComponentCodec;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // The handler is added before the configuration is loaded, so it does not depend on it.
    fLucyEnv.addService(new BoundsZoomHandler());
    config = ConfigUtil.loadConfig(getConfigSourceName());

    // Each setting falls back to the current field value, so the field initializers serve as the
    // defaults.
    backgroundDataFiles = config.getStringArray(backgroundDataFileNameKey, backgroundDataFiles);
    makeNewActionInMenu = config.getBoolean("map.make_new_action_in_menu", makeNewActionInMenu);
    applicationPaneLocation = config.getInt("applicationPaneLocation", applicationPaneLocation);
    storeMapBounds = config.getBoolean("TLcyMapAddOn.workspaceCodec.storeMapBounds", storeMapBounds);
    restoreMapBounds = config.getBoolean("TLcyMapAddOn.workspaceCodec.restoreMapBounds", restoreMapBounds);
    // This key is spelled "TLcyMapAddon" and must be written that way in the config. Its value is
    // copied into the preferences under "useViewLabelPainter".
    boolean useViewLabelPainter = config.getBoolean("TLcyMapAddon.useViewLabelPainter", false);
    fLucyEnv.getPreferencesManager().getSettings().putBoolean("useViewLabelPainter", useViewLabelPainter);

    // A factory named by "mapComponentFactoryName" replaces the current one. Without that key, the
    // current factory is kept, including one set through setMapComponentFactory before plugInto.
    mapComponentFactory = (MapEnvironment) ConfigUtil.createExtension(config,
                                                                      "mapComponentFactoryName",
                                                                      MapEnvironment.class,
                                                                      null,
                                                                      mapComponentFactory);

    // The factory gets its environment and config source before registerCodecs hands it to
    // GXYViewCodec and before NewMapAction receives it.
    mapComponentFactory.setLucyEnv(aLucyEnv);
    if (mapComponentFactory instanceof TLcyMapComponentFactory) {
      ((TLcyMapComponentFactory) mapComponentFactory).setConfigSourceName(getConfigSourceName());
    }
    // registerCodecs reads applicationPaneLocation, storeMapBounds, restoreMapBounds and config,
    // so it must run after they are loaded above.
    registerCodecs(aLucyEnv);

    // register the area of interest layer factory
    new TLcyCompositeGXYLayerFactory(aLucyEnv).addLayerFactory(new TLcyAreaOfInterestLayerCodec("TLcyMapAddon.layer."));

    // mapAction must exist before makeMaps, which takes its layer factory to load background data.
    mapAction = new NewMapAction(aLucyEnv,
                                 backgroundDataFiles,
                                 new TLcyCompositeModelDecoder(aLucyEnv),
                                 this,
                                 mapComponentFactory,
                                 applicationPaneLocation,
                                 null,
                                 aLucyEnv.getMapManager(),
                                 isPreventClosingLastMap());
    mapAction.putValue("LuciadMapActionID", createMapActionId);
    // The action is always created, but it is placed in the menu bar only when
    // map.make_new_action_in_menu is true.
    if (makeNewActionInMenu) {
      ActionBarUtil.configureAction(mapAction,
                                    null, //action bar
                                    fLucyEnv.getUserInterfaceManager().getMenuBar(),
                                    config);

    }
    // One provider instance is registered both as a layer list entry and as a content type
    // resolver. The same holds for the GXY provider below.
    MapLayerContentTypeProvider mapLayerContentTypeProvider = new MapLayerContentTypeProvider();
    new CompositeLayerList(aLucyEnv).addLayer(mapLayerContentTypeProvider);
    new CompositeModelContentTypeResolver(aLucyEnv).addResolver(mapLayerContentTypeProvider);

    GXYLayerTypeProvider gxyLayerTypeProvider = new GXYLayerTypeProvider();
    new CompositeLayerList(aLucyEnv).addLayer(gxyLayerTypeProvider);
    new CompositeModelContentTypeResolver(aLucyEnv).addResolver(gxyLayerTypeProvider);

    LayerCustomizerProvider.registerLayerCustomizer(fLucyEnv, new AreaOfInterestCustomizerFactory(aLucyEnv));

    LayerCustomizerProvider.registerLayerCustomizer(fLucyEnv, new LayerCustomizerPanelFactory(aLucyEnv));

    //add the generic fallback layer customizer panel factory if the configuration allows it
    if (config.getBoolean("TLcyMapAddOn.registerFallbackLayerCustomizerPanelFactory", true)) {
      GridLayerFilter gridLayerFilter = new GridLayerFilter(this);
      new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(new LayerCustomizerFactory2(aLucyEnv, gridLayerFilter));
      new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(new FallbackLayerCustomizerPanelFactory(gridLayerFilter, fLucyEnv));
    }

    // The startup maps are loaded last, after the codecs, the new map action and the customizers
    // are in place.
    makeMaps();
    // This handler is registered after the startup maps have been added.
    MapComponentListeners.register(new MapObjectHandler(this, aLucyEnv));
  }

  private void registerCodecs(ILcyLucyEnv aLucyEnv) {

    TLcyWorkspaceManager codecs = aLucyEnv.getWorkspaceManager();
    TLcyMapManager mapManager = aLucyEnv.getMapManager();

    //Codec for the application pane of the maps
    String prefix = "TLcyMapAddOn.";
    WorkspaceMapPanel applicationPaneCodec = new WorkspaceMapPanel(QUALIFIED_CLASS_PREFIX + "applicationPaneCodec",
                                                                   prefix,
                                                                   aLucyEnv,
                                                                   applicationPaneLocation,
                                                                   mapManager,
                                                                   false,
                                                                   isPreventClosingLastMap());

    codecs.addWorkspaceObjectCodec(applicationPaneCodec);

    /*
     * Registers the codec for the map components.
     */
    mapComponentCodec = new GXYViewCodec(QUALIFIED_CLASS_PREFIX + "mapComponentCodec", aLucyEnv, mapManager, mapComponentFactory);
    // storeMapBounds controls whether world bounds are written. restoreMapBounds controls whether
    // the view state is applied when reading.
    mapComponentCodec.setWorldBoundsEncoded(storeMapBounds);
    mapComponentCodec.setViewStateEnabled(restoreMapBounds);
    codecs.addWorkspaceObjectCodec(mapComponentCodec);

    codecs.addWorkspaceObjectCodec(new MapReferenceCodec(QUALIFIED_CLASS_PREFIX + "GXYViewCodec", mapManager, prefix));

    // Codec for the map layer control pane
    MapComponentPaneCodec mapComponentControlPaneCodec = new MapComponentPaneCodec(
        QUALIFIED_CLASS_PREFIX + "mapLayerControlApplicationPaneCodec",
        prefix,
        aLucyEnv,
        mapManager);
    // The control pane codec is always created because MapManagerComponent takes it. It is
    // registered as an object codec only when mapLayerControl.insert is true, and the same flag is
    // passed to MapManagerComponent.
    boolean controlPanelShowed = config.getBoolean("mapLayerControl.insert", true);
    if (controlPanelShowed) {
      codecs.addWorkspaceObjectCodec(mapComponentControlPaneCodec);
    }

    /*
   * Defines a codec for the map layer control
   */
    MapPaneWorkspaceCodec mapPaneCodec = new MapPaneWorkspaceCodec(QUALIFIED_CLASS_PREFIX + "mapLayerControlCodec",
                                                                   prefix,
                                                                   aLucyEnv,
                                                                   mapManager);
    codecs.addWorkspaceObjectCodec(mapPaneCodec);

    /*
     * Defines a composite delegate that serializes the maps, including the control panel if it is showed.
     */
    MapComponentRegistry registry = MapComponentRegistry.findForMapManager(aLucyEnv, mapManager);
    MapManagerComponent mapManagerComponent = new MapManagerComponent(QUALIFIED_CLASS_PREFIX + "codecDelegate",
                                                                      aLucyEnv,
                                                                      applicationPaneCodec,
                                                                      mapComponentControlPaneCodec,
                                                                      registry,
                                                                      prefix,
                                                                      controlPanelShowed);
    codecs.addWorkspaceCodecDelegate(mapManagerComponent);

    GridLayerCodec gridLayerCodec = new GridLayerCodec(QUALIFIED_CLASS_PREFIX + "lonLatGridLayer",
                                                       prefix,
                                                       mapManager);
    codecs.addWorkspaceObjectCodec(gridLayerCodec);
  }

  /**
   * The key is read from config on every call, so config must be loaded before this is called.
   */
  private boolean isPreventClosingLastMap() {
    return config.getBoolean("TLcyMapAddOn.preventClosingLastMap", false);
  }

  /**
   * @return the factory that creates maps
   */
  public MapEnvironment getMapComponentFactory() {
    return mapComponentFactory;
  }

  /**
   * Sets the factory that creates the maps and passes it to the new map action
   * and the map component codec.
   *
   * @param aMapComponentFactory the new factory
   */
  public void setMapComponentFactory(MapEnvironment aMapComponentFactory) {
    // Before plugInto, and after unplugFrom for the action, the action and codec may be null. In
    // that case only the field changes.
    mapComponentFactory = aMapComponentFactory;
    if (mapAction != null) {
      mapAction.setMapFactory(aMapComponentFactory);
    }
    if (mapComponentCodec != null) {
      mapComponentCodec.setMapComponentFactory(aMapComponentFactory);
    }
  }

  /*
  * Decodes maps from the workspace file defined for this Addon
  * If the workspace file exists, the maps will be loaded into the application.
  */
  private void makeMaps() {
    try {
      // A count of 0 passed here, so the default map count does not add extra maps on top of what
      // the workspace file defines.
      mapSetLoader.setDefaultMapComponentCount(0);
      mapSetLoader.setLucyEnv(fLucyEnv);
      mapSetLoader.setMapComponentFactory(getMapComponentFactory());
      mapSetLoader.setDefaultPanelLocation(applicationPaneLocation);

      // Load the workspace file
      MapLevelList definedlevels = mapSetLoader.loadWorkspace(getConfigSourceName());
      // When the workspace defines no maps, no window is created and no background data is loaded.
      if (definedlevels.size() == 0) {
        return;
      } else {
        // Load the background layers and link them with the map
        BackgroundDataLoader loader = mapAction.getLayerFactory();
        // The loader of the new map action is reused, with its layer factory replaced by the
        // composite GXY layer factory.
        loader.setLayerFactory(new TLcyCompositeGXYLayerFactory(fLucyEnv));

        // Add every map of the workspace
        TLcyMapManager mapManager = fLucyEnv.getMapManager();
        for (int i = 0; i < definedlevels.size(); i++) {
          ILcyMapComponent map = definedlevels.getMap(i);

          // Add background data to the map
          loader.loadBackgroundData(map, mapManager);

          // Create and associate a window with the map
          MapComponentUtil.createMapWindow(fLucyEnv,
                                           mapManager,
                                           map,
                                           definedlevels.getLevel(i),
                                           null,
                                           false,
                                           isPreventClosingLastMap());

          // Add the map to the map manager and notify its listeners
          mapManager.addMap(map);
          // Listeners are notified only after the map has its window and has been added to the
          // manager.
          mapManager.fireMapAdded(map);
        }
      }
    } catch (IOException e) {
      // An IOException is logged and plugInto continues, so the application starts without the
      // workspace maps.
      logger.error("makeMap: Could not create maps because of io exception:");
      logger.error(e.getMessage(), e);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Only the action is dropped. The registered codecs and customizers remain, and
    // setMapComponentFactory then skips the action.
    mapAction = null;
  }

}
