/*
 * Sits between a base tile set and a caller's listener. Each ready base tile is turned into an
 * elevation tile in the stored reference and coverage before it is passed on, while failures are
 * forwarded unchanged.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

class ElevationTileListener implements TileListener {
  /**
   * Protected so UpdatedTileListener can bypass the conversion and hand the delegate a tile
   * directly.
   */
  protected final TileListener delegate;
  private final ILcdGeoReference geoReference;
  private final FeatureCoverage tileSet;

  public ElevationTileListener(FeatureCoverage aLayer, TileListener aDelegate, ILcdGeoReference aRef) {
    delegate = aDelegate;
    geoReference = aRef;
    tileSet = aLayer;
  }

  public void tileReady(Tile aTile, Object aUserObject) {
    Tile tile = ElevationTileSet3.createElevationTile(aTile, geoReference, tileSet);
    delegate.tileReady(tile, aUserObject);
  }

  public void tileFailed(int aLevel, long aTx, long aTy, TileSetCoverage aLayer, ILcdGeoReference aRef, TileDescriptor aType, Object aUserObject, String aMessage, Exception aFailure) {
    delegate.tileFailed(aLevel, aTx, aTy, aLayer, aRef, aType, aUserObject, aMessage, aFailure);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (!(aO instanceof ElevationTileListener)) return false;

    ElevationTileListener that = (ElevationTileListener) aO;
    // The coverage is left out of equality, so two listeners wrapping the same delegate and
    // reference are equal whatever their coverage; hashCode uses only the delegate, which stays
    // consistent with this.
    if (!delegate.equals(that.delegate)) return false;
    if (geoReference != null ? !geoReference.equals(that.geoReference) : that.geoReference != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }
}
