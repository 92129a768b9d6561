package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIModelDecoder;
import com.luciad.internal.lucy.addons.layers.LayerReleaser;
import com.luciad.internal.lucy.format.BalloonContentProviderMorpher;
import com.luciad.internal.lucy.format.ModelListWrapper;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.format.common.FormatPluginWrapper;
import com.luciad.internal.lucy.util.FeatureRegistry;
import com.luciad.internal.lucy.util.LucyFeature;
import com.luciad.internal.lucy.util.config.ConfigurationFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatPlugin;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * <p>This ALcyAddOn decodes ASDI files.
 * </p>
 */

public class TLcyASDIDecoderAddOn extends ALcyAddOn {

  /*package*/ static final String PREFIX = "TLcyASDIDecoderAddOn.";

  /*package*/ static final String ADDON_CLASS_NAME = "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn";

  /*package*/ static final String SEPARATOR = ".";
  /*package*/ static final String PROPERTY_PREFIX = PREFIX;
  /*package*/ static final String FULL_PREFIX = ADDON_CLASS_NAME + SEPARATOR;

  private static final String FILE_TYPE_NAME = Language.getString("ASDI Files");
  private static final String[] FILE_PATTERNS = new String[]{"*.asdi"};
  private static final String FILE_EXTENSION = "asdi";

  private ALcyProperties configSource;

  private FormatPluginWrapper trackPlugin;
  private FormatPluginWrapper simulatorPlugin;
  private FormatPlugin formatPlugin;

  // Implementation of ALcyAddOn

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Register which LucyFeature this add-on provides
    FeatureRegistry.register(new LucyFeature[]{LucyFeature.ASDI, LucyFeature.SIMULATOR, LucyFeature.REALTIME});

    // These classes are referenced before any format is created.
    touchClasses();

    // decoder
    ASDIFormat decoderFormat = new ASDIFormat(aLucyEnv, getConfiguration(), FILE_TYPE_NAME, FILE_PATTERNS, FILE_EXTENSION);

    // plugins
    TrackFormat trackFormat = new TrackFormat(decoderFormat, aLucyEnv, getConfiguration());
    FlightPlanFormat simulatorFormat = new FlightPlanFormat(decoderFormat, aLucyEnv, getConfiguration());

    // shared models format representing ASDI format
    FormatContext dwrapper = SharedModelsFormatWrapper.wrapFormat(decoderFormat, false, false, null);

    // model list wrapper
    ModelListWrapper wrapper =
        new ModelListWrapper(dwrapper, FULL_PREFIX + "static.modelListWrapperCodec", PREFIX);

    // gxy layer wrapper
    FormatContext gwrapper =
        SharedModelsFormatWrapper.wrapIfAsynchronous(new BalloonContentProviderMorpher(wrapper, FULL_PREFIX + "static.GXYLayerListCodec", PREFIX));

    // final initialization
    formatPlugin = new FormatPlugin(gwrapper);
    // The track and simulator plugins wrap plain shared-model formats.
    trackPlugin = new FormatPluginWrapper(SharedModelsFormatWrapper.ofPlain(trackFormat), trackFormat);
    simulatorPlugin = new FormatPluginWrapper(SharedModelsFormatWrapper.ofPlain(simulatorFormat), simulatorFormat);

    // The plugins are plugged in in the same order they are unplugged.
    formatPlugin.plugInto(aLucyEnv);
    trackPlugin.plugInto(aLucyEnv);
    simulatorPlugin.plugInto(aLucyEnv);

    // A listener is added to the map manager after all plugins are installed.
    aLucyEnv.getMapManager().addMapManagerListener(new MapManagerListener(this), true);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The plugin fields are assigned in plugInto, so that method must have run before this one.
    formatPlugin.unplugFrom(aLucyEnv);
    trackPlugin.unplugFrom(aLucyEnv);
    simulatorPlugin.unplugFrom(aLucyEnv);
  }

  // Auxiliary functions

  private ALcyProperties getConfiguration() {
    // The configuration is created lazily and cached. The decoder and both plugin formats share
    // this single instance.
    if (configSource == null) {
      configSource =
          ConfigurationFactory.create(getConfigSourceName());
    }
    return configSource;
  }

  /*package*/ final void releaseLayer(ILcyMapComponent aMapComponent) {
    // Releases every layer of the given map component.
    LayerReleaser.release(aMapComponent.getLayers());
  }

  // Only references these classes; the returned names are not used.
  private void touchClasses() {
    com.luciad.k.e.class.getName();
    TLcdASDIModelDecoder.class.getName();
    com.luciad.k.a.a.a.class.getName();
  }
}
