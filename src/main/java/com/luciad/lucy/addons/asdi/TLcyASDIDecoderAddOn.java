/*
 * Plugs ASDI support into the Lucy environment. It checks the license options, then builds one
 * decoder format that the track and flight-plan formats share. Each of the three is wrapped into a
 * TLcyFormatTool or RealtimeFormatPlugin and plugged in; where OpenGL is available, Lightspeed
 * formats are registered too. Finally a map manager listener is added. The configuration is read
 * lazily once and reused by every format.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIModelDecoder;
import com.luciad.internal.lucy.addons.asdi.AsdiLayerMediator;
import com.luciad.internal.lucy.format.LayerListCodecFormatWrapper;
import com.luciad.internal.lucy.format.ModelListCodecFormatWrapper;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.format.realtime.RealtimeFormatPlugin;
import com.luciad.internal.lucy.opengl.OpenGLSupport;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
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

  /**
   * Localized through TLcyLang when the class is initialized.
   */
  private static final String FILE_TYPE_NAME = TLcyLang.getString("ASDI Files");
  private static final String[] FILE_PATTERNS = new String[]{"*.asdi"};
  private static final String FILE_EXTENSION = "asdi";

  /**
   * Cached by getConfiguration so that the config file is read only once.
   */
  private ALcyProperties configSource;

  /**
   * The three plugins are assigned in plugInto and used in unplugFrom, so unplugFrom must follow a
   * plugInto.
   */
  private RealtimeFormatPlugin trackPlugin;
  private RealtimeFormatPlugin simulatorPlugin;
  private TLcyFormatTool formatPlugin;

  // Implementation of ALcyAddOn

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The licence options of the ASDI, simulator and realtime modules.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.ASDI, TLinAddOnLicenseUtil.Module.SIMULATOR, TLinAddOnLicenseUtil.Module.REALTIME);

    // Runs before any format is constructed.
    touchClasses();

    // decoder
    ASDIDecoderFormat decoderFormat = new ASDIDecoderFormat(aLucyEnv, getConfiguration(), FILE_TYPE_NAME, FILE_PATTERNS, FILE_EXTENSION);

    // plugins
    ASDITrackFormat trackFormat = new ASDITrackFormat(decoderFormat, aLucyEnv, getConfiguration());
    // Both this format and the track format take the same decoderFormat instance.
    ASDIFlightPlanFormat simulatorFormat = new ASDIFlightPlanFormat(decoderFormat, aLucyEnv, getConfiguration());

    // shared models format representing ASDI format
    ALcyFormat dwrapper = TLinInternalFormatTool.createFormatWrapper(decoderFormat, false, false, null);

    // model list wrapper
    ALcyFormat wrapper =
        new ModelListCodecFormatWrapper(dwrapper, FULL_PREFIX + "static.modelListWrapperCodec", PREFIX);

    // gxy layer wrapper
    ALcyFormat gwrapper =
        TLinInternalFormatTool.wrapWithAsynchronousLayerTreeNodeFormatWrapper(new LayerListCodecFormatWrapper(wrapper, FULL_PREFIX + "static.GXYLayerListCodec", PREFIX));

    // final initialization
    formatPlugin = new TLcyFormatTool(gwrapper);
    // Track and flight-plan formats are wrapped directly, without the model-list and layer-list
    // codec wrappers used for the static format.
    trackPlugin = new RealtimeFormatPlugin(new TLcyFormatTool(TLinInternalFormatTool.createFormatWrapper(trackFormat, false, false, null)), trackFormat);
    simulatorPlugin = new RealtimeFormatPlugin(new TLcyFormatTool(TLinInternalFormatTool.createFormatWrapper(simulatorFormat, false, false, null)), simulatorFormat);

    // The static, track and simulator tools are registered in that order.
    formatPlugin.plugInto(aLucyEnv);
    trackPlugin.plugInto(aLucyEnv);
    simulatorPlugin.plugInto(aLucyEnv);

    // The OpenGL formats of the static, track and flight plan models, where OpenGL is available.
    if (OpenGLSupport.isAvailable(aLucyEnv)) {
      // Receives the same decoder, track and flight-plan instances that the 2D tools use, along
      // with the same cached configuration.
      ASDIFormatRegistrar.plugInFormats(aLucyEnv, decoderFormat, trackFormat, simulatorFormat, getConfiguration());
    }

    // The listener receives this add-on; the second argument is passed as true.
    aLucyEnv.getMapManager().addMapManagerListener(new MapManagerListener(this), true);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Unplugs only the three tools; the OpenGL formats and the map manager listener are not
    // removed here.
    formatPlugin.unplugFrom(aLucyEnv);
    trackPlugin.unplugFrom(aLucyEnv);
    simulatorPlugin.unplugFrom(aLucyEnv);
  }

  // Auxiliary functions

  private ALcyProperties getConfiguration() {
    // The first call reads the file named by getConfigSourceName(); later calls return the cached
    // object.
    if (configSource == null) {
      configSource =
          LcyPropertyUtils.readConfigFile(getConfigSourceName());
    }
    return configSource;
  }

  /*package*/ final void releaseLayer(ILcyMapComponent aMapComponent) {
    // Links the selection of tracks to that of their trajectories and flight plans in the map.
    AsdiLayerMediator.install(aMapComponent.getMainGXYView());
  }

  // Only references these classes; the returned names are not used.
  private void touchClasses() {
    com.luciad.realtime.ILcdSimulatorModel.class.getName();
    TLcdASDIModelDecoder.class.getName();
    com.luciad.realtime.gxy.labeling.TLcdGXYContinuousLabelingAlgorithm.class.getName();
  }
}
