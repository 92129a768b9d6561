/*
 * Installs ARINC decoding and display into Lucy. plugInto checks the ARINC license option and
 * preloads the decoder class. It then stores the environment ahead of super.plugInto, since
 * createBaseFormat passes fLucyEnv to the new TLcyARINCFormat and keeps that format in
 * arincFormat. Next it listens to the map manager: each added map gets a layer configurer plus
 * activatable layer configurations, and each map about to be removed loses the listeners
 * registered for its main view. The preferences tool carries a converter that renames keys
 * starting with "arinc." to the add-on's short prefix after decoding.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.decoder.TLcdARINCDecoder;
import com.luciad.internal.lucy.addons.ais.AisCustomizerRegistrar;
import com.luciad.internal.lucy.format.ModelListCodecFormatWrapper;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.opengl.OpenGLSupport;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.GXYLayerTreeNodeCodec;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyGXYLayerTreeNodeFormatWrapper2;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.util.properties.codec.TLcyCompositePropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * ARINC format functionality. Allows decoding and visualizing of ARINC data.
 *
 */
public class TLcyARINCAddOn extends ALcyFormatAddOn {

  /**
   * Not final because setClassTraceOn replaces this shared logger, which changes tracing for every
   * instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyARINCAddOn.class.getName());


  /**
   * Long prefix, also used by TLcyARINCFormat to build the ids of its workspace codecs.
   */
  static final String UID_PREFIX = "com.luciad.lucy.addons.arinc.TLcyARINCAddOn.";
  static final String PREFIX = "TLcyARINCAddOn.";

  /**
   * One shared IO helper; loadProperties resets its source name on each call, so the source set
   * there and the stream it retrieves always belong together.
   */
  private TLcdIOUtil fIOUtil = new TLcdIOUtil();
  /**
   * Listeners are keyed by a map's main GXY view, which is how removal on map close finds them.
   */
  private ViewListenerRegistry adapterRegistry = new ViewListenerRegistry();

  private ILcyLucyEnv fLucyEnv;

  /**
   * Package visible and null until createBaseFormat runs; setupMapComponent reads its layer
   * factory.
   */
  TLcyARINCFormat arincFormat;

