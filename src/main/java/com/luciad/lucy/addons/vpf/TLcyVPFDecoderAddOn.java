/*
 * Adds VPF support to Lucy: it reads VPF settings from the add-on configuration, builds a VPF file
 * format, keeps one VPFDecoderHandler per map component and registers the VPF workspace codecs.
 * plugInto sets the environment and then lets the base class call createBaseFormat and
 * createFormatWrapper, which fill baseFormat. It then reads the properties and only afterwards
 * registers the map manager listener, so handlers built by createSettable get the configured
 * values. The handler map, the database cache and the settings fields are shared by every handler,
 * and the static facade service reaches them from another package.
 */
package com.luciad.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFGeoSymProvider;
import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.addons.vpf.DatabaseCache;
import com.luciad.internal.lucy.addons.vpf.VPFDecoderFacade;
import com.luciad.internal.lucy.addons.vpf.VPFDecoderHandler;
import com.luciad.internal.lucy.addons.vpf.VPFDecoderAddOnCodecs;
import com.luciad.internal.lucy.addons.vpf.VPFFileFormat;
import com.luciad.internal.lucy.addons.vpf.LayerListCodec;
import com.luciad.internal.lucy.addons.vpf.VPFDecoderPanel;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.CodecDelegate;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyGXYLayerTreeNodeFormatWrapper;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerWorkspaceCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Add-on that adds support for VPF data.
 *
 * It reads its settings from the add-on configuration, adds a VPF loader to the action bars
 * of each map component and registers the workspace codecs for VPF data.
 */
public class TLcyVPFDecoderAddOn extends ALcyFormatAddOnPackageProtected {

