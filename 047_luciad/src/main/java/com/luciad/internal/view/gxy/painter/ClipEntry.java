package com.luciad.internal.view.gxy.painter;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.view.graphics.ShapePath;

/**
 * Mutable class for the shapes we use to paint the shapes.
 */
public class ClipEntry implements Cloneable {

  private final ShapePath geometry;
  private final ILcd2DEditableBounds bounds;
  private int pointCount;

  /**
   * Creates a new clip shape for the given gxy shape path. It is suggested not to make changes to the shape path after creating the ClipEntry.
   */
  public ClipEntry(ShapePath aShape) {
    geometry = aShape;
    // The box starts at the first point with zero size, so the path needs at least one point.
    // Every point then widens it.
    bounds = new TLcdXYBounds(geometry.getGridX(0, 0), geometry.getGridY(0, 0), 0, 0);
    pointCount = 0;

    for (int i = 0; i < geometry.getPathCount(); i++) {
      pointCount += geometry.getLevel(i);
      for (int j = 0; j < geometry.getLevel(i); j++) {
        bounds.setToIncludePoint2D(geometry.getGridX(i, j), geometry.getGridY(i, j));
      }
    }
  }

  public ShapePath getGeometry() {
    return geometry;
  }

  public ILcd2DEditableBounds getBounds() {
    return bounds;
  }

  public int getPointCount() {
    return pointCount;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Shallow: the copy shares geometry and bounds.
    return super.clone();
  }

}
