package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p>This constraint makes sure that a line with 3 points can also be referred to as a Y-shape.
 * The first 2 points are interpreted as the base (== the lower horizontal input for the Y-shape),
 * and the 3rd point as the desired base point for the Y-shape.</p>
 *
 * <p>The angle between the base and the line from the connecting point of the base to the 3rd point is
 * an obtuse angle (i.e. more than 90 degrees). The constraint enforces a 150 degree angle.</p>
 *
 * <p>Representation:</p>
 * <pre><code>
 *                    3rd point
 *                          \
 * 1st point ---2nd point    \
 *                             \
 *                              X
 * </code></pre>
 */
public class ObtuseAngleConstraint extends ALinSymbologyConstraint {

  private static final ObtuseAngleConstraint INSTANCE = new ObtuseAngleConstraint();

  // angle enforced between line 1->0 and line 1->2
  private static final int ANGLE_DEGREES = 150;

  // tolerance with which angles can be reported to equal ANGLE_DEGREES
  private static final double AZIMUTH_TOLERANCE = 0.0010;

  public static ObtuseAngleConstraint getInstance() {
    return INSTANCE;
  }

  private ObtuseAngleConstraint() {
  }

  @Override
  public boolean constrainEdit(ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation, boolean aCreation) {
    if (!super.constrainEdit(aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation, aCreation)) {
      return false;
    }

    ILcdPoint p0 = aPointList.getPoint(0);
    ILcdPoint p1 = aPointList.getPoint(1);
    ILcdPoint p2 = aPointList.getPoint(2);

    if (p0.equals(p1) || p1.equals(p2)) {
      return false;
    }

    double azimuth10 = aGeometryUtil.azimuth(p1, p0);
    double azimuth12 = aGeometryUtil.azimuth(p1, p2);
    // The signed difference lies in -180..180, so its absolute value is the corner angle at point
    // 1, compared against 150.
    double angle = TLcdLonLatCoord.normalizeLon(azimuth10 - azimuth12);

    if (aPointIndex == -1 && aGeometryUtil.containsAzimuth(ANGLE_DEGREES - AZIMUTH_TOLERANCE, 2 * AZIMUTH_TOLERANCE, Math.abs(angle))) {
      return true;
    } else if (aPointIndex == 2 && aOldLocation != null) {
      // project the new point 2 on the line through point 1 at the correct angle
      double newAzimuth12 = aGeometryUtil.clockwise(azimuth10, azimuth12) ? azimuth10 + ANGLE_DEGREES : azimuth10 - ANGLE_DEGREES;
      double newDistance = aGeometryUtil.distance(p1, p2);

      // A ray at twice the current length gives a second point on the target line. p2 is then
      // projected onto it, so the drag is kept as far as the angle allows.
      ILcdPoint rotateNewPointOnCorrectAngle = aGeometryUtil.point(p1, newDistance * 2, newAzimuth12);
      ILcdPoint projectionOfNewPointOnLine = aGeometryUtil.closestPointOnLine(p1, rotateNewPointOnCorrectAngle, p2);
      // only reposition 2 if p2 is located at a greater distance from point 0 than
      // is point 1, otherwise this would create a cross. if so, snap point 2 to point 1
      if (aGeometryUtil.distance(p0, p1) < aGeometryUtil.distance(p0, projectionOfNewPointOnLine)) {
        aPointList.move2DPoint(2, projectionOfNewPointOnLine.getX(), projectionOfNewPointOnLine.getY());
      } else {
        aPointList.move2DPoint(2, p1.getX(), p1.getY());
      }
    } else {// keep the distance 1->2 from before the edit and restore the angle based on new p0 and p1
      // When point 1 moves, the length of 1-2 is taken from the old p1. The oldP2 branch never
      // applies here, because index 2 with an old location is handled above.
      ILcdPoint oldP1 = aPointIndex == 1 && aOldLocation != null ? aOldLocation : p1;
      ILcdPoint oldP2 = aPointIndex == 2 && aOldLocation != null ? aOldLocation : p2;
      double dist12 = aGeometryUtil.distance(oldP1, oldP2);

      double newAzimuth12 = aGeometryUtil.clockwise(azimuth10, azimuth12) ? azimuth10 + ANGLE_DEGREES : azimuth10 - ANGLE_DEGREES;
      ILcdPoint newP2 = aGeometryUtil.point(p1, dist12, newAzimuth12);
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
