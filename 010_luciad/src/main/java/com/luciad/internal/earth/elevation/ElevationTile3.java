/*
 * A DefaultTile with no added behaviour; its distinct type is what TileRequest.isFallbackTile
 * tests for, so tiles built by createFallbackTile can be told apart from other tiles.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.DefaultTile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.PixelData;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape2D.ViewRectangle;

class ElevationTile3 extends DefaultTile {
  public ElevationTile3(ViewRectangle aBounds, PixelData aData, int aLevel, long aTx, long aTy, TileSetCoverage aLayer, ILcdGeoReference aRef, TileDescriptor aType) {
    super(aBounds, aData, aLevel, aTx, aTy, aLayer, aRef, aType);
  }
}
