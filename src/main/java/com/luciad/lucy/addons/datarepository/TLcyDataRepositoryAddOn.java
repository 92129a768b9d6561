/*
 * Imports data directories as repository trees and adds menus that load their data into maps. Once
 * the environment is initialized, it reads the config file, determines the config version and
 * splits the data root list. It decodes each root into a DataRepository and adds a menu for it to
 * every existing map. A MapManagerListener adds the same menus to maps created later. Per-map
 * LayeredListeners keep the shared modelRegistry in step with layer changes. fVersion must be set
 * before tokenizing or resolving roots, because those steps switch on it.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyCompositeGXYLayerDecoder;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Add-on that imports data from directories into the application and adds menu
 * items to insert the imported data into maps.
 */
@Deprecated
public class TLcyDataRepositoryAddOn extends ALcyAddOn {
  /**
   * Not final, because the trace setters replace this shared logger, which affects all instances.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyDataRepositoryAddOn.class.getName());
  private static final String DISPLAY_NAME = TLcyLang.getString("Data Repository");
  /**
   * A config file whose first line ends with this text is treated as version 1.0.
   */
  private static final String CONFIG_HEADER = "TLcyDataRepositoryAddOn Configuration v1.0";

  private static final String ROOT_DIRECTORY_KEY = "root_directory";
  private static final String DATA_MODEL_PREFIX = "TLcyDataRepositoryAddOn.dataModel";
  private static final String IDS_KEY = "ids";

  private static final String LAYER_SOURCE_NAME_KEY = "layerSourceName";
  private static final String SOURCE_NAME_KEY = "sourceName";
  private static final String MENU_BAR_KEY = "menuBar";

  /**
   * VERSION_0 lists paths under root_directory separated by ';'. VERSION_1_0 lists ids separated
   * by ',', with per-id properties under DATA_MODEL_PREFIX.
   */
  private static final int VERSION_0 = 0;
  private static final int VERSION_1_0 = 10;

  // The version is set during initialization
  private int fVersion = VERSION_0;

  private ALcyProperties configProperties;
  /**
   * One buffer is shared by every map's menus and listeners.
   */
  private DefaultDataRepositoryModelBuffer modelRegistry = new DefaultDataRepositoryModelBuffer();
  private MapManagerListener mapManagerListener;

  /**
   * These two vectors are parallel: entry i of each describes the same root, and
   * MapManagerListener relies on that pairing.
   */
  private Vector repositories = new Vector();
  private Vector repositoryRoots = new Vector();

  private static final String[] noFilterNames = new String[]{
  };

  /**
   * Directories with these names are registered as leaf directories.
   */
  private static final String[] vmapFilterNames = new String[]{
      "vmap"
  };

  /**
   * These names are registered as table-of-contents extensions.
   */
  private static final String[] tocFilterNames = new String[]{
      "a.toc",
      "dmed"
  };

