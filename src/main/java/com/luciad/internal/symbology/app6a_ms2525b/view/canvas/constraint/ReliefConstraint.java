/*
 * Keeps a four-point U shape square while its points are edited: the legs P0-P1 and P2-P3 stay
 * parallel, and the base P1-P2 stays at a right angle to them. checkConstraint first runs the
 * inherited check and refuses shapes with coincident neighbouring points. It accepts an already
 * square shape moved as a whole; otherwise it rebuilds the other points around the one that moved,
 * using one of two helpers that treat ends 3 and 2 as mirrors of 0 and 1. propagateMove separately
 * snaps P2 onto the perpendicular through P1. One shared instance is used, and it holds no
 * per-instance state.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Constraint to generate U shapes with 4 points.
 */
public class ReliefConstraint extends PointConstraint {

  /**
   * Shared instance; the constructor is private, so every caller goes through getInstance.
   */
  private static final ReliefConstraint INSTANCE = new ReliefConstraint();

  /**
   * Half-width, in degrees, of the window in which an angle counts as a right angle: the window
   * starts at 89.999 and spans 2 * 1e-3.
   */
  private static final double ANGLE_TOLERANCE = 1e-3;

  /**
   * @return the singleton instance
   */
  public static ReliefConstraint getInstance() {
    return INSTANCE;
  }

  private ReliefConstraint() {
  }

  @Override
  public boolean checkConstraint(ILcd2DEditablePointList aPointList, GeometrySupport aGeometrySupport, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation) {
    if (!super.checkConstraint(aPointList, aGeometrySupport, aPointIndex, aOldLocation, aNewLocation)) {
      return false;
    }

    // Reads indices 0 to 3 directly; getMinPointCount and getMaxPointCount both require exactly
    // four points.
    ILcdPoint p0 = aPointList.getPoint(0);
    ILcdPoint p1 = aPointList.getPoint(1);
    ILcdPoint p2 = aPointList.getPoint(2);
    ILcdPoint p3 = aPointList.getPoint(3);

    // Coincident neighbours leave an azimuth undefined, so the edit is refused.
    if (p0.equals(p1) || p1.equals(p2) || p2.equals(p3)) {
      return false;
    }

    // Always keep the U-shape valid by moving the other points along too
    double az01 = aGeometrySupport.azimuth(p1, p0);
    // az01 runs from P1 to P0 despite its name order, and az21 reverses az12 by adding 180 without
    // normalising. The differences below are normalised, so angle012 is the angle at P1 and
    // angle123 the angle at P2, each between 0 and 180.
    double az12 = aGeometrySupport.azimuth(p1, p2);
    double az23 = aGeometrySupport.azimuth(p2, p3);
    double az21 = az12 + 180;
    double angle012 = Math.abs(TLcdLonLatCoord.normalizeLon(az01 - az12));
    double angle123 = Math.abs(TLcdLonLatCoord.normalizeLon(az21 - az23));
    // The two turn directions must match so that both legs leave the base on the same side, as in
    // a U rather than a Z.
    boolean is012Positive = aGeometrySupport.isAzimuthClockwise(az01, az12);
    boolean is123Positive = aGeometrySupport.isAzimuthClockwise(az21, az23);
    // Index -1 stands for a move of the whole shape: if both angles already fall in the window
    // around 90 degrees and turn the same way, nothing is changed.
    if (aPointIndex == -1 && aGeometrySupport.containsAzimuth(89.999, 2 * ANGLE_TOLERANCE, angle012) && aGeometrySupport.containsAzimuth(89.999, 2 * ANGLE_TOLERANCE, angle123) && is012Positive == is123Positive) {
      return true;
    } else if (aPointIndex >= 0 && aPointIndex <= 3 && aOldLocation != null) {
      // Ends 0 and 3 use repositionPoints2And3, and inner points 1 and 2 use
      // repositionPointsAroundP1. For 2 and 3 the points and indices are passed in reverse order,
      // so the same helper works from the other end; for example, moving P3 rebuilds P1 and P0
      // around pivot P2.
      switch (aPointIndex) {
        case 0:
          repositionPoints2And3(aPointList, aGeometrySupport, aOldLocation, p1, p2, p3, az01, az12, 2, 3);
          break;
        case 1:
          repositionPointsAroundP1(aPointList, aGeometrySupport, aOldLocation, p0, p1, p2, p3, 0, 2, 3);
          break;
        case 2:
          repositionPointsAroundP1(aPointList, aGeometrySupport, aOldLocation, p3, p2, p1, p0, 3, 1, 0);
          break;
        case 3:
          repositionPoints2And3(aPointList, aGeometrySupport, aOldLocation, p2, p1, p0, az23, az21, 1, 0);
          break;
      }
    } else {
      // Passing the current P0 as the old one squares the shape on the present P0-P1 leg and keeps
      // P2 on its current side. This covers index -1 with a non-square shape, an index outside 0
      // to 3, and a null old location.
      repositionPoints2And3(aPointList, aGeometrySupport, p0, p1, p2, p3, az01, az12, 2, 3);
    }
    return true;
  }

