package com.luciad.shape.shape2D;

import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdPoint;

/**
 * Base class for 2D editable shapes.
 * This base class offers 2D points based implementations for
 * several methods in interface <code>ILcd2DEditableShape</code>.
 */
public abstract class ALcd2DEditableShape extends ALcdShape implements ILcd2DEditableShape {

  public void move2D(ILcdPoint aPoint) {
    // Moves the shape so its focus point ends up at the given point.
    move2D(aPoint.getX(), aPoint.getY());
  }

  /**
   * Works by translating the shape by the distance between the current focus point and (aX, aY),
   * so subclasses only have to implement translate2D().
   */
  public void move2D(double aX, double aY) {
    ILcdPoint focus_point = getFocusPoint();
    double dx = aX - focus_point.getX();
    double dy = aY - focus_point.getY();
    translate2D(dx, dy);
  }

  /**
   * Deriving classes should either override both the 2D and the 3D version of this method, or override
   * neither. Note that this method at the moment assumes that all shapes are only 2D.
   */
  public boolean contains3D(double aX, double aY, double aZ) {
    // The bounds test handles Z; the 2D test then decides using only X and Y.
    return getBounds().contains3D(aX, aY, aZ) && contains2D(aX, aY);
  }
}
