/*
 * Adds the ARINC format to Lucy and sets up its map layer configurations. plugInto validates the
 * ARINC product id, stores the Lucy environment, runs the base add-on setup and registers a map
 * manager listener. createBaseFormat builds a TLcyARINCFormat from that environment, and
 * createFormatWrapper then wraps it for shared models, the model tree workspace codec and
 * asynchronous use. For each map component, addLayerConfigurations reads the numbered
 * layerConfiguration preferences, loads each one as a properties source and turns it into an
 * action, activating the first action when none is active yet.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.decoder.TLcdARINCDecoder;
import com.luciad.internal.lucy.addons.ais.DefaultAddons;
import com.luciad.internal.lucy.format.ConfiguredModelTreeNodeFormat;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.util.logging.ClassTraceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Format add-on that adds the ARINC file format to Lucy.
 */
public class TLcyARINCAddOn extends ALcyFormatAddOn {

  /**
   * Prefixes are passed to the add-on base class and to the format, which also builds its
   * workspace codec ids from longPrefix.
   */
  static final String longPrefix = "com.luciad.lucy.addons.arinc.TLcyARINCAddOn.";
  static final String shortPrefix = "TLcyARINCAddOn.";

  /**
   * Not final because setClassTraceOn replaces it with a logger whose trace setting is changed.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcyARINCAddOn.class.getName());

  /**
   * Links each map's LayerConfigurator to that map's main view.
   */
  private ViewListenerRegistry layerRegistry = new ViewListenerRegistry();

  /**
   * Set by createBaseFormat; addLayerConfigurations reads its layer factory, so the format must
   * exist before any map is configured.
   */
  TLcyARINCFormat format;
  /**
   * Assigned in plugInto just before super.plugInto, so it is already set if the base setup
   * creates the format.
   */
  private ILcyLucyEnv fLucyEnv;

  // Resource finder to find the optionally configured *.properties file to configure the layers
  private com.luciad.io.SourceReader sourceReader = new com.luciad.io.SourceReader();

  public TLcyARINCAddOn() {
    super(longPrefix, shortPrefix);
  }

  @Override
  protected FormatContext createBaseFormat() {
    // The format is kept in a field so that addLayerConfigurations can reach its layer factory
    // later.
    return format = new TLcyARINCFormat(fLucyEnv, longPrefix, shortPrefix, getPreferencesTool().getAllPreferences());
  }

  /**
   * Order of the layers: shared models are innermost, then the model tree codec, then
   * ArincWorkspaceFormat, and the async wrapper is outermost.
   */
  @Override
  protected final FormatContext createFormatWrapper(FormatContext aBaseFormat) {
    // wrap for shared model feature
    aBaseFormat = SharedModelsFormatWrapper.wrapFormat(aBaseFormat, false, false, null);
    // wrap with the model list workspace codec
    aBaseFormat = new ConfiguredModelTreeNodeFormat(aBaseFormat, getLongPrefix() + "modelListWrapperCodec", "" + getShortPrefix());
    // wrap for async support
    aBaseFormat = SharedModelsFormatWrapper.wrapIfAsynchronous(new ArincWorkspaceFormat(this, aBaseFormat));
    return aBaseFormat;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Validation comes first, so no setup runs when the product id fails validation.
    ValidationUtil.validate(new ProductId[]{ProductId.ARINC});

    loadDecoderClass();

    fLucyEnv = aLucyEnv;
    super.plugInto(aLucyEnv);
    aLucyEnv.getMapManager().addMapManagerListener(new ArincMapManagerListener(this), true);

    String configFile = getPreferences().getString(getShortPrefix() + "arincLayerFactoryConfigFile", null);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("plugInto(): AddOn Config file = " + getConfigSourceName());
      sLogger.trace("plugInto(): layerFactoryConfigFile = " + configFile);
    }

    ALcyProperties layerFactoryConfig;
    // With no config file preference, empty string properties are used instead.
    if (configFile != null) {
      layerFactoryConfig = ConfigUtil.loadConfig(configFile);
    } else {
      layerFactoryConfig = new TLcyStringProperties();
    }

    DefaultAddons.registerDefaults(aLucyEnv);
  }

  @SuppressWarnings("UnusedDeclaration")
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @SuppressWarnings("UnusedDeclaration")
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = ClassTraceUtil.withClassTrace(sLogger, aClassTraceOn);
  }

  /**
   * Called once per map component. The scan reads layerConfiguration.1, .2 and so on, and stops at
   * the first index with no preference. For example, with .1 and .2 set and .3 absent, two sources
   * are read. A source that fails to load is skipped, and the scan goes on.
   */
  final void addLayerConfigurations(ILcyMapComponent aGXYComponent) {
    LayerConfigurator configurator = new LayerConfigurator(aGXYComponent, format.getLayerFactory(), fLucyEnv);
    getLayerRegistry().addListener(configurator, aGXYComponent.getMainGXYView());

    int index = 1;
    String propKey = getShortPrefix() + "layerConfiguration.";
    List<BaseAction> actions = new ArrayList<BaseAction>();

    // Setting index to -1 is the stop signal for this loop.
    while (index != -1) {
      String sourceID = getPreferences().getString(propKey + index, null);
      if (sourceID == null) {
        index = -1;
      } else {
        ALcyProperties configuration = loadConfiguration(sourceID);
        if (configuration != null) {
          final BaseAction action = new ArincLayerItem(this, configuration, aGXYComponent);
          actions.add(action);
        }
        ++index;
      }
    }

    for (int i = 0; i < actions.size(); i++) {
      BaseAction action = actions.get(i);
      // IDs come from the position in the list, not from the preference index. If source .1 failed
      // to load, the action for .2 gets the suffix 1.
      action.putValue("LuciadMapActionID", propKey + String.valueOf(i + 1));
      ActionBarUtil.configureSettableActive(action, aGXYComponent, fLucyEnv.getUserInterfaceManager().getMainFrame(), getPreferences(), false);
    }
    if (!actions.isEmpty()) {
      // activate the first configuration when none is active yet
      boolean active = false;
      // The loop body is empty. The update clause records whether action i is active and advances
      // i, so the loop stops at the first active action.
      for (int i = 0; i < actions.size() && !active; active = actions.get(i++).isActive()) {
        ;
      }
      if (!active) {
        actions.get(0).setActive(true);
      }
    }
  }

  /**
   * Logs the error and returns null when the source cannot be opened or read. The shared
   * sourceReader is pointed at a new source on each call.
   */
  private ALcyProperties loadConfiguration(String aSource) {
    sourceReader.setSourceName(aSource);

    Properties properties = new Properties();
    try (InputStream is = sourceReader.openStream()) {
      properties.load(is);
      return ConfigUtil.fromProperties(properties);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
    }
    return null;
  }

  ViewListenerRegistry getLayerRegistry() {
    return layerRegistry;
  }

  private void loadDecoderClass() {
    // Ensure the com.luciad.format.arinc.decoder.TLcdARINCDecoder class is available.
    String name = TLcdARINCDecoder.class.getName();
  }

  @Override
  protected PreferencesPlugin createPreferencesTool() {
    PreferencesPlugin tool = new PreferencesPlugin(getConfigSourceName(),
                                                   getLongPrefix(),
                                                   getShortPrefix());
    tool.getPreferenceFilters().add(new ArincKeyMigrator(this));
    return tool;
  }
}
