/*
 * Maps a point to integer cell indices inside a GridTile's bounds, so that a hash set of keys
 * holds at most one point per cell. The point's coordinates are wrapped or clamped first, then
 * offset from the bounds' minimum and divided by the cell size.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.internal.view.render.pointcloud.data.AttributedPoint;

class GridCellKey {
  /**
   * The point this key stands for; it takes no part in equality.
   */
  final AttributedPoint point;
  final int cellX;
  final int cellY;
  final int cellZ;
  final GridTile grid;


  GridCellKey(GridTile aGrid, AttributedPoint aPoint) {
    grid = aGrid;
    point = aPoint;
    double longitude = PointTileIterables.wrapLongitude(aPoint);
    double latitude = PointTileIterables.wrapLatitude(aPoint);
    double altitude = PointTileIterables.clampAltitude(aPoint);

    // The int cast truncates: with minX 10, cellWidth 0.5 and longitude 11.3 the offset is 1.3, so
    // 2.6 becomes cell 2.
    cellX = (int) ((longitude - aGrid.bounds.getMinX()) / aGrid.cellWidth);
    cellY = (int) ((latitude - aGrid.bounds.getMinY()) / aGrid.cellHeight);
    cellZ = (int) ((altitude - aGrid.bounds.getMinZ()) / aGrid.cellDepth);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    GridCellKey that = (GridCellKey) aO;

    if (cellX != that.cellX) return false;
    if (cellY != that.cellY) return false;
    return cellZ == that.cellZ;
  }

  @Override
  public int hashCode() {
    int result = cellX;
    result = 31 * result + cellY;
    result = 31 * result + cellZ;
    return result;
  }
}
