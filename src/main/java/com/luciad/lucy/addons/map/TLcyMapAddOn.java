package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.customizer.CustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.FallbackLayerCustomizerPanelFactory;
import com.luciad.internal.lucy.map.ActiveMapComponentListener;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.map.MapManagerWorkspaceCodec;
import com.luciad.internal.lucy.map.MapManagerWrapper;
import com.luciad.internal.lucy.map.action.BackgroundDataLoader;
import com.luciad.internal.lucy.util.TLcyAreaOfInterestLayerCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ALcyMapComponentFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyCompositeGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyMapComponentFactory;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYCompositeLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYInPathLabelingAlgorithm;

import java.io.IOException;

/**
 * This addon provides an action to make new map components, registers the
 * workspace codecs, layer type providers and customizer panel factories for
 * maps, and makes the map components described by its configuration file.
 * <p><table><caption><b>Configuration Parameters</b></caption>
 * <tr><th align="left">Parameter</th><th align="left">Default</th><th align="left">Meaning</th></tr>
 * <tr><td>mapComponentFactoryName</td><td>TLcyMapComponentFactory</td><td>The factory that the addon uses to make map components.</td></tr>
 * <tr><td>backgroundDataFileName</td><td>Data/Shp/World/world.shp</td><td>The data sources passed to the action that makes a new map.</td></tr>
 * <tr><td>applicationPaneLocation</td><td>0</td><td>The location of the application pane containing the map.</td></tr>
 * <tr><td>map.make_new_action_in_menu</td><td>true</td><td>Controls whether the action to make a new map is inserted in the configured action bars.</td></tr>
 * <tr><td>TLcyMapAddOn.workspaceCodec.storeMapBounds</td><td>false</td><td>Controls whether the map bounds are stored in the workspace.</td></tr>
 * <tr><td>TLcyMapAddOn.workspaceCodec.restoreMapBounds</td><td>true</td><td>Controls whether the map bounds are restored from the workspace.</td></tr>
 * <tr><td>TLcyMapAddOn.preventClosingLastMap</td><td>false</td><td>Controls whether closing the last map is prevented.</td></tr>
 * <tr><td>mapLayerControl.insert</td><td>true</td><td>Controls whether the map layer control application pane codec is registered.</td></tr>
 * </table>
 */

public class TLcyMapAddOn extends ALcyAddOn {

  /**
   * Logger shared by all instances, used to report failures while creating the configured maps.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcyMapAddOn.class.getName() );

  private static final String UID_PREFIX = "com.luciad.lucy.addons.map.TLcyMapAddOn.";
  private static final String CREATE_MAP_ACTION_ID = "TLcyMapAddOn.createMapAction";
  /**
   * Shared group descriptor so other add-ons can group their actions together with the map
   * actions.
   */
  public static final TLcyGroupDescriptor MAP_GROUP_DESCRIPTOR = new TLcyGroupDescriptor();

  // The properties
  static final String BACKGROUND_DATA_FILE_NAME_KEY = "backgroundDataFileName";

  private NewMapAction mapAction;
  private MapComponentCodec mapComponentCodec;

  /**
   * Default factory, kept when the configuration names no other factory in
   * "mapComponentFactoryName".
   */
  private ALcyMapComponentFactory mapComponentFactory = new TLcyMapComponentFactory();

  /**
   * Default background data for new maps, replaced by "backgroundDataFileName" when that property
   * is set.
   */
  private String[] backgroundDataFileNames = new String[]{
      "Data/Shp/World/world.shp"
  };

  private boolean makeNewActionInMenu = true;
  private int applicationPaneLocation = 0;
  private MapWorkSpaceIO workspaceLoader = new MapWorkSpaceIO();
  private boolean storeMapBounds = false;
  private boolean restoreMapBounds = true;
  /**
   * Set at the start of plugInto; the helpers called afterwards read it and rely on it being
   * non-null.
   */
  private ILcyLucyEnv fLucyEnv;

  /**
   * Read in plugInto before isPreventClosingLastMap or addWorkspaceCodecs is called, since both
   * read it.
   */
  private ALcyProperties properties;

  /**
   * Creates a new instance of the TLcyMapAddOn
   */
  public TLcyMapAddOn() {

  }

