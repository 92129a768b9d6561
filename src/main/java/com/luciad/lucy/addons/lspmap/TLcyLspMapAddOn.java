/*
 * Installs LightSpeed map support into the Lucy environment. On plug-in it registers a view
 * navigator, a map manager, active-map tracking, background data loading, workspace codecs and a
 * layer-fit tracker service, and then creates the map types listed in its preferences. It scans
 * its preferences for create-map action keys and registers one CreateMapAction per map type. Map
 * creation is delegated to the back end, which calls back into this class for a cached GUI factory
 * per map type and for per-type application pane settings. Those per-type settings also honour
 * older keys without a map type by translating them into typed keys.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.internal.lucy.map.ActiveMapComponentListener;
import com.luciad.internal.lucy.map.LcyMapComponentListener;
import com.luciad.internal.lucy.map.MapManagerWorkspaceCodec;
import com.luciad.internal.lucy.map.action.lightspeed.LspLayerFitTracker;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapComponentFactory;
import com.luciad.lucy.map.lightspeed.TLcyLspMapLayerControlFactory;
import com.luciad.lucy.map.lightspeed.TLcyLspMapManager;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyCompositeProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Add-on class to add one or more LightSpeed map component(s) to Lucy.
 */
public class TLcyLspMapAddOn extends ALcyPreferencesAddOn {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyLspMapAddOn.class.getName());

  private static final String mapTypesToCreateKey = "mapTypesToCreate";

  private TLcyLspMapBackEnd mapBackEnd;

  private final Map<String, ALcyGUIFactory<ILcyLspMapComponent>> guiFactories = new HashMap<String, ALcyGUIFactory<ILcyLspMapComponent>>();

  private LcyMapComponentListener actionService;

  private TLcyLspMapManager mapManager;

  public TLcyLspMapAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspMapAddOn.class), ALcyTool.getShortPrefix(TLcyLspMapAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.LIGHTSPEED});
    super.plugInto(aLucyEnv);

    aLucyEnv.addService(new LspViewNavigator());
    // The back end must exist before any map can be created; getMapBackEnd returns null until this
    // line has run.
    mapBackEnd = createMapBackEnd();

    mapManager = new TLcyLspMapManager();
    // The map manager is registered as a service before registerMapActions runs, because a
    // CreateMapAction with a limit looks up TLcyLspMapManager in its constructor.
    aLucyEnv.addService(mapManager);
    aLucyEnv.getCombinedMapManager().addMapManager(mapManager);
    registerMapActions();

    // track the active Lightspeed map component
    ActiveMapComponentListener activeMapComponentListener = new ActiveMapComponentListener(aLucyEnv) {
      @Override
      public boolean canHandle(Object aMapComponent) {
        return aMapComponent instanceof ILcyLspMapComponent;
      }
    };
    // canHandle restricts active-map tracking to LightSpeed map components.
    ActiveMapComponentListener.install(activeMapComponentListener);

    // The background loader is attached before createConfiguredMapComponents runs at the end, so
    // it also receives the events for the configured maps.
    mapManager.addMapManagerListener(new LspBackgroundDataLoader(getPreferences(), getShortPrefix(), getLucyEnv()));

    TLcyWorkspaceManager wsm = aLucyEnv.getWorkspaceManager();

    // register the legacy version of the base codec
    ALcyWorkspaceObjectCodec legacyAppPaneCodec = new LspMapComponentWorkspaceCodec(
        getLongPrefix() + "lspMapApplicationPaneCodec", getShortPrefix(),
        getLucyEnv(),
        0,
        mapManager,
        this,
        false);
    // The legacy codec is wrapped in a ReadOnlyObjectCodec that keeps the same UID. The codec
    // below is built with true as its last argument, where this one uses false.
    legacyAppPaneCodec = new ReadOnlyObjectCodec(legacyAppPaneCodec, legacyAppPaneCodec.getUID());
    wsm.addWorkspaceObjectCodec(legacyAppPaneCodec);

    // register the writable version of the base codec
    LspMapComponentWorkspaceCodec applicationPaneCodec = new LspMapComponentWorkspaceCodec(
        getLongPrefix() + "lspMapApplicationPaneCodec2",
        getShortPrefix(),
        getLucyEnv(),
        0,
        mapManager,
        this,
        true);
    // This same writable codec instance is also handed to the map manager delegate below.
    wsm.addWorkspaceObjectCodec(applicationPaneCodec);

    // register the map component codec
    wsm.addWorkspaceObjectCodec(new LspMapComponentPropertiesCodec(
        getLongPrefix() + "lspMapComponentCodec",
        aLucyEnv, mapManager, this));

    // register the view codec
    wsm.addWorkspaceObjectCodec(new LspMapViewFinder(
        getLongPrefix() + "lspViewCodec",
        getShortPrefix(), this));

    // register the delegate
    wsm.addWorkspaceCodecDelegate(new MapManagerWorkspaceCodec<>(
        getLongPrefix() + "lspMapComponentManagerCodecDelegate",
        aLucyEnv,
        applicationPaneCodec,
        mapManager,
        getShortPrefix()));

    // The guard and the reset in unplugFrom give one layer-fit tracker per plug-in cycle, so
    // plugging in again after unplugging creates a new one.
    if (actionService == null) {
      actionService = new LspLayerFitTracker(aLucyEnv);
      aLucyEnv.addService(actionService);
    }
    // Configured maps are created last, after every service, listener and codec above is in place.
    createConfiguredMapComponents();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (actionService != null) {
      // The layer-fit tracker is removed and the field is cleared, so a later plugInto creates a
      // new tracker.
      aLucyEnv.removeService(actionService);
      actionService = null;
    }
    super.unplugFrom(aLucyEnv);
  }

  private void registerMapActions() {
    //Create one action per map type declared in the properties and insert it in the configured action bars.
    final ALcyProperties preferences = getPreferences();
    // Matching keys have the form "<shortPrefix>createMapAction.<mapType>.<bar>.item". For
    // example, "P.createMapAction.default.menuBar.item" yields map type "default".
    final String prefix = getShortPrefix() + CreateMapAction.CREATE_MAP_ACTION_KEY + ".";
    final String suffixKey = ".item";

    final ILcdFilter<String> keyFilter = new ILcdFilter<String>() {
      @Override
      public boolean accept(String aObject) {
        // The length check rejects a key that has nothing between the prefix and the ".item"
        // suffix.
        return aObject.startsWith(prefix) && aObject.endsWith(suffixKey) && aObject.length() > (prefix.length() + suffixKey.length());
      }
    };
    Iterator<String> keys = preferences.keys();

    //Create collection to keep track of handled 'map types', we are relying on this to prevent duplicate actions
    Set<String> handledMapTypes = new HashSet<String>();
    while (keys.hasNext()) {
      String key = keys.next();
      if (keyFilter.accept(key)) {
        //In the current key, let's check if we find the map name
        String mapNameWithActionBar = key.substring(prefix.length(), key.length() - suffixKey.length());
        // Only the text after the last dot is treated as the bar part, so a middle section "a.b.c"
        // gives map type "a.b".
        int actionBarStartIndex = mapNameWithActionBar.lastIndexOf(".");
        if (actionBarStartIndex != -1) {
          //Now we got the map name, extract that and declare one action per map. Then allow calculation of the actionBar id as normal.
          String mapName = mapNameWithActionBar.substring(0, actionBarStartIndex);
          // A map type can appear under several action bars, and the set ensures that only one
          // action is created for it.
          if (!handledMapTypes.contains(mapName)) {
            handledMapTypes.add(mapName);
            CreateMapAction action = new CreateMapAction(this, mapName);
            //Still insert the action in the correct action bars!
            TLcyActionBarUtil.insertInConfiguredActionBars(action, null, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences());
          }
        } else {
          // A middle section without a dot holds no map type, so the key is skipped with a
          // warning.
          LOGGER.warn("The [" + key + "] key in the properties does not contain the map name. Will not create nor insert the action");
        }
      }
    }
  }

  private TLcyLspMapBackEnd createMapBackEnd() {
    return new TLcyLspMapBackEnd(this);
  }

  public final TLcyLspMapBackEnd getMapBackEnd() {
    return mapBackEnd;
  }

  /**
   * Creates a GUI factory to create a map component of the given type, using the
   * given configuration.
   *
   * @param aMapComponentType the map type
   *
   * @return a factory to create the GUI of this map type
   */
  protected ALcyGUIFactory<ILcyLspMapComponent> createGUIFactory(String aMapComponentType) {
    // The factory class is read from the composite workspace preferences under
    // "<shortPrefix>GUIFactory.<type>". When that entry is missing, the default LightSpeed map
    // component factory is used instead.
    ALcyGUIFactory<ILcyLspMapComponent> mapComponentFactory =
        (ALcyGUIFactory<ILcyLspMapComponent>) LcyPropertyUtils.instantiateExtension(getPreferencesTool().getCompositeWorkspacePreferences(),
                                                                                    getShortPrefix() + "GUIFactory." + aMapComponentType,
                                                                                    ALcyGUIFactory.class,
                                                                                    getLucyEnv(),
                                                                                    null);
    if (mapComponentFactory == null) {
      mapComponentFactory = createDefaultGUIFactory();
    }
    // A configured layer control factory is only applied when the map factory is a
    // TLcyLspMapComponentFactory; factories of any other class ignore it.
    if (mapComponentFactory instanceof TLcyLspMapComponentFactory) {
      TLcyLspMapLayerControlFactory layerControlFactory =
          (TLcyLspMapLayerControlFactory) LcyPropertyUtils.instantiateExtension(getPreferencesTool().getCompositeWorkspacePreferences(),
                                                                                getShortPrefix() + "layerControl.GUIFactory." + aMapComponentType,
                                                                                ALcyGUIFactory.class,
                                                                                getLucyEnv(),
                                                                                null);
      if (layerControlFactory != null) {
        ((TLcyLspMapComponentFactory) mapComponentFactory).setMapLayerControlFactory(layerControlFactory);
      }
    }
    return mapComponentFactory;
  }

  ALcyGUIFactory<ILcyLspMapComponent> getGUIFactory(String aMapComponentType) {
    // Each type's factory is created on first request and then reused. A null factory is never
    // stored, because checkNotNull rejects it first.
    if (guiFactories.containsKey(aMapComponentType)) {
      return guiFactories.get(aMapComponentType);
    }
    // Create the factory once per map type and cache it
    ALcyGUIFactory<ILcyLspMapComponent> guiFactory = createGUIFactory(aMapComponentType);
    // createGUIFactory is protected and can be overridden, so a null result is rejected here
    // instead of being cached.
    TLinCheck.checkNotNull(guiFactory, "The createGUIFactory method must not return null for type " + aMapComponentType);
    guiFactories.put(aMapComponentType, guiFactory);
    return guiFactory;
  }

  private ALcyGUIFactory<ILcyLspMapComponent> createDefaultGUIFactory() {
    return new TLcyLspMapComponentFactory(getLucyEnv());
  }

  String getAppTitle(String aMapComponentType) {
    // For example, type "default" reads "<shortPrefix>default.applicationPane.appTitle". It falls
    // back to "{0}" and is passed through TLcyLang for translation.
    String key = getShortPrefix() + aMapComponentType + "." + "applicationPane." + "appTitle";
    ALcyProperties preferences = getPreferences();
    // This wrapping lets a legacy untyped applicationPane key also supply the per-type value.
    preferences = withMapTypeProperties(preferences, aMapComponentType);
    return TLcyLang.getString(preferences.getString(key, "{0}"));
  }

  int getAppLocation(String aMapComponentType) {
    String key = getShortPrefix() + aMapComponentType + "." + "applicationPane." + "location";
    ALcyProperties preferences = getPreferences();
    preferences = withMapTypeProperties(preferences, aMapComponentType);
    // When neither a typed key nor a legacy key is present, the location defaults to 1.
    return preferences.getInt(key, 1);
  }

  ALcyProperties withMapTypeProperties(ALcyProperties aProperties, String aMapType) {
    TLcyCompositeProperties result = new TLcyCompositeProperties();
    // Backwards compatibility for keys defined as
    // [prefix]applicationPane.
    // Translate to [prefix][maptype].applicationPane.
    TLcyProperties fallbackProperties = new TLcyProperties();
    Iterator<String> keys = aProperties.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      // A legacy key "P.applicationPane.appTitle" is copied as
      // "P.default.applicationPane.appTitle" for type "default". The substring keeps everything
      // after the short prefix.
      if (key.startsWith(getShortPrefix() + "applicationPane.")) {
        fallbackProperties.put(getShortPrefix() + aMapType + "." + key.substring(getShortPrefix().length(), key.length()), aProperties.get(key, null));
      }
    }
    // The translated copies are added to the composite before the original properties.
    result.addProperties(fallbackProperties);
    result.addProperties(aProperties);
    return result;
  }

  private void createConfiguredMapComponents() {
    // When the key is absent, the empty default means no map is created at startup.
    String[] mapTypes = getPreferences().getStringArray(getShortPrefix() + mapTypesToCreateKey, new String[0]);
    for (String mapType : mapTypes) {
      getMapBackEnd().createMapComponent(mapType);
    }
  }

}
