package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

class RasterPainterFactory extends TLcdMultilevelRasterPainter {

  final TLcdTileDatabaseDefaultLayerFactory factory;

  RasterPainterFactory(TLcdTileDatabaseDefaultLayerFactory aFactory) {
    factory = aFactory;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Only multilevel rasters get a painter. Anything else gets null and is not
    // painted by this provider.
    if (aObject instanceof ILcdMultilevelRaster) {
      return super.getGXYPainter(aObject);
    } else {
      return null;
    }
  }
}
