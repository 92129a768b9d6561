/*
 * Lucy add-on that brings Lightspeed maps. plugInto validates the Lightspeed product id, then
 * registers the fit handler, the map manager, one create-map action per configured type, the
 * object handler, the background data loader and the workspace codecs, and opens the start-up maps
 * last. MapBackEnd builds each map and asks this add-on for the GUI factory of the map type,
 * created once and cached, and for the pane title, location and preferences. In those preferences
 * the generic applicationPane.* keys are also copied under each type's own key names.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.internal.lucy.map.AbstractMapObjectHandler;
import com.luciad.internal.lucy.map.MapManagerComponent;
import com.luciad.internal.lucy.map.ViewListener;
import com.luciad.internal.lucy.map.action.lightspeed.FitOnAddListener;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.lucy.codec.ReadOnlyCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.map.lightspeed.LspMapManager;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapComponentFactory;
import com.luciad.lucy.map.lightspeed.TLcyLspMapLayerControlFactory;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyCompositeProperties;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p><code>TLcyLspMapAddOn</code> adds support for Lightspeed maps to the Lucy tool.</p>
 * <p/>
 * The map types to be created at start-up can be specified in the property "mapTypesToCreate".
 * The title of a map's application pane is configured with the "<em>mapType</em>.applicationPane.appTitle" property;
 * the "applicationPane." properties serve as defaults for all map types. Titles are translated with
 * Lucy's internationalization code.
 * <p/>
 * This class also plugs in {@link ApplicationPaneCodec} and {@link LspMapWorkspaceCodec}
 * in the workspace codec registry.
 *
 * @see ApplicationPaneCodec
 */
public class TLcyLspMapAddOn extends ALcyPreferencesAddOn {

  private static final Logger logger = LoggerFactory.getLogger(TLcyLspMapAddOn.class.getName());
  /**
   * Filled by getGUIFactory, one factory per map type; it never holds null.
   */
  private final Map<String, ALcyGUIFactory<MapComponent>> guiFactories = new HashMap<String, ALcyGUIFactory<MapComponent>>();
  private static final String MAP_TYPES_TO_CREATE = "mapTypesToCreate";
  private MapBackEnd mapBackEnd;
  private LspMapManager mapManager;
  private ViewListener mapHandler;

