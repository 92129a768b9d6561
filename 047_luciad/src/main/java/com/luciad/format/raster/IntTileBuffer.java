/*
 * Gives each thread its own int array, sized by the owner's numDataElements on first use.
 */
package com.luciad.format.raster;

class IntTileBuffer extends ThreadLocal {

  final TiledRasterSource fOwner;

  IntTileBuffer(TiledRasterSource aOwner) {
    super();
    fOwner = aOwner;
  }

  protected Object initialValue() {
    return new int[fOwner.numDataElements];
  }
}
