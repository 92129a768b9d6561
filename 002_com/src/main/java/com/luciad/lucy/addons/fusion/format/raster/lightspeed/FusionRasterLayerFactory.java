/*
 * Builds Lightspeed raster layers for Fusion models on top of the base raster layer factory,
 * changing only the layer type of PNG image coverages and supplying no presentation factory of its
 * own.
 */
package com.luciad.lucy.addons.fusion.format.raster.lightspeed;

import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspRasterLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.sld.style.LightspeedLayerPresentationFactory;
import com.luciad.view.lightspeed.layer.LayerType;
import com.luciad.view.lightspeed.layer.raster.RasterLayerBuilder;

class FusionRasterLayerFactory extends ALcyLspRasterLayerFactory {
  final TLcyLspFusionRasterFormat format;

  /**
   * Raster layer factory for Fusion models.
   *
   * @param aFormat the owning format
   * @param aLucyEnv the Lucy environment
   */
  FusionRasterLayerFactory(TLcyLspFusionRasterFormat aFormat, ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
    format = aFormat;
  }

  @Override
  protected RasterLayerBuilder createLayerBuilder(ILcdModel aModel) {
    // Starts from the builder the base class configures and afterwards adjusts only its layer
    // type.
    RasterLayerBuilder layer = super.createLayerBuilder(aModel);
    ILcdModelDescriptor md = aModel.getModelDescriptor();
    if (md instanceof com.luciad.fusion.tilestore.model.CoverageModelDescriptor) {
      CoverageMetadata coverageMetaData = ((com.luciad.fusion.tilestore.model.TileStoreModelDescriptor) md).getCoverageMetadata();
      // Only coverage descriptors with metadata and the IMAGE data type qualify; null metadata or
      // any other data type leaves the layer type the base builder chose.
      if (coverageMetaData != null && coverageMetaData.getDataType() == com.luciad.fusion.tilestore.TileDataType.IMAGE) {
        // For example, a coverage stored as "image/jpeg" keeps the base type, while "image/png"
        // becomes TRANSPARENT, since PNG tiles can carry an alpha channel.
        if ("image/png".equals(coverageMetaData.getFormat()) ) {
          layer.setLayerType(LayerType.TRANSPARENT);
        }
      }
    }
    return layer;
  }

  @Override
  protected LightspeedLayerPresentationFactory createPresentationFactory(ILcdModel aModel) {
    return null;
  }
}