  /**
   * {@inheritDoc}
   * <p>
   * Prepares the action to make new maps and registers the codecs, type
   * providers and customizer panel factories. It also creates the maps
   * described in the configuration file.
   *
   * @param aLucyEnv the Lucy environment to plug into
   */
  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {

    fLucyEnv = aLucyEnv;

    // Registered before the configuration is read, so the fitter service exists even if a later
    // step throws.
    fLucyEnv.addService( new GXYViewFitter() );

    //read the general configuration file for this add-on
    properties = LcyPropertyUtils.readConfigFile( getConfigSourceName() );

    // Each setting falls back to its field's initial value, so a missing key keeps the documented
    // default.
    backgroundDataFileNames = properties.getStringArray( BACKGROUND_DATA_FILE_NAME_KEY, backgroundDataFileNames );
    makeNewActionInMenu = properties.getBoolean( "map.make_new_action_in_menu", makeNewActionInMenu );
    applicationPaneLocation = properties.getInt( "applicationPaneLocation", applicationPaneLocation );

    storeMapBounds = properties.getBoolean( "TLcyMapAddOn.workspaceCodec.storeMapBounds", storeMapBounds );
    restoreMapBounds = properties.getBoolean( "TLcyMapAddOn.workspaceCodec.restoreMapBounds", restoreMapBounds );

    // system-wide labeling preference
    boolean restore_old_labeling = properties.getBoolean( "TLcyMapAddon.useViewLabelPainter", false );
    // Only the key in this add-on's own configuration is spelled "TLcyMapAddon"; the value is
    // stored for the whole system under "useViewLabelPainter".
    fLucyEnv.getPreferencesManager().getSystemPreferences().putBoolean( "useViewLabelPainter", restore_old_labeling );

    // The factory must be resolved before the codecs and the action are built, because both keep a
    // reference to it.
    mapComponentFactory = ( ALcyMapComponentFactory ) LcyPropertyUtils.instantiateExtension( properties, "mapComponentFactoryName", ALcyMapComponentFactory.class, null, mapComponentFactory );
    // Only the default factory class is given this add-on's configuration source; other factories
    // get just the environment.
    mapComponentFactory.setLucyEnv( aLucyEnv );
    if ( mapComponentFactory instanceof TLcyMapComponentFactory ) {
      ( ( TLcyMapComponentFactory ) mapComponentFactory ).setConfigSourceName( getConfigSourceName() );
    }

    //Register WorkspaceCodecs for required persistence of ILcyApplicationPane
    addWorkspaceCodecs( aLucyEnv );

    //make sure that the add-on is able to decode area of interest layers
    new TLcyCompositeGXYLayerFactory( aLucyEnv ).addGXYLayerFactory( new TLcyAreaOfInterestLayerCodec( "TLcyMapAddon.layer." ) );

    // The action has to exist before createMapsFromWorkspace, which takes its data loader for the
    // configured maps.
    mapAction = new NewMapAction( aLucyEnv,
                                  backgroundDataFileNames,
                                  new TLcyCompositeModelDecoder( aLucyEnv ), this,
                                  mapComponentFactory, applicationPaneLocation,
                                  null, aLucyEnv.getMapManager(), isPreventClosingLastMap()
    );

    // the id by which the configured action bars refer to this action
    mapAction.putValue( "LuciadMapActionID", CREATE_MAP_ACTION_ID );

    // When this is false the action is still created, because the configured maps still use its
    // data loader.
    if ( makeNewActionInMenu ) {
      TLcyActionBarUtil.insertInConfiguredActionBars( mapAction, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), properties );
    }

    //Register type provider for grid model/layers
    LonLatGridTypeProvider grid_type_provider = new LonLatGridTypeProvider();
    // One provider object is registered for both the layer types and the model content types, so
    // both answer the same way for grid data.
    new TLcyCompositeGXYLayerTypeProvider( aLucyEnv ).addGXYLayerTypeProvider( grid_type_provider );
    new TLcyCompositeModelContentTypeProvider( aLucyEnv ).addModelContentTypeProvider( grid_type_provider );

    //Register type provider for area of interest model/layer
    AreaOfInterestLayerTypeProvider aoi_type_provider = new AreaOfInterestLayerTypeProvider();
    new TLcyCompositeGXYLayerTypeProvider( aLucyEnv ).addGXYLayerTypeProvider( aoi_type_provider );
    new TLcyCompositeModelContentTypeProvider( aLucyEnv ).addModelContentTypeProvider( aoi_type_provider );

    //Register customizerpanel factories for grid layers and AOI layers.
    CustomizerRegistry.install( fLucyEnv, new AreaOfInterestCustomizerFactory( aLucyEnv ) );
    CustomizerRegistry.install( fLucyEnv, new LonLatGridCustomizerFactory( aLucyEnv ) );

