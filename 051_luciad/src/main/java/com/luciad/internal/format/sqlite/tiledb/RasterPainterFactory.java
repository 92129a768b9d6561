package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.format.raster.aR;

class RasterPainterFactory extends aR {

  final TLcdTileDatabaseDefaultLayerFactory factory;

  RasterPainterFactory(TLcdTileDatabaseDefaultLayerFactory aFactory) {
    factory = aFactory;
  }

  @Override
  public com.luciad.view.gxy.I getGXYPainter(Object aObject) {
    // Only com.luciad.format.raster.i objects get a painter. Anything else gets null and is not
    // painted by this provider.
    if (aObject instanceof com.luciad.format.raster.i) {
      return super.getGXYPainter(aObject);
    } else {
      return null;
    }
  }
}
