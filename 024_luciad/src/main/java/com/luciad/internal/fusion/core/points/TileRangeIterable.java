package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import java.util.Iterator;

/**
 * An iterable over all ancestors of a tile range
 */
class TileRangeIterable implements Iterable<TileIndex> {
  final TileRange range;

  TileRangeIterable(TileRange range) {
    this.range = range;
  }

  @Override
  public Iterator<TileIndex> iterator() {
    // Each call starts a fresh walk over the ancestors, beginning at the parent level.
    return new TileRangeLevelIterator(this);
  }
}
