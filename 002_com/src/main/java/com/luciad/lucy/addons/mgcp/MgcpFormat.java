/*
 * Sets up the MGCP file format around one decoder that the constructor builds once. That decoder
 * is shared by the decoder array and the workspace model codec. Layer creation, content typing and
 * layer typing are handed to small helpers, and models are recognized by the exact descriptor type
 * name "MGCP".
 */
package com.luciad.lucy.addons.mgcp;

import com.luciad.format.mgcp.TLcdMGCPModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.ad;
import com.luciad.internal.lucy.p.F;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class MgcpFormat extends ALcyFileFormatWithStyle {

  private final ILcdModelDecoder decoder;

  MgcpFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    TLcdMGCPModelDecoder decoderImpl = new TLcdMGCPModelDecoder();
    // The Lucy environment is registered as the status listener of the underlying MGCP decoder.
    decoderImpl.addStatusListener(getLucyEnv());
    // The concrete decoder goes into the factory only through a supplier, and the single wrapper
    // it returns is the instance used by both createModelDecoders and the workspace codec.
    decoder = TLcyLazyModelDecoderWrapperFactory.c(() -> decoderImpl, aLucyEnv);
  }

  @Override
  protected ILcdGXYLayerFactory dme() {
    return aModel -> {
      // Each layer is built from the model and the short prefix, then passed to J before it is
      // returned.
      ad layer = new ad(aModel, getShortPrefix());
      com.luciad.internal.symbology.c.b.b.a.J(layer);
      return layer;
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // The match is exact and case-sensitive, so a type name such as "mgcp" gives false.
    return "MGCP".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new MgcpContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The codec ID is the long prefix followed by "modelCodec". The codec gets the same
    // model-of-format filter and shared decoder as the rest of this format.
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{new F(getLongPrefix() + "modelCodec", createModelOfFormatFilter(), decoder, getShortPrefix())};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new MgcpLayerTypeProvider(this);
  }
}
