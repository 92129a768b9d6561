package com.luciad.internal.earth.bounds;

import java.util.Iterator;

/**
 * Iterates over the tiles covering a {@link TileRange} at each coarser level, up to level 0.
 *
 * @see PyramidTileIterator
 * @see TileRange#tiles()
 */
class PyramidTileIterable implements Iterable<TileKey> {

  final TileRange range;

  PyramidTileIterable(TileRange aRange) {
    this.range = aRange;
  }

  /**
   * Every call starts a new iterator at the parent level, so the iterable can be traversed more
   * than once.
   */
  public Iterator<TileKey> iterator() {
    return new PyramidTileIterator(this);
  }
}
