package com.luciad.format.raster;

/**
 * Per-thread short scratch array, since Java has no unsigned short type; sized on a thread's first
 * get.
 */
class UnsignedShortTileBuffer extends ThreadLocal {

  final TiledRasterSource fOwner;

  UnsignedShortTileBuffer(TiledRasterSource aOwner) {
    super();
    fOwner = aOwner;
  }

  protected Object initialValue() {
    return new short[fOwner.numDataElements];
  }
}
