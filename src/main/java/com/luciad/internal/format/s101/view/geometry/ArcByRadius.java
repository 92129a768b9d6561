/*
 * Circular arc or full circle, given by center, radius, start angle and angular sweep. setCrs
 * gives the center, the angle and the radius separate coordinate systems, and isValid requires all
 * three to be geographic.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class ArcByRadius implements Segment {
  private final PointGeometry center;
  private final double radius;
  private CrsType radiusCrs;
  private double startAngle;
  private double angularDistance;
  private CrsType startCrs;

  /**
   * Defaults to a full circle: start angle 0 and a 360 degree sweep.
   */
  public ArcByRadius(double cx, double cy, double radius) {
    this(cx, cy, radius, 0d, 360d);
  }

  public ArcByRadius(double cx, double cy, double radius, double startAngle, double angularDistance) {
    this.center = new PointGeometry(cx, cy);
    this.radius = radius;
    this.startAngle = startAngle;
    this.angularDistance = angularDistance;
  }

  public boolean isFullCircle() {
    // Exact double comparison. The three-argument constructor gives true, while setStartAngle(90)
    // makes it false even though the sweep is still 360.
    return startAngle == 0 && angularDistance == 360;
  }

  public PointGeometry getCenter() {
    return center;
  }

  public double getRadius() {
    return radius;
  }

  public CrsType getRadiusCrs() {
    return radiusCrs;
  }

  public double getStartAngle() {
    return startAngle;
  }

  public void setStartAngle(double startAngle) {
    this.startAngle = startAngle;
  }

  public double getAngularDistance() {
    return angularDistance;
  }

  public void setAngularDistance(double angularDistance) {
    this.angularDistance = angularDistance;
  }

  @Override
  public CrsType getCrs() {
    return startCrs;
  }

  @Override
  public void setCrs(CrsType centerCrs, CrsType startCrs, CrsType radiusCrs) {
    // The arguments map in order to the center point, the start-angle CRS returned by getCrs, and
    // the radius CRS used for formatting and validation.
    center.setCrs(centerCrs);
    this.startCrs = startCrs;
    this.radiusCrs = radiusCrs;
  }

  @Override
  public boolean isValid() {
    // Until setCrs is called every CRS is null, so this returns false.
    return center.isValid() && CrsType.isNonNullGeographic(radiusCrs) && CrsType.isNonNullGeographic(startCrs);
  }

  @Override
  public String toString() {
    return "ArcByRadius{" +
           "center=" + center +
           ", radius=" + RuleSet.format(radius, radiusCrs) +
           ", startAngle=" + RuleSet.format(startAngle, startCrs) +
           ", angularDistance=" + angularDistance +
           '}';
  }
}
