/*
 * Tests an Ellipse2D2 against a curve by walking the ellipse's consecutive point pairs. Each
 * segment goes to SegmentArcIntersector together with the radius, tolerance and sample step held
 * in fields. relate maps parameter 1 onto 65, and maps 65 onto relateAndCollect with no buffer in
 * boolean-only mode. Parameters 17 and 33, and any other code, give false. Both entry points first
 * reject inputs whose bounds do not overlap.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/** Computes the intersection relation and intersection points between an Ellipse2D2 and an AnnotationShape. */
class ArcRelation extends IntersectionOperator {
  double radius;
  private double sampleStep = 5;
  private double tolerance = 1e-6;
  /**
   * Scratch points handed to the intersector for every segment; each call overwrites them, so
   * their contents only mean something within one call.
   */
  private GeodesicPoint workPoint1 = new GeodesicPoint();
  private GeodesicPoint workPoint2 = new GeodesicPoint();

  public ArcRelation(double radius) {
    this.radius = radius;
  }

  public ArcRelation(double radius, double tolerance, double sampleStep) {
    this.radius = radius;
    this.tolerance = tolerance;
    this.sampleStep = sampleStep;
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

    boolean result = false;

    Ellipse2D2 sr = (Ellipse2D2) input1;
    ILcdCurve annotation = (ILcdCurve) input2;

    int pointCount = sr.getPointCount();

    // A shape of n points gives n - 1 segments, e.g. 4 points test pairs 0-1, 1-2 and 2-3; fewer
    // than two points test nothing and return false.
    for (int i = 0; i < pointCount - 1; i++) {
      boolean hit = SegmentArcIntersector.intersectSegment(sr.getPoint(i),
                                                           sr.getPoint(i + 1),
                                                           annotation,
                                                           radius,
                                                           tolerance,
                                                           sampleStep,
                                                           workPoint1,
                                                           workPoint2,
                                                           resultPoints, onlyBool);

      result |= hit;
      // In boolean-only mode the first hit ends the scan, so later segments are never tested and
      // nothing further is collected.
      if (result && onlyBool) {
        return true;
      }
    }
    // True when any segment intersected the annotation, with or without a buffer.
    return result;
  }
}
