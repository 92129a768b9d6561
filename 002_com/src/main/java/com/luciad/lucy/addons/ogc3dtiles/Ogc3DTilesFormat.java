/*
 * Format for OGC 3D Tiles data. A model belongs to it when its descriptor type name is one of the
 * type names the OGC 3D Tiles decoder supports. Decoding uses a single such decoder, which reads
 * its input through a stream factory built from the Lucy environment and is wrapped in a
 * status-source decoder. Every model reports the same content type, and both GXY hooks return
 * null.
 */
package com.luciad.lucy.addons.ogc3dtiles;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.io.InputStreamFactories;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.BasicFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * This class defines the model decoders used to handle the OGC 3D Tiles
 * file format.
 */
final class Ogc3DTilesFormat extends BasicFormat {

  Ogc3DTilesFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // The null check covers only the model; a model whose descriptor is null would still throw
    // here.
    return aModel != null && TLcdOGC3DTilesModelDecoder.SUPPORTED_TYPE_NAMES.contains(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // every model of this format reports content type 2
    return aModel -> 2;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdOGC3DTilesModelDecoder modelDecoder = new TLcdOGC3DTilesModelDecoder();
    modelDecoder.setInputStreamFactory(InputStreamFactories.createInputStreamFactory(getLucyEnv()));
    // Callers receive a one-element array holding only the wrapper, with the configured OGC
    // decoder inside it.
    return new ILcdModelDecoder[]{new TLinStatusSourceModelDecoder(modelDecoder)};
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
