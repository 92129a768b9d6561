/*
 * OrientedBounds keeps axis-aligned XYZ bounds together with an orientation in degrees.
 * setTo3DUnion rotates the incoming point around the current location, takes the union in that
 * rotated frame, and rotates the resulting location back by the opposite angle. equals and
 * hashCode include the orientation.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdOrientationSettable;
import com.luciad.util.ILcdOriented;

/**
 * Bounds with an extra orientation parameter.
 */
class OrientedBounds extends TLcdXYZBounds implements ILcdOrientationSettable, ILcdOriented {
  private double orientation;

  public OrientedBounds() {
  }

  public OrientedBounds(ILcdBounds aBounds) {
    super(aBounds);
  }

  public double getOrientation() {
    return orientation;
  }

  public void setOrientation(double aOrientation) {
    orientation = aOrientation;
  }

  public void setTo3DUnion(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    // The pivot is captured before the union because the superclass call may move the location,
    // and both rotations must use the same pivot.
    ILcd2DEditablePoint location = getLocation().cloneAs2DEditablePoint();
    ILcd2DEditablePoint new_point = new TLcdXYPoint(aX, aY);
    // The incoming point is rotated into the bounds' own frame so the union grows along the
    // oriented axes.
    rotate2D(location, Math.toRadians(getOrientation()), new_point);
    super.setTo3DUnion(new_point.getX(), new_point.getY(), aZ, aWidth, aHeight, aDepth);
    ILcd2DEditablePoint new_location = getLocation().cloneAs2DEditablePoint();
    // Rotating by the negated angle around the old pivot brings the new location back into world
    // coordinates.
    rotate2D(location, -Math.toRadians(getOrientation()), new_location);
    move2D(new_location);
  }

  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    }
    if (!(aObject instanceof OrientedBounds)) {
      return false;
    }

    OrientedBounds oriented_bounds = (OrientedBounds) aObject;
    // Comparing bits makes NaN equal NaN and 0.0 differ from -0.0, which matches hashCode.
    return Double.doubleToLongBits(oriented_bounds.getOrientation()) == Double.doubleToLongBits(getOrientation()) &&
           super.equals(aObject);
  }

  public int hashCode() {
    return super.hashCode() ^ (int) Double.doubleToLongBits(orientation);
  }

  public Object clone() {
    return super.clone();
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return (ILcd2DEditableBounds) clone();
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return (ILcd3DEditableBounds) clone();
  }

  /**
   * Rotates aPointToRotate in place around aRotationPoint by the given angle in radians.
   */
  public static void rotate2D(ILcdPoint aRotationPoint, double aRotationAngle, ILcd2DEditablePoint aPointToRotate) {
    // Offsets are taken relative to the pivot. For example, (1,0) around (0,0) by π/2 gives x=1,
    // y=0, so newX=0 and newY=-1, a clockwise turn.
    double x = aPointToRotate.getX() - aRotationPoint.getX();
    double y = aPointToRotate.getY() - aRotationPoint.getY();
    final double aCosAngle = Math.cos(aRotationAngle);
    final double aSinAngle = Math.sin(aRotationAngle);
    double newX = x * aCosAngle + y * aSinAngle + aRotationPoint.getX();
    double newY = -x * aSinAngle + y * aCosAngle + aRotationPoint.getY();
    aPointToRotate.move2D(newX, newY);
  }
}
