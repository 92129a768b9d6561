/*
 * Gives a live 3D point object over one index of a PrimitivePointList. Coordinates are read from
 * the owner on each call, and changes are written back through move3DPoint.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.shape.base.Point3DBase;

class Point3DView extends Point3DBase {
  private final int pointIndex;
  final PrimitivePointList owner;

  Point3DView(PrimitivePointList owner, int pointIndex) {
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
    // Each setter reads the other two current coordinates from the owner and moves the whole
    // point, so a change to one axis keeps the rest.
    owner.move3DPoint(pointIndex, value, getY(), getZ());
  }

  protected void setY(double value) {
    owner.move3DPoint(pointIndex, getX(), value, getZ());
  }

  protected void setZ(double value) {
    owner.move3DPoint(pointIndex, getX(), getY(), value);
  }

}
