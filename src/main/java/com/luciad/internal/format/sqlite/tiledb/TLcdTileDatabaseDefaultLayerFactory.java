/*
 * Builds a GXY layer named "Raster" for a tile database model and chooses its painter provider
 * from the type of the model descriptor.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

public class TLcdTileDatabaseDefaultLayerFactory implements ILcdGXYLayerFactory {

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    TLcdGXYLayer gxyLayer = new TLcdGXYLayer(aModel, "Raster");
    // If the descriptor matches none of the three types, createPainterProvider returns null and
    // that null is handed to the layer as its provider.
    gxyLayer.setGXYPainterProvider(createPainterProvider(aModel.getModelDescriptor()));
    return gxyLayer;
  }

  private ILcdGXYPainterProvider createPainterProvider(ILcdModelDescriptor aModelDescriptor) {
    // The descriptor is tested in this order and the first matching type decides the provider.
    if (aModelDescriptor instanceof TLcdMultilevelRasterModelDescriptor) {
      // This provider only hands out painters for multilevel rasters and returns null for any
      // other object.
      TLcdMultilevelRasterPainter rasterPainterProvider = new RasterPainterFactory(this);
      rasterPainterProvider.setForcePainting(true);
      return rasterPainterProvider;
    } else if (aModelDescriptor instanceof TLcdRasterModelDescriptor) {
      // This provider only hands out painters for single rasters and returns null for any other
      // object.
      TLcdRasterPainter imagePainterProvider = new ImagePainterFactory(this);
      imagePainterProvider.setForcePainting(true);
      return imagePainterProvider;
    } else if (aModelDescriptor instanceof ILcdEarthModelDescriptor) {
      TLcdEarthGXYRasterPainter elevationPainterProvider = new TLcdEarthGXYRasterPainter();
      // Tile requests stay synchronous and arriving tiles do not repaint the view, the same
      // settings WarpTilePainter applies to itself.
      elevationPainterProvider.setAsynchronousTileRequestAllowed(false);
      elevationPainterProvider.setRepaintViewWhenTileAvailable(false);
      return elevationPainterProvider;
    }
    return null;
  }
}
