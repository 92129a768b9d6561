/*
 * Passes tile results from a delegate tile set on to a caller's listener, so that tiles and
 * failures carry the coverage the caller asked for rather than the delegate's. Equality and hash
 * code depend only on the wrapped listener.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDataType;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

public class CoverageRemappingTileListener implements TileListener {
  private final TileListener delegate;
  private final ILcdEarthTileSetCoverage coverage;
  private final CoverageAwareTile wrappedTile;

  public CoverageRemappingTileListener(TileListener aDelegate, CoverageAwareTile aWrappedTile) {
    delegate = aDelegate;
    wrappedTile = aWrappedTile;
    coverage = aWrappedTile.getCoverage();
  }

  public CoverageRemappingTileListener(TileListener aDelegate, ILcdEarthTileSetCoverage aCoverage) {
    delegate = aDelegate;
    coverage = aCoverage;
    wrappedTile = null;
  }

  @Override
  public void tileAvailable(Tile aTile, Object aParams) {
    // When the delegate reports the very tile that the held wrapper wraps, that wrapper is reused;
    // otherwise a new wrapper with the stored coverage is built around the tile and its inner
    // tile.
    if (wrappedTile != null && aTile == wrappedTile.getDelegateTile()) {
      delegate.tileAvailable(wrappedTile, aParams);
    } else {
      delegate.tileAvailable(new CoverageAwareTile(coverage, aTile, aTile.getInnerTile()), aParams);
    }
  }

  @Override
  public void tileFailed(int aLevel, long aRow, long aColumn, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aCRS, TileDataType aType, Object aParams, String aMessage, Exception aCause) {
    // The delegate's coverage argument is replaced by the stored one.
    delegate.tileFailed(aLevel, aRow, aColumn, coverage, aCRS, aType, aParams, aMessage, aCause);
  }

  public TileListener getDelegate() {
    return delegate;
  }

  @Override
  public boolean equals(Object aObject) {
    // Coverage and tile are ignored, so a listener built anew for cancelTile equals the one built
    // for produceTile around the same caller listener.
    return aObject instanceof CoverageRemappingTileListener && delegate.equals(((CoverageRemappingTileListener) aObject).delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }
}
