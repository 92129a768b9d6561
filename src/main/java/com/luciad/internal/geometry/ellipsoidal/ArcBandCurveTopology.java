/*
 * Decides spatial relations between an arc band and a circular-arc curve on an ellipsoid, and
 * collects their intersection points. checkTopology classifies the curve by whether its start and
 * end points lie in the band. For relation 65 it falls back on lineIntersectionSFCT in test-only
 * mode with no point list. lineIntersectionSFCT checks the band's boundary pieces in a fixed
 * order: start radial edge, end radial edge, outer arc, inner arc. In test-only mode it returns at
 * the first hit; otherwise it lets every piece add points to the list. Both methods reuse scratch
 * points kept in instance fields.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Class that extends topology support from arc band to circular arc.
 */
class ArcBandCurveTopology extends ALin2DEllipsoidalBinaryTopology {
  /**
   * Filled with the curve's center by getArcCenterAndRadius.
   */
  private TLcdLonLatPoint arcCenterPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint scratchPoint = new TLcdLonLatPoint();
  /**
   * Slots 0 and 1 are scratch for the intersectors, and slots 2 and 3 hold the ends of a radial
   * edge.
   */
  private TLcdLonLatPoint[] scratchPoints = new TLcdLonLatPoint[]{
          new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()
  };

  public ArcBandCurveTopology(ILcdEllipsoid aEllipsoid) {
    this.setEllipsoid(aEllipsoid);
  }

  public ArcBandCurveTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    this.setEllipsoid(aEllipsoid);
    this.setRelativeTolerance(aRelativeTolerance);
    this.setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;
    // cp1 and cp2 record whether the curve's start and end points lie in the band.
    boolean cp1 = arcband.contains2D(circularArc.getStartPoint());
    boolean cp2 = arcband.contains2D(circularArc.getEndPoint());

    switch (aRel) {
    case 17:
      // Requires both curve ends in the band and no relation-65 contact.
      return cp1 && cp2 && !checkTopology(aS1, aS2, 65);
    case 33:
      // Relation 33 is answered false for any pair that passes the bounds check.
      return false;
    case 65:
      // Exactly one end inside means the curve crosses the band boundary, so no geometric search
      // is needed.
      if ((cp1 && !cp2) || (!cp1 && cp2)) {
        return true;
      }
      // With both ends inside or both outside, the curve may still cross the boundary, so an
      // actual intersection is searched for. The null list and test-only flag ask only for the
      // boolean.
      return lineIntersectionSFCT(arcband, circularArc, null, true);
    case 1:
      return cp1 || cp2 || checkTopology(aS1, aS2, 65);
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdArcBand arcBand = (ILcdArcBand) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;

    ILcdEllipsoid ellipsoid;

    ILcdPoint center;
    double start_angle;
    double arc_angle;
    // p1 and p2 alias slots 2 and 3, so the edge ends are never the objects the intersector
    // receives as its scratch points 0 and 1.
    ILcd2DEditablePoint p1 = scratchPoints[2];
    ILcd2DEditablePoint p2 = scratchPoints[3];
    double azim;

    double relativeTolerance;
    double absoluteTolerance;

    double min_radius;
    double max_radius;
    double circularArcRadius;
    double circularArcStartAngle;
    double circularArcArcAngle;

    boolean is;

    //intersect left/"start" hand segment of the band with circular arc
    azim = 90 - arcBand.getStartAngle();
    // The ellipsoid and tolerances are read once and reused for all four boundary tests.
    ellipsoid = getEllipsoid();
    relativeTolerance = getRelativeTolerance();
    absoluteTolerance = getAbsoluteTolerance();

    // p1 and p2 become the start edge's ends at min and max radius.
    ellipsoid.geodesicPointSFCT(arcBand.getCenter(), arcBand.getMinRadius(), azim, p1);
    ellipsoid.geodesicPointSFCT(arcBand.getCenter(), arcBand.getMaxRadius(), azim, p2);
    is = CircularArcSegmentIntersector.intersectsArc(p1, p2, circularArc, ellipsoid, relativeTolerance, absoluteTolerance, scratchPoints[0], scratchPoints[1], aPointListSFCT, aIntersectionTestOnly);
    // In test-only mode the first hit settles the answer. When collecting, the search continues so
    // that every piece adds its points.
    if (is && aIntersectionTestOnly) {
      return true;
    }

    //intersect right/"end" hand segment of the band with circular arc
    azim = 90 - arcBand.getStartAngle() - arcBand.getArcAngle();
    // The same slots are reused for the end edge, whose azimuth is reduced by the arc angle.
    ellipsoid.geodesicPointSFCT(arcBand.getCenter(), arcBand.getMinRadius(), azim, p1);
    ellipsoid.geodesicPointSFCT(arcBand.getCenter(), arcBand.getMaxRadius(), azim, p2);
    is = CircularArcSegmentIntersector.intersectsArc(p1, p2, circularArc, ellipsoid, relativeTolerance, absoluteTolerance, scratchPoints[0], scratchPoints[1], aPointListSFCT, aIntersectionTestOnly);
    if (is && aIntersectionTestOnly) {
      return true;
    }

    //intersect outer arc of the band with circular arc
    center = arcBand.getCenter();
    arc_angle = arcBand.getArcAngle();
    start_angle = arcBand.getStartAngle();
    // The curve's start angle, arc angle, center and radius are derived on the ellipsoid so that
    // it can be matched against the band's arcs.
    circularArcStartAngle = EllipsoidalShapeUtil.getArcStartAngle(circularArc, getEllipsoid());
    circularArcArcAngle = EllipsoidalShapeUtil.getArcAngle(circularArc, getEllipsoid());
    circularArcRadius = EllipsoidalShapeUtil.getArcCenterAndRadius(circularArc, getEllipsoid(), arcCenterPoint);
    // Outer arc: max radius is used for both axes, with rotation 0.
    max_radius = arcBand.getMaxRadius();
    is = TLinEBTArcWithArc.computeIntersections(center, max_radius, max_radius, 0, start_angle, arc_angle,
                                                arcCenterPoint, circularArcRadius, circularArcRadius, 0,
                                                circularArcStartAngle, circularArcArcAngle,
                                                ellipsoid, relativeTolerance, absoluteTolerance, scratchPoints[0], aPointListSFCT, aIntersectionTestOnly);
    if (is && aIntersectionTestOnly) {
      return true;
    }

    //intersect inner arc of the band with circular arc
    min_radius = arcBand.getMinRadius();
    is = TLinEBTArcWithArc.computeIntersections(center, min_radius, min_radius, 0, start_angle, arc_angle,
                                                arcCenterPoint, circularArcRadius, circularArcRadius, 0,
                                                circularArcStartAngle, circularArcArcAngle,
                                                ellipsoid, relativeTolerance, absoluteTolerance,
                                                scratchPoints[0], aPointListSFCT, aIntersectionTestOnly);
    if (is && aIntersectionTestOnly) {
      return true;
    }
    // Reached only without a test-only hit. A null list gives false; otherwise the result is true
    // if the list holds any point.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
