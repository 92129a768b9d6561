/*
 * Format add-on for DAFIF data. plugInto loads the add-on configuration, sets the root path, and
 * registers a map-manager listener, layer customizers and workspace codecs. Each map component
 * passed to addLayer gets a loader action plus its layer configuration actions. These actions, the
 * open loader panes and the map components set up by restored panes are kept in shared collections
 * that this package's codecs and listeners read and change. createLoader builds a loader on the
 * event thread from the current root path, loader config file and sub-type filtering setting.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.ais.DefaultAddons;
import com.luciad.internal.lucy.addons.dafif.DafifUtil;
import com.luciad.internal.lucy.codec.ApplicationPanesCodec;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizerFactory2;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizerProvider;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.util.logging.LoggerTraceSupport;
import com.luciad.io.InputStreamSource;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.asynchronous.AsyncCustomizerProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

@Deprecated
public class TLcyDAFIFAddOn extends ALcyFormatAddOnPackageProtected {
  private static Logger sLogger = LoggerFactory.getLogger(
      TLcyDAFIFAddOn.class.getName());

  private static final String CONFIG_PREFIX = "com.luciad.lucy.addons.dafif.TLcyDAFIFAddOn.";
  private static final String SHORT_PREFIX = "TLcyDAFIFAddOn.";

  private static final String FORMAT_NAME = "DAFIF";

  private static final String DEFAULT_ROOT_PATH = "Data/Dafift";

  /**
   * Use this file to find out if edition 8 is used.
   */
  private static final String TOC_FILE_NAME = "dafift.toc";


  /**
   * Set in plugInto before the superclass plugs in; getLoaderManager and createBaseFormat both
   * dereference it.
   */
  ILcyLucyEnv fLucyEnv;

  private ALcyProperties configProperties;

  /**
   * Holds the path that setRootPath builds by joining the root with the TOC file name, not the
   * bare root directory.
   */
  String rootPath; // Root directory.

  // Keys in "AddOn config" file:
  //   "TLcyDAFIFAddOn.rootPath"
  //   "TLcyDAFIFAddOn.dafifLoaderConfigFile"
  //   "TLcyDAFIFAddOn.dafifLoaderConfigFileEdition8"

  String loaderConfigFile;  // DAFIF loader config file.

  /**
   * Shared with WorkspaceStatusListener2, which suppresses it between workspace status 0 and 1.
   */
  MapManagerListener mapManagerListener = new MapManagerListener(this);

  /**
   * Reused by every loadProperties call, which resets its source name each time.
   */
  private InputStreamSource configSource = new InputStreamSource();

  /**
   * Loader panes restored by the pane codec; workspace status 0 disposes each of them.
   */
  final LinkedList<ApplicationPane> openApps = new LinkedList<ApplicationPane>();

  /**
   * Map components already set up by restored panes. Workspace status 1 skips these and then
   * clears the list.
   */
  final LinkedList<ILcyMapComponent> mapLayers = new LinkedList<ILcyMapComponent>();

  /**
   * One loader action per map component. createLayerAction fills it, and map-manager event 1
   * removes a component's entry.
   */
  final HashMap<ILcyMapComponent, DAFIFLoaderAction> layerActions = new HashMap<ILcyMapComponent, DAFIFLoaderAction>();

  private final ListenerRegistry listenerRegistry = new ListenerRegistry();

  /**
   * Created lazily by getLoaderManager because it needs fLucyEnv, which is set in plugInto.
   */
  private ModelRegistry loaderManager = null;

  private boolean subTypeFiltering = false;

  /**
   * Lets isSubTypeFiltering tell an explicit setSubTypeFiltering call apart from the config
   * default.
   */
  private boolean subTypeFilteringSet = false;

  DAFIFFileFormat baseFormat;

  final static String LAYER_NODE_KEY = SHORT_PREFIX + "layerNode";


  public TLcyDAFIFAddOn() {
    super(CONFIG_PREFIX, SHORT_PREFIX);
  }

  @Override
  FormatContext createBaseFormat() {
    baseFormat = new DAFIFFileFormat(fLucyEnv, CONFIG_PREFIX, SHORT_PREFIX,
                                     getPreferencesTool().getAllPreferences(), this);
    return baseFormat;
  }

  @Override
  final FormatContext createFormatWrapper(FormatContext base) {
    // The base format is first wrapped for shared models, then in the GXY layer format, and then
    // possibly in an asynchronous wrapper.
    FormatContext wrapped = SharedModelsFormatWrapper.wrapFormat(base, false, false, null);
    return SharedModelsFormatWrapper.wrapIfAsynchronous(new DAFIFGXYLayerFormat(this, wrapped));
  }

  @Override
  PreferencesPlugin createPreferencesTool() {
    PreferencesPlugin pp = new PreferencesPlugin(getConfigSourceName(),
                                                 getLongPrefix(), getShortPrefix());
    // Renames "dafif." preference keys to this add-on's short prefix when preferences are decoded.
    pp.getPreferenceFilters().addConverter(new DafifPropertiesListener(this));
    return pp;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    initLoaderClass();

    // Assigned before super.plugInto and before setRootPath below, whose getLoaderManager call
    // dereferences it.
    fLucyEnv = aLucyEnv;
    super.plugInto(aLucyEnv);

    configProperties = ConfigUtil.loadConfig(getConfigSourceName());
    sLogger.logDeferred(() -> "initialize(): configurationProperties = " + configProperties);

    // Needs configProperties loaded above, because resolveLoaderConfigFile reads it. A missing key
    // falls back to the default root path.
    setRootPath(configProperties.getString(SHORT_PREFIX + "rootPath", null));

    String layerFactoryCfgFile = configProperties.getString(SHORT_PREFIX + "dafifLayerFactoryConfigFile", null);

    SourceDescriptor desc0 = ActionUtils.createFileTypeDescriptor(configProperties, SHORT_PREFIX,
                                                                  "DAFIF Files", new String[]{"*.toc"},
                                                                  null);

    SourceDescriptor[] descrs = new SourceDescriptor[]{desc0};

    ActionUtils.addModelsToGroupsFromConfig(aLucyEnv, configProperties, SHORT_PREFIX, descrs);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("plugInto(): AddOn Config file = " + getConfigSourceName());
      sLogger.trace("plugInto(): root directory = " + rootPath);
      sLogger.trace("plugInto(): DAFIFLoader ConfigFile = " + loaderConfigFile);
      sLogger.trace("plugInto(): layerFactoryConfigFile = " + layerFactoryCfgFile);
    }

    // Stays null when no layer factory config file is configured or loading it fails.
    ALcyProperties layerFactoryProperties = null;
    if (layerFactoryCfgFile != null) {
      layerFactoryProperties = loadProperties(layerFactoryCfgFile);
    }

    aLucyEnv.getMapManager().addMapManagerListener(mapManagerListener, true);

    DefaultAddons.registerDefaults(aLucyEnv);
    LayerCustomizerProvider.registerLayerCustomizer(
        fLucyEnv,
        new AsyncCustomizerProvider(
            fLucyEnv,
            new LayerCustomizerFactory2(
                aLucyEnv,
                DafifUtil.dafifLayerObjectFilter
            )
        )
    );

    registerCodecs(aLucyEnv);
  }

  /**
   * Property isClassTraceOn.
   *
   * @deprecated
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Turns trace messages on or off.
   *
   * @param aClassTraceOn if <code>true</code>, turns trace messages on,
   * otherwise, turns trace messages off
   *
   * @deprecated
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the shared static logger, so the change affects every instance of the add-on.
    sLogger = LoggerTraceSupport.withTraceEnabled(sLogger, aClassTraceOn);
  }

  TLcdDAFIFLoader createLoader() {
    // A one-element array carries the loader out of the Runnable, which runs on the event thread
    // while this thread waits.
    final TLcdDAFIFLoader[] loader = {null};
    TLcdAWTUtil.invokeAndWait(new LoaderCreator(this, loader));
    return loader[0];
  }

  void setSubTypeFiltering(boolean aSubTypeFiltering) {
    subTypeFiltering = aSubTypeFiltering;
    // Once set, the config value is no longer consulted.
    subTypeFilteringSet = true;
  }

  boolean isSubTypeFiltering() {
    // Without a prior setSubTypeFiltering call, this reads configProperties, which is only loaded
    // in plugInto.
    if (subTypeFilteringSet) {
      return subTypeFiltering;
    } else {
      return configProperties.getBoolean(SHORT_PREFIX + "dafifLoaderSubTypeFiltering", false);
    }
  }

  /**
   * Sets the DAFIF root.
   */
  void setRootPath(String aRootPath) {
    // A null root falls back to the default directory before the TOC file name is joined on. The
    // loader config file is then resolved again and the loader manager reset, so later loads use
    // the new root.
    rootPath = DafifUtil.joinPath(aRootPath == null ? DEFAULT_ROOT_PATH : aRootPath, TOC_FILE_NAME);
    loaderConfigFile = resolveLoaderConfigFile();
    getLoaderManager().reset();
  }

  String getRootPath() {
    return rootPath;
  }

  String resolveLoaderConfigFile() {
    // Chooses the edition-8 loader config key when the root path contains the TOC file name, and
    // the plain key otherwise; either may yield null if absent.
    String configFile = rootPath.indexOf(TOC_FILE_NAME) == -1 ?
        configProperties.getString(SHORT_PREFIX + "dafifLoaderConfigFile", null) :
        configProperties.getString(SHORT_PREFIX + "dafifLoaderConfigFileEdition8", null);
    return configFile;
  }

  String getFormatName() {
    return FORMAT_NAME;
  }

  void addLayer(ILcyMapComponent aMapComponent) {
    // A fresh composite layer factory is made for each map component. The action is created first
    // so that getLayerAction can find it afterwards.
    ILcdGXYLayerFactory layerFactory = new TLcyCompositeGXYLayerFactory(getLucyEnv());
    createLayerAction(aMapComponent, layerFactory);
    addLayerConfigurations(aMapComponent);
  }

  ModelRegistry getLoaderManager() {
    if (loaderManager == null) {
      loaderManager = new ModelRegistry(this, fLucyEnv.getWorkspaceManager());
    }
    return loaderManager;
  }

  List<ApplicationPane> getOpenApps() {
    return openApps;
  }

  List<ILcyMapComponent> getMapLayers() {
    return mapLayers;
  }

  ListenerRegistry getListenerRegistry() {
    return listenerRegistry;
  }

  DAFIFLoaderAction getLayerAction(ILcyMapComponent aMapComponent) {
    return layerActions.get(aMapComponent);
  }

  private void registerCodecs(ILcyLucyEnv aEnv) {
    // The pane codec is registered both directly as an object codec and as the node factory of the
    // pane-list delegate. All four codecs share the same short prefix.
    DafifApplicationPaneCodec nodeFactory = new DafifApplicationPaneCodec(
        "com.luciad.lucy.addons.dafif.TLcyDAFIFAddOn.applicationPaneCodec",
        "TLcyDAFIFAddOn.", aEnv, 2, this);
    ApplicationPanesCodec codec = new ApplicationPanesCodec(
        "com.luciad.lucy.addons.dafif.TLcyDAFIFAddOn.codecDelegate",
        "TLcyDAFIFAddOn.", aEnv, nodeFactory);
    DafifLoaderCodec loaderCodec = new DafifLoaderCodec(
        "com.luciad.lucy.addons.dafif.TLcyDAFIFAddOn.dafifLoaderCodec",
        "TLcyDAFIFAddOn.", this);
    DafifAddOnCodec addOnCodec = new DafifAddOnCodec(
        "com.luciad.lucy.addons.dafif.TLcyDAFIFAddOn.dafifAddOnCodec",
        "TLcyDAFIFAddOn.", this);
    aEnv.getWorkspaceManager().addWorkspaceObjectCodec(nodeFactory);
    aEnv.getWorkspaceManager().addWorkspaceCodecDelegate(codec);
    aEnv.getWorkspaceManager().addWorkspaceObjectCodec(loaderCodec);
    aEnv.getWorkspaceManager().addWorkspaceObjectCodec(addOnCodec);
    // This status listener works on openApps and mapLayers, which the pane codec fills.
    aEnv.getWorkspaceManager().addWorkspaceManagerListener(new WorkspaceStatusListener2(this));
  }

  private void createLayerAction(final ILcyMapComponent aMapComponent, final ILcdGXYLayerFactory aLayerFactory) {
    DAFIFLoaderAction action = new DAFIFLoaderAction(
        fLucyEnv, aMapComponent, fLucyEnv, aLayerFactory, this);
    action.putValue("Name", getFormatName());
    action.setApplicationPaneFactory(fLucyEnv.getApplicationPaneFactory());
    String id = SHORT_PREFIX + "dafifImportDataActiveSettable";
    // The action id ties the action to its action bar settings in configProperties.
    action.putValue("LuciadMapActionID", id);
    ActionBarUtil.configureSettable(
        action, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(),
        configProperties);
    // Replaces any earlier action for the same map component.
    layerActions.put(aMapComponent, action);
  }

  private void addLayerConfigurations(ILcyMapComponent aMapComponent) {

    // Reads layerConfiguration.1, .2 and so on until the first missing number, so with keys 1, 2
    // and 4 only 1 and 2 are read.
    int counter = 1;
    String keyPrefix = SHORT_PREFIX + "layerConfiguration.";

    List<BaseAction> configurations = new ArrayList();
    String configFile;
    ALcyProperties configProperties2;

    while (counter != -1) {
      configFile = this.configProperties.getString(keyPrefix + counter, null);
      if (configFile != null) {
        configProperties2 = loadProperties(configFile);
        // A file that fails to load is skipped but still advances the counter. Ids below follow
        // list position, so with file 2 failing, file 3's action gets id suffix 2.
        if (configProperties2 != null) {
          configurations.add(new ActivatableItem(this, configProperties2, aMapComponent));
        }
        ++counter;
      } else {
        counter = -1;
      }
    }

    for (int i = 0; i < configurations.size(); ++i) {
      BaseAction activatableAction = configurations.get(i);
      String id = keyPrefix + (1 + i);
      activatableAction.putValue("LuciadMapActionID", id);
      ActionBarUtil.configureSettableActive(
          activatableAction, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(),
          this.configProperties, false);
    }

    // Ensures at least one configuration is active: if none is after the settings are applied, the
    // first one is activated.
    if (!configurations.isEmpty()) {
      boolean oneActive = false;
      for (int i = 0; !oneActive && i < configurations.size(); ++i) {
        oneActive = configurations.get(i).isActive();
      }
      if (!oneActive) {
        configurations.get(0).setActive(true);
      }
    }
  }

  /**
   * Returns null after logging any IOException, and callers handle that null.
   */
  private ALcyProperties loadProperties(String aConfigFile) {
    InputStream is = null;
    Properties properties = new Properties();

    try {
      configSource.setSourceName(aConfigFile);
      is = configSource.openInputStream();
      properties.load(is);

      return ConfigUtil.fromProperties(properties);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      return null;
    } finally {
      // The stream is closed on both paths; a failing close is ignored so it cannot replace the
      // returned result.
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
        // Ignore since we tried to close the file.
      }
    }
  }

  /**
   * Forces loading of the DAFIF loader class.
   */
  private void initLoaderClass() {
    TLcdDAFIFLoader.class.getName();
  }

}
