/*
 * Describes a ring or ring sector around a center point by outer radius, inner radius, start angle
 * and angular sweep. The values are stored as given, and their coordinate systems arrive later
 * through setCrs, which sets the center point's CRS and the CRS values used to validate and format
 * the measurements. isValid stays false until setCrs has supplied geographic values.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class Annulus implements Segment {
  private final PointGeometry center;
  private final double outerRadius;
  private double innerRadius;
  private CrsType outerCrs;
  private double startAngle;
  private double angularDistance;
  private CrsType startCrs;

  /**
   * Defaults to a solid full disc: inner radius 0, start angle 0 and a 360 degree sweep, so
   * isFullCircle returns true for this form.
   */
  public Annulus(double cx, double cy, double outerRadius) {
    this(cx, cy, outerRadius, 0d, 0d, 360d);
  }

  public Annulus(double cx, double cy, double outerRadius, double innerRadius, double startAngle, double angularDistance) {
    this.center = new PointGeometry(cx, cy);
    this.outerRadius = outerRadius;
    this.innerRadius = innerRadius;
    this.startAngle = startAngle;
    this.angularDistance = angularDistance;
  }

  public boolean isFullCircle() {
    // Uses exact double comparison. A default Annulus gives true, but calling setInnerRadius(5.0)
    // or setAngularDistance(359.9) makes it false.
    return innerRadius == 0 && startAngle == 0 && angularDistance == 360;
  }

  public PointGeometry getCenter() {
    return center;
  }

  public double getOuterRadius() {
    return outerRadius;
  }

  public double getInnerRadius() {
    return innerRadius;
  }

  public void setInnerRadius(Double innerRadius) {
    this.innerRadius = innerRadius;
  }

  public CrsType getOuterCrs() {
    return outerCrs;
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
  public void setCrs(CrsType startCrs, CrsType centerCrs, CrsType outerCrs) {
    center.setCrs(startCrs);
    this.outerCrs = outerCrs;
    this.startCrs = centerCrs;
  }

  @Override
  public boolean isValid() {
    // All three CRS values start as null, so this is false until setCrs runs, and it is also false
    // if the center point's own CRS is not geographic.
    return center.isValid() && CrsType.isNonNullGeographic(outerCrs) && CrsType.isNonNullGeographic(startCrs);
  }

  @Override
  public String toString() {
    return "Annulus{" +
           "center=" + center +
           ", outerRadius=" + RuleSet.format(outerRadius, outerCrs) +
           ", innerRadius=" + RuleSet.format(innerRadius, outerCrs) +
           ", startAngle=" + RuleSet.format(startAngle, startCrs) +
           ", angularDistance=" + angularDistance +
           '}';
  }
}