  @Override
  public boolean propagateMove(ILcd2DEditablePointList aPointList, GeometrySupport aGeometrySupport, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation) {
    // Only a move of P2 is corrected here. P2 keeps its perpendicular distance from the line P0-P1
    // but is placed on the perpendicular through P1, on the side where it already lies.
    if (aPointIndex == 2 && aNewLocation != null) {
      ILcdPoint p0 = aPointList.getPoint(0);
      ILcdPoint p1 = aPointList.getPoint(1);

      ILcdPoint p2 = aPointList.getPoint(2);

      double az01 = aGeometrySupport.azimuth(p0, p1);
      double az12 = aGeometrySupport.azimuth(p1, p2);

      // The distance from P2 to the closest point on the line through P0 and P1 becomes the new
      // base length.
      double distanceLine01To2 = aGeometrySupport.distance(aGeometrySupport.closestPoint(p0, p1, p2), p2);

      double newAzimuth12;
      if (aGeometrySupport.isAzimuthClockwise(az01, az12)) {
        newAzimuth12 = az01 + 90;
      } else {
        newAzimuth12 = az01 - 90;
      }

      ILcdPoint newP2 = aGeometrySupport.pointAt(p1, distanceLine01To2, newAzimuth12);
      aPointList.move2DPoint(2, newP2.getX(), newP2.getY());
    }
    return super.propagateMove(aPointList, aGeometrySupport, aPointIndex, aOldLocation, aNewLocation);
  }
  /**
   * Moves points 2 and 3 together so that they stay at a right angle to the moved point.
   */
  private void repositionPoints2And3(ILcd2DEditablePointList aPointList, GeometrySupport aGeometrySupport, ILcdPoint aOldP0, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, double aAzimuth10, double aAzimuth12, int aIndex2, int aIndex3) {
    // P2 keeps its distance from P1 and P3 keeps its distance from P2; only their directions
    // change.
    double dist12 = aGeometrySupport.distance(aP1, aP2);
    double oldAzimuth10 = aGeometrySupport.azimuth(aP1, aOldP0);
    // The side is judged against the old P0, so the base keeps turning the way it did before the
    // move. Example: P0 moved due north of P1 (aAzimuth10 = 0) with P2 previously clockwise gives
    // a base azimuth of 90, so P2 lands due east of P1 and P3 due north of P2.
    boolean oldClockwise = aGeometrySupport.isAzimuthClockwise(oldAzimuth10, aAzimuth12);
    double newAzimuth12 = oldClockwise ? aAzimuth10 + 90 : aAzimuth10 - 90;
    ILcdPoint newP2 = aGeometrySupport.pointAt(aP1, dist12, newAzimuth12);
    double dist23 = aGeometrySupport.distance(aP2, aP3);
    // P3 is laid off along the same azimuth as P1 to P0, which keeps the legs parallel.
    ILcdPoint newP3 = aGeometrySupport.pointAt(newP2, dist23, aAzimuth10);

    //Move P2, P3
    aPointList.move2DPoint(aIndex2, newP2.getX(), newP2.getY());
    aPointList.move2DPoint(aIndex3, newP3.getX(), newP3.getY());
  }

  /**
   * Moves the 3 points around the pivot P1 simultaneously.
   */
  private void repositionPointsAroundP1(ILcd2DEditablePointList aPointList, GeometrySupport aGeometrySupport, ILcdPoint aOldP1, ILcdPoint aP0, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, int aIndex0, int aIndex2, int aIndex3) {
    // Get values to stay on a parallel line
    double newAzimuth10 = aGeometrySupport.azimuth(aP1, aP0);
    // Each leg keeps the direction it had from the old P1. If that direction differs by more than
    // 90 degrees from the direction seen from the new P1, the point now lies on the other side, so
    // the direction is turned by 180.
    double oldAzimuth10 = aGeometrySupport.azimuth(aOldP1, aP0);
    if (Math.abs(TLcdLonLatCoord.normalizeLon(newAzimuth10 - oldAzimuth10)) > 90) {
      oldAzimuth10 += 180;
    }
    double oldAzimuth12 = aGeometrySupport.azimuth(aOldP1, aP2);
    double newAzimuth12 = aGeometrySupport.azimuth(aP1, aP2);
    if (Math.abs(TLcdLonLatCoord.normalizeLon(newAzimuth12 - oldAzimuth12)) > 90) {
      oldAzimuth12 += 180;
    }

    // Keep 90 degrees between p0 and p2
    double newAngle012 = TLcdLonLatCoord.normalizeLon(oldAzimuth12 - oldAzimuth10);
    double angle012Err;
    if (newAngle012 > 0) {
      angle012Err = newAngle012 - 90;
    } else {
      angle012Err = 90 + newAngle012;
    }
    oldAzimuth10 += angle012Err / 2;
    oldAzimuth12 -= angle012Err / 2;

    // Parallel distances between p0 and p2
    double oldDistance10 = aGeometrySupport.distance(aOldP1, aP0);
    double newDistance10 = aGeometrySupport.distance(aP1, aP0);
    double newDistance12 = aGeometrySupport.distance(aP1, aP2);
    // The far leg grows or shrinks by as much as the P0 leg did, clamped at zero. Example: old
    // P1-P0 of 100, new P1-P0 of 120 and P2-P3 of 80 give a new P2-P3 of 100.
    double newDistance23 = Math.max(0, aGeometrySupport.distance(aP2, aP3) + (newDistance10 - oldDistance10));

    // Get all new points
    ILcdPoint newP0 = aGeometrySupport.pointAt(aP1, newDistance10, oldAzimuth10);
    ILcdPoint newP2 = aGeometrySupport.pointAt(aP1, newDistance12, oldAzimuth12);
    // P3 is laid off from the new P2 parallel to the P0 leg.
    ILcdPoint newP3 = aGeometrySupport.pointAt(newP2, newDistance23, oldAzimuth10);

    // Move all 3 points
    aPointList.move2DPoint(aIndex0, newP0.getX(), newP0.getY());
    aPointList.move2DPoint(aIndex2, newP2.getX(), newP2.getY());
    aPointList.move2DPoint(aIndex3, newP3.getX(), newP3.getY());

  }

  @Override
  public int getMinPointCount() {
    return 4;
  }

  @Override
  public int getMaxPointCount() {
    return 4;
  }

  @Override
  public String toString() {
    return "TLcdUConstraint";
  }
}