    // The filter below returns false for anything that is not a TLcyLayerContext wrapping an
    // ILcdGXYLayer, so the fallback factories never handle other layers.
    if ( properties.getBoolean( "TLcyMapAddOn.registerFallbackLayerCustomizerPanelFactory", true ) ) {
      //The fallback factories for the GXYLayer related customizer panels are registered to the composite.
      //The filter restricts these fallback factories to the contexts of GXY layers.
      ILcdFilter<Object> filter = new ILcdFilter<Object>() {
        @Override
        public boolean accept( Object aObject ) {
          if ( aObject instanceof TLcyLayerContext ) {
            TLcyLayerContext context = ( TLcyLayerContext ) aObject;
            return ( context.getLayer() instanceof ILcdGXYLayer );
          }
          return false;
        }
      };
      new TLcyCompositeCustomizerPanelFactory( aLucyEnv ).addFallbackCustomizerPanelFactory( new FallbackLayerCustomizerPanelFactory( aLucyEnv, filter ) );
      new TLcyCompositeCustomizerPanelFactory( aLucyEnv ).addFallbackCustomizerPanelFactory( new AsynchronousLayerCustomizerProvider( filter, fLucyEnv ) );
    }

    // Label placement hint for area of interest layer.
    final String labelGroup = "background";
    // Returns null for every layer except area of interest layers, so other providers decide their
    // placement.
    new TLcyGXYCompositeLabelPlacementHintProvider( fLucyEnv ).addLabelPlacementHintProvider( new ILcyGXYLabelPlacementHintProvider() {
      @Override
      public TLcyGXYLabelPlacementHint getLabelPlacementHint( ILcdGXYLayer aGXYLayer ) {
        if ( !( aGXYLayer instanceof TLcyAreaOfInterestLayer ) ) {
          return null;
        }
        // A new algorithm is built for each layer, but all labels of that layer share it.
        final TLcdGXYInPathLabelingAlgorithm labeling_algorithm = new TLcdGXYInPathLabelingAlgorithm();
        ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> algorithm_provider = new ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm>() {
          @Override
          public ILcdGXYLabelingAlgorithm getLabelingAlgorithm( TLcdLabelIdentifier aLabel ) {
            return labeling_algorithm;
          }
        };
        // All area of interest labels go into the "background" label group.
        return new TLcyGXYLabelPlacementHint( algorithm_provider, null, labelGroup );
      }
    } );

    // The maps must be created before the listener below is registered, so the listener is only
    // told about changes after startup.
    createMapsFromWorkspace();