  /**
   * Controls whether tracing is on for all instances of this class.
   * @see #setTraceOn
   * @see #isTraceOn
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Controls whether tracing is on for this instance of this class.
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Determines if tracing is on for this instance of this class.
   *
   * @return <code>true</code> if detailed tracing is on; <code>false</code> otherwise.
   * @see #setClassTraceOn
   * @see #setTraceOn
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Repositories are decoded once, when the environment reports it is initialized, not during
    // plugInto.
    aLucyEnv.addLucyEnvListener(ILcyLucyEnvListener.onceWhenInitialized(this::initializeRepositories));
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  public TLcyDataRepositoryAddOn() {
    setDisplayName(DISPLAY_NAME);
  }

  // private methods

  private void initializeRepositories(ILcyLucyEnv aLucyEnv) {
    FileDataRepositorySource data_repository_decoder = new FileDataRepositorySource(
        aLucyEnv);
    ILcyMapManager mapManager = aLucyEnv.getMapManager();

    // Filters must be registered before any decode call.
    registerFilters(data_repository_decoder);

    // The config is read first, because getVersion and getDataRootList both query
    // configProperties.
    configProperties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    fVersion = getVersion();
    String data_root_list = getDataRootList(aLucyEnv);

    // decode every data root
    StringTokenizer tokenizer = createTokenizer(data_root_list);
    // Each token is a directory path under VERSION_0, or an id under VERSION_1_0.
    while (tokenizer.hasMoreTokens()) {
      String data_root = tokenizer.nextToken();
      sLogger.trace(() -> "plugInto(): Decoding [" + data_root + "]");

      try {
        String source = resolveSource(data_root, aLucyEnv);
        String layer_source = getLayerSourceName(data_root);

        DataRepository dataRepository = data_repository_decoder.decode(source,
                                                                       layer_source);
        // A null repository adds no menu and leaves both vectors unchanged, so they stay aligned.
        if (dataRepository != null) {
          repositories.add(dataRepository);
          repositoryRoots.add(data_root);

          // Covers maps that already exist. Maps created later are handled by the listener
          // registered below.
          for (int index = 0; index < mapManager.getMapComponentCount(); index++) {
            ILcyMapComponent map_component = mapManager.getMapComponent(index);
            addRepositoryMenu(map_component, dataRepository, data_root, aLucyEnv);
          }
        } else {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("plugInto(): dataRepository is null!");
          }
        }
      } catch (IOException ex) {
        // A failing root is logged and skipped, and the loop continues with the next one.
        sLogger.error("plugInto(): decoding data directory["
                      + data_root + "]: " + ex.getMessage());
        sLogger.trace(() -> "Exception", ex);
      }
    }

    mapManagerListener = new MapManagerListener(aLucyEnv);
    mapManager.addMapManagerListener(mapManagerListener);
  }

  private int getVersion() {
    int version = VERSION_0;
    // Without a config source, the version stays VERSION_0.
    if (getConfigSourceName() == null) {
      return version;
    }

    // The first guess comes from the keys: root_directory present means VERSION_0. The header
    // check below can still raise this to VERSION_1_0; for example, a file with the header and a
    // root_directory key ends as VERSION_1_0.
    if (configProperties.getString(ROOT_DIRECTORY_KEY, null) != null) {
      version = VERSION_0;
    } else {
      version = VERSION_1_0;
    }

    // Check what version of config files are used
    TLcdIOUtil ioUtil = new TLcdIOUtil();
    ioUtil.setSourceName(getConfigSourceName());
    InputStream inputStream = null;
    try {
      inputStream = ioUtil.retrieveInputStream();
      BufferedReader reader = new BufferedReader(
          new InputStreamReader(inputStream));
      String headerLine = reader.readLine();
      // Only the first line is read. A read failure keeps the key-based guess.
      if ((headerLine != null) && headerLine
                                      .endsWith(CONFIG_HEADER)) {
        version = VERSION_1_0;
      }
    } catch (IOException e) {
      sLogger.error("Could not read config file: " + getConfigSourceName());
      sLogger.trace(() -> "Exception", e);
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
          // closing failures are ignored
        }
      }
    }

    return version;
  }

  private String getDataRootList(ILcyLucyEnv aLucyEnv) {
    String data_root_list;
    String config_data_root_list = null;

    // Under VERSION_0, a root_directory value wins. If it is missing, the ids key is tried, but
    // the ';' separator still applies.
    if (fVersion == VERSION_0) {
      config_data_root_list = configProperties.getString(ROOT_DIRECTORY_KEY, null);
    }

    if ((config_data_root_list == null) || (fVersion == VERSION_1_0)) {
      config_data_root_list = configProperties.getString(DATA_MODEL_PREFIX + "." + IDS_KEY, null);
    }

    if (config_data_root_list != null) {
      data_root_list = config_data_root_list;
    } else {
      // With neither key present, the user's data directory preference is used, defaulting to "".
      // The version is forced to VERSION_0, so that value is split on ';'.
      data_root_list = aLucyEnv.getPreferencesManager().getCurrentUserPreferences()
                               .getString("com.luciad.lucy.dataDirectory", "");
      fVersion = VERSION_0;
    }
    sLogger.trace(() -> "plugInto(): dataRootDirectory list[" + data_root_list + "] ...");

    return data_root_list;
  }

  private StringTokenizer createTokenizer(String aDataRootList) {
    StringTokenizer tokenizer = null;
    // An empty list yields no tokens, and so no repositories.
    switch (fVersion) {
      case VERSION_0: {
        tokenizer = new StringTokenizer(aDataRootList, ";");
        break;
      }
      case VERSION_1_0: {
        tokenizer = new StringTokenizer(aDataRootList, ",");
        break;
      }
    }
    return tokenizer;
  }

  private String resolveSource(String aRoot, ILcyLucyEnv aLucyEnv) {
    String source = null;
    switch (fVersion) {
      case VERSION_0: {
        source = aRoot;
        break;
      }
      case VERSION_1_0: {
        // For example, id "x" reads "TLcyDataRepositoryAddOn.dataModel.x.sourceName".
        String property_name = DATA_MODEL_PREFIX + "." + aRoot + "." + SOURCE_NAME_KEY;
        source = configProperties.getString(property_name, null);
        // A missing or empty source falls back to the user's data directory preference, which may
        // be null.
        if (source == null || source.equals("")) {
          source = aLucyEnv.getPreferencesManager().getCurrentUserPreferences()
                           .getString("com.luciad.lucy.dataDirectory", null);
        }
        break;
      }
    }
    return source;
  }

  private String[] getMenuItems(String aRoot) {
    String[] menu_items = {
        TLcyLang.getString("Map"),
        TLcyLang.getString("Data")};

    switch (fVersion) {
      case VERSION_0: {
        try {
          // Under VERSION_0, the submenu is Map followed by the last path element. For example,
          // root "/data/maps" gives Map > maps.
          File directory = new File(aRoot);
          menu_items = new String[]{
              TLcyLang.getString("Map"), directory.getName()};
        } catch (Exception e) {
          // noop, keep old menu items
        }
        break;
      }
      case VERSION_1_0: {
        // Under VERSION_1_0, the items come from the id's menuBar keys and replace the defaults.
        String menu_items_prefix = DATA_MODEL_PREFIX + "." + aRoot + "." + MENU_BAR_KEY + ".";
        menu_items = ActionBarConfigs.getSubMenuItems(configProperties, menu_items_prefix);
        break;
      }
    }
    return menu_items;
  }

  private String getLayerSourceName(String aRoot) {
    switch (fVersion) {
      case VERSION_0: {
        return null;
      }
      case VERSION_1_0: {
        // Only VERSION_1_0 has a layer source name; otherwise null is passed to the decoder.
        String menu_items_prefix = DATA_MODEL_PREFIX + "." + aRoot + "." + LAYER_SOURCE_NAME_KEY;
        return configProperties.getString(menu_items_prefix, null);
      }
    }
    return null;
  }

  /**
   * Called once per repository per map. Each call creates a new menu builder and adds another
   * LayeredListener to that map's view.
   */
  private void addRepositoryMenu(ILcyMapComponent aMapComponent,
                                 DataRepository aDataRepository, String aDataRoot,
                                 ILcyLucyEnv aLucyEnv) {
    String[] menu_items = getMenuItems(aDataRoot);
    String menu_items_prefix = DATA_MODEL_PREFIX + "." + aDataRoot + "." + MENU_BAR_KEY + ".";
    TLcyGroupDescriptor[] groups = ActionBarConfigs.getGroupDescriptors(configProperties, menu_items_prefix);

    Vector initial_submenu_vector = new Vector();
    // A null item array leaves the initial submenu path empty.
    if (menu_items != null) {
      for (int index = 0; index < menu_items.length; index++) {
        initial_submenu_vector.add(menu_items[index]);
      }
    }

    DataRepositoryMenuBuilder map_menu_builder = new DataRepositoryMenuBuilder();
    // The model factories are added before the entries, so the builder has them when it builds the
    // entries below.
    addModelMenus(map_menu_builder, aLucyEnv, aMapComponent, modelRegistry);

    map_menu_builder.addMenuEntries(aMapComponent, initial_submenu_vector,
                                    groups, aDataRepository.getRootNode());

    aMapComponent.getMainGXYView()
                 .addLayeredListener(new LayeredListener(aMapComponent));
  }