  /**
   * Creates a new <code>TLcyLspMapAddOn</code>.
   */
  public TLcyLspMapAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyLspMapAddOn.class), AbstractLucyTool.getShortPrefix(TLcyLspMapAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ValidationUtil.validate(new ProductId[] {ProductId.LIGHTSPEED});
    super.plugInto(aLucyEnv);
    aLucyEnv.addService(new ModelAddHandler());
    mapBackEnd = createMapBackEnd();
    mapManager = new LspMapManager();
    aLucyEnv.addService(mapManager);
    // The manager is both a service, which CreateMapAction and MapComponentCreator look up by
    // class, and a member of the combined map manager.
    aLucyEnv.getCombinedMapManager().addMapManager(mapManager);

    createMapActions();
    AbstractMapObjectHandler.register(new MapComponentHandler(this, aLucyEnv));
    mapManager.addMapManagerListener(new BackgroundDataLoader(getPreferences(), getShortPrefix(), getLucyEnv()));

    TLcyWorkspaceManager codecRegistry = aLucyEnv.getWorkspaceManager();
    // The typeless codec is registered only through a ReadOnlyCodec wrapper that keeps its UID;
    // the typed codec below is registered directly and also handed to the manager delegate.
    ALcyWorkspaceObjectCodec appPaneCodec = new ApplicationPaneCodec(getLongPrefix() + "lspMapApplicationPaneCodec", getShortPrefix(), getLucyEnv(), 0, mapManager, this, false);
    codecRegistry.addWorkspaceObjectCodec(new ReadOnlyCodec(appPaneCodec, appPaneCodec.getUID()));

    ApplicationPaneCodec newApplicationPaneCodec = new ApplicationPaneCodec(getLongPrefix() + "lspMapApplicationPaneCodec2", getShortPrefix(), getLucyEnv(), 0, mapManager, this, true);
    codecRegistry.addWorkspaceObjectCodec(newApplicationPaneCodec);
    codecRegistry.addWorkspaceObjectCodec(new LspMapWorkspaceCodec(getLongPrefix() + "lspMapComponentCodec", aLucyEnv, mapManager, this));
    codecRegistry.addWorkspaceObjectCodec(new LspMapComponentProvider(getLongPrefix() + "lspViewCodec", getShortPrefix(), this));

    codecRegistry.addWorkspaceCodecDelegate((ALcyWorkspaceCodecDelegate) new MapManagerComponent(getLongPrefix() + "lspMapComponentManagerCodecDelegate", aLucyEnv, newApplicationPaneCodec, mapManager, getShortPrefix()));
    // Guarded so that a repeated plugInto does not add a second listener; unplugFrom resets the
    // field, so a later plugInto registers a fresh one.
    if (mapHandler == null) {
      mapHandler = new FitOnAddListener(aLucyEnv);
      aLucyEnv.addService(mapHandler);
    }
    // Last, so that the manager listeners and codecs already exist when the start-up maps are
    // created.
    openInitialMaps();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (mapHandler != null) {
      aLucyEnv.removeService(mapHandler);
      mapHandler = null;
    }
    super.unplugFrom(aLucyEnv);
  }

  /**
   * Derives map types from keys shaped as prefix, type, '.', name and ".item", and creates one
   * CreateMapAction per distinct type. With short prefix "lsp.", the key
   * "lsp.createMapAction.air.menuBar.item" gives actionKey "air.menuBar" and type "air";
   * "sea.deep.menuBar" gives the dotted type "sea.deep".
   */
  private void createMapActions() {
    ALcyProperties properties = getPreferences();
    String prefix = getShortPrefix() + "createMapAction" + '.';
    String suffix = ".item";
    LayerFilter keyFilter = new PrefixItemFilter(this, prefix);
    Iterator<String> i = properties.keys();
    // Several item keys can name the same type; the set keeps it to one action.
    Set<String> typesFound = new HashSet<String>();
    while (i.hasNext()) {
      String key = i.next();
      if (keyFilter.accept(key)) {
        String actionKey = key.substring(prefix.length(), key.length() - suffix.length());
        int dot = actionKey.lastIndexOf(".");
        // A key such as "lsp.createMapAction.air.item" has no dot in its action key and only
        // triggers the warning.
        if (dot != -1) {
          String mapType = actionKey.substring(0, dot);
          if (!typesFound.contains(mapType)) {
            typesFound.add(mapType);
            ActionBarUtil.configureAction(new CreateMapAction(this, mapType), null, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences());
          }
        } else {
          logger.warn("The [" + key + "] key in the properties does not contain the map name. Will not create nor insert the action");
        }
      }
    }
  }

  private MapBackEnd createMapBackEnd() {
    return new MapBackEnd(this);
  }

  /**
   * Returns the underlying <code>MapBackEnd</code>.
   *
   * @return the underlying <code>MapBackEnd</code>
   */
  public final MapBackEnd getMapBackEnd() {
    return mapBackEnd;
  }

  /**
   * Creates a GUI factory for the given map type. This method reads the "GUIFactory.<em>mapType</em>" configurable property.
   * Falls back to {@link #createDefaultGUIFactory()} if that property was not found in the configuration.
   *
   * @return a GUI factory for Lightspeed components. Must never be <code>null</code>.
   */
  protected ALcyGUIFactory<MapComponent> createGUIFactory(String aMapType) {
    ALcyGUIFactory<MapComponent> result = (ALcyGUIFactory<MapComponent>) ConfigUtil.createExtension(getPreferencesTool().getCompositePreferences(), getShortPrefix() + "GUIFactory." + aMapType, ALcyGUIFactory.class, getLucyEnv(), null);
    if (result == null) {
      result = createDefaultGUIFactory();
    }
    // A configured layer control factory is applied only when the result is a
    // TLcyLspMapComponentFactory, the default factory included.
    if(result instanceof TLcyLspMapComponentFactory) {
      TLcyLspMapLayerControlFactory factory = (TLcyLspMapLayerControlFactory) ConfigUtil.createExtension(getPreferencesTool().getCompositePreferences(), getShortPrefix() + "layerControl.GUIFactory." + aMapType, ALcyGUIFactory.class, getLucyEnv(), null);
      if (factory != null){
        ((TLcyLspMapComponentFactory) result).setMapLayerControlFactory(factory);
      }
    }
    return result;
  }

  ALcyGUIFactory<MapComponent> getGUIFactory(String aMapType) {
    // Only non-null factories are stored; a null from createGUIFactory fails the precondition and
    // is not cached, so the next call tries again.
    if (guiFactories.containsKey(aMapType)) {
      return guiFactories.get(aMapType);
    }
    ALcyGUIFactory<MapComponent> guiFactory = createGUIFactory(aMapType);
    Preconditions.checkNotNull(guiFactory, "The createGUIFactory method must not return null for type " + aMapType);
    guiFactories.put(aMapType, guiFactory);
    return guiFactory;
  }
  
  /**
   * This implementation creates a default implementation of {@link TLcyLspMapComponentFactory}
   *
   * @return a GUI factory for <code>MapComponent</code>s.
   */
  private ALcyGUIFactory<MapComponent> createDefaultGUIFactory() {
    return new TLcyLspMapComponentFactory(getLucyEnv());
  }

  String getAppTitle(String aMapType){
    String titleKey = getShortPrefix() + aMapType + ".applicationPane.appTitle";
    // Falls back to "{0}" when neither the type's own key nor its copied applicationPane default
    // is present; the chosen string then goes through Language.getString.
    return Language.getString(mergeMapPreferences(getPreferences(), aMapType).getString(titleKey, "{0}"));
  }

  int getAppLocation(String aMapType){
    String locationKey = getShortPrefix() + aMapType + ".applicationPane.location";
    // Same lookup for the location key, with 1 as the default.
    return mergeMapPreferences(getPreferences(), aMapType).getInt(locationKey, 1);
  }

  /**
   * Builds composite properties from copies of every applicationPane.* preference, renamed into
   * the map type's key space and added before the original preferences. With short prefix "lsp."
   * and type "air", "lsp.applicationPane.appTitle" also appears as
   * "lsp.air.applicationPane.appTitle".
   */
  ALcyProperties mergeMapPreferences(ALcyProperties preferences, String aMapType){
    TLcyCompositeProperties result = new TLcyCompositeProperties();

    PropertyMap customMapProperties = new PropertyMap();
    for (Iterator<String> iterator = preferences.keys(); iterator.hasNext(); ) {
      String key = iterator.next();
      if (key.startsWith(getShortPrefix() + "applicationPane.")){
        customMapProperties.put(getShortPrefix() + aMapType + "." + key.substring(getShortPrefix().length()), preferences.get(key, null));
      }
    }

    result.addProperties(customMapProperties);
    result.addProperties(preferences);
    return result;
  }

  private void openInitialMaps(){
    // A missing key yields an empty array, so no map opens; each listed type opens one map in list
    // order, and a repeated type opens one map each time it appears.
    for (String mapType : getPreferences().getStringArray(getShortPrefix() + MAP_TYPES_TO_CREATE, new String[]{})) {
      getMapBackEnd().createMap(mapType);
    }
  }
}
