/*
 * Presents one given coverage in place of the wrapped tile set's coverages, with all other
 * behaviour coming from the wrapper base class. Lookup by name matches only that coverage's exact
 * name.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;

/**
 * A wrapper around a tileset that exposes only 1 coverage.
 */
public class TLinEarthSingleCoverageTileSet extends ALcdEarthTileSetWrapper {

  private final ILcdEarthTileSetCoverage coverage;

  public TLinEarthSingleCoverageTileSet(ILcdEarthTileSet aTileset, ILcdEarthTileSetCoverage aCoverage) {
    super(aTileset);
    coverage = aCoverage;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    if (aIndex != 0) {
      // Only index 0 is valid. The message writes the range in half-open notation.
      throw new IndexOutOfBoundsException(aIndex + " is not in [0,1[");
    }
    return coverage;
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    // String.equals returns false for a null argument, so a null name gives false here and null
    // from the lookup below.
    return coverage.getName().equals(aCoverageName);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    return (containsTileSetCoverage(aCoverageName)) ? coverage : null;
  }

}
