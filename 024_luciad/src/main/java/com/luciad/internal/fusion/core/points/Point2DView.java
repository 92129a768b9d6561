/*
 * Presents one point of a PrimitivePointList as a live point object. Reads go straight to the
 * owner at a fixed index, and writes move the point in the owner, so no coordinates are cached
 * here.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.shape.base.Point2DBase;

class Point2DView extends Point2DBase {
  private final int pointIndex;
  final PrimitivePointList owner;

  Point2DView(PrimitivePointList owner, int pointIndex) {
    this.owner = owner;
    this.pointIndex = pointIndex;
  }

  public final double getX() {
    return owner.getX(pointIndex);
  }

  public final double getY() {
    return owner.getY(pointIndex);
  }

  public double getZ() {
    return owner.getZ(pointIndex);
  }

  protected void setX(double value) {
    // Changing one coordinate rewrites all three after reading the other two from the owner;
    // setX(5) on (1, 2, 3) calls move3DPoint(i, 5, 2, 3).
    owner.move3DPoint(pointIndex, value, getY(), getZ());
  }

  protected void setY(double value) {
    owner.move3DPoint(pointIndex, getX(), value, getZ());
  }

  protected void setZ(double value) {
    owner.move3DPoint(pointIndex, getX(), getY(), value);
  }

  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }
}
