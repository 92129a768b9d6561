package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.MapComponentFactory;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.MapProviderRegistry;
import com.luciad.lucy.map.TLcyMapComponentFactory;
import com.luciad.lucy.model.ModelProviderRegistry;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterestSupport;
import com.luciad.internal.lucy.addons.areaofinterest.BoundsPainter;
import com.luciad.internal.lucy.addons.areaofinterest.MapBoundsBinding;
import com.luciad.internal.lucy.map.MapComponentRegistry;
import com.luciad.internal.lucy.map.MapGroupDelegateCodec;
import com.luciad.internal.lucy.util.ActionUtil;
import com.luciad.internal.lucy.util.properties.PropertiesUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import javax.swing.Action;

/**
 * Add-on that provides an overview map.<p/>
 *
 * Configuration parameters:
 * <ul>
 *   <li><b>map_overview.auto_add_maps</b>: set to <code>true</code> if map layers should be added automatically to
 *      the overview map or set to <code>false</code> if new map layers should not be added automatically (default: <code>true</code>).</li>
 *   <li><b>map_overview.auto_recentre_overview</b>: set to <code>true</code> if the bounds of the overview map
 *      should be recentred after the layer was changed, e.g., a new map layer was added or removed, or the bounds
 *      of a map layer have been changed (default: <code>false</code>).</li>
 *   <li><b>map_overview.make_new_action_in_menu</b>: set to <code>false</code> if no extra menu item
 *      should be created for the overview map
 *      (default: <code>true</code>).</li>
 *   <li><b>map_overview.new_overview_on_startup</b>: Defines whether a new overview map is created
 *      at start up (default: <code>true</code>).</li>
 *   <li><b>map_overview.backgroundDataFileName</b>: the name of the background data file for the overview map
 *      (default: {"Data/Shp/NaturalEarth/50m_cultural/ne_50m_admin_0_countries_lakes.shp"})</li>
 *   <li><b>map_overview.mapComponentFactoryName</b>: the name of the class of the map overview component factory
 *      (default: {"com.luciad.lucy.addons.map.TLcyMapOverviewComponentFactory"}).</li>
 *   <li><b>map_overview.app_location_index</b>: App location index of overview map application panes (default: 2).</li>
 *   <li><b>TLcyMapOverviewAddOn.activeMapColor</b>: Color in which the active map area is rendered.</li>
 *   <li><b>TLcyMapOverviewAddOn.defaultColor</b>: Default color in which map areas are rendered.</li>
 *   <li><b>TLcyMapOverviewAddOn.workspaceCodec.storeMapBounds</b>: When set to <code>true</code>, the bounds of the
 *      overview component is written out in the workspace (default: <code>false</code>).</li>
 *   <li><b>TLcyMapOverviewAddOn.workspaceCodec.restoreMapBounds</b>: When set to <code>true</code>, restore the map bounds
 *      of the overview component from the workspace (default: <code>true</code>).</li>
 *   <li><b>TLcyMapOverviewAddOn.createMapOverviewAction.menuBar.insert</b>: Whether the menu item in the menu bar
 *      should be inserted, or added to the specified path (default: <code>true</code> unless
 *      <code>TLcyMapOverviewAddOn.createMapOverviewActiveSettable.menuBar.item</code> is configured).</li>
 *   <li><b>TLcyMapOverviewAddOn.createMapOverviewActiveSettable.menuBar.insert</b>: Whether the menu item in the menu bar that toggles whether the overview map is active
 *      should be inserted, or added to the specified path. Only used when
 *      <code>TLcyMapOverviewAddOn.createMapOverviewActiveSettable.menuBar.item</code> is configured and the
 *      menu item of <code>TLcyMapOverviewAddOn.createMapOverviewAction</code> is not inserted (default: <code>true</code>).</li>
 * </ul>
 */
public class TLcyMapOverviewAddOn extends ALcyAddOn {

  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(TLcyMapOverviewAddOn.class.getName());

