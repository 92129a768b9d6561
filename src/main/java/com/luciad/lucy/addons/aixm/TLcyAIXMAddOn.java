/*
 * Registers the AIXM data format and gives every map component a set of layer-configuration
 * actions. plugInto checks the license, forces the decoder class to load and stores the
 * environment before super.plugInto, because createBaseFormat reads fLucyEnv. A map manager
 * listener then calls setUpMapComponent for each added map. That method registers an
 * AixmLayerConfigurator in the ListenerRegistry under the map's main view and builds one
 * LayerConfigurationSettable for each numbered preference file. When a map is removed, its
 * listeners are dropped. The preferences tool carries a converter that, when preferences are
 * decoded, moves keys starting with "aixm." under the short prefix.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.decoder.TLcdAIXMModelDecoder;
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
 * Add-on that provides the AIXM format and adds the configured AIXM layer configuration
 * actions to each map component.
 */
public class TLcyAIXMAddOn extends ALcyFormatAddOn {

  /**
   * Not final because setClassTraceOn swaps in a filtered logger; every trace check reads the
   * current instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcyAIXMAddOn.class.getName() );

  /**
   * Add-on unique ID.
   */
  static final String UID_PREFIX = TLcyAIXMAddOn.class.getName() + ".";
  /**
   * Add-on preferences short key prefix.
   */
  static final String PREFIX = "TLcyAIXMAddOn.";

  /**
   * Shared by every loadProperties call, and each call overwrites its source name before opening a
   * stream.
   */
  private final TLcdIOUtil fIOUtil = new TLcdIOUtil();

  /**
   * Holds the configurators keyed by map view, so removing a map can detach exactly the ones set
   * up for it.
   */
  private final ListenerRegistry adapterManager = new ListenerRegistry();

  /**
   * Stays null until plugInto runs, and createBaseFormat and setUpMapComponent both depend on it.
   */
  private ILcyLucyEnv fLucyEnv;

  /**
   * Set only by createBaseFormat, and setUpMapComponent reads its layer factory, so maps can only
   * be set up after the base format exists.
   */
  TLcyAIXMFormat format2;

  /**
   * Creates a new add-on.
   */
  public TLcyAIXMAddOn() {
    super( UID_PREFIX, PREFIX );
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    // Passes fLucyEnv, which is still null unless plugInto has already assigned it, and keeps the
    // format in format2 for setUpMapComponent.
    format2 = new TLcyAIXMFormat( fLucyEnv, UID_PREFIX, PREFIX, getPreferencesTool().getCompositeWorkspacePreferences() );
    return format2;
  }

  @Override
  protected final ALcyFormat createFormatWrapper( ALcyFormat aBaseFormat ) {
    // Wrappers are stacked from the inside out: the internal wrapper, then the model-list codec
    // wrapper, then the layer tree node wrapper, with the asynchronous wrapper outermost.
    ALcyFormat result = TLinInternalFormatTool.createFormatWrapper( aBaseFormat, false, false, null );
    result = new ModelListCodecFormatWrapper( result, getLongPrefix() + "modelListWrapperCodec", getShortPrefix() + "" );
    result = new TLcyGXYLayerTreeNodeFormatWrapper2( result ) {
      @Override
      protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
        ALcyWorkspaceObjectCodec[] result2 = super.createGXYLayerWorkspaceCodecs();

        // The last codec is the layer tree node codec; it uses this add-on's short prefix.
        GXYLayerTreeNodeCodec codec = (GXYLayerTreeNodeCodec) result2[ result2.length - 1 ];
        // The codec is changed in place, so the returned array carries the re-prefixed instance.
        // The cast above throws ClassCastException if the last codec is of another type.
        codec.setPrefix( getShortPrefix() );

        return result2;
      }
    };
    result = TLinInternalFormatTool.wrapWithAsynchronousLayerTreeNodeFormatWrapper( result );
    return result;
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // Runs before any format, listener or action is registered.
    TLinAddOnLicenseUtil.checkLicenseOptions( TLinAddOnLicenseUtil.Module.AIXM );

    // See loadModelDecoderClass.
    loadModelDecoderClass();

    // This must precede super.plugInto, because createBaseFormat builds the format from fLucyEnv.
    fLucyEnv = aLucyEnv;

    super.plugInto(aLucyEnv);

    // Added after super.plugInto, so format2 is already set when setUpMapComponent runs for a map.
    aLucyEnv.getMapManager().addMapManagerListener(new MapManagerEventListener(), true);

