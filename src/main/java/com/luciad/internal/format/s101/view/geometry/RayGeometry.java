/*
 * Immutable ray given by a direction and a length, each with its own CRS. The ray counts as valid
 * only when both CRS values are geographic.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class RayGeometry implements Geometry {
  private final double direction;
  private final CrsType directionCrs;
  private final double length;
  private final CrsType lengthCrs;

  public RayGeometry(double direction, CrsType directionCrs,
                     double length, CrsType lengthCrs) {
    this.direction = direction;
    this.directionCrs = directionCrs;
    this.length = length;
    this.lengthCrs = lengthCrs;
  }

  public double getDirection() {
    return direction;
  }

  public CrsType getDirectionCrs() {
    return directionCrs;
  }

  public double getLength() {
    return length;
  }

  public CrsType getLengthCrs() {
    return lengthCrs;
  }

  @Override
  public CrsType getCrs() {
    // The direction's CRS stands for the whole ray; the length CRS is ignored here.
    return getDirectionCrs();
  }

  @Override
  public boolean isValid() {
    // A null CRS for either value makes the ray invalid.
    return CrsType.isNonNullGeographic(directionCrs) && CrsType.isNonNullGeographic(lengthCrs);
  }

  @Override
  public String toString() {
    return "Ray{" +
           "direction=" + RuleSet.format(direction, directionCrs) +
           ", length=" + RuleSet.format(length, lengthCrs) +
           '}';
  }
}
