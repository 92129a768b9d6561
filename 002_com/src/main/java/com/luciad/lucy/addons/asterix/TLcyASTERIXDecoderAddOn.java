/*
 * Registers ASTERIX support with a Lucy application: plugInto builds a layered format stack around
 * AsterixFileFormat, installs a TrackModelFactory into the simulator, registers three workspace
 * codecs and adds a settings action, and unplugFrom removes the format, factory and codecs again.
 * The fields set in plugInto are what getFormat and unplugFrom rely on, so plugInto must run
 * first. Preferences come from the add-on's configuration file, reduced to the keys accepted by
 * SettingKeyFilter.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXModelDecoder;
import com.luciad.internal.lucy.addons.asterix.AsterixModels;
import com.luciad.internal.lucy.addons.asterix.FilterKind;
import com.luciad.internal.lucy.codec.DomainObjectCodec;
import com.luciad.internal.lucy.format.ConfiguredLayerCodecFormat;
import com.luciad.internal.lucy.format.ConfiguredModelTreeNodeFormat;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatPlugin;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.simulator.CompositeSimulatorModelFactory;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Add-on that provides support for ASTERIX data.
 */
public class TLcyASTERIXDecoderAddOn extends ALcyPreferencesAddOn {

  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyASTERIXDecoderAddOn.class);

  static final String NAME_PREFIX = "TLcyASTERIXDecoderAddOn.";
  static final String CLASS_NAME = "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn";

  static final String SEPARATOR = ".";
  static final String KEY_PREFIX = NAME_PREFIX;
  /**
   * Evaluates to "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.", the same text that
   * starts each configured codec name written out literally in plugInto.
   */
  static final String FULL_KEY_PREFIX = CLASS_NAME + SEPARATOR;

  private FormatPlugin formatHolder;
  /**
   * The same instance is added to the simulator factory, handed to TrajectoryModelCodec, and later
   * removed in unplugFrom, so it must not be replaced between plug and unplug.
   */
  private TrackModelFactory liveListener;
  /**
   * Kept so unplugFrom removes exactly the codec instances that plugInto registered.
   */
  private ALcyWorkspaceObjectCodec[] realtimeCodecs;

  public TLcyASTERIXDecoderAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyASTERIXDecoderAddOn.class),
          AbstractLucyTool.getShortPrefix(TLcyASTERIXDecoderAddOn.class));
  }

  @Override
  public void plugInto( final ILcyLucyEnv aApplication ) {
    // Checked before any classes are preloaded or anything is registered with the application.
    ValidationUtil.validate(new ProductId[]{ProductId.ASTERIX, ProductId.SIMULATOR, ProductId.REALTIME});
    // Preload some ASTERIX decoding classes
    loadDependencies();

    // getPreferences() is read only after this superclass step, by AsterixFileFormat and by the
    // settings action.
    super.plugInto(aApplication);

    AsterixFileFormat fileFormat = new AsterixFileFormat(aApplication, getPreferences(), this);
    TLcyASTERIXMutableFilteredModelFormatWrapper extraDataDecoration = new TLcyASTERIXMutableFilteredModelFormatWrapper(fileFormat, false);
    // The stack is built inside out: the file format, then the mutable filtered wrapper, then the
    // shared-models wrapper that uses AsterixViewFilter with this add-on.
    FormatContext entireDataTreeWithExtraTreeNodes = SharedModelsFormatWrapper.wrapFormat(extraDataDecoration, false, false, new AsterixViewFilter(this));

    ConfiguredModelTreeNodeFormat modelListWrapperCodec = new ConfiguredModelTreeNodeFormat(entireDataTreeWithExtraTreeNodes, "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.static.modelListWrapperCodec", "TLcyASTERIXDecoderAddOn.");
    // The model tree codec format is wrapped again with a layer codec format, and
    // wrapIfAsynchronous decides whether a shared-models wrapper is added. The result is the
    // format exposed through formatHolder.
    FormatContext sharedLayersFormat = SharedModelsFormatWrapper.wrapIfAsynchronous(new ConfiguredLayerCodecFormat(modelListWrapperCodec, "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.static.GXYLayerListCodec", "TLcyASTERIXDecoderAddOn."));
    formatHolder = new FormatPlugin(sharedLayersFormat);
    // This filter is used only by the DomainObjectCodec below.
    ILcdFilter filter = AsterixModels.createFilter(FilterKind.DYNAMIC);
    liveListener = new TrackModelFactory();
    new CompositeSimulatorModelFactory(aApplication)
            .addFactory(liveListener);

    // Each codec gets a configuration name under the realtime key space and the short prefix. The
    // trajectory codec also gets the application and the shared liveListener.
    realtimeCodecs = new ALcyWorkspaceObjectCodec[]{
            new DomainObjectCodec("com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.realtime.ModelObjectCodec",
                                  filter, "TLcyASTERIXDecoderAddOn."),
            new AsterixTrackModelCodec("com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.realtime.TrackModelCodec", "TLcyASTERIXDecoderAddOn."),
            new TrajectoryModelCodec("com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.realtime.SimulatorModelCodec", "TLcyASTERIXDecoderAddOn.", aApplication, liveListener)
    };
    TLcyWorkspaceManager registry = aApplication.getWorkspaceManager();
    Arrays.stream(realtimeCodecs).forEach(registry::addObjectCodec);

    formatHolder.plugInto(aApplication);

    SettingsAction settingsAction = new SettingsAction(this, aApplication);
    ActionBarUtil.configureSettable(settingsAction, null, aApplication.getUserInterfaceManager().getActionBarManager(), getPreferences());
  }

  /**
   * formatHolder is assigned only in plugInto, so calling this earlier dereferences null.
   */
  FormatContext getFormat() {
    return formatHolder.getFormat();
  }

  @Override
  public void unplugFrom( final ILcyLucyEnv aApplication ) {
    super.unplugFrom(aApplication);
    formatHolder.unplugFrom(aApplication);
    // A new CompositeSimulatorModelFactory is created here, as in plugInto. Removal targets the
    // same liveListener instance that was added there.
    new CompositeSimulatorModelFactory(aApplication)
            .removeFactory(liveListener);

    TLcyWorkspaceManager registry = aApplication.getWorkspaceManager();
    Arrays.stream(realtimeCodecs).forEach(registry::removeObjectCodec);
  }

  /*
  Makes sure these classes are loaded.
   */
  private void loadDependencies() {
    com.luciad.k.i.class.getName();
    TLcdASTERIXModelDecoder.class.getName();
    com.luciad.k.a.a.a.class.getName();
  }

  @Override
  protected PreferencesPlugin createPreferencesTool() {
    // The configuration passed here already contains only the filtered keys, or null if the file
    // could not be parsed.
    return new PreferencesPlugin(null, loadFilteredConfig(), getConfigSourceName(), getLongPrefix(), getShortPrefix());
  }

  /**
   * Loads every key from the config source, then copies into a fresh PropertyMap only those that
   * SettingKeyFilter (built with this add-on) accepts. Values are read with a null default.
   */
  private ALcyProperties loadFilteredConfig() {
    try {
      ALcyProperties allSettings = new PropertyFileCodec().load(getConfigSourceName());
      ALcyProperties filterSettings = new PropertyMap();
      Iterator iterator = allSettings.keys();
      ILcdFilter keyFilter = new SettingKeyFilter(this);
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        if (keyFilter.accept(key)) {
          filterSettings.put(key, allSettings.get(key, null));
        }
      }
      return filterSettings;
    } catch (IOException exception) {
      LOGGER.error("Could not parse " + getConfigSourceName(), exception);
    }
    // Reached only after an IOException has been logged, so callers receive null instead of an
    // empty map.
    return null;
  }
}
