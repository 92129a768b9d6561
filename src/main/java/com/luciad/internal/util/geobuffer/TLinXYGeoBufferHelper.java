/*
 * Supplies the planar Cartesian geometry behind the hooks of ALinGeoBufferHelper: XY shape
 * factories, Cartesian topology utilities built from the tolerance, and straight-line primitives
 * for turn direction, angle, point at distance, distance and segment intersection. Angles given to
 * pointAtDistance are radians counterclockwise from the positive x axis. Circular arcs are
 * discretized by doubling the number of pieces until each chord stays within 1% of the radius from
 * the arc.
 */
package com.luciad.internal.util.geobuffer;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.internal.geometry2.TLinCartesianConstructiveGeometry;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinTopologyUtilCartesian;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.shape.shape2D.TLcdXYCircularArcByCenterPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;

public class TLinXYGeoBufferHelper extends ALinGeoBufferHelper {

  /**
   * Lower bound for the constructor's tolerance; smaller requests are raised to it.
   */
  private static final double MIN_TOLERANCE = 1e-4;

  /**
   * Resolution of the geobuffer algorithm
   */
  private double fTolerance;

  public TLinXYGeoBufferHelper(double aTolerance) {
    fTolerance = Math.max(MIN_TOLERANCE, aTolerance);
  }

  @Override
  protected ILinConstructiveGeometry getConstructiveGeometry() {
    return new TLinCartesianConstructiveGeometry(fTolerance);
  }

  @Override
  protected ILinTopologyUtil getTopologyUtil() {
    return new TLinTopologyUtilCartesian(fTolerance);
  }

  @Override
  protected ILinAdvancedBinaryTopologyUtil getAdvancedBinaryTopologyUtil() {
    return new TLinCartesianAdvancedBinaryTopologyUtil(fTolerance);
  }

  @Override
  protected ILcd2DEditableBounds createBounds(ILcdPoint aPoint) {
    return new TLcdXYBounds(aPoint, 0, 0);
  }

  @Override
  protected ILcdPolygon createPolygon(ILcd2DEditablePointList aPointList) {
    return new TLcdXYPolygon(aPointList);
  }

  @Override
  protected ILcdCircle createCircle(ILcdPoint aCenter, double aWidth) {
    return new TLcdXYCircle(aCenter.cloneAs2DEditablePoint(), aWidth);
  }

  @Override
  protected ILcdCircularArc createCircularArc(ILcdPoint aCenter, double aWidth, double aStartAngle, double aTotalAngle) {
    return new TLcdXYCircularArcByCenterPoint(aCenter.cloneAs2DEditablePoint(), aWidth, aStartAngle, aTotalAngle);
  }

  /**
   * Rotates the incoming vector (current - previous) a quarter turn counterclockwise and dots it
   * with (current - next): 1 when next lies right of the direction of travel, -1 left, 0
   * collinear. Example: previous (0,0), current (1,0), next (1,-1) give rotated (0,1) and (current
   * - next) = (0,1), dot 1.
   */
  @Override
  protected int turn(ILcdPoint aPreviousPoint, ILcdPoint aCurrentPoint, ILcdPoint aNextPoint) {
    double x0, y0, x1, y1, tmp;
    x0 = aCurrentPoint.getX() - aPreviousPoint.getX();
    y0 = aCurrentPoint.getY() - aPreviousPoint.getY();
    x1 = aCurrentPoint.getX() - aNextPoint.getX();
    y1 = aCurrentPoint.getY() - aNextPoint.getY();
    tmp = x0;
    x0 = -y0;
    y0 = tmp;
    double dotproduct = x0 * x1 + y0 * y1;
    if (dotproduct < 0) {
      return -1;
    }
    if (dotproduct > 0) {
      return 1;
    }
    return 0;
  }

  @Override
  protected double angle(ILcdPoint aPreviousPoint, ILcdPoint aCurrentPoint, ILcdPoint aNextPoint) {
    double dx0 = aCurrentPoint.getX() - aPreviousPoint.getX();
    double dy0 = aCurrentPoint.getY() - aPreviousPoint.getY();
    double dx1 = aNextPoint.getX() - aCurrentPoint.getX();
    double dy1 = aNextPoint.getY() - aCurrentPoint.getY();
    double a0 = Math.atan2(dy0, dx0);
    double a1 = Math.atan2(dy1, dx1);
    return TLcdCartesian.normalizeAngle((a1 - a0) * 180 / Math.PI);
  }

