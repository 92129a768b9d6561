/*
 * Circle helpers for the Cartesian plane: finding a center and radius from three points, bounds,
 * containment, a heading at a point, points at a parameter and segment crossing counts. findCenter
 * serves getCenterAndRadius here and the three-point and bulge arc helpers in
 * TLinXYCircularArcUtil.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public class TLinXYCircleUtil {

  /**
   * Writes the center into aResult and returns its distance to aP1 as the radius. With three
   * distinct points the center is where the perpendicular bisectors of P1P2 and P2P3 meet: for
   * (0,0), (2,0), (2,2) these are x=1 and y=1, giving center (1,1) and radius about 1.414. When
   * exactly two points coincide the center is the midpoint of the two distinct locations; when all
   * three coincide the radius is 0.
   */
  public static double findCenter(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcd2DEditablePoint aResult) {
    boolean p1Eqp2 = (aP1.getX() == aP2.getX()) && (aP1.getY() == aP2.getY());
    boolean p1Eqp3 = (aP1.getX() == aP3.getX()) && (aP1.getY() == aP3.getY());
    boolean p2Eqp3 = (aP2.getX() == aP3.getX()) && (aP2.getY() == aP3.getY());

    if (p1Eqp2 && p1Eqp3 && p2Eqp3) {
      aResult.move2D(aP1);
    } else if (!p1Eqp3 && !p1Eqp2 && !p2Eqp3) {
      double hx1 = (aP1.getX() + aP2.getX()) / 2.0;
      double hy1 = (aP1.getY() + aP2.getY()) / 2.0;
      double hx2 = (aP2.getX() + aP3.getX()) / 2.0;
      double hy2 = (aP2.getY() + aP3.getY()) / 2.0;

      double dx1 = aP2.getX() - aP1.getX();
      double dy1 = aP2.getY() - aP1.getY();
      double dx2 = aP3.getX() - aP2.getX();
      double dy2 = aP3.getY() - aP2.getY();

      // Each bisector is given by its chord midpoint and that point shifted by the chord direction
      // turned a quarter turn, (dy, -dx).
      TLcdCartesian.intersection2DLSSFCT(hx1, hy1, hx1 + dy1, hy1 - dx1, hx2, hy2, hx2 + dy2, hy2 - dx2, aResult);
    } else if (p1Eqp2) {
      aResult.move2D((aP1.getX() + aP3.getX()) / 2.0, (aP1.getY() + aP3.getY()) / 2.0);
    } else {
      // Reached when P1 equals P3 or P2 equals P3, so P1 and P2 are the two distinct locations.
      aResult.move2D((aP1.getX() + aP2.getX()) / 2.0, (aP1.getY() + aP2.getY()) / 2.0);
    }
    return TLcdCartesian.distance2D(aP1, aResult);
  }

  public static double getCenterAndRadius(ILcdCircleBy3Points aCircleBy3Points, ILcd2DEditablePoint aResult) {
    return findCenter(aCircleBy3Points.getStartPoint(), aCircleBy3Points.getFirstIntermediatePoint(),
                      aCircleBy3Points.getSecondIntermediatePoint(), aResult);
  }

  public static void calculateBounds(ILcdPoint aCenter, double aRadius, ILcd2DEditableBounds aResult) {
    // The result is the square of side twice the radius whose lower corner is the center minus the
    // radius on both axes.
    aResult.move2D(aCenter.getX() - aRadius, aCenter.getY() - aRadius);
    aResult.setWidth(2f * aRadius);
    aResult.setHeight(2f * aRadius);
  }

  public static double getClockwiseTangent(ILcdPoint aCenter, ILcdPoint aPoint) {
    // Converts the azimuth from radians to degrees and subtracts it from 360.
    return (360.0 - TLcdCartesian.forwardAzimuth2D(aCenter, aPoint) * 57.29577951308232);
  }

  public static int getLineSegmentIntersectionCount(ILcdPoint aCenter, double aRadius, ILcdPoint aP1, ILcdPoint aP2) {
    // Counts crossings by building an arc that takes the radius twice and sweeps 0 to 360, then
    // collecting all intersection points with the segment, since the test-only flag is false.
    TLcdXYArc myselfAsAnArc = new TLcdXYArc(aCenter.cloneAs2DEditablePoint(), aRadius, aRadius, 0, 0, 360);
    TLinCartesianBasicBinaryTopology topo = new TLinCartesianBasicBinaryTopology();
    TLinLonLatDynamicPointList aPointListSFCT = new TLinLonLatDynamicPointList();
    topo.lineIntersectionSFCT(myselfAsAnArc,
                              new TLcdXYLine(aP1.cloneAs2DEditablePoint(), aP2.cloneAs2DEditablePoint()),
                              aPointListSFCT, false);
    return aPointListSFCT.getPointCount();

  }

  public static boolean contains2D(ILcdPoint aCenter, double aRadius, double aX, double aY) {
    // Compares squared distances to avoid a square root; points exactly on the circle count as
    // inside.
    return TLcdCartesian.squaredDistance2D(aCenter.getX(), aCenter.getY(), aX, aY) <= aRadius * aRadius;
  }

  public static void computePointSFCT(ILcdPoint aCenter, double aRadius, double aStartAngle, double aParam, ILcd3DEditablePoint aPointSFCT) {
    // aParam is a fraction of a full turn added to the start angle in degrees: start 90 and param
    // 0.25 give 180 degrees, the point (cx - r, cy).
    double angle = (aStartAngle + aParam * 360.0) * 0.017453292519943295;
    aPointSFCT.move2D(aCenter.getX() + Math.cos(angle) * aRadius,
                      aCenter.getY() + Math.sin(angle) * aRadius);
  }
}
