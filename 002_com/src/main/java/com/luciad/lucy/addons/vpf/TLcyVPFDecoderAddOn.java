/*
 * Plugs VPF support into the Lucy environment. plugInto checks the VPF feature and reads settings
 * from the config source: the VMAP database path, loader options, per-level scale ranges and
 * GeoSym paths. It then registers a MapManagerListener and the workspace codecs. Each map
 * component gets its own VpfDecoderPanel loader, kept in a map keyed by component and created or
 * removed through attachLoader and detachLoader. One ModelCache is shared by the base format, the
 * loaders and the codecs. The format handed to Lucy is the base VpfFileFormat, wrapped for shared
 * models and extended by VPFFormatWrapper.
 */
package com.luciad.lucy.addons.vpf;

import com.luciad.format.vpf.GeoSymSettings;
import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.addons.vpf.ApplicationPaneCodec;
import com.luciad.internal.lucy.addons.vpf.ModelCache;
import com.luciad.internal.lucy.addons.vpf.ModelDescriptorMorpher;
import com.luciad.internal.lucy.addons.vpf.VPFAddOnBridge;
import com.luciad.internal.lucy.addons.vpf.VPFDescriptorCodec;
import com.luciad.internal.lucy.addons.vpf.VPFLayerCodec;
import com.luciad.internal.lucy.addons.vpf.VPFLoaderCodec;
import com.luciad.internal.lucy.addons.vpf.VPFMapCodec;
import com.luciad.internal.lucy.addons.vpf.VPFModelCodec;
import com.luciad.internal.lucy.addons.vpf.VpfDecoderPanel;
import com.luciad.internal.lucy.addons.vpf.VpfFileFormat;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.Feature;
import com.luciad.internal.lucy.util.FeatureCheck;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.lucy.workspace.WorkspaceCodecDelegate;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.asynchronous.AsyncWorkspaceCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.Range;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class TLcyVPFDecoderAddOn extends ALcyFormatAddOnPackageProtected {

  private static Logger sLogger = LoggerFactory.getLogger(TLcyVPFDecoderAddOn.class.getName());

  public static final TLcyGroupDescriptor VPF_GROUP = new TLcyGroupDescriptor("VPFGroup");

  /**
   * Every configuration key read in plugInto starts with this prefix; for example, the VMAP path
   * is read from TLcyVPFDecoderAddOn.VMAPDatabasePath.
   */
  private static final String CONFIG_PREFIX = "TLcyVPFDecoderAddOn.";

  // Configuration keys:
  private static final String APPLICATION_PANE_LOCATION_KEY = "applicationPaneLocation";

  private static final String VMAP_DATABASE_PATH_KEY = "VMAPDatabasePath";
  private static final String PRELOAD_DATABASE_TREE_KEY = "PreloadDatabaseTree";
  private static final String HIDE_DATABASE_STRUCTURE_KEY = "HideDatabaseStructure";
  private static final String USE_SCALE_RANGE_KEY = "UseScaleRange";
  private static final String SCALE_RANGE_SUFFIX = ".scaleRange";
  /**
   * Level keys are numbered from 0: plugInto reads TLcyVPFDecoderAddOn.VPFproduct.level0.name with
   * TLcyVPFDecoderAddOn.VPFproduct.level0.scaleRange, then level1, and so on.
   */
  private static final String LEVEL_KEY_PREFIX = "VPFproduct.level";
  private static final String NAME_SUFFIX = ".name";

  private static final String ASYNCHRONOUS_KEY = "asynchronous";

  private static final String CGM_FILE_NAME_PREFIX_KEY = "CGMFileNamePrefix";
  private static final String CGM_FILE_NAME_SUFFIX_KEY = "CGMFileNameSuffix";

  private static final String GEOSYM_FULL_SYM_PATH_KEY = "GeoSymFullSymPath";
  private static final String GEOSYM_ATTEXP_PATH_KEY = "GeoSymAttexpPath";
  private static final String GEOSYM_CODE_PATH_KEY = "GeoSymCodePath";
  private static final String GEOSYM_TEXT_PATH_KEY = "GeoSymTextPath";
  private static final String GEOSYM_COLOR_PATH_KEY = "GeoSymColorPath";

  /**
   * The value 2 applies when the config has no applicationPaneLocation key.
   */
  private int applicationPaneLocation = 2;

  private ALcyProperties preferences;

  private ILcyLucyEnv fLucyEnv;

  /**
   * Null until setVmapDatabasePath sets it or the config supplies it; a value set before plugInto
   * wins over the config.
   */
  private String vmapDatabasePath = null;
  /**
   * Defaults for the loader options; plugInto changes each one only when its key is present.
   */
  private boolean preloadDatabaseTree = false;
  private boolean hideDatabaseStructure = true;
  private boolean useScaleRange = true;
  /**
   * Maps lowercase level names to scale Ranges and is handed as is to each loader's
   * setDecodeOptions.
   */
  private Hashtable scaleRanges = new Hashtable();
  /**
   * Chooses between plain and AsyncWorkspaceCodec layer-codec registration, and sets lazy init on
   * loaders.
   */
  private boolean asynchronous = false;

  /**
   * One cache shared by the base format, the loaders, the model codecs and the layer codec;
   * MapManagerListener clears it whenever a map is removed.
   */
  ModelCache dataCache = new ModelCache();

  /**
   * Holds one loader per map component; attachLoader replaces any existing entry, so callers check
   * getLoader first.
   */
  private Map<ILcyMapComponent, VpfDecoderPanel> loaders = new HashMap<ILcyMapComponent, VpfDecoderPanel>();

  /**
   * Set by createBaseFormat; plugInto hands its current value to VPFLayerCodec after
   * super.plugInto returns.
   */
  VpfFileFormat baseFormat;

  public TLcyVPFDecoderAddOn() {
    super("com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.", CONFIG_PREFIX);
  }

  /**{@inheritDoc}.*/
  @Override
  FormatContext createBaseFormat() {
    // Reads fLucyEnv, which plugInto assigns just before super.plugInto, and keeps the result so
    // getBaseFormat and VPFLayerCodec reach the same instance.
    baseFormat = new VpfFileFormat(fLucyEnv, "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.", CONFIG_PREFIX, getPreferencesTool().getPreferences(), dataCache, this);
    return baseFormat;
  }

  /**
   * Returns the base VPF format of this add-on.
   * @return the base VPF format of this add-on.
   */
  VpfFileFormat getBaseFormat() {
    return baseFormat;
  }

  /**{@inheritDoc}.*/
  @Override
  FormatContext createFormatWrapper(FormatContext formatContext) {
    // The base context is first wrapped for shared models. That result is both the delegate of
    // VPFFormatWrapper and its source of layer codecs and layer factory. The VPFFormatWrapper may
    // itself be wrapped again for asynchronous use.
    final FormatContext format = SharedModelsFormatWrapper.wrapFormat(
        formatContext,
        false,
        false,
        null);
    return SharedModelsFormatWrapper.wrapIfAsynchronous(new VPFFormatWrapper(this, format, format));
  }

  /**
   * {@inheritDoc}
   * Reads the configuration of this add-on, listens to the map manager and
   * registers the workspace codecs it needs for its model and view classes.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    FeatureCheck.require(new Feature[]{Feature.VPF});
    // ensureDecoderLoaded touches the decoder class, so a missing class fails here, before any
    // listener or codec is registered.
    ensureDecoderLoaded();

    // Assigned before super.plugInto so the environment is already available to createBaseFormat
    // if it runs during that call.
    fLucyEnv = aLucyEnv;
    super.plugInto(aLucyEnv);

    // Retrieve preferences.
    final String configFile = getConfigSourceName();
    preferences = ConfigUtil.loadProperties(configFile);
    final String CONFIG_PREFIX = "TLcyVPFDecoderAddOn.";
    // Without a config source name, every setting keeps its default and no GeoSym path is set.
    if (configFile != null) {
      applicationPaneLocation = preferences.getInt(CONFIG_PREFIX + APPLICATION_PANE_LOCATION_KEY, applicationPaneLocation);

      if (vmapDatabasePath == null && preferences.getString(CONFIG_PREFIX + VMAP_DATABASE_PATH_KEY, null) != null) {
        vmapDatabasePath = preferences.getString(CONFIG_PREFIX + VMAP_DATABASE_PATH_KEY, null);
      }

      if (preferences.getString(CONFIG_PREFIX + PRELOAD_DATABASE_TREE_KEY, null) != null) {
        // Only the text true, in any letter case, yields true; any other value, such as yes, gives
        // false.
        preloadDatabaseTree = preferences.getString(CONFIG_PREFIX + PRELOAD_DATABASE_TREE_KEY, null).equalsIgnoreCase("true");
      }

      if (preferences.getString(CONFIG_PREFIX + HIDE_DATABASE_STRUCTURE_KEY, null) != null) {
        hideDatabaseStructure = preferences.getString(CONFIG_PREFIX + HIDE_DATABASE_STRUCTURE_KEY, null).equalsIgnoreCase("true");
      }

      if (preferences.getString(CONFIG_PREFIX + USE_SCALE_RANGE_KEY, null) != null) {
        useScaleRange = preferences.getString(CONFIG_PREFIX + USE_SCALE_RANGE_KEY, null).equalsIgnoreCase("true");
      }

      String level;
      // The loop stops at the first index with no name key, so with level0 and level2 defined only
      // level0 is read. A name VMAP1 is stored under vmap1, and a repeated name replaces the
      // earlier range.
      for (int i = 0; (level = preferences.getString(CONFIG_PREFIX + LEVEL_KEY_PREFIX + i + NAME_SUFFIX, null)) != null; ++i) {
        level = level.toLowerCase();
        // The scale range is parsed in the environment's scale units.
        Range range = ConfigUtil.readScaleRange(preferences, CONFIG_PREFIX + LEVEL_KEY_PREFIX + i + SCALE_RANGE_SUFFIX, aLucyEnv.getScaleUnits());
        scaleRanges.put(level, range);
      }

      // These are static calls on GeoSymSettings rather than per-loader settings; an absent key
      // passes null.
      GeoSymSettings.setFullSymPath(preferences.getString(CONFIG_PREFIX + GEOSYM_FULL_SYM_PATH_KEY, null));
      GeoSymSettings.setAttexpPath(preferences.getString(CONFIG_PREFIX + GEOSYM_ATTEXP_PATH_KEY, null));
      GeoSymSettings.setCodePath(preferences.getString(CONFIG_PREFIX + GEOSYM_CODE_PATH_KEY, null));
      GeoSymSettings.setTextPath(preferences.getString(CONFIG_PREFIX + GEOSYM_TEXT_PATH_KEY, null));
      GeoSymSettings.setColorPath(preferences.getString(CONFIG_PREFIX + GEOSYM_COLOR_PATH_KEY, null));

      GeoSymSettings.setCGMFileNamePrefix(preferences.getString(CONFIG_PREFIX + CGM_FILE_NAME_PREFIX_KEY, null));

      applicationPaneLocation = preferences.getInt(CONFIG_PREFIX + APPLICATION_PANE_LOCATION_KEY, applicationPaneLocation);
    }

    // Loaders are attached and removed through this listener as maps are added and removed.
    aLucyEnv.getMapManager().addMapManagerListener(new MapManagerListener(this), true);

    // The same pane codec is wrapped in the codec delegate and also registered directly below.
    ApplicationPaneCodec paneCodec = new ApplicationPaneCodec(this, aLucyEnv);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(new WorkspaceCodecDelegate("com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.codecDelegate", CONFIG_PREFIX, aLucyEnv, paneCodec));
    aLucyEnv.getWorkspaceManager().addWorkspaceCodec(new ModelDescriptorMorpher(this, aLucyEnv,  dataCache, asynchronous));
    aLucyEnv.getWorkspaceManager().addWorkspaceCodec(paneCodec);
    VPFLayerCodec layerCodec = new VPFLayerCodec(dataCache, baseFormat);
    // When asynchronous, the layer codec is registered only through an AsyncWorkspaceCodec
    // wrapper.
    if (asynchronous) {
      aLucyEnv.getWorkspaceManager().addWorkspaceCodec(new AsyncWorkspaceCodec(aLucyEnv, layerCodec, null));
    } else {
      aLucyEnv.getWorkspaceManager().addWorkspaceCodec(layerCodec);
    }
    aLucyEnv.getWorkspaceManager().addWorkspaceCodec(new VPFDescriptorCodec());
    aLucyEnv.getWorkspaceManager().addWorkspaceCodec(new VPFLoaderCodec(this, aLucyEnv, asynchronous));
    aLucyEnv.getWorkspaceManager().addWorkspaceCodec(new VPFMapCodec(this, aLucyEnv));
    aLucyEnv.getWorkspaceManager().addWorkspaceCodec(new VPFModelCodec(aLucyEnv, dataCache, asynchronous, this));
  }

  /**
   * Sets the vmapDatabasePath and passes it to the loaders of all map components.
   * @param vmapDatabasePath Path to VMAP database
   */
  public void setVmapDatabasePath(String vmapDatabasePath) {
    // Before plugInto, fLucyEnv is null and only the field changes. Afterwards, each existing
    // loader gets the new path as its layer name. Loaders created later pick it up in
    // attachLoader.
    this.vmapDatabasePath = vmapDatabasePath;
    if (fLucyEnv != null && fLucyEnv.getMapManager() != null) {
      for (int i = 0; i < fLucyEnv.getMapManager().getMapComponentCount(); i++) {
        VpfDecoderPanel loader = this.getLoader(fLucyEnv.getMapManager().getMapComponent(i));
        if (loader != null) {
          loader.setLayerName(this.vmapDatabasePath);
        }
      }
    }
  }

  /**
   * Creates a VpfDecoderPanel for the given map component and installs it on that map component.
   * @param mapComponent MapComponent to attach a loader to.
   */
  void attachLoader(ILcyMapComponent mapComponent) {
    // Configures a new loader from the add-on's current fields; of these, only the VMAP path is
    // pushed again to existing loaders, by setVmapDatabasePath.
    VpfDecoderPanel loader = new VpfDecoderPanel(fLucyEnv, dataCache, this);
    loader.setPaneFactory(fLucyEnv.getApplicationPaneFactory());
    loader.setMapModel(mapComponent);
    loader.setLayerName(vmapDatabasePath);
    // The source path comes from the user preference com.luciad.lucy.dataDirectory, or is null
    // when that preference is not set.
    loader.setSourcePath(fLucyEnv.getPreferencesManager().getUserPreferences().getString("com.luciad.lucy.dataDirectory", (String) null));
    loader.setAutoStart(preloadDatabaseTree);
    // hideDatabaseStructure feeds setShowCoverages and useScaleRange feeds setSortLayers.
    loader.setShowCoverages(hideDatabaseStructure);
    loader.setSortLayers(useScaleRange);
    loader.setDecodeOptions(scaleRanges);
    loader.setLazyInit(asynchronous);

    loader.putValue("LuciadMapActionID", "TLcyVPFDecoderAddOn.VPFLoaderActiveSettable");

    BalloonContentProviderMorpher.install(loader, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), preferences);

    // Registered last, so getLoader returns the loader only once it is fully set up.
    loaders.put(mapComponent, loader);
  }

  /**
   * Removes the loader of the given map component and disposes its application pane.
   * @param mapComponent MapComponent to remove the loader from.
   */
  void detachLoader(ILcyMapComponent mapComponent) {
    // The entry is removed first; a map without a loader, or a second detach, returns below
    // without effect.
    VpfDecoderPanel loader = loaders.remove(mapComponent);

    if (loader == null) {
      return;
    }

    if (loader.getApplicationPane() != null) {
      ApplicationPane applicationPane = loader.getApplicationPane();
      // The loader's pane reference is cleared before the pane is disposed.
      loader.setAppPane(null);
      applicationPane.disposeApp();
    }
  }

  private void ensureDecoderLoaded() {
    // Fails early when the VPF decoder class is not available.
    TLcdVPFModelDecoder.class.getName();
  }

  /**
   * Utility method for determining the VpfDecoderPanel associated with a map component.
   * @param mapComponent MapComponent to determine loader for.
   * @return the VpfDecoderPanel associated with a map component, or null if there is none.
   */
  final VpfDecoderPanel getLoader(ILcyMapComponent mapComponent) {
    return loaders.get(mapComponent);
  }

  /**
   * Utility method for determining the loader of a map component.
   * @param mapComponent MapComponent to determine the loader for.
   * @param addOn the add-on that holds the loaders.
   * @return the loader connected to the <code>mapComponent</code> or null
   *         if no loader is connected.
   */
  static VpfDecoderPanel findLoader(ILcyMapComponent mapComponent,
                                    TLcyVPFDecoderAddOn addOn) {
    // Static entry used by VPFDecoderDelegate; it defers to getLoader on the given add-on.
    return addOn.getLoader(mapComponent);
  }

  ///////////////////////
  // Static initializers
  ///////////////////////

  static {
    // Connect com.luciad.lucy.addons.vpf to lucy :
    VPFAddOnBridge.accessor = new VPFDecoderDelegate();
  }
}
