/*
 * Plugs DAFIF data support into a Lucy environment: it reads the add-on's configuration file and
 * registers file types, customizers and workspace codecs, plus an extra format installer when
 * OpenGL is available. For each map component the map manager reports as added, it creates an
 * import action and layer-configuration actions, and keeps the import action per component until
 * the map is removed. The root path and sub-type filtering flag kept here feed createDAFIFLoader,
 * and the workspace codecs save and restore them. A workspace listener suspends per-map set-up at
 * status 0 and, at status 1, sets up every map not listed in mapComponents.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.ais.model.TLcdAISDataObjectFactory;
import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.ais.AisCustomizerRegistrar;
import com.luciad.internal.lucy.addons.dafif.DAFIFFilters;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.gui.customizer.CustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.ObjectIconPainterProvider;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.internal.lucy.opengl.OpenGLSupport;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.CodecDelegate;
import com.luciad.internal.lucy.workspace.GXYLayerCodec;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.util.properties.codec.TLcyCompositePropertyConverter;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import javax.swing.Action;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * UI add-on for loading DAFIF data.
 */
@Deprecated
public class TLcyDAFIFAddOn extends ALcyFormatAddOnPackageProtected {
  //Logger
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyDAFIFAddOn.class.getName());

  // IDs
  private static final String UID_PREFIX = "com.luciad.lucy.addons.dafif.TLcyDAFIFAddOn.";
  /**
   * Prefix of the configuration keys read here; it is also passed to each codec as its key prefix.
   */
  private static final String PREFIX = "TLcyDAFIFAddOn.";
  private static final String FORMAT_NAME = "DAFIF";
  /**
   * Used by setRootPath when no root is configured, and combined with DEFAULT_FILENAME by
   * buildTocPath.
   */
  private static final String DEFAULT_ROOT_PATH = "Data/Dafift";
  /**
   * Also selects the loader configuration key: getLoaderConfigFile uses
   * "dafifLoaderConfigFileEdition8" only when rootPath contains this name.
   */
  private static final String DEFAULT_FILENAME = "dafift.toc";

  private ILcyLucyEnv fLucyEnv;
  /**
   * Loaded in plugInto; isSubTypeFilteringEnabled, getLoaderConfigFile and the action set-up read
   * it, so plugInto must have run first.
   */
  private ALcyProperties configurationProperties;
  private String rootPath;
  private String loaderConfigFile;
  private DAFIFMapManagerListener mapManagerListener = new DAFIFMapManagerListener();
  /**
   * Shared by loadProperties, which resets its source name on each call.
   */
  private TLcdIOUtil fIOUtil = new TLcdIOUtil();
  /**
   * At workspace status 0, every pane listed here is disposed.
   */
  private final LinkedList<ILcyApplicationPane> applicationPanes = new LinkedList<ILcyApplicationPane>();
  /**
   * At workspace status 1, each map component not in this list gets DAFIF actions, and then the
   * list is cleared.
   */
  private final LinkedList<ILcyMapComponent> mapComponents = new LinkedList<ILcyMapComponent>();
  /**
   * One import action per map component. addImportAction adds it, and it is removed when the map
   * manager reports event id 1 for that map.
   */
  private final HashMap<ILcyMapComponent, DAFIFActiveSettable> activeSettablesByComponent = new HashMap<ILcyMapComponent, DAFIFActiveSettable>();
  private final ViewListenerRegistry viewRegistry = new ViewListenerRegistry();
  private WorkspaceCleaner workspaceCleaner = null;
  /**
   * Workspace override for sub-type filtering. forceSubTypeFiltering holds the value, and
   * subTypeFilteringForced records that an override was set, after which the configuration key is
   * ignored.
   */
  private boolean forceSubTypeFiltering = false;
  private boolean subTypeFilteringForced = false;

  DAFIFFileFormat baseFormat;

  /**
   * GXYLayer property added on DAFIF layers to identify the layers that were added using the
   * DAFIF format.
   */
  static final String LAYER_NODE_ID = PREFIX + "layerNode";

  /**
   * Creates a new <code>TLcyDAFIFAddOn</code>.
   */
  public TLcyDAFIFAddOn() {
    super(UID_PREFIX, PREFIX);
  }

  @Override
  ALcyFormat createBaseFormat() {
    // Reads fLucyEnv, so it needs plugInto to have assigned that field; the created format is also
    // kept in baseFormat.
    baseFormat = new DAFIFFileFormat(fLucyEnv, UID_PREFIX, PREFIX, getPreferencesTool().getCompositeWorkspacePreferences(), this);
    return baseFormat;
  }

  @Override
  final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // In case the base format is not showing its ui we decorate it.
    aBaseFormat = TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);

    // Wrapping order: the UI wrapper first, then the DAFIF format, then the asynchronous layer
    // tree node wrapper around both.
    aBaseFormat = new DAFIFFormat(this, aBaseFormat);
    // Internal delegation.
    return TLinInternalFormatTool.wrapWithAsynchronousLayerTreeNodeFormatWrapper(aBaseFormat);
  }

  @Override
  TLcyPreferencesTool createPreferencesTool() {
    //converts keys with the old "dafif." prefix to the short prefix
    TLcyPreferencesTool tool = new TLcyPreferencesTool(getConfigSourceName(), getLongPrefix(), getShortPrefix());
    TLcyCompositePropertyConverter converter = tool.getCompositePropertyConverter();
    converter.addPropertyConverter(new ILcyPropertyConverter(){

      @Override
      public void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {
      }

      // This list is a field of the converter and is cleared at the start of each decode, so only
      // keys of the current decode are processed.
      List<String> oldKeys = new ArrayList<String>();

      @Override
      public void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
        oldKeys.clear();
        // Keys are collected first and renamed in a second loop, so the properties are not
        // modified while their key iterator is in use.
        Iterator<String> it = aPropertiesSFCT.keys();
        while(it.hasNext()){
          String key = it.next();
          if(key.startsWith("dafif.")){
            oldKeys.add(key);
          }
        }
        String newKey;
        for(int i=0; i<oldKeys.size(); i++){
          String oldKey = oldKeys.get(i);
          // Example: "dafif.rootPath" loses its six-character "dafif." prefix at substring(6), and
          // the next line turns it into the short prefix followed by "rootPath".
          newKey = oldKey.substring(6, oldKey.length());
          newKey = getShortPrefix() + newKey;
          // The old value is copied to the new key before the old key is removed.
          aPropertiesSFCT.put(newKey, aPropertiesSFCT.get(oldKey, null));
          aPropertiesSFCT.remove(oldKey);
        }
      }
    });
    return tool;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before anything else so the loader class is loaded up front.
    loadLoaderClass();
    // createBaseFormat and getWorkspaceCleaner read fLucyEnv, so it is assigned before
    // super.plugInto and before setRootPath.
    fLucyEnv = aLucyEnv;
    super.plugInto(aLucyEnv);

    // Must be read before setRootPath, which calls getLoaderConfigFile on these properties.
    configurationProperties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    sLogger.trace(() -> "initialize(): configurationProperties = " + configurationProperties);

    //Get the root path of the DAFIF directory.
    setRootPath(configurationProperties.getString(PREFIX + "rootPath", null));
    String layerFactoryConfigFile = configurationProperties.getString(PREFIX + "dafifLayerFactoryConfigFile", null);

    //specify the types of file descriptors handled by this addon.
    ALcyFileTypeDescriptor descriptor = ActionBarConfigs.createFileTypeDescriptor(
        configurationProperties,
        PREFIX,
        "DAFIF Files",
        new String[]{"*.toc"},
        null);
    ALcyFileTypeDescriptor[] descriptors = {descriptor};

    ActionBarConfigs.addTypesToGroupsFromProperties(aLucyEnv, configurationProperties, PREFIX, descriptors);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("plugInto(): AddOn Config file = " + getConfigSourceName());
      sLogger.trace("plugInto(): root directory = " + rootPath);
      sLogger.trace("plugInto(): DAFIFLoader ConfigFile = " + loaderConfigFile);
      sLogger.trace("plugInto(): layerFactoryConfigFile = " + layerFactoryConfigFile);
    }

    ALcyProperties properties = null;
    // Without a layer factory configuration file, properties stays null, and null is passed to the
    // OpenGL installer.
    if (layerFactoryConfigFile != null) {
      properties = loadProperties(layerFactoryConfigFile);
    }

    // From here on, each map component the manager reports as added gets DAFIF actions through
    // addLayers, unless ignoreAddedMaps is set.
    aLucyEnv.getMapManager().addMapManagerListener(mapManagerListener, true);

    AisCustomizerRegistrar.addCustomizers(aLucyEnv);
    CustomizerRegistry.install(fLucyEnv, new TLcyGXYAsynchronousLayerCustomizerPanelFactory(fLucyEnv, new ObjectIconPainterProvider(aLucyEnv, DAFIFFilters.layerContextDafifFilter)));

    registerCodecs(aLucyEnv);

    final ALcyProperties finalProperties = properties;
    if (OpenGLSupport.isAvailable(aLucyEnv)) {
      DafifFormatInstaller.install(aLucyEnv, UID_PREFIX, PREFIX, finalProperties, getPreferences());
    }
  }

  /**
   * Returns the class trace flag.
   *
   * @return the class trace flag
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the class trace flag. When set to true, trace logging is enabled for this class.
   *
   * @param aClassTraceOn the class trace flag
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Builds the loader on the AWT event thread and blocks until it is done. The one-element array
   * lets the anonymous Runnable hand its result back, since it cannot assign a local variable.
   */
  TLcdDAFIFLoader createDAFIFLoader() {
    final TLcdDAFIFLoader[] result = new TLcdDAFIFLoader[]{null};
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        result[0] = new TLcdDAFIFLoader(rootPath, loaderConfigFile,
                                        new TLcdAISDataObjectFactory(),
                                        isSubTypeFilteringEnabled(), TLcyLang.getStringTranslator());
      }
    });
    return result[0];
  }

  /**
   * Called by the add-on workspace codec. From then on, isSubTypeFilteringEnabled returns
   * aForceSubTypeFiltering, because subTypeFilteringForced is only ever set to true.
   */
  void setSubTypeFilteringForced(boolean aForceSubTypeFiltering) {
    forceSubTypeFiltering = aForceSubTypeFiltering;
    subTypeFilteringForced = true;
  }

  boolean isSubTypeFilteringEnabled() {
    if(subTypeFilteringForced) {
      return forceSubTypeFiltering;
    }
    // Without an override, reads the configuration key, defaulting to false.
    return configurationProperties.getBoolean(PREFIX + "dafifLoaderSubTypeFiltering", false);
  }

  void setRootPath(String aDAFIFRoot) {
    // A null root falls back to DEFAULT_ROOT_PATH. The loader configuration file is recomputed
    // right after because it depends on the new rootPath.
    rootPath = DAFIFFilters.buildTocPath(aDAFIFRoot == null ? DEFAULT_ROOT_PATH : aDAFIFRoot, DEFAULT_FILENAME);
    loaderConfigFile = getLoaderConfigFile();
    // clean up because the configured rootpath has changed
    getWorkspaceCleaner().cleanUp();
  }

  String getRootPath() {
    return rootPath;
  }

  String getLoaderConfigFile(){
    // Example: a rootPath containing "dafift.toc" selects "dafifLoaderConfigFileEdition8", and any
    // other path selects "dafifLoaderConfigFile". Either result is null when its key is missing.
    return rootPath.indexOf(DEFAULT_FILENAME) == -1 ?
           configurationProperties.getString(PREFIX + "dafifLoaderConfigFile", null) :
           configurationProperties.getString(PREFIX + "dafifLoaderConfigFileEdition8", null);
  }

  String getFormatName() {
    return FORMAT_NAME;
  }

  void addLayers(ILcyMapComponent aMapComponent) {
    // The import action is registered first, then one action per configured layer configuration.
    addImportAction(aMapComponent, new TLcyCompositeGXYLayerFactory(getLucyEnv()));
    addLayerConfigurationActions(aMapComponent);
  }

  WorkspaceCleaner getWorkspaceCleaner() {
    // Created lazily because it needs the workspace manager from fLucyEnv.
    if (workspaceCleaner == null) {
      workspaceCleaner = new WorkspaceCleaner(this, fLucyEnv.getWorkspaceManager());
    }
    return workspaceCleaner;
  }

  List<ILcyApplicationPane> getApplicationPanes() {
    return applicationPanes;
  }

  List<ILcyMapComponent> getMapComponents() {
    return mapComponents;
  }

  ViewListenerRegistry getViewRegistry() {
    return viewRegistry;
  }

  DAFIFActiveSettable getActiveSettable(ILcyMapComponent aMapComponent) {
    return activeSettablesByComponent.get(aMapComponent);
  }

  //////////////////////////////////////////////////  Codecs

  private void registerCodecs(ILcyLucyEnv aLucyEnv) {
    // The application pane codec is registered directly and is also wrapped by the codec delegate
    // registered below.
    DAFIFWorkspaceHandler application_pane_codec = new DAFIFWorkspaceHandler(
        UID_PREFIX + "applicationPaneCodec",
        PREFIX,
        aLucyEnv,
        2,
        this);

    CodecDelegate codec_delegate = new CodecDelegate(
        UID_PREFIX + "codecDelegate",
        PREFIX,
        aLucyEnv,
        application_pane_codec);
    DAFIFLoaderCodec dafif_loader_codec =
        new DAFIFLoaderCodec(UID_PREFIX + "dafifLoaderCodec", PREFIX, this);
    DAFIFAddOnCodec dafif_addon_codec = new DAFIFAddOnCodec(UID_PREFIX + "dafifAddOnCodec", PREFIX, this);

    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(application_pane_codec);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(codec_delegate);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(dafif_loader_codec);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(dafif_addon_codec);
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(new ILcyWorkspaceManagerListener() {
      @Override
      public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
        // Status 0: stop setting up newly added maps and dispose every application pane in
        // applicationPanes.
        if (aEvent.getID() == 0) {
          mapManagerListener.setIgnoreAddedMaps(true);

          // dispose the created application panes
          final List<ILcyApplicationPane> created_applications = new LinkedList<ILcyApplicationPane>(applicationPanes);
          for (final ILcyApplicationPane created_application : created_applications) {
            TLcdAWTUtil.invokeAndWait(new Runnable() {
              @Override
              public void run() {
                created_application.disposeApp();
              }
            });
          }
        }
        else if (aEvent.getID() == 1) {
          // Status 1: each map component not in mapComponents gets its actions now, on the AWT
          // event thread.
          ILcyMapManager map_manager = fLucyEnv.getMapManager();
          for (int i = 0; i < map_manager.getMapComponentCount(); i++) {
            final ILcyMapComponent map_component = map_manager.getMapComponent(i);
            if (!mapComponents.contains(map_component)) {
              Runnable runnable = new Runnable() {
                @Override
                public void run() {
                  addLayers(map_component);
                }
              };
              TLcdAWTUtil.invokeAndWait(runnable);
            }
          }
          // The list is cleared, and automatic set-up resumes only after every map has been
          // checked.
          mapComponents.clear();
          mapManagerListener.setIgnoreAddedMaps(false);
        }
      }
    });
  }

  private void addImportAction(ILcyMapComponent aComponent, ILcdGXYLayerFactory aGXYLayerFactory) {
    DAFIFActiveSettable dafifActiveSettable = new DAFIFActiveSettable(
        fLucyEnv, aComponent, fLucyEnv, aGXYLayerFactory, this);
    dafifActiveSettable.putValue(Action.NAME, getFormatName());
    dafifActiveSettable.setPaneFactory(fLucyEnv.getApplicationPaneFactory());
    dafifActiveSettable.putValue("LuciadMapActionID","TLcyDAFIFAddOn.dafifImportDataActiveSettable");
    TLcyActionBarUtil.insertInConfiguredActionBars(
        dafifActiveSettable,
        aComponent,
        fLucyEnv.getUserInterfaceManager().getActionBarManager(),
        configurationProperties
    );
    // Replaces any import action stored earlier for the same component.
    activeSettablesByComponent.put(aComponent, dafifActiveSettable);
  }

  /**
   * Adds an active settable for each configured layer configuration, and makes sure one of them
   * is active.
   *
   * @param aComponent the map component on which the data is loaded if a layer configuration item is selected.
   */
  private void addLayerConfigurationActions(ILcyMapComponent aComponent) {
    // Keys are read as layerConfiguration.1, .2 and so on, and the scan stops at the first missing
    // number. A source that fails to load is skipped without stopping the scan.
    int j = 1;
    String layer_config_prefix = PREFIX + "layerConfiguration.";
    ArrayList<ALcyActiveSettable> layer_configurations = new ArrayList<ALcyActiveSettable>();

    // Checks for multiple occurrences of the layerConfiguration.X
    while (j != -1) {
      String layer_config_source = configurationProperties.getString(layer_config_prefix + j, null);

      if (layer_config_source != null) {
        ALcyProperties properties = loadProperties(layer_config_source);

        if (properties != null) {
          layer_configurations.add(new DafifAddOnActivatable(this, properties, aComponent));
        }

        j++;
      } else {
        j = -1;
      }
    }

    // Adds the activatables to the UI
    for (int i = 0; i < layer_configurations.size(); i++) {
      ALcyActiveSettable activeSettable = layer_configurations.get(i);

      // IDs number the loaded configurations in order, so if source 2 fails to load, source 3's
      // action gets suffix 2.
      activeSettable.putValue("LuciadMapActionID", layer_config_prefix + (i + 1));

      TLcyActionBarUtil.insertInConfiguredActionBars(
          activeSettable,
          aComponent,
          fLucyEnv.getUserInterfaceManager().getActionBarManager(),
          configurationProperties,
          false
      );
    }

    // One item active by default
    if (!layer_configurations.isEmpty()) {
      boolean one_active = false;
      // Stops at the first active item; if none is active, the first configuration is activated.
      for (int i = 0; !one_active && i < layer_configurations.size(); i++) {
        one_active = layer_configurations.get(i).isActive();
      }
      if (!one_active) {
        layer_configurations.get(0).setActive(true);
      }
    }
  }

  private ALcyProperties loadProperties(String aSourceName) {
    InputStream input_stream = null;
    Properties properties = new Properties();
    try {
      fIOUtil.setSourceName(aSourceName);
      input_stream = fIOUtil.retrieveInputStream();
      properties.load(input_stream);
      // On an IOException the error is logged and null is returned, which
      // addLayerConfigurationActions skips.
      return LcyPropertyUtils.toLcyProperties(properties);
    } catch (IOException e1) {
      sLogger.error(e1.getMessage(), e1);
      return null;
    } finally {
      // Errors while closing are swallowed so they cannot replace the value already being
      // returned.
      try {
        if (input_stream != null) {
          input_stream.close();
        }
      } catch (IOException e1) {
        //ignored
      }
    }
  }

  private void loadLoaderClass() {
    // Touch the class to ensure it loads.
    TLcdDAFIFLoader.class.getName();
  }

  private class DAFIFMapManagerListener implements ILcyMapManagerListener {

    /**
     * Set between workspace statuses 0 and 1, so maps added in that period are left for the status
     * 1 pass.
     */
    private boolean ignoreAddedMaps = false;

    public void setIgnoreAddedMaps(boolean aIgnoreAddedMaps) {
      ignoreAddedMaps = aIgnoreAddedMaps;
    }

    /**
     * Called when the mapManagerChanged.
     *
     * @param aMapManagerEvent details on the event.
     */
    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      // Event id 0 with set-up enabled adds actions to the new map. Id 1 removes the map's view
      // listeners and its stored import action.
      if (aMapManagerEvent.getId() == 0 && !ignoreAddedMaps) {
        addLayers(aMapManagerEvent.getMapComponent());
      } else if (aMapManagerEvent.getId() == 1) {
        //Remove all registered listeners
        getViewRegistry().removeListeners(aMapManagerEvent.getMapComponent().getMainGXYView());
        activeSettablesByComponent.remove(aMapManagerEvent.getMapComponent());
      }
    }
  }

  /**
   * Creates layers as LayerTreeNodes tagged with LAYER_NODE_ID, and reads or writes their style
   * through the legacy layer style codec.
   */
  private static class DAFIFLayerListFactory implements GXYLayerCodec {

    private final GXYLayerStyleCodec layerListHelper =
        new GXYLayerStyleCodec(TLcyDAFIFAddOn.class.getName() + '$' + DAFIFLayerListFactory.class.getSimpleName());

    @Override
    public ILcdGXYLayer createLayer(ILcdModel aModel, String aPrefix, ALcyProperties aProperties) {
      // The label is a placeholder; decodeLegacyLayer then applies the stored settings to the
      // node.
      LayerTreeNode layer_node = new LayerTreeNode("A dummy label", LAYER_NODE_ID);
      layer_node.setModel(aModel);
      layerListHelper.decodeLegacyLayer(aProperties, aPrefix, layer_node);
      return layer_node;
    }

    @Override
    public void restoreLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties) {
      // Writes the layer's style into aProperties under aPrefix, the reverse of the decoding in
      // createLayer.
      layerListHelper.encodeLegacyLayer(aLayer, aPrefix, aProperties);
    }
  }
}
