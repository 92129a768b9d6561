/*
 * Pairs a tile set coverage with the tile store that holds its tiles; toString returns the
 * coverage name, or null when there is no coverage.
 */
package com.luciad.earth.repository;

import com.luciad.earth.tileset.TileSetCoverage;

class NodeRef {
  final TileSetCoverage item;
  final TileStore store;

  public NodeRef(TileSetCoverage item, TileStore store) {
    this.item = item;
    this.store = store;
  }

  @Override
  public String toString() {
    return item != null ? item.getName() : null;
  }
}