  private void addModelMenus(DataRepositoryMenuBuilder aMenuBuilder, ILcyLucyEnv aLucyEnv,
                             ILcyMapComponent aMapComponent, ModelBuffer aModelBuffer) {
    TLcyCompositeModelDecoder compositeModelDecoder = new TLcyCompositeModelDecoder(aLucyEnv);
    // Adds one node settable per decoder in the composite decoder, all sharing this map and the
    // same model buffer.
    for (int index = 0; index < compositeModelDecoder.getModelDecoderCount(); index++) {
      ILcdModelDecoder model_decoder = compositeModelDecoder.getModelDecoder(index);

      DataRepositoryNodeSettable import_data_active_settable = new DataRepositoryNodeSettable();
      import_data_active_settable.setModelDecoder(model_decoder);
      import_data_active_settable.setGXYLayerFactory(new TLcyCompositeGXYLayerFactory(aLucyEnv));
      import_data_active_settable.setGXYLayerDecoder(new TLcyCompositeGXYLayerDecoder(aLucyEnv));
      import_data_active_settable.setMapComponent(aMapComponent);
      import_data_active_settable.setModelBuffer(aModelBuffer);
      aMenuBuilder.addFactory(import_data_active_settable);
    }

    // An extra factory for VMAP nodes is added after the per-decoder ones.
    VmapNodeDecoder import_vpf_active_settable = new VmapNodeDecoder();
    import_vpf_active_settable.setMapComponent(aMapComponent);
    import_vpf_active_settable.setLucyEnv(aLucyEnv);
    aMenuBuilder.addFactory(import_vpf_active_settable);
  }

