package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.format.raster.aQ;
import com.luciad.format.raster.aR;
import com.luciad.format.raster.bm;
import com.luciad.format.raster.bp;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.aS;

public class TLcdTileDatabaseDefaultLayerFactory implements ILcdGXYLayerFactory {

  @Override
  public com.luciad.view.gxy.A createGXYLayer(com.luciad.model.ILcdModel aModel) {
    aS gxyLayer = new aS(aModel, "Raster");
    gxyLayer.setGXYPainterProvider(createPainterProvider(aModel.getModelDescriptor()));
    return gxyLayer;
  }

  /**
   * Picks a painter provider by descriptor type. Any other descriptor yields null, so the layer is
   * left without a painter provider.
   */
  private com.luciad.view.gxy.J createPainterProvider(com.luciad.model.ILcdModelDescriptor aModelDescriptor) {
    if (aModelDescriptor instanceof aQ) {
      aR rasterPainterProvider = new RasterPainterFactory(this);
      // Forced painting is set on both the raster and the image providers.
      rasterPainterProvider.setForcePainting(true);
      return rasterPainterProvider;
    } else if (aModelDescriptor instanceof bm) {
      bp imagePainterProvider = new ImagePainterFactory(this);
      imagePainterProvider.setForcePainting(true);
      return imagePainterProvider;
    } else if (aModelDescriptor instanceof com.luciad.earth.model.c) {
      com.luciad.earth.c.a.l elevationPainterProvider = new com.luciad.earth.c.a.l();
      // Tile requests are made synchronously, set up the same way as in WarpTilePainter.
      elevationPainterProvider.setAsynchronousTileRequestAllowed(false);
      elevationPainterProvider.F(false);
      return elevationPainterProvider;
    }
    return null;
  }
}
