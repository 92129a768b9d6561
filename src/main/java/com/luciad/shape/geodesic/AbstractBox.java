/*
 * Adds z handling to a 2D bounds base class to form editable 3D bounds: intersections and unions
 * work out the z range here and hand x and y to the base's setTo2DIntersection and setTo2DUnion,
 * then write the depth through setRadius. Undefined bounds passed in are ignored; an undefined
 * receiver is left alone by intersect but simply takes the given box in union.
 */
package com.luciad.shape.geodesic;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.AbstractBounds2D;

public abstract class AbstractBox extends AbstractBounds2D implements EditableBounds {

  @Override
  public void move2D(double aX, double aY) {
    // Keeps the current minimum z, so a 2D move shifts the box only in x and y.
    move3D(aX, aY, getMinZ());
    setDefined(true);
  }

  @Override
  public void move3D(ILcdPoint aPoint) {
    move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    setDefined(true);
  }


  @Override
  public void translate3D(double aDx, double aDy, double aDz) {
    // Translation is a move of the minimum corner by the offsets.
    move3D(getMinX() + aDx, getMinY() + aDy, getMinZ() + aDz);
  }

  @Override
  public void intersectBounds(ILcdBounds aBounds) {
    if (!aBounds.isDefined()) {
      return;
    }
    intersect(aBounds.getMinX(), aBounds.getMinY(), aBounds.getMinZ(),
                  aBounds.getWidth(), aBounds.getHeight(), aBounds.getDepth());
  }

  @Override
  public void intersect(double aX, double aY, double aZ, double aWidth,
                        double aHeight, double aDepth) {
    if (!isDefined()) {
      return;
    }

    // Clips the z range first: own z 0..10 against aZ 5 with depth 20 gives 5..10, a depth of 5.
    double minZ = getMinZ();
    double maxZ = getMaxZ();
    if (minZ < aZ) {
      minZ = aZ;
    }
    if (maxZ > aZ + aDepth) {
      maxZ = aZ + aDepth;
    }
    double depth = maxZ - minZ;
    // Disjoint in z: width, height and depth are zeroed and the 2D intersection is skipped.
    if (depth < 0) {
      setWidth(0.0);
      setHeight(0.0);
      setRadius(0.0);
      return;
    }

    setTo2DIntersection(aX, aY, aWidth, aHeight);

    // Keeps the x and y chosen by the 2D step and applies the clipped minimum z.
    move3D(getMinX(), getMinY(), minZ);
    setRadius(depth);
  }

  @Override
  public void unionBounds(ILcdBounds aBounds) {
    if (!aBounds.isDefined()) {
      return;
    }

    union(aBounds.getMinX(), aBounds.getMinY(), aBounds.getMinZ(),
              aBounds.getWidth(), aBounds.getHeight(), aBounds.getDepth());
  }

  @Override
  public void union(double aX, double aY, double aZ, double aWidth,
                    double aHeight, double aDepth) {
    // An undefined box takes the given box as it is.
    if (!isDefined()) {
      move3D(aX, aY, aZ);
      setWidth(aWidth);
      setHeight(aHeight);
      setRadius(aDepth);
      setDefined(true);
      return;
    }

    // Widens the z range: own z 0..10 with aZ 15 and depth 5 gives 0..20, a depth of 20.
    double minZ = getMinZ();
    double maxZ = getMaxZ();
    if (minZ > aZ) {
      minZ = aZ;
    }
    if (maxZ < aZ + aDepth) {
      maxZ = aZ + aDepth;
    }

    double depth = maxZ - minZ;

    setTo2DUnion(aX, aY, aWidth, aHeight);

    move3D(getMinX(), getMinY(), minZ);
    setRadius(depth);
  }


  @Override
  public void unionPoint(ILcdPoint aPoint) {
    // A point is treated as a box of zero size.
    union(aPoint.getX(), aPoint.getY(), aPoint.getZ(), 0.0, 0.0, 0.0);
  }

  @Override
  public void unionCoords(double aX, double aY, double aZ) {
    union(aX, aY, aZ, 0.0, 0.0, 0.0);
  }

  @Override
  public String toString() {
    return getClass().getName() + "(" + getLocation() + ", " +
        getWidth() + " x " + getHeight() + " x " + getDepth() + ")" +
        (isDefined() ? "" : "/undefined");
  }
}