  private void registerFilters(
      FileDataRepositorySource aDataRepositoryDecoder) {
    // Leaf extensions, leaf directory names and table-of-contents extensions are each passed to
    // their own decoder method.
    for (int i = 0; i < noFilterNames.length; i++) {
      aDataRepositoryDecoder.addLeafExtension(noFilterNames[i]);
    }

    for (int i = 0; i < vmapFilterNames.length; i++) {
      aDataRepositoryDecoder.addLeafDirectoryName(vmapFilterNames[i]);
    }

    for (int i = 0; i < tocFilterNames.length; i++) {
      aDataRepositoryDecoder.addTocExtension(tocFilterNames[i]);
    }
  }

  /**
   * Keeps the model buffer in sync with the layers added to and removed from a map.
   */
  private class LayeredListener implements ILcdLayeredListener {
    private ILcyMapComponent mapComponent;

    public LayeredListener(ILcyMapComponent aMapComponent) {
      mapComponent = aMapComponent;
    }

    // Implementation of ILcdLayeredListener

    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      // layer removed, all layers removed, layer added
      if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        // Only models known to the repository buffer are tracked. Other layers are ignored.
        if (modelRegistry.isRepositoryModel(aEvent.getLayer().getModel())) {
          modelRegistry.removeModelFromMap(aEvent.getLayer().getModel(), mapComponent);
        }
      } else if (aEvent.getID() == TLcdLayeredEvent.ALL_REMOVED) {
        // Clearing all layers drops every buffer entry for this map at once.
        modelRegistry.removeMapComponent(mapComponent);
      } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        if (modelRegistry.isRepositoryModel(aEvent.getLayer().getModel())) {
          modelRegistry.addModelToMap(aEvent.getLayer().getModel(), mapComponent);
        }
      }
    }
  }

  /**
   * Listens to change in map component list so it can create the menus for it
   */
  private class MapManagerListener implements ILcyMapManagerListener {
    /**
     * Kept so that menus for new maps can be built with the same environment.
     */
    private ILcyLucyEnv fLucyEnv;

    public MapManagerListener(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    // Implementation of ILcyMapManagerListener

    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      // 0: map component added, 1: map component removed
      if (aMapManagerEvent.getId() == 0) {
        // A new map gets one menu per decoded repository. Index i pairs each repository with its
        // root string.
        for (int i1 = 0; i1 < repositories.size(); i1++) {
          ILcyMapComponent component = aMapManagerEvent.getMapComponent();

          addRepositoryMenu(component, ((DataRepository) repositories.get(i1)),
                            ((String) repositoryRoots.get(i1)), fLucyEnv);
        }
      } else if (aMapManagerEvent.getId() == 1) {
        modelRegistry.removeMapComponent(aMapManagerEvent.getMapComponent());
      }
    }
  }
}
