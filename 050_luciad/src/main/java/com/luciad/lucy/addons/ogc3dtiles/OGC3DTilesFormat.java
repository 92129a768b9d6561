package com.luciad.lucy.addons.ogc3dtiles;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.d;
import com.luciad.lucy.map.d_2;
import com.luciad.lucy.model.f;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * OGC 3D Tiles format
 */
final class OGC3DTilesFormat extends com.luciad.lucy.format.a {
  /**
   * Creates a new OGC 3D Tiles format.
   *
   * @param aLucyEnv     the service lookup for the app.
   * @param aLongPrefix  a prefix to use as the first part of preference compound keys and action ids.
   * @param aShortPrefix a shorter prefix to use as the first part of action names.
   * @param aPreferences the preferences to set the default values in.
   */
  OGC3DTilesFormat(d aLucyEnv, String aLongPrefix, String aShortPrefix, a_2 aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A model counts as 3D Tiles only when its descriptor type name is in the decoder's jHD set;
    // null is rejected.
    return aModel != null && TLcdOGC3DTilesModelDecoder.jHD.contains(
        aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected f createModelContentTypeProvider() {
    // Every model gets content type 2, whatever its contents.
    return aModel -> 2;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdOGC3DTilesModelDecoder decoder = new TLcdOGC3DTilesModelDecoder();
    // Input streams come from the Lucy environment's factory, so resources open through the app's
    // own I/O.
    decoder.setInputStreamFactory(
        com.luciad.internal.lucy.io.a.w(getLucyEnv()));
    // The decoder is wrapped so that decoding goes through TLinStatusSourceModelDecoder.
    return new ILcdModelDecoder[]{
        new TLinStatusSourceModelDecoder(decoder)
    };
  }

  @Override
  protected d_2 createGXYLayerTypeProvider() {
    // No GXY layer types are provided, so this format gives no 2D GXY layers.
    return null;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }
}
