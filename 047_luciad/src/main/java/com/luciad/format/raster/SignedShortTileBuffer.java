/*
 * Gives each thread its own short array, sized by the owner's numDataElements on first use.
 */
package com.luciad.format.raster;

class SignedShortTileBuffer extends ThreadLocal {

  final TiledRasterSource fOwner;

  SignedShortTileBuffer(TiledRasterSource aOwner) {
    super();
    fOwner = aOwner;
  }

  protected Object initialValue() {
    return new short[fOwner.numDataElements];
  }
}