  static {
    // Installs a service on VPFDecoderFacade at class load, before any instance exists, so that
    // classes in another package can reach this add-on's package-private handler lookup and
    // formats.
    VPFDecoderFacade.service = new VPFDecoderFacade.VPFDecoderService() {
      @Override
      public VPFDecoderHandler createMapComponentHandler(ILcyMapComponent aMapComponent, TLcyVPFDecoderAddOn aVPFDecoderAddOn) {
        // Returns the handler registered for the component, or null when createSettable has not
        // run for it.
        return findSettable(aMapComponent, aVPFDecoderAddOn);
      }

      @Override
      public void uninstall(ILcyMapComponent aMapComponent, TLcyVPFDecoderAddOn aAddOn) {
        aAddOn.createSettable(aMapComponent);
      }

      @Override
      public ALcyFormat getFormat(TLcyVPFDecoderAddOn aAddOn) {
        // Returns the fully wrapped format, which is null before plugInto and after unplugFrom.
        return aAddOn.getFormat();
      }

      @Override
      public VPFFileFormat getDecoderFormat(TLcyVPFDecoderAddOn aAddOn) {
        // Returns the unwrapped VPFFileFormat, which stays null until createBaseFormat has run
        // during plugInto.
        return aAddOn.getBaseFormat();
      }

    };
  }


  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyVPFDecoderAddOn.class.getName());

  /**
   * Group descriptor for VPF related items.
   */
  public static final TLcyGroupDescriptor VPF_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("VPFGroup");

  /**
   * Relative base for the property keys for this add-on
   */
  private static final String CONFIG_KEY_PREFIX = "TLcyVPFDecoderAddOn.";
  /**
   * Property key for the application pane location.
   */
  private static final String APPLICATION_PANE_LOCATION_KEY = "applicationPaneLocation";
  /**
   * Property key for the vmap database path
   */
  private static final String VMAP_DATABASE_PATH_KEY = "VMAPDatabasePath";
  /**
   * Property key to preload the database tree
   */
  private static final String PRELOAD_DATABASE_TREE_KEY = "PreloadDatabaseTree";
  /**
   * Property key to hide the database structure
   */
  private static final String HIDE_DATABASE_STRUCTURE_KEY = "HideDatabaseStructure";
  /**
   * Property key to use the scale range.
   */
  private static final String USE_SCALE_RANGE_KEY = "UseScaleRange";
  /**
   * Suffix for product scale range property keys.
   */
  private static final String SCALE_RANGE_SUFFIX = ".scaleRange";
  /**
   * Prefix for product level property keys.
   */
  private static final String PRODUCT_LEVEL_KEY_PREFIX = "VPFproduct.level";
  /**
   * Suffix for product level property keys.
   */
  private static final String NAME_SUFFIX = ".name";
  /**
   * Property key to turn on/off asynchronous layer painting.
   */
  private static final String ASYNCHRONOUS_KEY = "asynchronous";
  /**
   * Property key for default CGM file name prefix
   */
  private static final String CGM_FILE_NAME_PREFIX_KEY = "CGMFileNamePrefix";
  /**
   * Property key for default CGM file name suffix
   */
  private static final String CGM_FILE_NAME_SUFFIX_KEY = "CGMFileNameSuffix";
  /**
   * Property key for the GeoSym full.sym file path
   */
  private static final String GEOSYM_FULL_SYM_PATH_KEY = "GeoSymFullSymPath";
  /**
   * Property key for the GeoSym attexp.apl file path
   */
  private static final String GEOSYM_ATTEXP_PATH_KEY = "GeoSymAttexpPath";
  /**
   * Property key for the GeoSym code.apl file path
   */
  private static final String GEOSYM_CODE_PATH_KEY = "GeoSymCodePath";
  /**
   * Property key for the GeoSym text.apl file path
   */
  private static final String GEOSYM_TEXT_PATH_KEY = "GeoSymTextPath";
  /**
   * Property key for the GeoSym color.apl file path
   */
  private static final String GEOSYM_COLOR_PATH_KEY = "GeoSymColorPath";

  /**
   * Default application pane location; it is kept when the configuration has no value for the key,
   * because getInt uses it as the fallback.
   */
  private int applicationPaneLocation = 2;
  /**
   * Read from the config file in plugInto and also handed to action bar insertion in
   * createSettable, so handlers must be created after plugInto has read it.
   */
  private ALcyProperties properties;

  /**
   * Null until setDatabasePath or the configuration supplies a path; the configuration is applied
   * only while this is still null.
   */
  private String vmapDatabasePath = null;
  private boolean preloadDatabaseTree = false;
  private boolean hideDatabaseStructure = true;
  private boolean useScaleRange = true;
  /**
   * Maps each lowercased product name to its scale interval; the same table instance is passed to
   * every handler's setScaleRanges.
   */
  private Hashtable productScaleRanges = new Hashtable();
  /**
   * Decides whether the version 1 layer codec is wrapped in an asynchronous codec; it is also
   * passed to each handler and to several codecs.
   */
  private boolean asynchronous = false;

  /**
   * Separate from the private environment field of the base class; createBaseFormat and
   * createSettable read this one, so it must be set before super.plugInto.
   */
  private ILcyLucyEnv fLucyEnv;
  /**
   * One cache shared by the base format, every handler and the codecs; it is cleared whenever a
   * map component is removed.
   */
  private DatabaseCache dataCache = new DatabaseCache();
  /**
   * Holds at most one handler per map component; createSettable adds entries and removeSettable
   * takes them out.
   */
  private Map<ILcyMapComponent, VPFDecoderHandler> settablesByComponent = new HashMap<ILcyMapComponent, VPFDecoderHandler>();

  public TLcyVPFDecoderAddOn() {
    // The long prefix is the versioned class-name prefix and the short one is CONFIG_KEY_PREFIX;
    // the base class passes both to the preferences tool.
    super("com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.", CONFIG_KEY_PREFIX);
  }

  /**
   * Filled during super.plugInto; plugInto later passes it to the version 1 layer codec.
   */
  VPFFileFormat baseFormat;

  @Override
  ALcyFormat createBaseFormat() {
    // The base class creates the preferences tool before it calls this method, so
    // getPreferencesTool is not null here. Passing this lets the format call back into the add-on.
    baseFormat = new VPFFileFormat(fLucyEnv, "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.",
                                   CONFIG_KEY_PREFIX,
                                   getPreferencesTool().getCompositeWorkspacePreferences(),
                                   dataCache, this
    );
    return baseFormat;
  }

  VPFFileFormat getBaseFormat() {
    return baseFormat;
  }

  @Override
  ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {

    final ALcyFormat format = TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);

    // Add workspace codec for layer tree node
    ALcyFormat result = new TLcyGXYLayerTreeNodeFormatWrapper(format) {

      @Override
      protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
        // Appends a LayerListCodec after the wrapped format's codecs; for example, two existing
        // codecs give an array of three, with LayerListCodec at index 2.
        ALcyWorkspaceObjectCodec[] oldcodecs = format.getGXYLayerWorkspaceCodecs();
        ALcyWorkspaceObjectCodec[] newcodecs;
        newcodecs = new ALcyWorkspaceObjectCodec[oldcodecs.length + 1];
        System.arraycopy(oldcodecs, 0, newcodecs, 0, oldcodecs.length);
        newcodecs[oldcodecs.length] = new LayerListCodec();
        return newcodecs;
      }

      @Override
      protected ILcdGXYLayerFactory createGXYLayerFactory() {
        // Combines the wrapped format's layer factory with the tree node factory, which only makes
        // layers for models that carry a VPF model descriptor.
        TLcyCompositeGXYLayerFactory result = new TLcyCompositeGXYLayerFactory();

        result.addGXYLayerFactory(format.getGXYLayerFactory());
        result.addGXYLayerFactory(new TLcyVPFLayerTreeNodeFactory());
        return result;
      }

      @Override
      public ILcdLayerTreeNode createGXYLayerNode() {
        return super.createGXYLayerNode();
      }

      @Override
      public ILcdLayerTreeNode createGXYLayerNode(ILcdModel aModel) {
        return super.createGXYLayerNode(aModel);
      }
    };

    // wrap with asynchronous wrapper
    return TLinInternalFormatTool.wrapWithAsynchronousLayerTreeNodeFormatWrapper((TLcyGXYLayerTreeNodeFormatWrapper) result);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {

    // The license check runs before anything is created or registered with Lucy.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.VPF});

    loadVpfModelDecoder();
    // This must come before super.plugInto, because createBaseFormat passes fLucyEnv to the new
    // VPFFileFormat.
    fLucyEnv = aLucyEnv;

    // Creates the preferences tool, the base format (setting baseFormat), the wrapped format and
    // the format tool.
    super.plugInto(aLucyEnv);

    String configFileName = getConfigSourceName();
    // The file is read even when the name is null, but the settings below are applied only for a
    // non-null name.
    properties = LcyPropertyUtils.readConfigFile(configFileName);

    if (configFileName != null) {

      applicationPaneLocation = properties.getInt(CONFIG_KEY_PREFIX + APPLICATION_PANE_LOCATION_KEY, applicationPaneLocation);

      // A path set through setDatabasePath before plugInto takes precedence over the configured
      // one.
      if ((vmapDatabasePath == null) &&
          properties.getString(CONFIG_KEY_PREFIX + VMAP_DATABASE_PATH_KEY, null) != null) {
        vmapDatabasePath = properties.getString(CONFIG_KEY_PREFIX + VMAP_DATABASE_PATH_KEY, null);
      }

      if (properties.getString(CONFIG_KEY_PREFIX + PRELOAD_DATABASE_TREE_KEY, null) != null) {
        // Any value other than a case-insensitive "true" gives false, so "yes" turns preloading
        // off; a missing key keeps the default.
        preloadDatabaseTree = properties.getString(CONFIG_KEY_PREFIX + PRELOAD_DATABASE_TREE_KEY, null).equalsIgnoreCase("true");
      }
      if (properties.getString(CONFIG_KEY_PREFIX + HIDE_DATABASE_STRUCTURE_KEY, null) != null) {
        hideDatabaseStructure = properties.getString(CONFIG_KEY_PREFIX + HIDE_DATABASE_STRUCTURE_KEY, null).equalsIgnoreCase("true");
      }

      if (properties.getString(CONFIG_KEY_PREFIX + USE_SCALE_RANGE_KEY, null) != null) {
        useScaleRange = properties.getString(CONFIG_KEY_PREFIX + USE_SCALE_RANGE_KEY, null).equalsIgnoreCase("true");
      }

      String product_name;
      int count = 0;
      // Reads numbered product entries from 0 upward and stops at the first missing name; if
      // level0 and level1 exist but level2 is missing, level3 is never read.
      while ((product_name = properties.getString(CONFIG_KEY_PREFIX + PRODUCT_LEVEL_KEY_PREFIX + count + NAME_SUFFIX, null)) != null) {
        // Names are stored in lowercase, so two entries that differ only in case share one key and
        // the later one wins.
        product_name = product_name.toLowerCase();
        // The interval comes from the matching scaleRange key with the same index and is
        // interpreted using the environment's screen resolution.
        ILcdInterval interval = LcyPropertyUtils.readScaleInterval(properties,
                                                                   CONFIG_KEY_PREFIX + PRODUCT_LEVEL_KEY_PREFIX + count + SCALE_RANGE_SUFFIX,
                                                                   aLucyEnv.getScreenResolution()
        );
        productScaleRanges.put(product_name, interval);
        count++;
      }

      // These GeoSym paths are set through static methods on TLcdVPFGeoSymProvider, so they apply
      // process-wide, and a missing key passes null.
      TLcdVPFGeoSymProvider.setFullSymPath(properties.getString(CONFIG_KEY_PREFIX + GEOSYM_FULL_SYM_PATH_KEY, null));

      TLcdVPFGeoSymProvider.setAttexpPath(properties.getString(CONFIG_KEY_PREFIX + GEOSYM_ATTEXP_PATH_KEY, null));

      TLcdVPFGeoSymProvider.setCodePath(properties.getString(CONFIG_KEY_PREFIX + GEOSYM_CODE_PATH_KEY, null));

      TLcdVPFGeoSymProvider.setTextPath(properties.getString(CONFIG_KEY_PREFIX + GEOSYM_TEXT_PATH_KEY, null));

      TLcdVPFGeoSymProvider.setColorPath(properties.getString(CONFIG_KEY_PREFIX + GEOSYM_COLOR_PATH_KEY, null));

      // The icon path is taken from the CGM file name prefix key.
      TLcdVPFGeoSymProvider.setIconPath(properties.getString(CONFIG_KEY_PREFIX + CGM_FILE_NAME_PREFIX_KEY, null));


      applicationPaneLocation = properties.getInt(CONFIG_KEY_PREFIX + APPLICATION_PANE_LOCATION_KEY, applicationPaneLocation);
    }

    // Register a map manager listener to create an active settable for each map component.
    TLcyMapManager map_manager = aLucyEnv.getMapManager();
    // Registered only after the configuration is read, so each handler that createSettable builds
    // from this listener picks up the configured settings.
    map_manager.addMapManagerListener(new MapManagerChangeHandler(), true);

    // This one codec instance is registered twice: wrapped in the CodecDelegate and added directly
    // as a workspace object codec.
    VPFDecoderHandler.VpfPaneCodec handler_codec = new VPFDecoderHandler.VpfPaneCodec(this, aLucyEnv);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(
        new CodecDelegate("com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.codecDelegate", CONFIG_KEY_PREFIX, aLucyEnv, handler_codec)
    );
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new VPFDecoderPanel.VPFSettingsCodec(this, aLucyEnv, dataCache, asynchronous));
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(handler_codec);

    VPFDecoderAddOnCodecs.GXYLayerCodec layer_codec_v1 = new VPFDecoderAddOnCodecs.GXYLayerCodec(dataCache, baseFormat);

    // When asynchronous is set, the layer codec is registered only inside an asynchronous
    // workspace codec instead of on its own.
    if (asynchronous) {
      aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
          new TLcyGXYAsynchronousLayerWorkspaceCodec(aLucyEnv, layer_codec_v1, null)
      );
    } else {
      aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(layer_codec_v1);
    }

    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new VPFDecoderAddOnCodecs.GXYLayerListCodec());
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new VPFDecoderAddOnCodecs.ApplicationPaneCodec(this, aLucyEnv, asynchronous));
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new VPFDecoderAddOnCodecs.DatabaseTreeCodec(this, aLucyEnv));
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new VPFDecoderAddOnCodecs.LoaderPanelCodec(aLucyEnv,
                                                                                                      dataCache,
                                                                                                      asynchronous,
                                                                                                      this));
  }

  /**
   * Set the database path.
   * @param aDatabasePath the database path.
   */
  public void setDatabasePath(String aDatabasePath) {
    // The path is stored first, so handlers created later get it as well; before plugInto fLucyEnv
    // is null and the path is only stored.
    vmapDatabasePath = aDatabasePath;
    if (fLucyEnv != null && fLucyEnv.getMapManager() != null) {
      for (int i = 0; i < fLucyEnv.getMapManager().getMapComponentCount(); i++) {
        ILcyMapComponent component = fLucyEnv.getMapManager().getMapComponent(i);
        final VPFDecoderHandler active_settable = getSettable(component);
        // Map components that have no handler yet are skipped; they receive the stored path when
        // createSettable runs.
        if (active_settable != null) {
          active_settable.setDatabasePath(vmapDatabasePath);
        }
      }
    }
  }

  /**
   * Needs plugInto to have set fLucyEnv and properties. It copies the add-on's current settings
   * into a new handler, and a second call for the same component replaces the map entry.
   */
  void createSettable(ILcyMapComponent aMapComponent) {
    // Instantiate a VPF loader...
    final VPFDecoderHandler active_settable = new VPFDecoderHandler(fLucyEnv, dataCache, this);
    active_settable.setApplicationPaneFactory(fLucyEnv.getApplicationPaneFactory());
    active_settable.setMapComponent(aMapComponent);

    // Set the database path
    active_settable.setDatabasePath(vmapDatabasePath);

    // Set the default directory according to the user default
    active_settable.setDefaultDataDirectory(
        fLucyEnv.getPreferencesManager().getCurrentUserPreferences().getString("com.luciad.lucy.dataDirectory",
                                                                               null
        )
    );

    // Set the preloadDatabaseTree.
    active_settable.setPreloadDatabaseTree(preloadDatabaseTree);

    // Set the hideDatabaseStructure.
    active_settable.setHideDatabaseStructure(hideDatabaseStructure);

    // These are the values plugInto read from the configuration, or the field defaults when it had
    // none.
    active_settable.setUseScaleRange(useScaleRange);

    active_settable.setScaleRanges(productScaleRanges);

    active_settable.setAsynchronous(asynchronous);

    // Add the VPF loader to the action bars of the map panel.
    active_settable.putValue("LuciadMapActionID", "TLcyVPFDecoderAddOn.VPFLoaderActiveSettable");
    // The action ID set just above identifies the handler, and the properties decide which action
    // bars of the component receive it.
    TLcyActionBarUtil.insertInConfiguredActionBars(active_settable,
                                                   aMapComponent,
                                                   fLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                   properties
    );

    // Registering the handler here is what lets getSettable, findSettable and setDatabasePath find
    // it.
    settablesByComponent.put(aMapComponent, active_settable);
  }

  /**
   * Does nothing when the component has no handler; otherwise the handler always leaves the map,
   * and its pane is closed only if it has one.
   */
  void removeSettable(ILcyMapComponent aMapComponent) {
    final VPFDecoderHandler active_settable = settablesByComponent.remove(aMapComponent);

    if ((active_settable != null) && (active_settable.getApplicationPane() != null)) {
      ILcyApplicationPane pane = active_settable.getApplicationPane();
      // The selection is cleared before the pane is disposed.
      active_settable.setSelection(null);
      pane.disposeApp();
    }
  }

  /**
   * Refers to the VPF model decoder class, so that it is loaded.
   */
  private void loadVpfModelDecoder() {
    TLcdVPFModelDecoder.class.getName();
  }

  private class MapManagerChangeHandler implements ILcyMapManagerListener {

    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      ILcyMapComponent component = aMapManagerEvent.getMapComponent();
      // A map component was added: create its settable if it has none yet.
      if (aMapManagerEvent.getId() == 0) {
        // This check keeps a second handler from being created for a component that already has
        // one.
        if (getSettable(component) == null) {
          createSettable(component);
        }
      }
      // A map component was removed: detach and remove its settable.
      if (aMapManagerEvent.getId() == 1) {
        final VPFDecoderHandler active_settable = getSettable(component);
        if (active_settable != null) {
          // Detaches the handler from the component before removeSettable disposes its pane.
          active_settable.setMapComponent(null);
        }
        removeSettable(component);
        // Clears the cache shared by all components, not only the data of the removed one.
        dataCache.clear();
      }
    }
  }

  private VPFDecoderHandler getSettable(ILcyMapComponent aMapComponent) {
    return settablesByComponent.get(aMapComponent);
  }

  /**
   * Static entry point used by the facade service, which only has the add-on instance to work
   * with.
   */
  static VPFDecoderHandler findSettable(ILcyMapComponent aMapComponent, TLcyVPFDecoderAddOn aVPFDecoderAddOn) {
    return aVPFDecoderAddOn.getSettable(aMapComponent);
  }

}
