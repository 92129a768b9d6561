package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Keeps the angle between the three points stable. The angle is 150 degrees.
 */
public class YConstraints extends PointConstraint {

  private static final YConstraints INSTANCE = new YConstraints();

  /**
   * Target angle at P1 between the legs to P0 and P2.
   */
  private static final int ANGLE_DEGREES = 150;

  private static final double ANGLE_TOLERANCE = 1e-3;

  /**
   * @return the singleton instance
   */
  public static YConstraints getInstance() {
    return INSTANCE;
  }

  private YConstraints() {
  }

  @Override
  public boolean checkConstraint(ILcd2DEditablePointList aPointList, GeometrySupport aGeometrySupport, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation) {
    if (!super.checkConstraint(aPointList, aGeometrySupport, aPointIndex, aOldLocation, aNewLocation)) {
      return false;
    }

    ILcdPoint p0 = aPointList.getPoint(0);
    ILcdPoint p1 = aPointList.getPoint(1);
    ILcdPoint p2 = aPointList.getPoint(2);

    // A coincident pair has no azimuth, so the edit is rejected.
    if (p0.equals(p1) || p1.equals(p2)) {
      return false;
    }

    // We need to make sure a 150 degrees angle is always kept between the three points.
    double az10 = aGeometrySupport.azimuth(p1, p0);
    double az12 = aGeometrySupport.azimuth(p1, p2);
    // The difference is brought into -180..180 so that its absolute value is the angle at P1. For
    // example, az10 = 10 and az12 = 220 give -210, which becomes 150.
    double angle = TLcdLonLatCoord.normalizeLon(az10 - az12);

    if (aPointIndex == -1) {
      // When all the points are moved and the angle is already correct, nothing needs to be adjusted
      if (aGeometrySupport.containsAzimuth(ANGLE_DEGREES - ANGLE_TOLERANCE, 2 * ANGLE_TOLERANCE, Math.abs(angle))) {
        return true;
      }
    }

    // Correct the location of P2 depending on which point was moved
    if (aPointIndex == 2 && aOldLocation != null) {
      // P2 moved, it is projected on the line from P1 at ANGLE_DEGREES if that lies beyond P1,
      // otherwise it is put on P1
      double newAzimuth12 = aGeometrySupport.isAzimuthClockwise(az10, az12) ? az10 + ANGLE_DEGREES : az10 - ANGLE_DEGREES;
      double newDistance = aGeometrySupport.distance(p1, p2);
      // P1 and this point only fix the direction of the line that P2 is projected onto.
      ILcdPoint rotateNewPointOnCorrectAngle = aGeometrySupport.pointAt(p1, newDistance * 2, newAzimuth12);
      ILcdPoint projectionOfNewPointOnLine = aGeometrySupport.closestPoint(p1, rotateNewPointOnCorrectAngle, p2);

      // A projection no farther from P0 than P1 lies behind P1. In that case P2 is collapsed onto
      // P1.
      if (aGeometrySupport.distance(p0, p1) < aGeometrySupport.distance(p0, projectionOfNewPointOnLine)) {
        aPointList.move2DPoint(2, projectionOfNewPointOnLine.getX(), projectionOfNewPointOnLine.getY());
      } else {
        aPointList.move2DPoint(2, p1.getX(), p1.getY());
      }
    } else { // P2 keeps its distance to P1, just change its position to use the correct angle
      // When P1 moved, the leg length is measured from P1's old position.
      ILcdPoint oldP1 = aPointIndex == 1  && aOldLocation != null ? aOldLocation : p1;
      ILcdPoint oldP2 = aPointIndex == 2  && aOldLocation != null ? aOldLocation : p2;
      double dist12 = aGeometrySupport.distance(oldP1, oldP2);
      // The side of P0 on which P2 sits decides whether the angle is added or subtracted.
      double newAzimuth12 = aGeometrySupport.isAzimuthClockwise(az10, az12) ? az10 + ANGLE_DEGREES : az10 - ANGLE_DEGREES;
      ILcdPoint newP2 = aGeometrySupport.pointAt(p1, dist12, newAzimuth12);
      aPointList.move2DPoint(2, newP2.getX(), newP2.getY());
    }
    return true;
  }

  @Override
  public int getMinPointCount() {
    return 3;
  }

  @Override
  public int getMaxPointCount() {
    return 3;
  }

  @Override
  public String toString() {
    return "TLcdYConstraint";
  }
}
