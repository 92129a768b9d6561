/*
 * S-101 file format for GXY views. It decodes files through a lazily wrapped TLcdS101ModelDecoder,
 * recognises models by the "S-101" type name and builds layers with TLcyS101LayerFactory. It also
 * sets up painter-style handlers, a workspace model codec that shares the same decoder, and a
 * style convertor tied to the layer and display-settings prefixes.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.model.TLcdS101ModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.lightspeed.q;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.provider.b_2;
import com.luciad.internal.lucy.p.F;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.io.Serializable;

class TLcyS101Format extends ALcyFileFormatWithStyle {
  private final ILcdModelDecoder modelDecoder;
  private final com.luciad.lucy.ILcyLucyEnv lucy;

  TLcyS101Format(com.luciad.lucy.ILcyLucyEnv aContext, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aContext, aLongPrefix, aShortPrefix, aProperties);
    lucy = aContext;

    TLcdS101ModelDecoder lDecoder = new TLcdS101ModelDecoder();
    // The decoder is created once and captured by the supplier, and the wrapper decides when to
    // request it. The same wrapped decoder serves createModelDecoders and the workspace codec.
    modelDecoder = TLcyLazyModelDecoderWrapperFactory.c(() -> lDecoder, aContext);
  }

  @Override
  protected ILcdGXYLayerFactory dme() {
    return new TLcyS101LayerFactory(lucy);
  }

  @Override
  protected b_2<ILcdGXYLayer> dmf() {
    // Entries are added in a fixed order: a filter for S-101 painter providers, a handler with an
    // empty prefix, then S101PainterStyleHandler writing under s101painter.
    com.luciad.internal.lucy.k.a.g lPainterSet = new com.luciad.internal.lucy.k.a.g();
    lPainterSet.a(new com.luciad.internal.lucy.addons.j.a.b((G<J> & Serializable) (J aProvider) -> aProvider instanceof com.luciad.internal.format.s101.view.gxy.b));
    lPainterSet.a(new com.luciad.internal.lucy.k.a.b.a("", getLucyEnv()));
    lPainterSet.a(new S101PainterStyleHandler("s101painter."));
    return lPainterSet.dRO();
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Any other type name, including null, is rejected; a model with a null descriptor throws
    // NullPointerException.
    return "S-101".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every model gets the same content type, 2, regardless of its contents.
    return aModel -> 2;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The codec ID is the long prefix plus modelCodec, and the codec reuses this format's model
    // filter and the shared decoder.
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{new F(getLongPrefix() + "modelCodec", createModelOfFormatFilter(),
                                                    modelDecoder, getShortPrefix())};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Every layer gets the same type, 2.
    return aGXYLayer -> 2;
  }

  @Override
  protected q createLayerStyleConvertor() {
    // The two prefixes given here are layer.s101painter. and s101DisplaySettings.
    return new com.luciad.internal.lucy.addons.j.a.a.a(getLucyEnv(),
                                                               "layer.s101painter.",
                                                               "s101DisplaySettings.");
  }

}
