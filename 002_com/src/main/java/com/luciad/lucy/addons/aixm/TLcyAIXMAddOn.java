/*
 * Plugs AIXM support into the environment as a preferences-backed format add-on. plugInto
 * validates the AIXM product and loads the decoder class. It then stores the environment and lets
 * the superclass build the base format and the wrapper chain, both defined here. Finally it
 * listens for maps. configureLayers is called per map component. It reads numbered layer
 * configuration files from the preferences and turns each into an action, activating the first
 * action when none is active. The preferences tool carries a renaming filter.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.decoder.TLcdAIXMModelDecoder;
import com.luciad.internal.lucy.addons.ais.DefaultAddons;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.format.ConfiguredModelTreeNodeFormat;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.util.logging.LoggerUtil;
import com.luciad.io.InputStreamSource;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Adds support for the Aeronautical Information eXchange Model (AIXM) to Lucy.
 * <p>This add-on relies on the AIXM decoder from LuciadLightspeed.</p>
 */
public class TLcyAIXMAddOn extends ALcyFormatAddOn {

  /**
   * This is not final, because setClassTraceOn replaces the logger for every instance.
   */
  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(TLcyAIXMAddOn.class.getName() );
  /**
   * The long prefix is the fully qualified class name plus a dot, while the short prefix is a
   * fixed name.
   */
  static final String longPrefix = TLcyAIXMAddOn.class.getName() + '.';

  static final String shortPrefix = "TLcyAIXMAddOn.";
  /**
   * One shared reader whose source name is set per loadLayerConfig call, so each load must finish
   * before the next one sets a new name.
   */
  private final InputStreamSource sourceReader = new InputStreamSource();
  private final ViewListenerRegistry layerRegistry = new ViewListenerRegistry();
  private ILcyLucyEnv fLucyEnv;
  /**
   * Set by createBaseFormat and read by configureLayers, which therefore needs the base format to
   * exist already.
   */
  TLcyAIXMFormat baseFormat;

  public TLcyAIXMAddOn() {
    super( longPrefix, shortPrefix );
  }

  @Override
  protected FormatContext createBaseFormat() {
    // This reads fLucyEnv and the preferences tool, so both must be set before the base format is
    // created.
    baseFormat = new TLcyAIXMFormat( fLucyEnv, longPrefix, shortPrefix, getPreferencesTool().getAllPreferences() );
    return baseFormat;
  }

  @Override
  protected final FormatContext createFormatWrapper( FormatContext formatContext ) {
    // The wrappers are applied from the inside out: shared models, then the configured tree node
    // format, then the AIXM workspace format, then an outer wrapper only for asynchronous formats.
    // The method is final so this order cannot be changed.
    formatContext = SharedModelsFormatWrapper.wrapFormat(
        formatContext, false, false, null );
    // wrap with tree node wrappers
    formatContext = new ConfiguredModelTreeNodeFormat(
        formatContext, getLongPrefix() + "modelListWrapperCodec", "" + getShortPrefix() );
    // wrap with the AIXM workspace wrapper codec
    formatContext = new AIXMWorkspaceFormat( this, formatContext );
    return SharedModelsFormatWrapper.wrapIfAsynchronous( formatContext );
  }

