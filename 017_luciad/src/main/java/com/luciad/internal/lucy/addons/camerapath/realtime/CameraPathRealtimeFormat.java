/*
 * Defines the realtime camera path format by filling in the factory hooks of
 * AbstractRealtimeFormat around the static camera path format. It produces styled GXY layers
 * through TLcyCameraPathRealtimeGXYLayerFactory, together with matching style codecs and
 * customizer panels. It recognises CameraPathSimulatorTrackModel instances as its own models and
 * builds simulator models with SimulatorModelFactory. Workspace persistence is split between
 * RealtimeModelCodec for track models and CameraPathSimulatorModelCodec for the simulator model.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.addons.camerapath.realtime.model.CameraPathSimulatorTrackModel;
import com.luciad.internal.lucy.format.realtime.AbstractRealtimeFormat;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.LabelPainterCustomizerPanelFactory;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecBuilder;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.OutlinePointListCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class CameraPathRealtimeFormat extends AbstractRealtimeFormat {

  private static final String FORMAT = "CameraPathRealtimeFormat.";
  /**
   * The long prefix serves as a base for codec UIDs, and the short prefix is passed as both the
   * short prefix and the property prefix of the base format.
   */
  private static final String UID_PREFIX = "com.luciad.internal.lucy.addons.camerapath.TLcyCameraPathAddOn." + FORMAT;
  private static final String PREFIX = "TLcyCameraPathAddOn." + FORMAT;

  public CameraPathRealtimeFormat(ALcyFormat aStaticFormat, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aStaticFormat, aLucyEnv, UID_PREFIX, PREFIX, aProperties, PREFIX);
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new TLcyCameraPathRealtimeGXYLayerFactory( getShortPrefix() );
  }


  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    // Style properties are encoded by three parts: the default layer painter source, generic GXY
    // layer style, and outline point-list style under the "polylinePainter." key prefix.
    final StyleCodecBuilder builder = new StyleCodecBuilder();

    builder.add(new DefaultLayerPainterSource());
    builder.add(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.add(new OutlinePointListCodec("polylinePainter."));
    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Produces a single customizer panel factory that combines the painter source, the general
    // layer settings and the label painter settings under "polylineLabelPainter.".
    final StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.add(new DefaultLayerPainterSource());
    builder.add(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));
    builder.add(new LabelPainterCustomizerPanelFactory("polylineLabelPainter.", getLucyEnv()));
    return new ILcyCustomizerPanelFactory[]{builder.build()};
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every model gets the same content type constant, without inspecting the model.
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        return 2;
      }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The codec UID is derived from the long prefix, and its property keys are derived from the
    // short prefix.
    return new ALcyWorkspaceObjectCodec[]{
        new RealtimeModelCodec(getLongPrefix() + "RealtimeModelCodec", getShortPrefix())
    };
  }

  @Override
  protected ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    // Uses the factory returned by getSimulatorModelFactory, so a model that SimulatorModelFactory
    // rejects raises its IllegalArgumentException.
    return getSimulatorModelFactory().createSimulatorModel(aModel);
  }

  @Override
  protected ILcySimulatorModelFactory createSimulatorModelFactory(ILcyLucyEnv aLucyEnv) {
    return new SimulatorModelFactory();
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Only track models are claimed by this format; the underlying CameraPathCollectionModel is
    // not.
    return aModel instanceof CameraPathSimulatorTrackModel;
  }

  @Override
  protected ALcyWorkspaceObjectCodec createWorkspaceObjectCodec(ILcyLucyEnv aLucyEnv) {
    return new CameraPathSimulatorModelCodec(getLongPrefix() + "SimulatorModelCodec", getShortPrefix(), this);
  }
}