  @Override
  protected ILcdPoint pointAtDistance(ILcdPoint aPoint, double aDistance, double aAngle) {
    // Negative angles are shifted by one turn so the exact comparisons below can match;
    // quarter-turn directions then return exact offsets, keeping values like cos(π/2) ≈ 6e-17 out
    // of the coordinates.
    if (aAngle < 0) {
      aAngle += 2 * Math.PI;
    }
    double x = aPoint.getX();
    double y = aPoint.getY();
    if (aAngle == 0.0) {
      return new TLcdXYPoint(x + aDistance, y);
    } else if (aAngle == Math.PI / 2) {
      return new TLcdXYPoint(x, y + aDistance);
    } else if (aAngle == Math.PI) {
      return new TLcdXYPoint(x - aDistance, y);
    } else if (aAngle == 6 * Math.PI / 4) {
      return new TLcdXYPoint(x, y - aDistance);
    } else {
      return new TLcdXYPoint(x + Math.cos(aAngle) * aDistance, y + Math.sin(aAngle) * aDistance);
    }
  }

  @Override
  protected double azimuth(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return TLcdCartesian.forwardAzimuth2D(aPoint1, aPoint2);
  }

  @Override
  protected double distance(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return TLcdCartesian.distance2D(aPoint1, aPoint2);
  }

  @Override
  protected double distance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint) {
    // Scratch point receiving the closest point; only the returned distance is used.
    ILcd2DEditablePoint p = new TLcdXYPoint();
    return TLcdCartesian.closestPointOnLineSegment(aPoint1, aPoint2, aPoint, p);
  }

  @Override
  protected ILcdPoint intersection(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3, ILcdPoint aPoint4) {
    // Returns null when the segments do not cross.
    if (TLcdCartesian.intersects2DLS(aPoint1, aPoint2, aPoint3, aPoint4)) {
      ILcd2DEditablePoint aPoint = new TLcdXYPoint();
      TLcdCartesian.intersection2DLSSFCT(aPoint1, aPoint2, aPoint3, aPoint4, aPoint);
      return aPoint;
    } else {
      return null;
    }
  }

  @Override
  protected ILcd2DEditablePointList discretizeCircularArc(ILcdPoint aCenter, double aRadius, double aStartAngle, double aTotalAngle) {
    // Full circle: maxPoints is 64; pieces of 90°, 45° and 22.5° leave the arc midpoint about 29%,
    // 7.6% and 1.9% of the radius from the chord, so the loop reaches 32 pieces of 11.25° with
    // 0.48% and produces 33 points.
    int maxPoints = (int) (64 * Math.abs(aTotalAngle) / (2 * Math.PI));
    int nPoints = 4;
    double angleDelta = aTotalAngle / nPoints;
    double maxError = 0.01 * aRadius;
    while (nPoints < maxPoints) {
      // In the plane the chord error depends only on the piece angle, so a test chord starting at
      // angle 0 stands for every piece.
      ILcdPoint p0 = pointAtDistance(aCenter, aRadius, 0);
      ILcdPoint p1 = pointAtDistance(aCenter, aRadius, angleDelta);
      ILcdPoint p2 = pointAtDistance(aCenter, aRadius, angleDelta / 2);
      ILcd2DEditablePoint p = new TLcdXYPoint();
      if (TLcdCartesian.closestPointOnLineSegment(p0, p1, p2, p) <= maxError) {
        break;
      }
      nPoints *= 2;
      angleDelta = aTotalAngle / nPoints;
    }
    // Adds the closing point so both ends of the arc are included.
    nPoints++;
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[nPoints];
    for (int i = 0; i < nPoints; i++) {
      double angle = aStartAngle + i * angleDelta;
      points[i] = pointAtDistance(aCenter, aRadius, angle).cloneAs2DEditablePoint();
    }

    return new TLcd2DEditablePointList(points, false);
  }
}