  public static final TLcyGroupDescriptor sDefaultOwner = new TLcyGroupDescriptor();
  public static final String OVERVIEW_NAME = "Overview";
  /**
   * This prefix, the full class name plus a dot, gives each registered codec a unique identifier.
   */
  private static final String CLASS_PACKAGE_PREFIX = TLcyMapOverviewAddOn.class.getName() + ".";
  /**
   * This is the initial size in pixels of overview panes, shared by the create and toggle actions.
   */
  private static final Dimension DEFAULT_SIZE = new Dimension( 350, 250 );
  private static final String CONFIG_PREFIX = "TLcyMapOverviewAddOn.";
  private static final String CREATE_ACTION_KEY = CONFIG_PREFIX + "createMapOverviewAction";
  private static final String CREATE_ACTIVE_SETTABLE_KEY = CONFIG_PREFIX + "createMapOverviewActiveSettable";

  //Start-up values (see javadoc)
  private String[] backgroundDataFiles = {"Data/Shp/NaturalEarth/50m_cultural/ne_50m_admin_0_countries_lakes.shp"};
  private boolean makeNewActionInMenu = true;

  private ILcyMapManager overviewMap = new MapComponentManager();
  private CreateMapOverviewAction overviewAction;
  private ALcyProperties settings;
  private MapComponentFactory mapComponentFactory;
  private MapComponentCodec mapComponentCodec;
  private boolean storeMapBounds = false;
  private boolean restoreMapBounds = true;
  private MapBoundsBinding<ILcdGXYView, ILcdGXYLayer> overviewBinding;

  /**
   * @return the map component factory that is used to create new overview map components
   */
  public MapComponentFactory getMapComponentFactory() {
    return mapComponentFactory;
  }

