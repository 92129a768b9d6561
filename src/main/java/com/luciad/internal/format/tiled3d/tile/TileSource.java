package com.luciad.internal.format.tiled3d.tile;

/**
 * Where the content of a tile is read from: over HTTP, or from local files.
 */
public enum TileSource {
  HTTP,
  LOCAL_FILES
}