    // Reads the key "TLcyAIXMAddOn.aixmLayerFactoryConfigFile". When the key is absent, the value
    // is null and empty properties are used below.
    String layerFactoryConfigFile = getPreferences().getString( getShortPrefix() + "aixmLayerFactoryConfigFile", null );

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("plugInto(): AddOn Config file = " + getConfigSourceName());
      sLogger.trace("plugInto(): layerFactoryConfigFile = " + layerFactoryConfigFile);
    }

    ALcyProperties properties;
    if (layerFactoryConfigFile != null) {
      properties = LcyPropertyUtils.readConfigFile( layerFactoryConfigFile );
    } else {
      properties = new TLcyStringProperties();
    }

    final ALcyProperties finalProperties = properties;
    final ILcyLucyEnv finalLucyEnv = aLucyEnv;

    // Without OpenGL support, the properties built above are not used.
    if (OpenGLSupport.isSupported(finalLucyEnv)) {
      AIXMSupport.installAddOn(finalLucyEnv, finalProperties);
    }

    AisCustomizerRegistrar.addCustomizers(aLucyEnv);
  }

  /**
   * Returns whether trace logging is currently on.
   *
   * @return if trace logging is on.
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Set trace logging on or off.
   *
   * @param aClassTraceOn flag to control trace logging.
   */
  @Deprecated
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    // Replaces the shared logger, so the trace checks in plugInto follow the new setting.
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  private void setUpMapComponent(ILcyMapComponent aComponent) {
    // Uses format2's layer factory, so this call needs createBaseFormat to have run.
    AixmLayerConfigurator adapter = new AixmLayerConfigurator(aComponent, format2.getLayerFactory(), fLucyEnv);

    getAdapterManager().addListener(adapter, aComponent.getMainGXYView());

    // Reads the keys prefix.1, prefix.2 and so on until the first missing key. For example, with
    // .1 and .2 set and .3 absent, two files are tried. A file that fails to load is skipped, but
    // numbering carries on.
    int i = 1;
    String prefix = getShortPrefix() + "layerConfiguration.";

    ArrayList<ALcyActiveSettable> actions = new ArrayList<ALcyActiveSettable>();

    // Setting i to -1 is the only way the loop ends, and it happens at the first missing number.
    while (i != -1) {
      String filename = getPreferences().getString(prefix.concat(String.valueOf(i)), null);

      if (filename != null) {
        ALcyProperties properties = loadProperties(filename);
        if (properties != null) {
          actions.add(new LayerConfigurationSettable(this, properties, aComponent));
        }
        ++i;
      } else {
        i = -1;
      }
    }


    for (int j = 0; j < actions.size(); j++) {
      ALcyActiveSettable action = actions.get(j);
      // IDs follow list position, not preference number. If file 1 fails to load, the action from
      // file 2 gets the ID ending ".1".
      action.putValue("LuciadMapActionID", prefix + String.valueOf(j+1));

      TLcyActionBarUtil.insertInConfiguredActionBars(action, aComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences(), false);
    }

    // When no inserted action reports active, the first one is activated, so a map with at least
    // one action always starts with one active.
    if (!actions.isEmpty()) {
      boolean found = false;
      int j = 0;
      while (!found && j < actions.size()) {
        found = actions.get(j).isActive();
        j++;
      }
      if (!found) {
        actions.get(0).setActive(true);
      }
    }

  }

  private ALcyProperties loadProperties(String aSourceName) {
    // Every call resets the shared IOUtil's source before opening.
    fIOUtil.setSourceName(aSourceName);
    Properties properties = new Properties();

    // Try to load the config file from an input stream.
    try(InputStream inputStream = fIOUtil.retrieveInputStream()) {
      properties.load(inputStream);
      return LcyPropertyUtils.toLcyProperties(properties);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      return null;
    }

  }

  ListenerRegistry getAdapterManager() {
    return adapterManager;
  }

  @Override
  protected TLcyPreferencesTool createPreferencesTool() {
    // Built from the add-on's configuration source and both prefixes, with the key-moving
    // converter added below.
    TLcyPreferencesTool tool = new TLcyPreferencesTool( getConfigSourceName(), getLongPrefix(), getShortPrefix() );
    TLcyCompositePropertyConverter converter = tool.getCompositePropertyConverter();
    converter.addPropertyConverter(new ILcyPropertyConverter() {
      // Encoding leaves keys untouched, so moved keys are written back under their new names.
      @Override
      public void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {

      }

      // A field reused across decodes, which is why each decode starts by clearing it.
      List<String> aixmKeys = new ArrayList<String>();

      // Moves keys starting with "aixm." under this add-on's short prefix.
      @Override
      public void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
        aixmKeys.clear();
        // Keys are collected first and renamed afterwards, so the properties are not changed while
        // their key iterator is in use.
        Iterator<String> it = aPropertiesSFCT.keys();
        while (it.hasNext()) {
          String key = it.next();
          if ( key.startsWith("aixm.") ) {
            aixmKeys.add(key);
          }
        }

        for (String oldKey : aixmKeys) {
          // Drops the five-character "aixm." prefix, so "aixm.foo" becomes "TLcyAIXMAddOn.foo".
          String newKey = oldKey.substring(5, oldKey.length());
          newKey = getShortPrefix() + newKey;
          aPropertiesSFCT.put(newKey, aPropertiesSFCT.get(oldKey, null));
          // If the new key already existed, the put above overwrote its value with the old key's
          // value.
          aPropertiesSFCT.remove(oldKey);
        }
      }

    });
    return tool;
  }

  /**
   * Ensures that the AIXM model decoder class is loaded.
   */
  private void
  loadModelDecoderClass() {
    // Resolving the class literal makes the JVM load the decoder class, and the returned name is
    // discarded.
    TLcdAIXMModelDecoder.class.getName();
  }

  private class MapManagerEventListener implements ILcyMapManagerListener {
    /**
     * Events with any ID other than 0 or 1 are ignored.
     */
    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      // 0: map component added, 1: map component removed
      if (aMapManagerEvent.getId() == 0) {
        ILcyMapComponent component = aMapManagerEvent.getMapComponent();
        setUpMapComponent(component);
      } else if (aMapManagerEvent.getId() == 1) {
        // Removal is keyed by the main view, matching the key used in setUpMapComponent.
        getAdapterManager().removeListeners(aMapManagerEvent.getMapComponent().getMainGXYView());
      }
    }
  }
}
