/*
 * Registers line-of-sight data as a Lucy format with no file decoders and no GXY layer support. It
 * recognises LOS models and supplies workspace codecs for the model and for each LosState in it.
 * It also supplies the customizer panel factory. The altitude context function is only passed on
 * to the domain object codec.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.internal.lucy.addons.tea.los.LosModels;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.TLcdShapeAltitudeContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.Serializable;
import java.util.function.Function;

class LosFormat extends com.luciad.lucy.format.ALcyFileFormat {

  /**
   * Accepts Lucy domain object contexts whose model is a LOS model. The intersection cast with
   * Serializable makes the lambda serializable.
   */
  final static ILcdFilter losModelFilter = (ILcdFilter & Serializable)
          aObject -> aObject instanceof com.luciad.lucy.util.context.TLcyDomainObjectContext && LosModels.isLosModel(((com.luciad.lucy.util.context.TLcyDomainObjectContext) aObject).getModel());

  private final Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> altitudeContextFunction;

  LosFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aShortPrefix, String aLongPrefix, com.luciad.lucy.util.properties.ALcyProperties aProperties, Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> altitudeContextFunction) {
    super(aLucyEnv, aShortPrefix, aLongPrefix, aProperties);
    this.altitudeContextFunction = altitudeContextFunction;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return LosModels.isLosModel(aModel);
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Gives the same content type value for every model.
    return aModel -> 1;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // With no decoders and no file type descriptors, LOS models are never read from files through
    // this format; LosModelCodec and LosContextManager create them.
    return new ILcdModelDecoder[]{};
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{new LosModelCodec(getLongPrefix())};
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Passes the format's own prefixes, configuration properties and environment, so the codec's
    // keys and defaults follow this format.
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{new LosDomainObjectCodec(getShortPrefix(), getLongPrefix(), getProperties(), getLucyEnv(), altitudeContextFunction)};
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[]{};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // No GXY layer type provider or layer factory is supplied; both methods return null.
    return null;
  }

  @Override
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[]{new LosCustomizerPanelFactory(this)};
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }

}
