/*
 * Answers shape queries for an area with optional holes from its outer shape and its list of
 * holes. A point counts as inside only when the outer shape contains it and no hole does. Bounds
 * come from the outer shape alone.
 */
package com.luciad.internal.shape;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.HoleContainer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Base class to implement a shape with optional holes.
 */
public abstract class ShapeWithHoles extends ALcdShape implements HoleContainer {
  @Override
  public ILcdPoint getFocusPoint() {
    // Takes the centre of the bounds in XY: bounds at (2, 4) with width 10 and height 6 give (7,
    // 7). A null outer shape yields empty TLcdXYBounds here.
    ILcdBounds bounds = getBounds();

    ILcd2DEditablePoint point2D = bounds.getLocation().cloneAs2DEditablePoint();
    point2D.translate2D(bounds.getWidth() / 2, bounds.getHeight() / 2);
    return point2D;
  }

  @Override
  public boolean contains2D(double x, double y) {
    // point must be within shape
    if (getOuterShape() == null || !getOuterShape().contains2D(x, y)) {
      return false;
    }
    // point must not be inside a hole
    for (AreaShape hole : getHoles())
      if (hole.contains2D(x, y)) {
        return false;
      }
    return true;
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    // Checks the bounds first, which include Z, then the 2D test that excludes holes.
    return getBounds().contains3D(x, y, z) && contains2D(x, y);
  }

  @Override
  public ILcdBounds getBounds() {
    return getOuterShape() == null ? new TLcdXYBounds() : getOuterShape().getBounds();
  }
}
