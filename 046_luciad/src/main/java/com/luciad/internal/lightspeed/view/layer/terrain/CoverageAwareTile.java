package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.internal.earth.tileset.WrappedTile;

class CoverageAwareTile extends WrappedTile {
  private final TileSetCoverage coverage;

  public CoverageAwareTile(TileSetCoverage aCoverage, Tile aTile, Tile aInnerTile) {
    // The inner tile is wrapped too, so it also reports the remapped coverage.
    super(aTile, new CoverageAwareTile(aCoverage, aInnerTile));
    coverage = aCoverage;
  }

  private CoverageAwareTile(TileSetCoverage aCoverage, Tile aTile) {
    super(aTile);
    coverage = aCoverage;
  }


  @Override
  public TileSetCoverage getCoverage() {
    return coverage;
  }
}
