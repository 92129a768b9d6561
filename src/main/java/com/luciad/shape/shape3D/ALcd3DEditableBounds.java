package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableBounds;

/**
 * This class makes it easy to implement the <code>ILcd3DEditableBounds</code> interface.
 * Subclasses provide the basic accessors and mutators; this class implements the other methods
 * of <code>ILcd3DEditableBounds</code> as shortcuts to them.
 */
public abstract class ALcd3DEditableBounds extends ALcd2DEditableBounds implements ILcd3DEditableBounds {

  //no constructor

  /**
   * Moves this bounds in the 2D x-y plane to the given location (x,y).
   * This method does not move the bounds along the third dimension (z), which
   * will remain unchanged.
   */
  public void move2D(double aX, double aY) {
    // Moving in the plane keeps the current z, so the 2D move becomes a 3D move with the old depth
    // position.
    move3D(aX, aY, getLocation().getZ());
    setDefined(true);
  }

  /**
   * Moves this bounds to the given location (point.getX, point.getY, point.getZ()).
   * The size of this bounds remains unchanged.
   */
  public void move3D(ILcdPoint aPoint) {
    move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    setDefined(true);
  }

  /**
   * Translates this bounds by the given amount (dx, dy, dz).
   */
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    ILcdPoint location = getLocation();
    move3D(location.getX() + aDeltaX, location.getY() + aDeltaY, location.getZ() + aDeltaZ);
  }

  /**
   * Sets this bounds to the intersection between itself and the given bounds.
   */
  public void setTo3DIntersection(ILcdBounds aBounds) {
    if (!aBounds.isDefined()) {
      return;
    }
    ILcdPoint location = aBounds.getLocation();
    setTo3DIntersection(location.getX(), location.getY(), location.getZ(), aBounds.getWidth(), aBounds.getHeight(), aBounds.getDepth());
  }

  /**
   * Sets this bounds to the  intersection between itself and the given bounds.
   */
  public void setTo3DIntersection(double aX, double aY, double aZ,
                                  double aWidth, double aHeight, double aDepth) {
    // An undefined bounds has nothing to intersect with, so it stays undefined and unchanged.
    if (!isDefined()) {
      return;
    }

    // Calculate the intersection in the third dimension first.
    ILcdPoint location = getLocation();
    double z1 = location.getZ();
    double z2 = z1 + getDepth();

    // The overlap in z runs from the larger of the two lower ends to the smaller of the two upper
    // ends.
    if (z1 < aZ) {
      z1 = aZ;
    }
    if (z2 > aZ + aDepth) {
      z2 = aZ + aDepth;
    }
    double depth = z2 - z1;

    // A negative depth means the z-ranges do not overlap; the size collapses to zero and the 2D
    // part is skipped.
    if (depth < 0.0) {
      setWidth(0.0);
      setHeight(0.0);
      setDepth(0.0);
      return;
    }

    // Calculate the 2D intersection.
    setTo2DIntersection(aX, aY, aWidth, aHeight);

    // Take these calculations into account for "this".
    move3D(location.getX(), location.getY(), z1);
    // The location is captured before the 2D step, so the original x and y are reused together
    // with the new lower z.
    setDepth(depth);
  }

  /**
   * Sets this bounds to at least include the given bounds.
   * Note that the resulting bounds may be larger than the union of both bounds.
   */
  public void setTo3DUnion(ILcdBounds aBounds) {
    if (!aBounds.isDefined()) {
      return;
    }
    ILcdPoint location = aBounds.getLocation();
    setTo3DUnion(location.getX(), location.getY(), location.getZ(), aBounds.getWidth(), aBounds.getHeight(), aBounds.getDepth());
  }

  /**
   * Sets this bounds to at least include this bounds as well as the given bounds.
   * Note that the resulting bounds may be larger than the union of both bounds.
   */
  public void setTo3DUnion(double aX, double aY, double aZ,
                           double aWidth, double aHeight, double aDepth) {
    // An undefined bounds takes over the given box as it is, instead of growing a box that has no
    // meaning.
    if (!isDefined()) {
      move3D(aX, aY, aZ);
      setWidth(aWidth);
      setHeight(aHeight);
      setDepth(aDepth);
      setDefined(true);
      return;
    }

    // Calculate the union in the third dimension first.
    ILcdPoint location = getLocation();
    double z1 = location.getZ();
    double z2 = z1 + getDepth();

    // The union in z runs from the smaller lower end to the larger upper end, e.g. [0,2] and [5,6]
    // give z1 0 and depth 6.
    if (z1 > aZ) {
      z1 = aZ;
    }
    if (z2 < aZ + aDepth) {
      z2 = aZ + aDepth;
    }
    double depth = z2 - z1;

    // Calculate the 2D union.
    setTo2DUnion(aX, aY, aWidth, aHeight);

    // Take these calculations into account for "this".
    move3D(location.getX(), location.getY(), z1);
    setDepth(depth);
  }

  /**
   * Adjusts the bounds so that it includes the given point,
   * taking its z-coordinate into account.
   */
  public void setToIncludePoint3D(ILcdPoint aPoint) {
    // A point counts as a box of zero size, so including it is a union with that empty box.
    setTo3DUnion(aPoint.getX(), aPoint.getY(), aPoint.getZ(), 0, 0, 0);
  }

  /**
   * Adjusts the bounds so that it includes the given point,
   * taking its z-coordinate into account.
   */
  public void setToIncludePoint3D(double aX, double aY, double aZ) {
    setTo3DUnion(aX, aY, aZ, 0, 0, 0);
  }

  public String toString() {
    return getClass().getName() + "(" + getLocation() + ", " + getWidth() + " x " + getHeight() + " x " + getDepth() + ")" + (isDefined() ? "" : "/undefined");
  }

}
