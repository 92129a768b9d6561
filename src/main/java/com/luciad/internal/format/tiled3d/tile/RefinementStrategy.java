package com.luciad.internal.format.tiled3d.tile;

/**
 * How a client refines from a tile to its children: the children replace the tile, or they are
 * added to it.
 */
public enum RefinementStrategy {
  REPLACE,
  ADD
}