  public TLcyARINCAddOn() {
    super(UID_PREFIX, PREFIX);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    arincFormat = new TLcyARINCFormat(
        fLucyEnv,
        UID_PREFIX,
        PREFIX,
        getPreferencesTool().getCompositeWorkspacePreferences()
    );
    return arincFormat;
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    ALcyFormat formatWrapper = TLinInternalFormatTool.createFormatWrapper(
            aBaseFormat,
            false,
            false,
            null);
    // Adds a model-list codec wrapper whose id is the long prefix followed by
    // "modelListWrapperCodec".
    formatWrapper = new ModelListCodecFormatWrapper(formatWrapper,
                                               getLongPrefix() + "modelListWrapperCodec",
                                               getShortPrefix() + "");

    formatWrapper = new TLcyGXYLayerTreeNodeFormatWrapper2(formatWrapper) {
      @Override
      protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
        ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();
        // Relies on the superclass putting a GXYLayerTreeNodeCodec last in the array; the cast and
        // index both depend on that order.
        GXYLayerTreeNodeCodec codec = (GXYLayerTreeNodeCodec) codecs[codecs.length - 1];
        codec.setPrefix(getShortPrefix());
        return codecs;
      }
    };
    // The asynchronous layer-tree-node wrapper becomes the outermost layer around all the others.
    return TLinInternalFormatTool.wrapWithAsynchronousLayerTreeNodeFormatWrapper(formatWrapper);
  }

  /**
   * Called by Lucy to allow the AddOn to initialize itself. This method provides the AddOn with access
   * to the Lucy environment.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license is checked before any class loading or registration takes place.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.ARINC});
    preloadSdkClasses();

    fLucyEnv = aLucyEnv;
    super.plugInto(aLucyEnv);
    // From here on, map-manager events drive setupMapComponent and listener removal through
    // MapManagerListener.
    aLucyEnv.getMapManager().addMapManagerListener(new MapManagerListener(), true);

    // The key is the short prefix plus "arincLayerFactoryConfigFile"; absent keys yield null.
    String layerFactoryConfigFile = getPreferences().getString(getShortPrefix() + "arincLayerFactoryConfigFile", null);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("plugInto(): AddOn Config file = " + getConfigSourceName());
      sLogger.trace("plugInto(): layerFactoryConfigFile = " + layerFactoryConfigFile);
    }

    ALcyProperties properties;

    // Without a config file an empty property set is used instead of leaving properties null.
    if (layerFactoryConfigFile != null) {
        properties = LcyPropertyUtils.readConfigFile(layerFactoryConfigFile);
    } else {
        properties = new TLcyStringProperties();
    }

    final ALcyProperties finalProperties = properties;
    // ArincPlugin is installed only when OpenGL support is available; otherwise the properties
    // read above go unused.
    if (OpenGLSupport.isAvailable(aLucyEnv)) {
      ArincPlugin.install(aLucyEnv, finalProperties, getPreferences());
    }

    AisCustomizerRegistrar.addCustomizers(aLucyEnv);
  }

  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Registers an ArincLayerConfigurer for the map's main GXY view, then reads preference keys
   * layerConfiguration.1, layerConfiguration.2 and onward under the short prefix until the first
   * missing number. With keys 1, 2 and 4 only the first two are read, because the gap at 3 ends
   * the scan.
   */
  private void setupMapComponent(ILcyMapComponent aComponent) {
    ArincLayerConfigurer adapter = new ArincLayerConfigurer(aComponent, arincFormat.getLayerFactory(), fLucyEnv);
    getAdapterRegistry().addListener(adapter, aComponent.getMainGXYView());

    int j = 1;
    final String layer_config_prefix = getShortPrefix() + "layerConfiguration.";
    ArrayList<ALcyActiveSettable> layer_configurations = new ArrayList<ALcyActiveSettable>();
    // j set to -1 is the stop signal; any other value means the scan continues.
    while (j != -1) {
      String layer_config_source = getPreferences().getString(layer_config_prefix.concat(String.valueOf(j)), null);
      if (layer_config_source != null) {
        ALcyProperties properties = loadProperties(layer_config_source);
        // A source that fails to load is skipped, but j still advances so later numbers are still
        // tried.
        if (properties != null) {
          layer_configurations.add(new ArincActivatable(this, properties, aComponent));
        }
        j++;
      } else {
        j = -1;
      }
    }

    // IDs follow list position, not the preference number: if source 2 fails to load, the
    // activatable from source 3 receives the ID ending in ".2".
    for (int i = 0; i < layer_configurations.size(); i++) {
      ALcyActiveSettable activeSettable = layer_configurations.get(i);
      // assign an ID to the layer configuration, this ID is then available at run time, to configure
      // toolbar buttons in the toolbar definition document.
      activeSettable.putValue("LuciadMapActionID", layer_config_prefix + String.valueOf(i + 1));
      TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable,
                                                     aComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences(), false);
    }
    // When none of the configurations is active, the first is activated, so a map with at least
    // one configuration always ends setup with one active.
    if (!layer_configurations.isEmpty()) {
      boolean one_active = false;
      int i = 0;
      while (!one_active && i < layer_configurations.size()) {
        one_active = layer_configurations.get(i).isActive();
        i++;
      }
      if (!one_active) {
        layer_configurations.get(0).setActive(true);
      }
    }
  }

  /**
   * Returns null after logging when the source cannot be read; try-with-resources closes the
   * stream in both outcomes.
   */
  private ALcyProperties loadProperties(String aSourceName) {
    fIOUtil.setSourceName(aSourceName);
    Properties properties = new Properties();
    try (InputStream inputStream = fIOUtil.retrieveInputStream()) {
      properties.load(inputStream);
      return LcyPropertyUtils.toLcyProperties(properties);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
    }
    return null;
  }

  private class MapManagerListener implements ILcyMapManagerListener {

    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      // 0: a map component was added, 1: a map component is about to be removed
      if (aMapManagerEvent.getId() == 0) {
        ILcyMapComponent component = aMapManagerEvent.getMapComponent();
        setupMapComponent(component);
      } else if (aMapManagerEvent.getId() == 1) {
        // Removal uses the same main-view key that setupMapComponent registered the configurer
        // under.
        getAdapterRegistry().removeListeners(aMapManagerEvent.getMapComponent().getMainGXYView());
      }
    }

  }

  ViewListenerRegistry getAdapterRegistry() {
    return adapterRegistry;
  }


  private void preloadSdkClasses() {
    // Touching the decoder class makes a missing ARINC library fail during plug-in.
    TLcdARINCDecoder.class.getName();
  }


  @Override
  protected TLcyPreferencesTool createPreferencesTool() {
    // The tool reads the add-on config source under the long and short prefixes; the converter
    // added below acts only after decoding.
    final TLcyPreferencesTool tool = new TLcyPreferencesTool(getConfigSourceName(), getLongPrefix(), getShortPrefix());

    TLcyCompositePropertyConverter converter = tool.getCompositePropertyConverter();

    converter.addPropertyConverter(new ILcyPropertyConverter() {
      @Override
      public void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {
      }

      // The list is cleared on every decode, so only keys found by the current call are renamed.
      List<String> prefixedKeys = new ArrayList<String>();

      @Override
      public void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
        prefixedKeys.clear();

        // Keys are gathered first and renamed in a second loop, so properties are never changed
        // while their key iterator is in use.
        for (Iterator it = aPropertiesSFCT.keys(); it.hasNext(); ) {
          String key = (String) it.next();
          if (key.startsWith("arinc.")) {
            prefixedKeys.add(key);
          }
        }

        for (int i = 0; i < prefixedKeys.size(); i++) {
          String oldKey = prefixedKeys.get(i);
          // "arinc." is 6 characters long, so "arinc.layerConfiguration.1" becomes
          // "layerConfiguration.1" and then gets the short prefix in front of it.
          String newKey = oldKey.substring(6, oldKey.length());
          newKey = getShortPrefix() + newKey;
          aPropertiesSFCT.put(newKey, aPropertiesSFCT.get(oldKey, null));
          // The old key is removed after its value is copied, so each setting ends up only under
          // the prefixed name.
          aPropertiesSFCT.remove(oldKey);
        }
      }
    });
    return tool;
  }
}
