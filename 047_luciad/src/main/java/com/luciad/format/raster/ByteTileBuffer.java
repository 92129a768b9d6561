/*
 * Gives each thread its own byte array, sized by the owner's numDataElements on first use.
 */
package com.luciad.format.raster;

class ByteTileBuffer extends ThreadLocal {

  final TiledRasterSource fOwner;

  ByteTileBuffer(TiledRasterSource aOwner) {
    super();
    fOwner = aOwner;
  }

  protected Object initialValue() {
    return new byte[fOwner.numDataElements];
  }
}
