/*
 * Identifies a tile by layer key, filter scale level and tile coordinate; two keys are equal only
 * when all three parts are, so it can serve as a hash map key.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.earth.tile.TileCoordinate;

/**
 * A composite (non-atomary) key to identify a tile in a layer.
 */
class TileKey {
  final Object layerKey;
  final int filterScaleLevel;
  final TileCoordinate tileCoordinate;

  public TileKey(Object aLayerKey, int aFilterScaleLevel, TileCoordinate aTileCoordinate) {
    layerKey = aLayerKey;
    filterScaleLevel = aFilterScaleLevel;
    tileCoordinate = aTileCoordinate;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    TileKey tileKey = (TileKey) aO;

    if (filterScaleLevel != tileKey.filterScaleLevel) return false;
    // layerKey and tileCoordinate are dereferenced without null checks, so both must be non-null;
    // hashCode relies on this too.
    if (!layerKey.equals(tileKey.layerKey)) return false;
    return tileCoordinate.equals(tileKey.tileCoordinate);

  }

  @Override
  public int hashCode() {
    // Combines the three parts with the multiplier 31, consistent with equals.
    int result = layerKey.hashCode();
    result = 31 * result + filterScaleLevel;
    result = 31 * result + tileCoordinate.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TileKey{" +
           "fLayerKey=" + layerKey +
           ", fFilterScaleLevel=" + filterScaleLevel +
           ", fTileCoordinate=" + tileCoordinate +
           '}';
  }
}
