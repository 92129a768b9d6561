/*
 * Plugs a map overview feature into a Lucy environment. plugInto reads the add-on's configuration
 * and sets up a map component factory. It then registers a map manager wrapper service, painter
 * and editor providers that draw map regions on the overview, and model content and layer type
 * providers. It also creates two actions and registers the workspace codecs, and it can open an
 * overview map at once. A single map manager owned by the add-on is shared by the actions, the
 * codecs and the nested layer codec, while unplugFrom takes the menu entry, the wrapper service
 * and the painter and editor providers back out.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.map.ProviderRegistry;
import com.luciad.internal.lucy.addons.map.MapOverviewPainter;
import com.luciad.internal.lucy.addons.map.TLinMapOverviewDefaultLineStyle;
import com.luciad.internal.lucy.gui.ComponentTreeUtil;
import com.luciad.internal.lucy.map.MapManagerWorkspaceCodec;
import com.luciad.internal.lucy.map.MapManagerWrapper;
import com.luciad.internal.lucy.map.action.MapOverviewAction;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ALcyMapComponentFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyCompositeGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyMapComponentFactory;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import javax.swing.Action;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Add-on that adds a map overview.
 */
public class TLcyMapOverviewAddOn extends ALcyAddOn {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyMapOverviewAddOn.class.getName());

  public static final TLcyGroupDescriptor MAP_GROUP_DESCRIPTOR = new TLcyGroupDescriptor();

  /** Type name for a Lucy Overview Map. */
  public static final String MODEL_TYPE = "Overview";

  /**
   * Prefix for the UIDs of every workspace codec registered in registerWorkspaceCodecs, formed by
   * the fully qualified class name followed by a dot.
   */
  private static final String UID_PREFIX = TLcyMapOverviewAddOn.class.getName() + '.';
  /**
   * Initial size in pixels of the overview application pane, given to both the overview action and
   * the active settable action.
   */
  private static final Dimension DEFAULT_PANE_SIZE = new Dimension(350, 250);

  /**
   * Key prefix for add-on properties, also passed to the line styles and to each workspace codec
   * as their key prefix.
   */
  private static final String PREFIX = "TLcyMapOverviewAddOn.";
  /**
   * Configuration keys identifying the two actions; plugInto appends ".menuBar.insert" and
   * ".menuBar.item" to them to decide which one goes into the menu.
   */
  private static final String MAP_OVERVIEW_ACTION_KEY = PREFIX + "createMapOverviewAction";

  private static final String ACTIVE_SETTABLE_ACTION_KEY = PREFIX + "createMapOverviewActiveSettable";

  /**
   * Created in plugInto and null before that, which is why setMapComponentFactory and unplugFrom
   * check it before use.
   */
  private NewMapAction overviewAction;

  /**
   * Designates the file names containing the data to be shown as the overview's background.
   */
  private String[] backgroundDataFileNames =
      new String[]{
          "Data/Shp/World/world.shp"
      };

  /**
   * Designates whether the "Map Overview" should also be created as an action that can be inserted in the menu bar.
   */
  private boolean makeNewActionInMenu = true;

  /**
   * Map manager for overview map components, passed to both actions and every workspace codec and
   * published as a service through a MapManagerWrapper in plugInto.
   */
  private ILcyMapManager overviewMapManager = new TLcyMapManager();

  /**
   * The properties in configuration of this add-on.
   */
  private ALcyProperties properties;

  /**
   * Replaced in plugInto by the configured factory, or by a TLcyMapOverviewComponentFactory when
   * no factory class is configured.
   */
  private ALcyMapComponentFactory mapComponentFactory;
  /**
   * Created in registerWorkspaceCodecs, so it stays null until plugInto has run.
   */
  private MapComponentCodec mapComponentCodec;

  /**
   * <code>true</code> to store the map bounds, for the default or configured map component factory.
   */
  private boolean storeMapBounds = false;

  /**
   * <code>true</code> to restore the map bounds, for the default or configured map component factory.
   */
  private boolean restoreMapBounds = true;

  /**
   * Painter provider for the "map region" painters on the Lucy Overview Map.
   */
  private MapOverviewPainter<ILcdGXYView, ILcdGXYViewXYWorldTransformation> overviewPainterProvider;


  /**
   * Returns null before plugInto unless a factory was set explicitly.
   */
  public ALcyMapComponentFactory getMapComponentFactory() {
    return mapComponentFactory;
  }

  /**
   * Sets the factory that creates the map component in a Lucy Overview Map.
   *
   * @param aMapComponentFactory A factory that creates the map components in a Lucy Overview Map.
   */
  public void setMapComponentFactory(ALcyMapComponentFactory aMapComponentFactory) {
    // plugInto assigns this field from the configuration unconditionally, so a factory set before
    // plugInto is replaced there; once plugInto has run, the overview action and the map component
    // codec are updated as well, but the active settable action keeps the factory it was given.
    mapComponentFactory = aMapComponentFactory;
    if (overviewAction != null) {
      overviewAction.setMapComponentFactory(aMapComponentFactory);
    }
    if (mapComponentCodec != null) {
      mapComponentCodec.setMapComponentFactory(aMapComponentFactory);
    }
  }

  /**
   * The order of steps matters: properties are read first because almost every later step reads
   * them, the factory is configured before the actions that use it are built, the codecs come
   * after the active settable action they need, and the startup overview is opened last.
   */
  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {

    // Read the properties and store them in a field.
    properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());

    // Read backgroundDataFileName property.
    backgroundDataFileNames = properties.getStringArray(
        "map_overview.backgroundDataFileName", backgroundDataFileNames
    );
    // Read the make_new_action_in_menu property.
    makeNewActionInMenu = properties.getBoolean(
        "map_overview.make_new_action_in_menu", makeNewActionInMenu
    );

    // Defaults are to not store map bounds and to restore them; registerWorkspaceCodecs applies
    // both flags to the map component codec.
    storeMapBounds = properties.getBoolean(PREFIX + "workspaceCodec.storeMapBounds", storeMapBounds);
    restoreMapBounds = properties.getBoolean(PREFIX + "workspaceCodec.restoreMapBounds", restoreMapBounds);

    // Create component factory
    mapComponentFactory = (ALcyMapComponentFactory) LcyPropertyUtils.instantiateExtension(
        properties, "map_overview.mapComponentFactoryName", ALcyMapComponentFactory.class,
        null,
        new TLcyMapOverviewComponentFactory()
    );

    // Forward our config source for initialization
    if (mapComponentFactory instanceof TLcyMapComponentFactory) {
      TLcyMapComponentFactory factory = (TLcyMapComponentFactory) mapComponentFactory;
      factory.setConfigSourceName(getConfigSourceName());
    }

    if (mapComponentFactory instanceof TLcyMapOverviewComponentFactory) {
      TLcyMapOverviewComponentFactory factory = (TLcyMapOverviewComponentFactory) mapComponentFactory;
      // When the keys are absent, new maps are added to the overview automatically and the
      // overview is not recentred.
      factory.setAutoAddMaps(properties.getBoolean("map_overview.auto_add_maps", true));
      factory.setAutoRecentreOverview(properties.getBoolean("map_overview.auto_recentre_overview", false));
    }

    // The wrapper lets other code find the overview map manager as a service;
    // registerWorkspaceCodecs and unplugFrom look it up again with MapManagerWrapper.find using
    // the same manager instance.
    com.luciad.internal.lucy.map.MapManagerWrapper mapManagerWrapper = new com.luciad.internal.lucy.map.MapManagerWrapper(overviewMapManager);
    aLucyEnv.addService(mapManagerWrapper);

    if (properties == null) {
      properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    }

    // Register the composite painter and editor provider if it is not available yet.
    if (aLucyEnv.getService(ProviderRegistry.class) == null) {
      aLucyEnv.addService(new ProviderRegistry());
    }
    // The filter accepts every non-null GXY view, so the painter provider considers all such
    // views.
    overviewPainterProvider = new MapOverviewPainter<ILcdGXYView, ILcdGXYViewXYWorldTransformation>(
        aLucyEnv,
        new MapOverviewSupport(aLucyEnv),
        new ILcdFilter<ILcdGXYView>() {
          public boolean isValidView(ILcdGXYView aObject) {
            return aObject != null;
          }

          @Override
          public boolean accept(ILcdGXYView aObject) {
            return isValidView(aObject);
          }
        },
        ILcdGXYView.class
    );
    // Both line styles are read from the add-on properties under PREFIX, one from the
    // "defaultColor" key and one from the "activeMapColor" key, the latter used for the active
    // map.
    overviewPainterProvider.setDefaultLineStyle(
        new TLinMapOverviewDefaultLineStyle(
            properties,
            PREFIX,
            "defaultColor"
        )
    );
    overviewPainterProvider.setActiveMapLineStyle(
        new TLinMapOverviewDefaultLineStyle(
            properties,
            PREFIX,
            "activeMapColor"
        )
    );

    // Looked up again instead of kept from the addService call, because an existing registry may
    // already have been registered and is then the one to use.
    ProviderRegistry compositePainterEditorProvider = aLucyEnv.getService(ProviderRegistry.class);
    // Add the overview painter provider as painter provider and as editor provider.
    compositePainterEditorProvider.getProviders().addPainterProvider(overviewPainterProvider);
    compositePainterEditorProvider.getProviders().addEditorProvider(overviewPainterProvider);

    // Register the model content type of overview models.
    TLcyCompositeModelContentTypeProvider compositeModelContentTypeProvider =
        new TLcyCompositeModelContentTypeProvider(aLucyEnv);
    // A model whose descriptor type name equals MODEL_TYPE yields content type 3, any other model
    // yields 8; the model must have a model descriptor.
    compositeModelContentTypeProvider.addModelContentTypeProvider(new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        if (aModel.getModelDescriptor().getTypeName().equals(MODEL_TYPE)) {
          return 3;
        } else {
          return 8;
        }
      }
    });

    // Register the gxy layer type of overview layers.
    TLcyCompositeGXYLayerTypeProvider gxyLayerTypeProvider =
        new TLcyCompositeGXYLayerTypeProvider(aLucyEnv);
    // A layer whose model type name equals MODEL_TYPE yields layer type 3, any other layer yields
    // 0; each layer passed in must have a model.
    gxyLayerTypeProvider.addGXYLayerTypeProvider(new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        if (aGXYLayer.getModel().getModelDescriptor().getTypeName().equals(MODEL_TYPE)) {
          return 3;
        } else {
          return 0;
        }
      }
    });
    // One provider instance serves as both layer type and model content type provider, each
    // registered through a new composite wrapper on the same environment.
    LonLatGridTypeProvider grid_type_provider = new LonLatGridTypeProvider();
    new TLcyCompositeGXYLayerTypeProvider(aLucyEnv).addGXYLayerTypeProvider(grid_type_provider);
    new TLcyCompositeModelContentTypeProvider(aLucyEnv).addModelContentTypeProvider(grid_type_provider);

    // Registered the same way as the grid provider, for both layer type and model content type.
    AreaOfInterestLayerTypeProvider aoi_type_provider = new AreaOfInterestLayerTypeProvider();
    new TLcyCompositeGXYLayerTypeProvider(aLucyEnv).addGXYLayerTypeProvider(aoi_type_provider);
    new TLcyCompositeModelContentTypeProvider(aLucyEnv).addModelContentTypeProvider(aoi_type_provider);


    // Create the action that opens a Lucy Overview Map with the background data.
    if (mapComponentFactory == null) {
      // Reached only when instantiateExtension returned null; the default factory is then built
      // with the environment.
      mapComponentFactory = new TLcyMapOverviewComponentFactory(aLucyEnv);
    }
    // Every factory gets the environment here, whether it was configured, defaulted by
    // instantiateExtension or created just above.
    mapComponentFactory.setLucyEnv(aLucyEnv);
    if (mapComponentFactory instanceof TLcyMapOverviewComponentFactory) {
      TLcyMapOverviewComponentFactory factory = (TLcyMapOverviewComponentFactory) mapComponentFactory;
      // Gives the overview factory a back-reference to this add-on.
      factory.setMapOverviewAddOn(this);
    }

    // The action gets the configured background file names, a composite decoder on the environment
    // and the shared overview map manager.
    overviewAction =
        new NewMapAction(
            aLucyEnv,
            backgroundDataFileNames,
            new TLcyCompositeModelDecoder(aLucyEnv),
            this,
            mapComponentFactory,
            getAppLocationIndex(),
            DEFAULT_PANE_SIZE,
            overviewMapManager,
            false);

    // Set the action's name.
    overviewAction.putValue(Action.NAME, TLcyLang.getString("Map Overview"));


    // getMapComponentFactory is read once here, so this action keeps the current factory and is
    // not updated by later setMapComponentFactory calls.
    MapOverviewAction new_map_active_settable = new MapOverviewAction(
        aLucyEnv,
        getMapComponentFactory(),
        getOverviewMapManager(),
        backgroundDataFileNames
    );
    // The action does not react to status changes; the pane type and initial size match the
    // overview action's.
    new_map_active_settable.setListenToStatusChange(false);
    new_map_active_settable.setApplicationPaneType(getAppLocationIndex());
    new_map_active_settable.setInitialAppSize(DEFAULT_PANE_SIZE);

    aLucyEnv.getMainMenuBar();

    if (makeNewActionInMenu) {
      // True when no menu item is configured for the active settable action.
      boolean nothing_on_as =
          properties.getString(ACTIVE_SETTABLE_ACTION_KEY + ".menuBar.item", null) == null;
      // Set the MENU_BAR_INSERT_KEY correctly
      boolean should_action_be_inserted = properties.getBoolean(MAP_OVERVIEW_ACTION_KEY + ".menuBar.insert",
                                                                nothing_on_as
      );

      // The computed insert flag is only written back when at least one key under the overview
      // action's menuBar prefix exists in the properties.
      String actionPrefix = MAP_OVERVIEW_ACTION_KEY + ".menuBar.";
      if (properties.subset(actionPrefix).size() > 0) {
        properties.putBoolean(actionPrefix + "insert", should_action_be_inserted);
      }

      // Tags the action with its configuration key before it is inserted into the configured
      // action bars.
      overviewAction.putValue("LuciadMapActionID", MAP_OVERVIEW_ACTION_KEY);
      TLcyActionBarUtil.insertInConfiguredActionBars(
          overviewAction, null,
          aLucyEnv.getUserInterfaceManager().getActionBarManager(),
          properties
      );

      // Only insert the active settable when a menu item is configured for it and the overview action
      // is not inserted.
      boolean should_as_be_inserted = !nothing_on_as && !should_action_be_inserted &&
                                      properties.getBoolean(ACTIVE_SETTABLE_ACTION_KEY + ".menuBar.insert", true);
      // Example: with a menu item configured for the active settable and no insert key for the
      // overview action, nothing_on_as is false, so the overview action is not inserted and the
      // active settable is inserted unless its own insert key is false; with no such item, the
      // active settable's insert key is always set to false.
      properties.putBoolean(ACTIVE_SETTABLE_ACTION_KEY + ".menuBar.insert", should_as_be_inserted);

      new_map_active_settable.putValue("LuciadMapActionID", ACTIVE_SETTABLE_ACTION_KEY);
      TLcyActionBarUtil.insertInConfiguredActionBars(
          new_map_active_settable, null,
          aLucyEnv.getUserInterfaceManager().getActionBarManager(),
          properties
      );
    }

    // Register workspace codecs
    registerWorkspaceCodecs(aLucyEnv, new_map_active_settable);

    // If the above action is allowed to do so, create and open a new Map Overview immediately.
    if (isNewOverviewOnStartup()) {
      // Runs the overview action as if it were invoked, after the workspace codecs are registered.
      initializeOverviewMap();
    }
  }


  /**
   * Registers all workspace codecs with UIDs under UID_PREFIX, each sharing the overview map
   * manager and PREFIX, and stores the map component codec in its field so setMapComponentFactory
   * can update it.
   */
  private void registerWorkspaceCodecs(ILcyLucyEnv aLucyEnv, MapOverviewAction aActiveSettable) {
    // Defaults to true and decides whether the delegate codec below encodes the map layer control.
    boolean encodeMapLayerControl = properties.getBoolean("mapLayerControl.insert", true);
    TLcyWorkspaceManager ws_manager = aLucyEnv.getWorkspaceManager();
    ILcyMapManager map_manager = getOverviewMapManager();
    String prefix = PREFIX;
    // The pane codec ties decoded overview panes to the active settable action passed in.
    WorkspacePaneCodec pane_codec = new TLcyMapOverviewAddOn.ApplicationPaneCodec(
        UID_PREFIX + "applicationPaneCodec", prefix, aLucyEnv, getAppLocationIndex(), map_manager, false, aActiveSettable
    );
    ws_manager.addWorkspaceObjectCodec(pane_codec);
    mapComponentCodec = new MapComponentCodec(UID_PREFIX + "mapComponentCodec", aLucyEnv, map_manager, mapComponentFactory);
    // The flags read in plugInto are applied here, since this codec is created only now.
    mapComponentCodec.setStoreMapBounds(storeMapBounds);
    mapComponentCodec.setRestoreMapBounds(restoreMapBounds);
    mapComponentCodec.setDecodeActiveGXYController(false); // Don't decode the active gxy controller
    ws_manager.addWorkspaceObjectCodec(mapComponentCodec);
    MapWorkspaceCodec view_codec = new MapWorkspaceCodec(UID_PREFIX + "GXYViewCodec", map_manager, prefix);
    ws_manager.addWorkspaceObjectCodec(view_codec);
    OverviewLayerCodec layer_codec = new TLcyMapOverviewAddOn.OverviewLayerCodec(UID_PREFIX + "GXYLayerCodec", prefix);
    ws_manager.addWorkspaceObjectCodec(layer_codec);
    MapApplicationPaneCodec lc_app_pane_codec =
        new MapApplicationPaneCodec(UID_PREFIX + "mapLayerControlApplicationPaneCodec", prefix, aLucyEnv, map_manager);
    ws_manager.addWorkspaceObjectCodec(lc_app_pane_codec);
    MapLayerControlObjectCodec lc_codec =
        new MapLayerControlObjectCodec(UID_PREFIX + "mapLayerControlCodec", prefix, aLucyEnv, map_manager);
    ws_manager.addWorkspaceObjectCodec(lc_codec);
    // Register a delegate workspace codec that links the application pane and layer control application pane codecs
    MapManagerWorkspaceCodec<ILcdGXYLayer, ILcdGXYView> delegate =
        new MapManagerWorkspaceCodec<ILcdGXYLayer, ILcdGXYView>(
            UID_PREFIX + "codecDelegate",
            aLucyEnv,
            pane_codec,
            lc_app_pane_codec,
            MapManagerWrapper.find(aLucyEnv, overviewMapManager),
            prefix,
            encodeMapLayerControl
        );
    ws_manager.addWorkspaceCodecDelegate(delegate);

    ws_manager.addWorkspaceObjectCodec(new LonLatGridLayerCodec(UID_PREFIX + "lonLatGridLayer", prefix, map_manager));
  }

  // Add-on properties.

  private int getAppLocationIndex() {
    // Defaults to 2 when the key is absent; used for both actions and the pane codec.
    return properties.getInt("map_overview.app_location_index", 2);
  }

  /**
   * Indicates whether a new overview map should be opened on startup.
   *
   * @return <code>true</code> if a new overview map should be opened on startup, <code>false</code> otherwise.
   *   By default, this method returns <code>true</code>.
   */
  private boolean isNewOverviewOnStartup() {
    return properties.getBoolean("map_overview.new_overview_on_startup", true);
  }

  /**
   * Invokes the actionPerformed method of the Overview Action.
   */
  private void initializeOverviewMap() {
    // Uses a synthetic event with this add-on as source.
    overviewAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "TLcyMapAddOn: initialize Overview Map"));
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Only the overview action is removed from the main menu bar, and only when plugInto created
    // it.
    if (overviewAction != null) {
      ActionBarConfigs.removeActionFromBar(overviewAction, aLucyEnv.getMainMenuBar());
    }

    // Finds the wrapper service registered in plugInto by the identity of the overview map
    // manager.
    aLucyEnv.removeService(com.luciad.internal.lucy.map.MapManagerWrapper.find(aLucyEnv, overviewMapManager));

    ProviderRegistry compositePainterEditorProvider = aLucyEnv.getService(ProviderRegistry.class);
    // The registry may be absent, in which case there is nothing to remove.
    if (compositePainterEditorProvider != null) {
      compositePainterEditorProvider.getProviders().removePainterProvider(overviewPainterProvider);
      compositePainterEditorProvider.getProviders().removeEditorProvider(overviewPainterProvider);
    }
  }

  public ILcyMapManager getOverviewMapManager() {
    return overviewMapManager;
  }

  /**
   * Encodes only layers whose model type name equals MODEL_TYPE, storing the layer style and a
   * reference to the map component that contains the layer as string properties. Decoding creates
   * no layer: it looks up the first overview layer in the referenced map's main view and reapplies
   * the stored style to it. The class is not static so it can reach the add-on's overview map
   * manager.
   */
  private class OverviewLayerCodec extends ALcyWorkspaceObjectCodec {

    private static final String MAP_COMPONENT_KEY = "mapComponent";

    private final String codecUid;
    private final String keyPrefix;
    private final com.luciad.internal.lucy.util.GXYLayerStyleCodec layerCodecDelegate;

    public OverviewLayerCodec(String aUID, String aPrefix) {
      layerCodecDelegate =
          new com.luciad.internal.lucy.util.GXYLayerStyleCodec("com.luciad.lucy.addons.map.TLcyMapOverviewAddOn$OverviewLayerWorkspaceCodec");
      codecUid = aUID;
      keyPrefix = aPrefix;
    }

    @Override
    public String getUID() {
      return codecUid;
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      if (aObject instanceof ILcdGXYLayer) {
        ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
        return MODEL_TYPE.equals(layer.getModel().getModelDescriptor().getTypeName());
      }
      return false;
    }

    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      if (aObject instanceof ILcdGXYLayer) {
        ALcyProperties configuration = new TLcyStringProperties();
        ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
        // Encode the layer style
        layerCodecDelegate.encodeLegacyLayer(layer, keyPrefix, configuration);
        ILcyMapComponent map_component = findMapComponent(layer);
        // The map component key is written only when the reference can be encoded, for example not
        // when findMapComponent found no map containing the layer.
        if (aWSCodec.canEncodeReference(map_component)) {
          configuration.putString(keyPrefix + MAP_COMPONENT_KEY, aWSCodec.encodeReference(map_component));
        }
        TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
        codec.encode(configuration, aOut);
      } else {
        throw new IOException("Can only encode instances of ILcdGXYLayer");
      }
    }

    /**
     * Linear search over the overview map manager's components; the first one whose main GXY view
     * contains the layer wins, and null is returned if none does.
     */
    private ILcyMapComponent findMapComponent(ILcdGXYLayer aLayer) {
      ILcyMapManager map_manager = getOverviewMapManager();
      // Find the map component whose main view contains the layer.
      for (int i = 0; i < map_manager.getMapComponentCount(); i++) {
        ILcyMapComponent map_component = map_manager.getMapComponent(i);
        if (map_component.getMainGXYView().containsLayer(aLayer)) {
          return map_component;
        }
      }
      return null;
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      // Decode reference to an ILcyMapComponent, which is then used to find the layer in question.
      ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
      // Null when the map component key was not written during encoding.
      String map_ref = configuration.getString(keyPrefix + MAP_COMPONENT_KEY, null);
      ILcyMapComponent map_component = (ILcyMapComponent) aWSCodec.decodeReference(map_ref);
      if (map_component != null) {
        ILcdGXYView view = map_component.getMainGXYView();
        // Find the layer in the ILcyMapComponent's main view's list of layers with the overview type. This is the layer
        // that was encoded/decoded.
        ILcdGXYLayer layer = findOverviewLayer(view);
        // When the referenced map has no overview layer, null is returned and the stored style is
        // not applied.
        if (layer != null) {
          // Update the found Overview Layer with the layer style properties in the configuration.
          layerCodecDelegate.decodeLegacyLayer(configuration, keyPrefix, layer);
        }
        return layer;
      } else {
        // Thrown when the stored reference does not decode to a map component.
        throw new IOException("Cannot decode map component for the overview layer");
      }
    }

    /**
     * Finds an overview layer.
     *
     * @param aView The gxy view to search
     * @return The first overview layer found, or null if none was found
     */
    private ILcdGXYLayer findOverviewLayer(ILcdGXYView aView) {
      // Returns the first GXY layer in view order whose model type name equals MODEL_TYPE.
      for (int i = 0; i < aView.layerCount(); i++) {
        ILcdLayer layer = aView.getLayer(i);
        if (layer instanceof ILcdGXYLayer) {
          if (MODEL_TYPE.equals(layer.getModel().getModelDescriptor().getTypeName())) {
            return (ILcdGXYLayer) layer;
          }
        }
      }
      return null;
    }
  }

  /**
   * Workspace pane codec that makes the first overview pane decoded in a workspace the application
   * pane of the active settable action.
   */
  private static class ApplicationPaneCodec extends WorkspacePaneCodec {

    private final MapOverviewAction activeSettable;

    public ApplicationPaneCodec(String aUID, String aPrefix,
                                ILcyLucyEnv aLucyEnv, int aAppLocationIndex,
                                ILcyMapManager aMapManager, boolean aListenToStatusChanges, MapOverviewAction aActiveSettable) {
      super(aUID, aPrefix, aLucyEnv, aAppLocationIndex, aMapManager, aListenToStatusChanges, false);
      activeSettable = aActiveSettable;
      // At the start of each workspace decoding the action's pane is cleared, waiting until this
      // completes, so the first pane decoded afterwards is taken up in createObject.
      aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(ILcyWorkspaceManagerListener.onDecodingStarted(
          ComponentTreeUtil.wrapInvokeAndWait(() -> activeSettable.setApplicationPane(null))
      ));
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      final Object object = super.createObject(aWSCodec, aParent, aIn);
      // Only set when no pane is attached yet, so later decoded panes do not replace the first
      // one; invokeAndWait blocks until the pane is set on the AWT event thread.
      if (activeSettable.getApplicationPane() == null) {
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          public void run() {
            activeSettable.setApplicationPane((ILcyApplicationPane) object);
          }
        });
      }
      return object;
    }

    // Returns the application pane owner of the active settable
    @Override
    protected ILcyApplicationPaneOwner createOwner() {
      // Pane owner supplied by the active settable action's pane listener.
      return (activeSettable.createPaneListener());
    }
  }
}