    // Keep track of the active map component, after the maps of the configuration have been created
    ActiveMapComponentListener activeMapComponentListener = new ActiveMapComponentListener( aLucyEnv ) {
      @Override
      public boolean canHandle( Object aMapComponent ) {
        return aMapComponent instanceof ILcyMapComponent;
      }
    };
    ActiveMapComponentListener.install( activeMapComponentListener );
  }

  /**
   * Registers the workspace codecs. UIDs are built from UID_PREFIX, so renaming one breaks reading
   * workspaces saved earlier.
   */
  private void addWorkspaceCodecs( ILcyLucyEnv aLucyEnv ) {
    TLcyWorkspaceManager ws_manager = aLucyEnv.getWorkspaceManager();
    ILcyMapManager map_manager = aLucyEnv.getMapManager();

    String prefix = "TLcyMapAddOn.";
    WorkspacePaneCodec pane_codec =
        new WorkspacePaneCodec( UID_PREFIX + "applicationPaneCodec",
                                prefix, aLucyEnv,
                                applicationPaneLocation,
                                map_manager, false,
                                isPreventClosingLastMap() );
    // The pane codec is also handed to the delegate below, so it must stay registered under the
    // same instance.
    ws_manager.addWorkspaceObjectCodec( pane_codec );

    mapComponentCodec = new MapComponentCodec( UID_PREFIX + "mapComponentCodec", aLucyEnv, map_manager, mapComponentFactory );
    // These flags are read from the configuration in plugInto before this method is called.
    mapComponentCodec.setStoreMapBounds( storeMapBounds );
    mapComponentCodec.setRestoreMapBounds( restoreMapBounds );
    ws_manager.addWorkspaceObjectCodec( mapComponentCodec );

    MapWorkspaceCodec view_codec = new MapWorkspaceCodec( UID_PREFIX + "GXYViewCodec", map_manager, prefix );
    ws_manager.addWorkspaceObjectCodec( view_codec );

    MapApplicationPaneCodec lc_app_pane_codec =
        new MapApplicationPaneCodec( UID_PREFIX + "mapLayerControlApplicationPaneCodec",
                                     prefix, aLucyEnv, map_manager );

    // The same flag decides whether the codec is registered and whether the delegate encodes the
    // layer control, so the two stay consistent.
    boolean encodeMapLayerControl = properties.getBoolean( "mapLayerControl.insert", true );
    if ( encodeMapLayerControl ) {
      ws_manager.addWorkspaceObjectCodec( lc_app_pane_codec );
    }

    MapLayerControlObjectCodec lc_codec = new MapLayerControlObjectCodec( UID_PREFIX + "mapLayerControlCodec", prefix, aLucyEnv, map_manager );
    ws_manager.addWorkspaceObjectCodec( lc_codec );

    MapManagerWorkspaceCodec<ILcdGXYLayer, ILcdGXYView> delegate = new MapManagerWorkspaceCodec<ILcdGXYLayer, ILcdGXYView>( UID_PREFIX + "codecDelegate",
                                                                                                                           aLucyEnv,
                                                                                                                           pane_codec,
                                                                                                                           lc_app_pane_codec,
                                                                                                                           MapManagerWrapper.find( aLucyEnv, map_manager ),
                                                                                                                           prefix,
                                                                                                                           encodeMapLayerControl );
    ws_manager.addWorkspaceCodecDelegate( delegate );

    ws_manager.addWorkspaceObjectCodec( new LonLatGridLayerCodec( UID_PREFIX + "lonLatGridLayer", prefix, map_manager ) );
  }

  /**
   * Read again on every call instead of cached, so it needs properties to be loaded already.
   */
  private boolean isPreventClosingLastMap() {
    return properties.getBoolean( "TLcyMapAddOn.preventClosingLastMap", false );
  }

  /**
   * Returns the current map component factory
   *
   * @return the map component factory that is currently in use
   */
  public ALcyMapComponentFactory getMapComponentFactory() {
    return mapComponentFactory;
  }

  /**
   * Sets the given map component factory as current.
   *
   * If the map action or the map component codec is already created prior
   * to this call, this method ensures that they will use the new
   * map component factory.
   *
   * @param aMapComponentFactory the new factory to set
   */
  public void setMapComponentFactory( ALcyMapComponentFactory aMapComponentFactory ) {
    // Maps already created keep the factory they were made with; only maps made later use the new
    // one.
    mapComponentFactory = aMapComponentFactory;
    if ( mapAction != null ) mapAction.setMapComponentFactory( aMapComponentFactory );
    if ( mapComponentCodec != null ) mapComponentCodec.setMapComponentFactory( aMapComponentFactory );
  }

  private void createMapsFromWorkspace() {
    try {
      // No maps are made when the configuration does not give a map count.
      workspaceLoader.setDefaultMapComponentCount( 0 );
      workspaceLoader.setLucyEnv( fLucyEnv );
      workspaceLoader.setMapComponentFactory( getMapComponentFactory() );
      workspaceLoader.setDefaultApplicationPaneLocation( applicationPaneLocation );
      // An IOException here is only logged, so the add-on stays plugged in without any configured
      // maps.
      WorkspaceContent workspace = workspaceLoader.readWorkSpace( getConfigSourceName() );
      if ( workspace.getMapComponentCount() != 0 ) {
        // The loader gets a composite layer factory, so its layers are decoded by every registered
        // layer factory.
        BackgroundDataLoader data_initializer = mapAction.getMapAction();
        data_initializer.setGXYLayerFactory( new TLcyCompositeGXYLayerFactory( fLucyEnv ) );
        TLcyMapManager mapManager = fLucyEnv.getMapManager();
        // The application pane is created before the map is added to the manager. Each map is made
        // active in turn, so the last one stays active.
        for ( int index = 0; index < workspace.getMapComponentCount(); index++ ) {
          ILcyMapComponent mapComponent = workspace.getMapComponent( index );
          data_initializer.loadInto( mapComponent, mapManager );
          ApplicationPaneUtil.showMapInNewPane( fLucyEnv, mapManager, mapComponent, workspace.getApplicationPaneLocation( index ), null, false, isPreventClosingLastMap() );
          mapManager.addMapComponent( mapComponent );
          mapManager.setActiveMapComponent( mapComponent );
        }
      }
    }
    catch ( IOException io_exception ) {
      LOGGER.error( "makeMap: Could not create maps because of io exception:" );
      LOGGER.error( io_exception.getMessage(), io_exception );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    // Only the action reference is cleared; the codecs, providers and listeners registered in
    // plugInto stay registered.
    mapAction = null;
  }

}
