package com.luciad.format.mbtiles;

/**
 * Explicitly defined data types that <c>MBTiles</c> can parse.
 */
public enum TileDataType {
  /**
   * Tiles holding raster images.
   */
  IMAGE_TILES,
  /**
   * Tiles holding vector data.
   */
  VECTOR_TILES
}
