package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

class ImagePainterFactory extends TLcdRasterPainter {

  final TLcdTileDatabaseDefaultLayerFactory factory;

  ImagePainterFactory(TLcdTileDatabaseDefaultLayerFactory aFactory) {
    factory = aFactory;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Only rasters get a painter. Anything else gets null and is not
    // painted by this provider.
    if (aObject instanceof ILcdRaster) {
      return super.getGXYPainter(aObject);
    } else {
      return null;
    }
  }
}
