package com.luciad.shape.shape2D;

import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdPoint;

/**
 * <code>AbstractShape2D</code> is a partial implementation of the
 * <code>Shape2D</code> interface.
 *
 * @see Shape2D
 */
public abstract class AbstractShape2D extends ALcdShape
    implements com.luciad.shape.shape2D.ILcd2DEditableShape {

  // Implementation of Shape2D interface

  /** {@inheritDoc} */
  public void move2D(ILcdPoint p) {
    move2D(p.getX(), p.getY());
  }

  /** {@inheritDoc} */
  public void move2D(double x, double y) {
    ILcdPoint sfp = getFocusPoint();
    // The shape is translated by the difference between the target and the current focus point.
    translate2D(x - sfp.getX(), y - sfp.getY());
  }

  /** {@inheritDoc} */
  public boolean contains3D(double x, double y, double snapDist) {
    // The bounds test is a cheap pre-filter; contains2D makes the final decision and ignores
    // snapDist.
    return getBounds().contains3D(x, y, snapDist) && contains2D(x, y);
  }
}