  /**
   * Sets the map component factory to be used for the creation of new overview map components
   *
   * @param mapComponentFactory the map component factory
   */
  public void setMapComponentFactory( MapComponentFactory mapComponentFactory ) {
    // The factory is pushed into the action and the codec as well; before plugInto those are still
    // null and only the field changes.
    this.mapComponentFactory = mapComponentFactory;
    if ( overviewAction != null ) {
      overviewAction.setMapComponentFactory( mapComponentFactory );
    }
    if ( mapComponentCodec != null ) {
      mapComponentCodec.setMapComponentFactory( mapComponentFactory );
    }
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    settings = PropertiesUtil.createProperties( getConfigSourceName() );
    backgroundDataFiles = settings.getStringArray( "map_overview.backgroundDataFileName", backgroundDataFiles );
    makeNewActionInMenu = settings.getBoolean( "map_overview.make_new_action_in_menu", makeNewActionInMenu );
    storeMapBounds = settings.getBoolean( CONFIG_PREFIX + "workspaceCodec.storeMapBounds", storeMapBounds );
    restoreMapBounds = settings.getBoolean( CONFIG_PREFIX + "workspaceCodec.restoreMapBounds", restoreMapBounds );
    // An instance of the configured class is created, with a TLcyMapOverviewComponentFactory as
    // the fallback when the key is not set.
    mapComponentFactory = (MapComponentFactory) PropertiesUtil.createInstance( settings, "map_overview.mapComponentFactoryName", MapComponentFactory.class, null, new TLcyMapOverviewComponentFactory() );
    if ( mapComponentFactory instanceof TLcyMapComponentFactory ) {
      ( (TLcyMapComponentFactory) mapComponentFactory ).setConfigSourceName( getConfigSourceName() );
    }

    // Only the overview factory understands the auto add and auto recentre settings; a custom
    // factory does not receive them.
    if ( mapComponentFactory instanceof TLcyMapOverviewComponentFactory ) {
      TLcyMapOverviewComponentFactory compFactory = (TLcyMapOverviewComponentFactory) mapComponentFactory;
      compFactory.setAutoAddMaps( settings.getBoolean( "map_overview.auto_add_maps", true ) );
      compFactory.setAutoRecentreOverview( settings.getBoolean( "map_overview.auto_recentre_overview", false ) );
    }

    //Register the overview map
    aLucyEnv.addService( new MapComponentRegistry( overviewMap ) );

    // Support for the area of interest mechanism
    if ( settings == null ) {
      settings = PropertiesUtil.createProperties( getConfigSourceName() );
    }
    // The area-of-interest service is shared; one is registered only if no other add-on has done
    // so, and unplugFrom never removes it.
    if ( aLucyEnv.getService( AreaOfInterestSupport.class ) == null ) {
      aLucyEnv.addService( new AreaOfInterestSupport() );
    }
    overviewBinding = new MapBoundsBinding<>( aLucyEnv, new MapViewSource( aLucyEnv ), new NonNullNodeFilter( this ), ILcdGXYView.class );
    overviewBinding.setDefaultPainter( new BoundsPainter( settings, CONFIG_PREFIX, "defaultColor" ) );
    overviewBinding.setActivePainter( new BoundsPainter( settings, CONFIG_PREFIX, "activeMapColor" ) );
    AreaOfInterestSupport areaOfInterest = aLucyEnv.getService( AreaOfInterestSupport.class );
    // The same binding is added both as a normal binding and as a selection binding; unplugFrom
    // removes both.
    areaOfInterest.getBindingRegistry().addBinding( overviewBinding );
    areaOfInterest.getBindingRegistry().addSelectionBinding( overviewBinding );

    new ModelProviderRegistry( aLucyEnv ).register( new OverviewModelContentTypeProvider( this ) );
    new MapProviderRegistry( aLucyEnv ).register( new OverviewLayerTypeProvider( this ) );
    // One listener instance is registered with both the map and the model provider registries.
    MapOverviewLayerSupport listener = new MapOverviewLayerSupport();
    new MapProviderRegistry( aLucyEnv ).register( listener );
    new ModelProviderRegistry( aLucyEnv ).register( listener );
    MapOverviewRenderSupport renderListener = new MapOverviewRenderSupport();
    new MapProviderRegistry( aLucyEnv ).register( renderListener );
    new ModelProviderRegistry( aLucyEnv ).register( renderListener );

    // This null check guards the case where createInstance returned null, and it builds a factory
    // bound to the environment.
    if ( mapComponentFactory == null ) {
      mapComponentFactory = new TLcyMapOverviewComponentFactory( aLucyEnv );
    }

    // setLucyEnv and setAddOn run after the null fallback so that whichever factory ends up in use
    // is wired to this environment and add-on.
    mapComponentFactory.setLucyEnv( aLucyEnv );
    if ( mapComponentFactory instanceof TLcyMapOverviewComponentFactory ) {
      ( (TLcyMapOverviewComponentFactory) mapComponentFactory ).setAddOn( this );
    }

    // This action will create and show a new overview map
    overviewAction = new CreateMapOverviewAction(
        aLucyEnv,
        backgroundDataFiles,
        new TLcyCompositeModelDecoder( aLucyEnv ),
        this,
        mapComponentFactory,
        getAppLocationIndex(),
        DEFAULT_SIZE,
        overviewMap,
        false
    );
    overviewAction.putValue( Action.NAME, Language.getString( "Map Overview" ) );

    // This action will toggle whether the existing overview map is active
    com.luciad.internal.lucy.map.action.MapOverviewActiveSettable overviewMapAction = new com.luciad.internal.lucy.map.action.MapOverviewActiveSettable(
        aLucyEnv,
        this.getMapComponentFactory(),
        this.getOverviewMap(),
        backgroundDataFiles
    );
    // The toggle starts inactive; when new_overview_on_startup is true, the create action fired at
    // the end of plugInto shows the overview.
    overviewMapAction.setActive( false );
    overviewMapAction.setAppLocationIndex( getAppLocationIndex() );
    overviewMapAction.setDefaultSize( DEFAULT_SIZE );

    aLucyEnv.getActionRegistry();
    if ( makeNewActionInMenu ) {
      // Note that de default position heavily depends on default menu structure
      boolean pathExists = settings.getString( CREATE_ACTIVE_SETTABLE_KEY + ".menuBar.item", null ) == null;

      // Insert action for "create new overview"
      boolean defaultAction = settings.getBoolean( CREATE_ACTION_KEY + ".menuBar.insert", pathExists );
      String createActionKey = CREATE_ACTION_KEY + ".menuBar.";
      // The computed insert flag is stored only when some menuBar setting exists for the create
      // action.
      if ( !settings.subset( createActionKey ).isEmpty() ) {
        settings.putBoolean( createActionKey + "insert", defaultAction );
      }
      // The action ID set here is the configuration key prefix that insertInActionBar uses to look
      // up this action's menuBar settings.
      overviewAction.putValue( "LuciadMapActionID", CREATE_ACTION_KEY );

      com.luciad.lucy.gui.ActionBarUtil.insertInActionBar(
          overviewAction, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), settings
      );

      // Insert action that toggles whether the overview map is active
      defaultAction = !pathExists && !defaultAction && settings.getBoolean( CREATE_ACTIVE_SETTABLE_KEY + ".menuBar.insert", true );
      // This is written back unconditionally so that insertInActionBar reads the computed value
      // rather than the raw configured one.
      settings.putBoolean( CREATE_ACTIVE_SETTABLE_KEY + ".menuBar.insert", defaultAction );
      overviewMapAction.putValue( "LuciadMapActionID", CREATE_ACTIVE_SETTABLE_KEY );

      com.luciad.lucy.gui.ActionBarUtil.insertInActionBar(
          overviewMapAction, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), settings
      );
    }

    //Register workspace codecs
    registerCodecs( aLucyEnv, overviewMapAction );

    //Create overviewMap map as requested (default on startup)
    if ( shouldCreateOverviewOnStartup() ) {
      fireOverviewAction();
    }
  }

  /**
   * Register workspace codecs.
   * @param aLucyEnv the environment where to get the TLcyWorkspaceManager
   * @param overviewMapAction the action that toggles whether the overview map is active
   */
  private void registerCodecs( ILcyLucyEnv aLucyEnv, com.luciad.internal.lucy.map.action.MapOverviewActiveSettable overviewMapAction ) {
    // The key used here lacks the TLcyMapOverviewAddOn prefix, unlike the other workspace codec
    // settings.
    boolean insert = settings.getBoolean( "mapLayerControl.insert", true );
    String codecPrefix = CONFIG_PREFIX;
    TLcyWorkspaceManager codecRegistry = aLucyEnv.getWorkspaceManager();

    ILcyMapManager overviewMapLayers = this.getOverviewMap();
    MapOverviewApplicationPaneCodec appPaneCodec = new MapOverviewApplicationPaneCodec(
        CLASS_PACKAGE_PREFIX + "applicationPaneCodec", codecPrefix, aLucyEnv, getAppLocationIndex(), overviewMapLayers, false, overviewMapAction
    );
    codecRegistry.addCodec( appPaneCodec );

    // The codec is kept in a field so that setMapComponentFactory can later replace its factory.
    mapComponentCodec = new MapComponentCodec(
        CLASS_PACKAGE_PREFIX + "mapComponentCodec", aLucyEnv, overviewMapLayers, mapComponentFactory
    );
    mapComponentCodec.setStoreMapBounds( storeMapBounds );
    mapComponentCodec.setRestoreMapBounds( restoreMapBounds );
    // Layer state is never stored for overview map components.
    mapComponentCodec.setStoreLayerState( false );
    codecRegistry.addWorkspaceObjectCodec( mapComponentCodec );

    codecRegistry.addCodec( new MapOverviewGXYViewCodec(
                         CLASS_PACKAGE_PREFIX + "GXYViewCodec",
                         overviewMapLayers,
                         codecPrefix ) );

    codecRegistry.addCodec( new BalloonContentProviderMorpher(
        this, CLASS_PACKAGE_PREFIX + "GXYLayerCodec", codecPrefix
    ) );

    // Register a codec for the MapLayerControl for the TLcyMapOverviewAddOn
    MapLayerControlApplicationPaneCodec mapLayerControlAppPaneCodec = new MapLayerControlApplicationPaneCodec(
        CLASS_PACKAGE_PREFIX + "mapLayerControlApplicationPaneCodec", codecPrefix, aLucyEnv, overviewMapLayers );
    codecRegistry.addCodec( mapLayerControlAppPaneCodec );

    codecRegistry.addCodec( new ModelFactoryWrapper(
        CLASS_PACKAGE_PREFIX + "mapLayerControlCodec",
        codecPrefix,
        aLucyEnv,
        overviewMapLayers
    ) );

    // The delegate codec groups the application pane codec and the layer control pane codec for
    // the overview map's registry entry; insert comes from mapLayerControl.insert and defaults to
    // true.
    codecRegistry.addDelegateCodec(
        (ALcyWorkspaceCodecDelegate) new MapGroupDelegateCodec(
            CLASS_PACKAGE_PREFIX + "codecDelegate",
            aLucyEnv,
            appPaneCodec,
            mapLayerControlAppPaneCodec,
            MapComponentRegistry.findForMapManager( aLucyEnv, overviewMap ),
            codecPrefix,
            insert
        )
    );

    //Create codec for the lon-lat grid layer
    LonLatGridLayerCodec gridLayerCodec = new LonLatGridLayerCodec(
        CLASS_PACKAGE_PREFIX + "lonLatGridLayer",
        codecPrefix,
        overviewMapLayers
    );
    codecRegistry.addWorkspaceObjectCodec( gridLayerCodec );

  }

  /**
   * Returns the index of the application location where the overviewMap map appears.
   *
   * @return the index of the application location where the overviewMap map appears.
   */
  private int getAppLocationIndex() {
    // The default of 2 matches map_overview.app_location_index in the class documentation.
    return settings.getInt( "map_overview.app_location_index", 2 );
  }

  /**
   * @return true if the overviewMap map should be created on startup, false otherwise.
   */
  private boolean shouldCreateOverviewOnStartup() {
    return settings.getBoolean( "map_overview.new_overview_on_startup", true );
  }

  /**
   * Invoke the action that creates a new overviewMap window.
   */
  private void fireOverviewAction() {
    // The action is invoked directly, with this add-on as the event source, instead of going
    // through the UI.
    overviewAction.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_FIRST, "TLcyMapAddOn: initialize Overview Map" ) );
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    // overviewAction is null if plugInto did not get as far as creating it, so unregistering is
    // skipped in that case.
    if ( overviewAction != null ) {
      ActionUtil.unregisterAction( overviewAction, aLucyEnv.getActionRegistry() );
    }

    // The registry entry is looked up by the overview map manager because plugInto did not keep a
    // reference to it.
    aLucyEnv.removeService( MapComponentRegistry.findForMapManager( aLucyEnv, overviewMap ) );

    AreaOfInterestSupport areaOfInterest = aLucyEnv.getService( AreaOfInterestSupport.class );
    // The service may already be gone, so the bindings are removed only when it is still present.
    if ( areaOfInterest != null ) {
      areaOfInterest.getBindingRegistry().removeBinding( overviewBinding );
      areaOfInterest.getBindingRegistry().removeSelectionBinding( overviewBinding );
    }
  }

  /**
   * @return the map that is shown in the overviewMap map
   */
  public ILcyMapManager getOverviewMap() {
    return overviewMap;
  }
}
