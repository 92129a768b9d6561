/*
 * Maps grid indices to evenly spaced positions across a geodetic tile, gridSize points per axis
 * from the west and south edges to the east and north edges. toUnitX and toUnitY map world
 * coordinates back to fractions of the tile's width and height.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.internal.earth.bounds.GeodeticBounds;
import com.luciad.shape.shape2D.MovablePoint2D;

public class RegularGrid implements TileShapeSink {
  private final double minX;
  private final double minY;
  private final double maxX;
  private final double maxY;
  private final double width;
  private final double height;
  private final int gridSize;

  public RegularGrid(GeodeticBounds aGeoTileBounds, int aGridSize) {
    gridSize = aGridSize;
    minX = aGeoTileBounds.getWest();
    minY = aGeoTileBounds.getSouth();
    width = aGeoTileBounds.getWidth();
    height = aGeoTileBounds.getHeight();
    maxX = aGeoTileBounds.getEast();
    maxY = aGeoTileBounds.getNorth();
  }

  @Override
  public void accept(int i, int j, MovablePoint2D aPoint) {
    aPoint.move2D(xAt(i), yAt(j));
  }

  private double xAt(int i) {
    // The end indices return the stored bounds exactly rather than a computed value; e.g. gridSize
    // 5 over width 10 from west 0 gives 0, 2.5, 5, 7.5 and then east itself.
    if (i == 0) {
      return minX;
    }
    if (i == gridSize - 1) {
      return maxX;
    }
    return minX + i * width / (gridSize - 1);
  }

  private double yAt(int j) {
    if (j == 0) {
      return minY;
    }
    if (j == gridSize - 1) {
      return maxY;
    }
    return minY + j * height / (gridSize - 1);
  }

  public double toUnitX(double aWorldX) {
    return (aWorldX - minX) / width;
  }

  public double toUnitY(double aWorldY) {
    return (aWorldY - minY) / height;
  }
}
