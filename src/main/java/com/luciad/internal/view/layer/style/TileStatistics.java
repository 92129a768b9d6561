/*
 * Immutable counts of tiles, vertices and pixels; sum adds two instances field by field into a new
 * one.
 */
package com.luciad.internal.view.layer.style;

public class TileStatistics {

  public final int tiles;
  public final int vertices;
  public final int pixels;

  public TileStatistics() {
    this(0, 0, 0);
  }

  public TileStatistics(int aTiles, int aVertexCount, int aPixelCount) {
    tiles = aTiles;
    vertices = aVertexCount;
    pixels = aPixelCount;
  }

  public static TileStatistics sum(TileStatistics aLeft, TileStatistics aRight) {
    return new TileStatistics(aLeft.tiles + aRight.tiles, aLeft.vertices + aRight.vertices, aLeft.pixels + aRight.pixels);
  }

  @Override
  public String toString() {
    // Vertices print in thousands and pixels in millions: 2 tiles, 1500 vertices and 2500000
    // pixels give "2 tiles, 1.5k vertices, 2.500 MPixels".
    return String.format("%d tiles, %.1fk vertices, %.3f MPixels", tiles, .001 * vertices, 1e-6 * pixels);
  }
}
