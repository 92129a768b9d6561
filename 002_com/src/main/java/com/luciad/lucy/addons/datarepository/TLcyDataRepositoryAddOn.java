package com.luciad.lucy.addons.datarepository;

import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.util.logging.TraceLoggerSupport;
import com.luciad.io.SourceInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.CompositeLayerDecoder;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This add-on creates context dependent menus to open different data models, based on the data directory structure and the
 * available model decoders.
 *
 * @deprecated The use of the {@link TLcyDataRepositoryAddOn} class is discouraged.
 */
@Deprecated
public class TLcyDataRepositoryAddOn
    extends ALcyAddOn {

  // -------------------------------------------------------------------------
  // Members
  // -------------------------------------------------------------------------

  // logging
  private static Logger logger = LoggerFactory.getLogger(TLcyDataRepositoryAddOn.class.getName());

  // ui
  private static final String DISPLAY_NAME = Language.getString("Data Repository");

  // configuration
  private static final String CONFIG_HEADER = "TLcyDataRepositoryAddOn Configuration v1.0";
  /**
   * The presence of this key marks a legacy configuration. Its value is a ';'-separated list of
   * directories, and each entry is used directly as a source name.
   */
  private static final String ROOT_DIRECTORY_KEY = "root_directory";       // Legacy version
  private static final String DATA_MODEL_KEY_PREFIX = "TLcyDataRepositoryAddOn.dataModel";
  private static final String IDS_KEY = "ids";                             // IDs of the models.
  private static final String LAYER_SOURCE_NAME_KEY = "layerSourceName";   // layer file (lts, lsp, etc.)
  private static final String SOURCE_NAME_KEY = "sourceName";              // data source (directory or urn)
  private static final String MENU_BAR_KEY = "menuBar";                    // menu bar of top level node.
  /**
   * The switches below handle only LEGACY_VERSION and CURRENT_VERSION. configVersion is set by
   * getVersion, and getDataRootList may reset it to LEGACY_VERSION.
   */
  private static final int LEGACY_VERSION = 0;                             // old internal version
  private static final int CURRENT_VERSION = 10;                           // current config version
  private int configVersion = LEGACY_VERSION;
  private ALcyProperties configStore;                                    // config from properties file

  // model registry, tracks and registers models and layers
  DefaultDataModelRegistry modelRegistry = new DefaultDataModelRegistry();
  private MapLifecycleListener layerListener;

  /**
   * Both vectors are appended together, and only for roots that produced a tree, so index i of one
   * matches index i of the other.
   */
  Vector repositories = new Vector();                    // list of repository trees (1 per configuration element)
  Vector repositorySourceNames = new Vector();

  // file system repository builder variables
  private static final String[] rootFileSuffixes = new String[]{};                  // files under root
  private static final String[] leafDirectoryNames = new String[]{"vmap"};  // leaf directories
  private static final String[] tocFileNames = new String[]{"a.toc", "dmed"};          // toc file names


  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  /**
   * Activates/deactivates TRACE logging level for class implementation.
   *
   * @param aTraceOn the value <code>true</code> to set the trace level, <code>false</code>
   *                 otherwise.
   * @deprecated Use the methods of the {@link Logger} class instead.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aTraceOn) {
    logger = TraceLoggerSupport.withClassTrace(logger, aTraceOn);
  }

  /**
   * Activates/deactivates TRACE logging level for instance.
   *
   * @param aTraceOn the value <code>true</code> to set the trace level, <code>false</code>
   *                 otherwise.
   * @deprecated Use the methods of the {@link Logger} class instead.
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    logger = TraceLoggerSupport.withInstanceTrace(logger, this, aTraceOn);
  }

  /**
   * Is trace currently on or off?
   *
   * @return the value <code>true</code> if the trace level is set, <code>false</code>
   * otherwise.
   * @deprecated Use the methods of the {@link Logger} class instead.
   */
  @Deprecated
  public boolean isTraceOn() {
    return logger.isTraceEnabled();
  }

  public TLcyDataRepositoryAddOn() {
    setDisplayName( DISPLAY_NAME );
  }

  // -------------------------------------------------------------------------
  // Methods from ALcyAddOn
  // -------------------------------------------------------------------------

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // Loading waits for the env-created callback because loadRepositories needs the environment's
    // map manager and preferences.
    aLucyEnv.addLucyEnvListener(ILcyLucyEnvListener.onEnvCreated(this::loadRepositories));
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
  }


  // -------------------------------------------------------------------------
  // Private methods
  // -------------------------------------------------------------------------

  private void loadRepositories( ILcyLucyEnv aLucyEnv )
  {
    int ix;
    DataRepositoryTree dataRepository;
    String rootConfiguration = null;
    String rootSourceName;

    FileSystemRepositoryBuilder tRepositoryBuilder = new FileSystemRepositoryBuilder(aLucyEnv);
    ILcyMapManager tMapContext = aLucyEnv.getMapManager();


    // load dataRepository
    configureBuilder(tRepositoryBuilder);

    // Legacy version. Put "root_directory=" in properties file.
    configStore = ConfigUtil.loadConfig(getConfigSourceName());
    // Order matters here. configStore must be loaded before getVersion reads ROOT_DIRECTORY_KEY
    // from it. getDataRootList runs after getVersion because it branches on configVersion and may
    // downgrade it. The tokenizer and the resolve calls then use that final version.
    configVersion = getVersion();
    rootConfiguration = getDataRootList( aLucyEnv );

    // The delimiter depends on the version: ';' for legacy and ',' for current. For example,
    // ids=world,roads yields the entries "world" and "roads".
    StringTokenizer tokenizer = createSourceTokenizer(rootConfiguration);
    ix = 0;

    while (tokenizer.hasMoreTokens()) {
      String rootDir = tokenizer.nextToken();
      logger.traceLazy(() -> "plugInto(): Decoding [" + rootDir + "]");
      try {
        // Get the data directory
        rootSourceName = resolveSourceName(rootDir, aLucyEnv);
        String layerSourceName = getLayerSourceName(rootDir);
        dataRepository = tRepositoryBuilder.buildRepository(rootSourceName, layerSourceName);
        // A null tree means the root does not exist or holds nothing loadable. That entry then
        // gets no menus.
        if (dataRepository != null) {
          repositories.add(dataRepository);
          repositorySourceNames.add(rootDir);

          // Add the menus to each map view
          for (ix = 0; ix < tMapContext.getMapComponentCount(); ix++) {
            addRepositoryMenus(tMapContext.getMapComponent(ix), dataRepository, rootDir, aLucyEnv);
          }
        } else if (logger.isTraceEnabled()) {
          logger.trace("plugInto(): dataRepository is null!");
        }
      } catch (IOException e) {
        // A failure for one entry is logged, and the loop goes on with the next entry.
        logger.error("plugInto(): decoding data directory[" + rootDir + "]: " + e.getMessage());
        logger.traceLazyException(() -> "Exception", e);
      }

    } //while (tokenizer.hasMoreTokens())

    // Listen to map view changes.
    layerListener = new MapLifecycleListener( this, aLucyEnv );
    tMapContext.addMapManagerListener( layerListener );
  }

  /**
   * A config whose first line ends with CONFIG_HEADER is always CURRENT_VERSION, even if
   * root_directory is present. Without the header, the root_directory key decides. Without a
   * config source name the result stays LEGACY_VERSION, and a read failure keeps the key-based
   * result.
   */
  private int getVersion() {
    int version = LEGACY_VERSION;
    InputStream is = null;

    if (getConfigSourceName() != null) {
      // first check if there's a root directory, if so it's the legacy version (0)
      version = configStore.getString(ROOT_DIRECTORY_KEY, null) != null ? LEGACY_VERSION : CURRENT_VERSION;
      SourceInputStreamFactory source = new SourceInputStreamFactory();
      source.setSourceName(getConfigSourceName());
      try {
        is = source.createInputStream();
        // Only the first line is read. endsWith lets a prefix such as "# " come before the header
        // text.
        String headerLine = new BufferedReader(new InputStreamReader(is)).readLine();
        if (headerLine != null && headerLine.endsWith(CONFIG_HEADER)) {
          version = CURRENT_VERSION;
        }
      } catch (IOException e) {
        logger.error("Could not read config file: " + getConfigSourceName());
        logger.traceLazyException(() -> "Exception", e);
      } finally {
        // The stream is closed in every path, and a failure while closing is ignored.
        if (is != null) {
          try {
            is.close();
          } catch (IOException ignored) {
          }
        }
      }
    }

    return version;
  }

  /**
   * In legacy mode the list comes from root_directory. Otherwise it comes from
   * TLcyDataRepositoryAddOn.dataModel.ids. If neither key is set, the data directory preference is
   * used and the version is forced to legacy, so that value is split on ';' and taken as paths.
   */
  private String getDataRootList(ILcyLucyEnv aLucyEnv) {
    String rootConfiguration = null;
    if (configVersion == LEGACY_VERSION) {
      rootConfiguration = configStore.getString(ROOT_DIRECTORY_KEY, null);
    }

    if (rootConfiguration == null || configVersion == CURRENT_VERSION)
      rootConfiguration = configStore.getString(DATA_MODEL_KEY_PREFIX + "." + IDS_KEY, null);

    String rootList;
    if (rootConfiguration != null)
      rootList = rootConfiguration;
    else {
      // try to get the default lucy root but in this case we really have legacy situation
      rootList = aLucyEnv.getPreferencesManager().getPreferences().getString("com.luciad.lucy.dataDirectory", "");
      configVersion = LEGACY_VERSION;
    }
    logger.traceLazy(() -> "plugInto(): dataRootDirectory list[" + rootList + "] ...");
    return rootList;
  }

  private StringTokenizer createSourceTokenizer(String rootConfiguration) {
    StringTokenizer tokenizer = null;
    switch (configVersion) {
      case LEGACY_VERSION:
        tokenizer = new StringTokenizer(rootConfiguration, ";");
        break;
      case CURRENT_VERSION:
        tokenizer = new StringTokenizer(rootConfiguration, ",");
        break;
      default:
        break;
    }
    return tokenizer;
  }

  /**
   * In legacy mode the id is itself the path. In current mode the id "world" is looked up as
   * TLcyDataRepositoryAddOn.dataModel.world.sourceName, and a missing or empty value falls back to
   * the data directory preference.
   */
  private String resolveSourceName(String aModelId, ILcyLucyEnv aLucyEnv ) {
    String sourceName = null;
    switch (configVersion) {
      case LEGACY_VERSION:
        sourceName = aModelId;
        break;
      case CURRENT_VERSION:
        String key = DATA_MODEL_KEY_PREFIX + "." + aModelId + "." + SOURCE_NAME_KEY;
        sourceName = configStore.getString(key, null);
        if (sourceName == null || sourceName.equals(""))
          sourceName = aLucyEnv.getPreferencesManager().getPreferences().getString("com.luciad.lucy.dataDirectory", null);
        break;
      default:
        break;
    }
    return sourceName;
  }

  /**
   * The default is {"Map", "Data"}. In legacy mode the last path component replaces "Data", so
   * "C:/data/maps" gives {"Map", "maps"}. In current mode the items under the menuBar key prefix
   * replace the default entirely.
   */
  private String[] getMenuNames(String aModelId) {
    String[] menuNames = new String[]{Language.getString("Map"), Language.getString("Data")};
    switch (configVersion) {
      case LEGACY_VERSION:
        try {
          File dir = new File(aModelId);
          menuNames = new String[]{Language.getString("Map"), dir.getName()};
        } catch (Exception ignored) {
        }
        break;
      case CURRENT_VERSION:
        String key = DATA_MODEL_KEY_PREFIX + "." + aModelId + "." + MENU_BAR_KEY + ".";
        menuNames = ActionUtils.getItems(configStore, key);
        break;
      default:
        break;
    }

    return menuNames;
  }

  /**
   * Legacy configurations carry no layer source name.
   */
  private String getLayerSourceName(String aModelId) {
    switch (configVersion) {
      case LEGACY_VERSION:
        return null;
      case CURRENT_VERSION:
        String key = DATA_MODEL_KEY_PREFIX + "." + aModelId + "." + LAYER_SOURCE_NAME_KEY;
        return configStore.getString(key, null);
      default:
        return null;
    }
  }

  private void addRepositoryMenus(ILcyMapComponent aMapComponent, DataRepositoryTree aDataRepository, String aRootDir, ILcyLucyEnv aLucyEnv) {
    // define the menu bar
    String[] menuNames = getMenuNames(aRootDir);
    // The group descriptors are read with the menuBar prefix, whatever the version.
    String key = DATA_MODEL_KEY_PREFIX + "." + aRootDir + "." + MENU_BAR_KEY + ".";
    TLcyGroupDescriptor[] menubarGroups = ActionUtils.getGroups(configStore, key);
    Vector menuNamesV = new Vector();
    // A null name array leaves the menu path empty.
    if (menuNames != null)
      for (int jx = 0; jx < menuNames.length; jx++) menuNamesV.add(menuNames[jx]);

    // build the menu bar per view based on the entered repository.
    MenuBuilder tMenuBuilder = new MenuBuilder();
    // Contributors must be registered before addMenuItems, which queries them for every selected
    // node.
    addLayerContributions(tMenuBuilder, aLucyEnv, aMapComponent, modelRegistry);
    tMenuBuilder.addMenuItems(aMapComponent, menuNamesV, menubarGroups, aDataRepository.getRoot());

    // Insert a listener for the layers of this view.
    aMapComponent.getMainGXYView().addLayeredListener(new LayerStateListener( this, aMapComponent ));
  }

  /**
   * Each decoder gets its own RepositoryNodeItem with a fresh layer factory and layer decoder. The
   * Vmap handler is added after all of them.
   */
  private void addLayerContributions(MenuBuilder aMenuBuilder, ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent, DataModelRegistry aDataModelRegistry) {
    // add menu contributions per model decoder
    TLcyCompositeModelDecoder tModelDecoderFactory = new TLcyCompositeModelDecoder(aLucyEnv);
    ILcdModelDecoder tModelDecoder;
    for (int i = 0; i < tModelDecoderFactory.getDecoderCount(); i++) {
      tModelDecoder = tModelDecoderFactory.getDecoder(i);

      // Register the decoder
      RepositoryNodeItem tNodeItem = new RepositoryNodeItem();
      tNodeItem.setModelDecoder(tModelDecoder);
      tNodeItem.setLayerFactory(new TLcyCompositeGXYLayerFactory(aLucyEnv));
      tNodeItem.setLayerDecoder(new CompositeLayerDecoder(aLucyEnv));
      tNodeItem.setMapComponent(aMapComponent);
      tNodeItem.setManager(aDataModelRegistry);
      aMenuBuilder.addContributor(tNodeItem);
    }

    // Add specific menu for Vmap data
    VmapRepositoryHandler tVmapHandler = new VmapRepositoryHandler();
    tVmapHandler.setMapComponent(aMapComponent);
    tVmapHandler.setLucyEnv(aLucyEnv);
    aMenuBuilder.addContributor(tVmapHandler);
  }

  private void configureBuilder(FileSystemRepositoryBuilder aBuilder) {
    int ix;

    // Set the builder properties
    for (ix = 0; ix < rootFileSuffixes.length; ix++) aBuilder.addRootFileSuffix(rootFileSuffixes[ix]);
    for (ix = 0; ix < leafDirectoryNames.length; ix++) aBuilder.addLeafDirectoryName(leafDirectoryNames[ix]);
    for (ix = 0; ix < tocFileNames.length; ix++) aBuilder.addTocFileSuffix(tocFileNames[ix]);

  }

}
