/*
 * Keeps a key next to a coverage tile set, so that two instances are equal only when they hold the
 * very same key object and the superclass also finds them equal.
 */
package com.luciad.internal.view.terrain.cache;

import com.luciad.earth.tileset.EarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.earth.tileset.coverage.CoverageTileSet;
import com.luciad.model.ILcdModelReference;
import com.luciad.raster.Band;

import java.util.List;

class KeyedTileSet extends CoverageTileSet {

  private final Object key;

  public KeyedTileSet(EarthTileSet wrappedTileSet, ILcdEarthTileSetCoverage coverage, ILcdModelReference modelReference, List<Band> bands, Object key) {
    super(wrappedTileSet, coverage, modelReference, bands);
    this.key = key;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof KeyedTileSet)) {
      return false;
    }
    KeyedTileSet that = (KeyedTileSet) o;
    // The keys are compared by reference, so equal but distinct key objects make the tile sets
    // unequal.
    return (key == that.key) && super.equals(o);
  }
}
