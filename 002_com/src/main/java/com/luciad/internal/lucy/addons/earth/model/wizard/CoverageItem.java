package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.earth.tileset.TileSetCoverage;

/**
 * Combo entry for one coverage. The combo shows its name, which is also the key used to match
 * selections.
 */
class CoverageItem {

  private TileSetCoverage coverage;

  public CoverageItem( TileSetCoverage coverage ) {
    this.coverage = coverage;
  }

  public TileSetCoverage getCoverage() {
    return coverage;
  }

  @Override
  public String toString() {
    return getCoverage().getName();
  }

}
