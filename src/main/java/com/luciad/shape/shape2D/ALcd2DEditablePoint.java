/*
 * Two-dimensional point whose operations all reduce to the subclass's move2D(x, y): moving to
 * another point copies its X and Y, translating adds the deltas to the current coordinates, and Z
 * is always 0.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdPoint;

/**
 * Abstract superclass for two-dimensional editable points.
 */
public abstract class ALcd2DEditablePoint extends ALcdPoint implements ILcd2DEditablePoint {

  public void move2D( ILcdPoint a2DEditablePoint) {
    move2D( a2DEditablePoint.getX(), a2DEditablePoint.getY());
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    move2D(getX() + aDeltaX, getY() + aDeltaY);
  }

  public double getZ() {
    return 0;
  }

  public String toString() {
    return getClass().getName() + "(" + getX() + ", " + getY() + ")";
  }

}
