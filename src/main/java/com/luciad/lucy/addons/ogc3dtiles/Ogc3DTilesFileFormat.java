package com.luciad.lucy.addons.ogc3dtiles;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Base format for 3D Tiles files.
 */
final class Ogc3DTilesFileFormat extends ALcyFileFormat {

  Ogc3DTilesFileFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Matches on the descriptor type name only, so any model whose descriptor reports one of the
    // decoder's type names ("3D Tiles" or "3D Tiles 1.1") is accepted. A null model is rejected.
    return aModel != null && TLcdOGC3DTilesModelDecoder.SUPPORTED_NAMES.contains(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every model gets the same content type value, whatever its content.
    return aModel -> 2;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdOGC3DTilesModelDecoder ogc3DTilesModelDecoder = new TLcdOGC3DTilesModelDecoder();
    // The decoder reads through the environment's default input stream factory instead of its own.
    ogc3DTilesModelDecoder.setInputStreamFactory(TLinIOUtil.createDefaultInputStreamFactory(getLucyEnv()));
    // The single decoder is wrapped in a status source decoder, so callers always get an array of
    // length one.
    return new ILcdModelDecoder[]{new TLinStatusSourceModelDecoder(ogc3DTilesModelDecoder)};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return null;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }
}
