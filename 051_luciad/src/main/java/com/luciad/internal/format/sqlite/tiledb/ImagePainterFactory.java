package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.format.raster.bp;

class ImagePainterFactory extends bp {

  final TLcdTileDatabaseDefaultLayerFactory factory;

  ImagePainterFactory(TLcdTileDatabaseDefaultLayerFactory aFactory) {
    factory = aFactory;
  }

  @Override
  public com.luciad.view.gxy.I getGXYPainter(Object aObject) {
    // Only com.luciad.format.raster.m objects get a painter. Anything else gets null and is not
    // painted by this provider.
    if (aObject instanceof com.luciad.format.raster.m) {
      return super.getGXYPainter(aObject);
    } else {
      return null;
    }
  }
}
