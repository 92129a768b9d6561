/*
 * Describes point cloud models to the format framework by recognizing them, decoding them and
 * rejecting classic (GXY) rendering. Models are recognized by their descriptor's type name, the
 * same "LuciadPC" test used by the Lightspeed style format. Decoding goes through one point cloud
 * decoder inside a status wrapper.
 */
package com.luciad.lucy.addons.lpc;

import com.luciad.format.tiled3d.lpc.TLcdPointCloudModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * File format for point cloud models.
 */
final class PointCloudFormat extends ALcyFileFormat {

  PointCloudFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Returns false for a null model, so callers may pass null without a check.
    return aModel != null && "LuciadPC".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every model gets the constant content type 2; the argument is ignored.
    return aModel -> 2;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdPointCloudModelDecoder decoder = new TLcdPointCloudModelDecoder();
    // The array has a single entry, the point cloud decoder wrapped rather than exposed directly.
    return new ILcdModelDecoder[]{new TLinStatusSourceModelDecoder(decoder)};
  }

  /**
   * Returning null here and below leaves GXY views with no layer type or factory.
   */
  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // AWT rendering is not supported
    return null;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    // AWT rendering is not supported
    return null;
  }

}
