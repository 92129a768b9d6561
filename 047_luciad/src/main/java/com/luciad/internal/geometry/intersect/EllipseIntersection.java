/*
 * Relates an Ellipse2D2 to an elliptical arc by testing each consecutive point pair against the
 * arc. A rhumb ellipse goes through SphericalEllipseOverlap.intersectsArcShape. Otherwise the pair
 * goes to EllipseBoundaryIntersector with the arc's center, axes, rotation, start angle and arc
 * angle. relate gives true only for parameters 1 and 65, and both end in relateAndCollect in
 * boolean-only mode with no buffer. Radius, tolerance and sample step are read through their
 * getters on each segment, so a setter takes effect on the next call.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.arc.SphericalEllipseOverlap;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/** Computes the relation and intersection points between an Ellipse2D2 and a PointCloudShape. */
class EllipseIntersection extends IntersectionOperator {
  private GeodesicPoint workPoint1 = new GeodesicPoint();
  private GeodesicPoint workPoint2 = new GeodesicPoint();

  EllipseIntersection(double radius) {
    this.radius = radius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  public double getRadius() {
    return radius;
  }

  /**
   * Initialized before the constructor body runs, so the constructor argument always replaces this
   * 1.
   */
  private double radius = 1;
  private double sampleStep = 5;
  private double tolerance = 1e-6;

  public final void setSampleStep(double newSampleSpacing) {
    sampleStep = newSampleSpacing;
  }

  public final double getSampleStep() {
    return sampleStep;
  }

  public final void setTolerance(double newTolerance) {
    tolerance = newTolerance;
  }

  public final double getTolerance() {
    return tolerance;
  }

  @Override
  public boolean relate(ILcdShape input1, ILcdShape input2, int parameter) {
    if (!RectangleRelation.boundsIntersect(input1, input2)) {
      return false;
    }
    switch (parameter) {
    case 1:
      return relate(input1, input2, 65);
    case 17:
      return false;
    case 33:
      return false;
    case 65:
      return relateAndCollect(input1, input2, null, true);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape input1, ILcdShape input2, PointBuffer resultPoints, boolean onlyBool)
      throws IllegalArgumentException {
    if (!RectangleRelation.boundsIntersect(input1, input2)) {
      return false;
    }

    // Only drives the early exit; the final answer comes from the buffer's point count.
    boolean result = false;

    Ellipse2D2 sr = (Ellipse2D2) input1;
    ILcdArc annotation = (ILcdArc) input2;

    int pointCount = sr.getPointCount();

    boolean rhumb = ShapeUtil.isRhumb(input1);

    for (int i = 0; i < pointCount - 1; i++) {
      boolean hit = rhumb
                    ? SphericalEllipseOverlap.intersectsArcShape(
                sr.getPoint(i),
                sr.getPoint(i + 1),
                annotation,
                ArcHelper.forRadius(getRadius()),
                getTolerance(),
                getSampleStep(),
                workPoint1, workPoint2,
                resultPoints, onlyBool)
                    : EllipseBoundaryIntersector.intersectBoundaries(
                sr.getPoint(i),
                sr.getPoint(i + 1),
                annotation.getCenter(),
                annotation.getA(),
                annotation.getB(),
                annotation.getRotAngle(),
                annotation.getStartAngle(),
                annotation.getArcAngle(),
                getRadius(),
                getTolerance(), getSampleStep(),
                workPoint1, workPoint2, resultPoints,
                onlyBool);
      result |= hit;

      if (result && onlyBool) {
        return true;
      }
    }

    // When onlyBool is false the answer counts every point in the buffer, including any that were
    // there before the call.
    return (resultPoints != null && resultPoints.getPointCount() > 0);
  }
}
