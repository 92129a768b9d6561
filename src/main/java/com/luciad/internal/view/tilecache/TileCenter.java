package com.luciad.internal.view.tilecache;

import com.luciad.internal.earth.geometry.Point3D;

/**
 * Utility class for storing the center of a tile.
 */
class TileCenter {
  int tileRow;
  int tileColumn;
  final Point3D center = new Point3D();
  private boolean hasValidCenter;

  public TileCenter() {
  }

  public void update() {
    // Must be called after writing center. Only X and Y are tested for NaN; Z is not checked.
    hasValidCenter = !Double.isNaN(center.getX()) && !Double.isNaN(center.getY());
  }

  public boolean isValid() {
    return hasValidCenter;
  }
}