  @Override
  public void plugInto( ILcyLucyEnv lucyEnv ) {
    // validate AIXM product availability
    ValidationUtil.validate( new ProductId[]{ ProductId.AIXM } );
    // Referencing the decoder class makes the JVM load it, so a missing AIXM decoder library fails
    // here before anything is registered.
    ensureDecoderLoaded();

    // Assigned before super.plugInto because createBaseFormat reads it.
    fLucyEnv = lucyEnv;
    super.plugInto( lucyEnv );

    lucyEnv.getMapManager().addMapManagerListener( new AIXMMapListener(
        this ), true );

    //default value = null
    String layerFactoryConfigFile = getPreferences().getString( getShortPrefix()
                                                                + "aixmLayerFactoryConfigFile", null );
    // The guard keeps the trace messages from being built when trace logging is off.
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "plugInto(): AddOn Config file = "+this.getConfigSourceName() );
      sLogger.trace( "plugInto(): layerFactoryConfigFile = "+layerFactoryConfigFile );
    }
    ALcyProperties layerConfig = layerFactoryConfigFile != null ? ConfigUtil.loadConfig( layerFactoryConfigFile )
                                                                    : new TLcyStringProperties();

    ALcyProperties layerConfigCopy = layerConfig;

    DefaultAddons.registerDefaults(lucyEnv);
  }

  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public static void setClassTraceOn(boolean classTraceOn) {
    // LoggerUtil returns the logger to use from now on, which replaces the static one.
    sLogger = LoggerUtil.setTraceEnabled( sLogger, classTraceOn );
  }

  /**
   * Registers the layer configurer for the given map component and configures an action for each layer
   * configuration defined in the preferences.
   *
   * @param mapComponent the map component to configure.
   */
  final void configureLayers( ILcyMapComponent mapComponent ) {
    // register the aixm layer configurer for the map's view
    AIXMLayerConfigurer layerConfigurer = new AIXMLayerConfigurer( mapComponent, baseFormat.getLayerFactory(), fLucyEnv );
    // The configurer is registered against the map's main GXY view in the add-on's view registry.
    getLayerRegistry().addListener( layerConfigurer, mapComponent.getMainGXYView() );

    // configure all aixm layer configurations, defined by the preference files
    int count = 1;
    String prefix = getShortPrefix() + "layerConfiguration.";
    ArrayList list = new ArrayList();
    // Reads keys layerConfiguration.1, .2 and so on until a key is missing. For example, with keys
    // .1 and .2 present, the loop reads .1, .2 and .3 and stops at .3. A key whose file fails to
    // load is skipped, but the count still advances.
    while ( count != -1 ) {
      String layerConfigFileName = getPreferences().getString( prefix.concat( String.valueOf(
          count ) ), null );
      if ( layerConfigFileName != null ) {
        ALcyProperties layerConfig = loadLayerConfig( layerConfigFileName );
        if ( layerConfig != null ) {
          list.add( new ActivatableAixmLayer(
              this, layerConfig, mapComponent ) );
        }
        ++count;
      }
      else {
        count = -1;
      }
    }
    // configure an action for each layer configuration
    for ( int i = 0; i < list.size(); i++ ) {
      BaseAction action = (BaseAction) list.get( i );
      // Action IDs follow the position in the list, not the preference key number. If the file for
      // .2 fails to load, the action for .3 gets the ID ending in 2.
      action.putValue( "LuciadMapActionID", prefix + ( i + 1 ) );
      ActionBarUtil.configureSettableActive( action, mapComponent, fLucyEnv
          .getUserInterfaceManager().getActionBarManager(),
                                             getPreferences(), false );
    }

    if ( !list.isEmpty() ) {
      // activate the first layer configuration if none is active
      boolean active = false;
      // The scan stops at the first active action. If none is active, the first configuration is
      // activated, so exactly one starts active only when all were off.
      for ( int i = 0; !active && i < list.size(); i++ ) {
        BaseAction action = (BaseAction) list.get( i );
        active = action.isActive();
      }
      if ( !active ) {
        ( (BaseAction) list.get( 0 ) ).setActive( true );
      }
    }
  }

  private ALcyProperties loadLayerConfig( String sourceName ) {
    sourceReader.setSourceName( sourceName );
    Properties props = new Properties();
    // The stream is closed by try-with-resources. On IOException the error is logged and null is
    // returned, and configureLayers skips the entry.
    try (InputStream in = sourceReader.createInputStream()) {
      props.load( in );
      return ConfigUtil.fromProperties( props );
    }
    catch ( IOException e ) {
      sLogger.error( e.getMessage(), e );
    }
    return null;
  }

  ViewListenerRegistry getLayerRegistry() {
    return layerRegistry;
  }

  private void ensureDecoderLoaded() {
    TLcdAIXMModelDecoder.class.getName();
  }

  @Override
  protected PreferencesPlugin createPreferencesTool() {
    // The renaming filter is attached before the tool is returned, so it is in place before anyone
    // reads preferences through it.
    PreferencesPlugin preferencesTool = new PreferencesPlugin( getConfigSourceName(), getLongPrefix(), getShortPrefix() );

    // adds a filter to the preferences
    preferencesTool.getPreferenceFilters().addFilter( new AIXMPropertyRenamer( this ) );
    return preferencesTool;
  }

}
