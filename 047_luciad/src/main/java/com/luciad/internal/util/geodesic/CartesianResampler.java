/*
 * Overrides Resampler's geometry hooks with plane-geometry versions. It has factories for planar
 * solvers, predicates, shapes and zero-size bounds, and Euclidean primitives for side tests,
 * turning angles, offsets, distances and segment intersections. The tolerance is floored once and
 * passed to all three operation factories, so they share it. createArc relies on offsetPoint,
 * which measures angles in radians counterclockwise from the +x axis. It places evenly spaced
 * vertices on a circle and picks the step count by repeated doubling.
 */
package com.luciad.internal.util.geodesic;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.contour.isoline.AngleUtil;
import com.luciad.internal.relate.ShapeOperations;
import com.luciad.internal.relate.SphereOperations;
import com.luciad.internal.relate.merge.geom.GeoPredicates;
import com.luciad.internal.relate.merge.geom.GeomUtil;
import com.luciad.internal.shape.operations.PlanarShapeOperations;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.Circle2D;
import com.luciad.shape.shape2D.CircularArcCenterRadius;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.VertexList;

public class CartesianResampler extends Resampler {

  private final static double MIN_TOLERANCE = 0.0001;

  private double fTolerance;


  public CartesianResampler(double aTolerance) {
    // Floors the tolerance, so 0 or a negative request becomes 0.0001 while 0.5 stays 0.5.
    fTolerance = Math.max(MIN_TOLERANCE, aTolerance);
  }

  @Override
  protected ShapeOperations createSolver() {
    return new SphereOperations(fTolerance);
  }

  @Override
  protected GeoPredicates createLocator() {
    return new GeomUtil(fTolerance);
  }

  @Override
  protected com.luciad.internal.relate.shape.operations.ShapeOperations createNearestFinder() {
    return new PlanarShapeOperations(fTolerance);
  }

  @Override
  protected ILcd2DEditableBounds createPoint(ILcdPoint aPointA) {
    return new TLcdXYBounds(aPointA, 0.0, 0.0);
  }

  @Override
  protected ILcdPolygon toShape(MutablePointSequence2D aBufferB) {
    return new Polygon2D2(aBufferB);
  }

  @Override
  protected ILcdCircle createCircle(ILcdPoint aFocus, double aRadius) {
    return new Circle2D(aFocus.cloneAs2DEditablePoint(), aRadius);
  }

  @Override
  protected ILcdCircularArc createSector(ILcdPoint aFocus,
                                  double aRadius,
                                  double aStart,
                                  double aSpan) {
    return new CircularArcCenterRadius(aFocus.cloneAs2DEditablePoint(), aRadius, aStart, aSpan);
  }

  // Sign of the cross product: -1 or 1 depending on the side, 0 when collinear.
  @Override
  protected int orientation(ILcdPoint aFrom, ILcdPoint aEnd, ILcdPoint aStartOppositeCircle) {
    // z is the 2D cross product of (aEnd - aFrom) and (aEnd - aStartOppositeCircle). For aFrom
    // (0,0), aEnd (1,0) and third point (1,1), z = 1*(0-1) - 0*0 = -1, so the result is -1. Only
    // exactly collinear input yields 0.
    double z = (aEnd.getX() - aFrom.getX()) * (aEnd.getY() - aStartOppositeCircle.getY())
        - (aEnd.getY() - aFrom.getY()) * (aEnd.getX() - aStartOppositeCircle.getX());
    if (z < 0) {
      return -1;
    } else if (z > 0) {
      return 1;
    } else {
      return 0;
    }
  }

  @Override
  protected double angleBetween(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3) {
    // The headings of aP1->aP2 and aP2->aP3 come from atan2, and their difference in degrees is
    // normalized by AngleUtil. For (0,0), (1,0), (1,1), alpha is 0, beta is π/2 and psi is 90.
    double x = aP2.getX() - aP1.getX();
    double y = aP2.getY() - aP1.getY();
    double x1 = aP3.getX() - aP2.getX();
    double y1 = aP3.getY() - aP2.getY();
    double alpha = Math.atan2(y, x);
    double beta = Math.atan2(y1, x1);

    double psi = (beta - alpha) * 180 / Math.PI;
    return AngleUtil.normalizeDegrees(psi);
  }

