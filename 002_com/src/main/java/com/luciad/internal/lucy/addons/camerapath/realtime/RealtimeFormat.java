/*
 * Realtime Lucy format for camera path models: it recognizes CameraPathRealtimeModel instances and
 * supplies each part the base realtime format asks for through its create methods. Layers come
 * from a camera path layer factory. Styles and customizer panels combine basic layer settings with
 * polyline painter and label settings. Workspace persistence uses SimulatorModelCodec for models
 * and SimulatorModelWorkspaceCodec for simulator models. Simulator models are produced by a
 * SimulatorModelFactory.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.addons.camerapath.realtime.model.CameraPathRealtimeModel;
import com.luciad.internal.lucy.format.realtime.AbstractRealtimeFormat;
import com.luciad.internal.lucy.gui.customizer.gxy.CustomizerPanelFactoryBuilder;
import com.luciad.internal.lucy.gui.customizer.gxy.label.LabelPanelFactory;
import com.luciad.internal.lucy.gui.customizer.gxy.style.StylePanelFactory;
import com.luciad.internal.lucy.style.codec.BasicLayerStyle;
import com.luciad.internal.lucy.style.codec.StyleCodecBuilder;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.style.gxy.SketchStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.SimulatorModel;
import com.luciad.view.gxy.BasicGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * This format contains and registers the Lucy format aspects.
 */
class RealtimeFormat extends AbstractRealtimeFormat {

  private static final String FORMAT_PREFIX = "CameraPathRealtimeFormat.";
  /**
   * Both prefixes end with the format segment, so the short prefix is
   * TLcyCameraPathAddOn.CameraPathRealtimeFormat.
   */
  private static final String FORMAT_LONG_PREFIX = "com.luciad.internal.lucy.addons.camerapath.TLcyCameraPathAddOn." + FORMAT_PREFIX;
  private static final String FORMAT_SHORT_PREFIX = "TLcyCameraPathAddOn." + FORMAT_PREFIX;

  public RealtimeFormat(ALcyFormat aParent, ILcyLucyEnv aEnv, ALcyProperties aStorage) {
    // The last argument has the same value as FORMAT_SHORT_PREFIX.
    super(aParent, aEnv, FORMAT_LONG_PREFIX, FORMAT_SHORT_PREFIX, aStorage,
        "TLcyCameraPathAddOn." + FORMAT_PREFIX);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Only the model's class is checked, not its descriptor.
    return aModel instanceof CameraPathRealtimeModel;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    // The short prefix also serves as the name of every layer this factory creates.
    return new TLcyCameraPathRealtimeGXYLayerFactory(getShortPrefix());
  }

  @Override
  protected com.luciad.internal.lucy.style.gxy.StyleCodec<BasicGXYLayer> createLayerStyleCodec() {
    // The sketch style codec reads its keys under the polylinePainter. prefix, while the layer
    // style codec uses an empty prefix.
    StyleCodecBuilder builder = new StyleCodecBuilder();
    builder.add(new BasicLayerStyle());
    builder.add(new LayerStyleCodec("", getLucyEnv()));
    builder.add(new SketchStyleCodec("polylinePainter."));
    return builder.build();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // All panels are combined into a single factory, filtered by getLayerFilter, so the method
    // returns a one-element array.
    CustomizerPanelFactoryBuilder lBuilder = new CustomizerPanelFactoryBuilder(getLayerFilter());
    lBuilder.add(new BasicLayerStyle());
    lBuilder.add(new StylePanelFactory("", true, true, getLucyEnv()));
    // Label settings are customized under the polylineLabelPainter. prefix.
    lBuilder.add(new LabelPanelFactory("polylineLabelPainter.", getLucyEnv()));
    return new ILcyCustomizerPanelFactory[]{lBuilder.build()};
  }

  @Override
  protected ContentTypeProvider createModelContentTypeProvider() {
    return new ModelContentTypeProvider(this);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The UID is the long prefix plus RealtimeModelCodec, which keeps it distinct from the
    // SimulatorModelCodec UID built below.
    return new ALcyWorkspaceObjectCodec[]{
        new SimulatorModelCodec(getLongPrefix() + "RealtimeModelCodec", getShortPrefix())
    };
  }

  @Override
  protected SimulatorModel createSimulatorModel(ILcdModel aModel) {
    // The model is passed unchanged to the creator returned by getSimulatorModelCreator.
    return getSimulatorModelCreator().createSimulatorModel(aModel);
  }

  @Override
  protected com.luciad.lucy.simulation.SimulatorModelCreator createSimulatorModelCreator(ILcyLucyEnv aEnv) {
    // The environment argument is not used; a new SimulatorModelFactory is returned on each call.
    return new SimulatorModelFactory();
  }

  @Override
  protected ALcyWorkspaceObjectCodec createSimulatorModelCodec(ILcyLucyEnv aEnv) {
    return new SimulatorModelWorkspaceCodec(getLongPrefix() + "SimulatorModelCodec", getShortPrefix(), this);
  }
}
