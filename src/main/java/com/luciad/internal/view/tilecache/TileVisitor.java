package com.luciad.internal.view.tilecache;

/** Generic visitor mechanism for tiles. */
interface TileVisitor {
  /**
   * Receives only the x and y of each visited tile; the level is not passed.
   */
  void accept(long x, long y);
}
