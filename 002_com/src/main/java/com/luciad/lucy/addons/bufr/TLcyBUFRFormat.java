/*
 * Lucy file format for BUFR data shown in GXY views. One modelCache, built on the workspace
 * manager, is shared by the decoder, which records each decoded model in it, and by both workspace
 * codecs, which receive it when they are created. The decoder is created and registered with the
 * cache inside a supplier handed to TLcyLazyModelDecoderWrapperFactory.c. Layers are labeled and
 * not selectable, and one painter provider draws both shapes and labels.
 */
package com.luciad.lucy.addons.bufr;

import com.luciad.format.bufr.TLcdBUFRModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.ad;
import com.luciad.internal.lucy.p.D;
import com.luciad.internal.lucy.p.G;
import com.luciad.internal.lucy.p.H;
import com.luciad.lucy.workspace.c;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

final class TLcyBUFRFormat extends ALcyFileFormatWithStyle {
  final D modelCache;

  protected TLcyBUFRFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    modelCache = new D(aLucyEnv.getWorkspaceManager());
  }

  @Override
  protected ILcdGXYLayerFactory dme() {
    return aModel -> {
      ad layer = new ad(aModel, this.getShortPrefix());
      layer.setLabeled(true);
      com.luciad.internal.format.g.b.b.a painterProvider = new com.luciad.internal.format.g.b.b.a(com.luciad.format.bufr.a_2.fsm);

      // The same provider object serves as both painter and label painter, so shapes and labels
      // share one configuration.
      layer.setGXYPainterProvider((J) painterProvider);
      layer.setGXYLabelPainterProvider(painterProvider);
      layer.setSelectable(false);

      return layer;
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A null model or a null descriptor gives false rather than an exception. The comparison is
    // case-sensitive, so a type name of "bufr" is rejected.
    return aModel != null && aModel.getModelDescriptor() != null && "BUFR".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every model gets content type 2, whatever its contents.
    return aModel -> 2;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.c(() -> {
      BUFRModelDecoder bufrDecoder = new BUFRModelDecoder(this, new TLcdBUFRModelDecoder());
      // Registers this decoder with the shared cache each time the supplier runs.
      modelCache.j(bufrDecoder);
      return bufrDecoder;
    }, getLucyEnv());
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected c[] createModelWorkspaceCodecs() {
    // Each codec gets its own new BufrModelFilter but the same modelCache. Its name is the long
    // prefix with ModelCodec or ModelTreeNodeCodec appended.
    H modelCodec = new H(getLongPrefix() + "ModelCodec", new BufrModelFilter(), getShortPrefix(), modelCache);
    G treeNodeCodec = new G(getLongPrefix() + "ModelTreeNodeCodec", new BufrModelFilter(), modelCache, getShortPrefix());
    return new c[]{modelCodec, treeNodeCodec};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Every model maps to layer type 1.
    return aModel -> 1;
  }

}
