/*
 * Builds the closed outline of an arc band as a CompositeCurve of four pieces: a segment, the
 * outer arc, a segment and the inner arc in reverse. The band and ellipsoid are read only in the
 * constructor. Every later query forwards to the stored composite, so it reflects the band as it
 * was at construction.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicSegment;

import java.util.List;

/**
 * CompositeCurve consisting of:
 * 0: geodesic segment @ CORNER0-CORNER1
 * 1: arc (@ start angle, arc angle)
 * 2: geodesic segment @ CORNER3-CORNER2
 * 3: arc (@ start angle + arc angle, -arc angle)
 */
public class StadiumBuilder {
  /**
   * Filled once by the constructor through getCurves(); nothing else changes it.
   */
  private CompositeCurve compositeShape = new CompositeCurve();

  public StadiumBuilder(ILcdArcBand annotation, Ellipsoid ellipsoid) {
    addOutlineCurves(compositeShape.getCurves(), annotation, ellipsoid);
  }

  private void addOutlineCurves(List<ILcdCurve> curves, ILcdArcBand annotation, Ellipsoid ellipsoid) {
    ILcdPoint center = annotation.getCenter();

    GeodesicPoint p0 = new GeodesicPoint();
    GeodesicPoint p1 = new GeodesicPoint();
    GeodesicPoint p3 = new GeodesicPoint();
    GeodesicPoint p2 = new GeodesicPoint();

    // The path runs p0 to p1, along the max radius from the start angle through the arc angle,
    // then p3 to p2, then back along the min radius to the start angle. The outline closes only if
    // corners 1 and 3 sit on the max radius at the start and end angles, and corners 0 and 2 on
    // the min radius.
    annotation.corner2DEditablePointSFCT(0, p0);
    annotation.corner2DEditablePointSFCT(1, p1);
    annotation.corner2DEditablePointSFCT(3, p3);
    annotation.corner2DEditablePointSFCT(2, p2);

    curves.add(new GeodesicSegment(p0, p1, ellipsoid));
    // Equal axes and a rotation of 0.0 make each Ellipse a circular arc. Example: start 30, arc 90
    // gives an outer arc from 30 to 120, and an inner arc that starts at 120 with -90 and returns
    // to 30.
    curves.add(new Ellipse(center, annotation.getMaxRadius(), annotation.getMaxRadius(), 0.0, annotation.getStartAngle(), annotation.getArcAngle(), ellipsoid));
    curves.add(new GeodesicSegment(p3, p2, ellipsoid));
    curves.add(new Ellipse(center, annotation.getMinRadius(), annotation.getMinRadius(), 0.0, annotation.getStartAngle() + annotation.getArcAngle(), -annotation.getArcAngle(), ellipsoid));
  }

  public void computePointSFCT(double t, ILcd3DEditablePoint result) {
    compositeShape.computePointSFCT(t, result);
  }

  public String getInterpolation() {
    return compositeShape.getInterpolation();
  }

  public double getLength2D(double t0, double t1) {
    return compositeShape.getLength2D(t0, t1);
  }

  public double getTangent2D(double t) {
    return compositeShape.getTangent2D(t);
  }

  public double getEndTangent2D() {
    return compositeShape.getEndTangent2D();
  }

  public double getStartTangent2D() {
    return compositeShape.getStartTangent2D();
  }

  public ILcdPoint getEndPoint() {
    return compositeShape.getEndPoint();
  }

  public ILcdPoint getStartPoint() {
    return compositeShape.getStartPoint();
  }

  public int getLineSegmentIntersectionCount(ILcdPoint p0, ILcdPoint p1) {
    return compositeShape.getLineSegmentIntersectionCount(p0, p1);
  }
}
