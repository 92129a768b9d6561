/*
 * GXY format for OSGB data. A model belongs to it when its descriptor's type name is "OSGB", and
 * every model reports content type 2. Decoding goes through a TLcdOSGBModelDecoder, set up with
 * the Lucy environment and wrapped in TLinStatusSourceModelDecoder. No GXY layer type provider or
 * layer factory is supplied, since both factory methods return null.
 */
package com.luciad.lucy.addons.osgb;

import com.luciad.format.tiled3d.osgb.TLcdOSGBModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.a;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Format for OSGB data.
 */
final class OSGBVectorFormat extends a {

  public OSGBVectorFormat(ILcyLucyEnv aLookup, String aLongPrefix, String aShortPrefix, a_2 aPreferences) {
    super(aLookup, aLongPrefix, aShortPrefix, aPreferences);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A null model gives false. A null type name also gives false, because equals is called on the
    // literal.
    return aModel != null && "OSGB".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // The model argument is ignored, so every model maps to content type 2.
    return aModel -> 2;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdOSGBModelDecoder decoder = new TLcdOSGBModelDecoder();
    decoder.a(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    decoder.setInputStreamFactory(com.luciad.internal.lucy.io.a.w(getLucyEnv()));
    // Only the wrapping decoder is exposed; the configured OSGB decoder sits inside it.
    return new ILcdModelDecoder[]{new TLinStatusSourceModelDecoder(decoder)};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Returns null, as does createGXYLayerFactory below.
    return null;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }
}
