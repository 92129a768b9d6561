package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableShape;

/**
 * Abstract basic class for a 3D editable shape.
 *
 * Note that this is an abstract base class, which should be extended to obtain
 * a fully functional shape.
 */
public abstract class ALcd3DEditableShape
    extends ALcd2DEditableShape
    implements ILcd3DEditableShape {

  public void move3D( ILcdPoint aPoint ) {
    move3D( aPoint.getX(), aPoint.getY(), aPoint.getZ() );
  }

  /**
   * Moving means translating by the offset from the current focus point to the target, so the
   * focus point ends up at (aX, aY, aZ).
   */
  public void move3D( double aX, double aY, double aZ ) {
    // determine the focus point
    ILcdPoint focus_point = getFocusPoint();
    double deltaX = aX - focus_point.getX();
    double deltaY = aY - focus_point.getY();
    double deltaZ = aZ - focus_point.getZ();
    // translate this shape
    translate3D( deltaX, deltaY, deltaZ );
  }

}
