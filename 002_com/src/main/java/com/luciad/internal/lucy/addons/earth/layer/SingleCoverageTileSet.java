/*
 * Presents a base tile set as if it held just one of its coverages. The constructor finds that
 * coverage's index in the base tile set. The overrides then report at most one coverage, always
 * the one at that index.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.internal.earth.b.d.S;

class SingleCoverageTileSet extends S {
  private final int tileSetIndex;

  public SingleCoverageTileSet(com.luciad.earth.tileset.ILcdEarthTileSet base, com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage) {
    super(base, false);
    int index = -1;
    for (int i = 0; i < super.getTileSetCoverageCount(); i++) {
      // Matches by identity, so an equal but distinct coverage object is rejected by the check
      // below.
      if (super.getTileSetCoverage(i) == coverage) {
        index = i;
        break;
      }
    }
    if (index == -1) {
      throw new IllegalArgumentException("Coverage " + coverage + " is no coverage of tile set " + bEE());
    }
    this.tileSetIndex = index;
  }

  @Override
  public com.luciad.earth.tileset.ILcdEarthTileSetCoverage getTileSetCoverage(String coverageName) {
    com.luciad.earth.tileset.ILcdEarthTileSet source = bEE();
    if (source != null) {
      com.luciad.earth.tileset.ILcdEarthTileSetCoverage sourceCoverage = source.getTileSetCoverage(tileSetIndex);
      // Only the chosen coverage can be found by name; any other name, even one present in the
      // base tile set, gives null.
      if (sourceCoverage.getName().equals(coverageName)) {
        return sourceCoverage;
      }
    }
    return null;
  }

  @Override
  public com.luciad.earth.tileset.ILcdEarthTileSetCoverage getTileSetCoverage(int index) {
    if (index != 0) {
      throw new IndexOutOfBoundsException(index + " > 0");
    }
    return super.getTileSetCoverage(tileSetIndex);
  }

  @Override
  public int getTileSetCoverageCount() {
    // Capped at 1, matching getTileSetCoverage(int), which accepts only index 0.
    return Math.min(super.getTileSetCoverageCount(), 1);
  }
}
