/*
 * Wraps a tile so that getCoverage returns a chosen coverage rather than the wrapped tile's own.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.earth.tileset.WrappedTile;

class CoverageAwareTile extends WrappedTile {
  private final ILcdEarthTileSetCoverage coverage;

  public CoverageAwareTile(ILcdEarthTileSetCoverage aCoverage, Tile aTile, Tile aInnerTile) {
    // The private constructor wraps the inner tile with the same coverage, so the outer and inner
    // tiles both report it.
    super(aTile, new CoverageAwareTile(aCoverage, aInnerTile));
    coverage = aCoverage;
  }

  private CoverageAwareTile(ILcdEarthTileSetCoverage aCoverage, Tile aTile) {
    super(aTile);
    coverage = aCoverage;
  }


  @Override
  public ILcdEarthTileSetCoverage getCoverage() {
    return coverage;
  }
}