  @Override
  protected ILcdPoint offsetPoint(ILcdPoint aStartGeodPoint, double aDistance, double aPhi) {
    // Negative angles are lifted by 2π so the exact comparisons below can match; -π/2 becomes 3π/2
    // and moves the point straight down.
    double phi = aPhi < 0 ? (aPhi + 2 * Math.PI) : aPhi;
    double x = aStartGeodPoint.getX(), y = aStartGeodPoint.getY();
    // The four axis directions get exact offsets because cos and sin are not exact there in
    // floating point. For example, Math.cos(Math.PI / 2) is about 6e-17, which would add a tiny
    // sideways drift.
    if (phi == 0.0) {
      return new MutablePoint2D(x + aDistance, y);
    } else if (phi == Math.PI / 2) {
      return new MutablePoint2D(x, y + aDistance);
    } else if (phi == Math.PI) {
      return new MutablePoint2D(x - aDistance, y);
    } else if (phi == 3 * Math.PI / 2) {
      return new MutablePoint2D(x, y - aDistance);
    } else {
      return new MutablePoint2D(x + aDistance * Math.cos(phi), y + aDistance * Math.sin(phi));
    }
  }

  @Override
  protected double bearing(ILcdPoint aP1, ILcdPoint aP2) {
    return AngleUtil.bearing(aP1, aP2);
  }

  @Override
  protected double distance(ILcdPoint aP, ILcdPoint aPPt) {
    return TLcdCartesian.distance2D(aP, aPPt);
  }

  @Override
  protected double closestPoint(ILcdPoint aPoint, ILcdPoint aP1, ILcdPoint aP2) {
    // Returns a distance, not a point: the value AngleUtil gives for aPoint against segment
    // aP1-aP2. The closest point written into the fresh scratch object is dropped.
    return AngleUtil.distanceToSegment(aPoint, aP1, aP2, new MutablePoint2D());
  }

  @Override
  protected ILcdPoint intersect(ILcdPoint aRequestPtStart,
                                    ILcdPoint aRequestPtEnd,
                                    ILcdPoint aSplitPointStart,
                                    ILcdPoint aSplitPointEnd) {
    ILcd2DEditablePoint result1 = new MutablePoint2D();
    ILcd2DEditablePoint result2 = new MutablePoint2D();
    int nis = AngleUtil.intersectSegments(aRequestPtStart, aRequestPtEnd, aSplitPointStart, aSplitPointEnd, result1, result2);
    // One crossing is returned as is. When AngleUtil reports two points, result1 is moved to their
    // midpoint, so (0,0) and (2,0) give (1,0). Any other count yields null.
    if (nis == 1) {
      return result1;
    } else if (nis == 2) {
      result1.move2D((result1.getX() + result2.getX()) / 2, (result1.getY() + result2.getY()) / 2);
      return result1;
    } else return null;
  }

  @Override
  protected MutablePointSequence2D createArc(ILcdPoint aFocus,
                                          double aRadius,
                                          double aStartAngle,
                                          double aSweep) {

    // Allows up to 64 steps for a full turn, scaled by sweep: π gives 32, while π/8 gives 4, so
    // the loop is skipped and 4 steps are used.
    int nSteps = (int) (64 * Math.abs(aSweep) / (2 * Math.PI));

    int nRequestedSteps = 4;
    double fOffset = aSweep / nRequestedSteps;

    double fErrThreshold = aRadius * 1.0E-2;
    // Doubling from 4 stops once the measured distance is within 1% of the radius, or once the
    // count is no longer below nSteps. For a sweep of π the counts tried are 4, 8, 16 and 32.
    while (nRequestedSteps < nSteps) {
      ILcdPoint aPoint2D = offsetPoint(aFocus, (aRadius), (0));
      ILcdPoint aPoint2D2 = offsetPoint(aFocus, (aRadius), (fOffset));
      ILcdPoint aPoint2D3 = offsetPoint(aFocus, (aRadius), (fOffset / 2.0));

      double fErr = AngleUtil.distanceToSegment(aPoint2D, aPoint2D2, aPoint2D3, new MutablePoint2D());
      if (fErr <= fErrThreshold) {
        break;
      }

      nRequestedSteps *= 2;
      fOffset = aSweep / nRequestedSteps;
    }

    // n steps need n + 1 vertices: 4 steps over π/2 from 0 give angles 0, π/8, π/4, 3π/8 and π/2.
    // A negative sweep makes fOffset negative, so the vertices then run clockwise.
    ILcd2DEditablePoint[] arcPoint2Ds = new ILcd2DEditablePoint[nRequestedSteps + 1];
    for (int i = 0; i < arcPoint2Ds.length; i++) {
      arcPoint2Ds[i] = offsetPoint(aFocus, (aRadius), (aStartAngle + i * fOffset)).cloneAs2DEditablePoint();
    }
    return new VertexList(arcPoint2Ds, false);
  }

  @Override
  protected double getAngleTolerance() {
    return 1e-10;
  }

}
