/*
 * Wraps a tile set coverage so that a JComboBox shows its name, since the combo renders its
 * entries through toString.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;

class CoverageItem {

  private ILcdEarthTileSetCoverage coverage;

  public CoverageItem( ILcdEarthTileSetCoverage coverage ) {
    this.coverage = coverage;
  }

  public ILcdEarthTileSetCoverage getCoverage() {
    return coverage;
  }

  @Override
  public String toString() {
    return getCoverage().getName();
  }

}
