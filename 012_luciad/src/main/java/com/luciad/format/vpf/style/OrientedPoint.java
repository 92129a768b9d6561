/*
 * Decorates an existing point with a fixed orientation value so it can be handed out as an
 * ILcdOriented target, as ScaledStyleTargets does with its numeric value. Coordinate,
 * trigonometric, containment and bounds queries all forward to the wrapped point, equality
 * compares the wrapped point with the argument, and every clone method throws
 * UnsupportedOperationException.
 */
package com.luciad.format.vpf.style;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.util.ILcdOriented;

class OrientedPoint implements ILcdPoint, ILcdOriented {
  private final ILcdPoint point;
  private final double orientation;

  public OrientedPoint(ILcdPoint aPoint, double aOrientation) {
    point = aPoint;
    // The value is stored as given, with no range check or unit conversion.
    orientation = aOrientation;
  }

  public double getOrientation() {
    return orientation;
  }

  public double getX() {
    return point.getX();
  }

  public double getY() {
    return point.getY();
  }

  public double getZ() {
    return point.getZ();
  }

  public double getCosX() {
    return point.getCosX();
  }

  public double getCosY() {
    return point.getCosY();
  }

  public double getSinX() {
    return point.getSinX();
  }

  public double getSinY() {
    return point.getSinY();
  }

  public double getTanX() {
    return point.getTanX();
  }

  public double getTanY() {
    return point.getTanY();
  }

  /**
   * Delegates to the wrapped point's equals, so the orientation plays no part in the comparison.
   */
  public boolean equals(Object obj) {
    return point.equals(obj);
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    throw new UnsupportedOperationException();
  }

  public EditablePoint3D cloneAs3DEditablePoint() {
    throw new UnsupportedOperationException();
  }

  // Delegate methods
  public ILcdPoint getFocusPoint() {
    return point.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return point.contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return point.contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return point.contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return point.contains3D(aX, aY, aZ);
  }

  public ILcdBounds getBounds() {
    return point.getBounds();
  }

  public Object clone() {
    throw new UnsupportedOperationException();
  }
}
