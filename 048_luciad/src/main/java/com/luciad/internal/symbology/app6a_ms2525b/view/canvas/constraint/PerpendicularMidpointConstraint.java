package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * <p>This constraint makes sure that a line C with 3 points can also be referred to as a T-shape.
 * The first 2 points are interpreted as the leg (the horizontal input for the T-shape), and the
 * 3rd point as the stem of the T-shape.
 * This constraint ensures that the stem connects at the center of the leg, and that the angle between
 * the leg and stem is 90 degrees.</p>
 *
 * <p>Representation:</p>
 * <pre><code>
 *   1st point ---  center --- 2nd point
 *                      |
 *                      |
 *                   3rd point
 * </code></pre>
 */
public class PerpendicularMidpointConstraint extends ALinSymbologyConstraint {

  /**
   * One shared instance serves every caller; the class keeps no per-edit state, so the same object
   * can constrain any number of point lists.
   */
  private static final PerpendicularMidpointConstraint INSTANCE = new PerpendicularMidpointConstraint();

  // tolerance with which azimuths can be reported to be equal
  private static final double AZIMUTH_TOLERANCE = 0.0010;

  public static PerpendicularMidpointConstraint getInstance() {
    return INSTANCE;
  }

  private PerpendicularMidpointConstraint() {
  }

  @SuppressWarnings("Duplicates")
  @Override
  public boolean constrainEdit(ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation, boolean aCreation) {
    // The base-class check runs first; when it rejects the edit, no point is read or moved.
    if (!super.constrainEdit(aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation, aCreation)) {
      return false;
    }

    ILcdPoint p0 = aPointList.getPoint(0);
    ILcdPoint p1 = aPointList.getPoint(1);
    ILcdPoint p2 = aPointList.getPoint(2);
    ILcdPoint pC = aGeometryUtil.center(p0, p1);

    // Coincident points give no usable azimuth, so the edit is refused rather than producing an
    // undefined direction for the stem.
    if (p0.equals(p1) || p1.equals(p2) || p2.equals(pC)) {
      return false;
    }

    double distanceLine01ToP2;
    double azimuthLine01ToP2; // azimuth of the line perpendicular to 0>1 through p2

    // Index -1 and index 2 both take the else branch, which measures the stem from the current
    // leg.
    if (aPointIndex == 0 || aPointIndex == 1) {
      // p0 or p1 moved => derive azimuthLine01ToP2 from location before move
      // this is needed, because if p0 or p1 passed over p2, then the prolongation of
      // of line 01 would change, but this shouldn't change the azimuth of the line perpendicular to 01 through point 02
      ILcdPoint oldP0 = aPointIndex == 0 ? aOldLocation : p0;
      ILcdPoint oldP1 = aPointIndex == 1 ? aOldLocation : p1;
      ILcdPoint oldPc = aGeometryUtil.center(oldP0, oldP1);
      distanceLine01ToP2 = aGeometryUtil.distance(oldPc, p2);
      double oldAzimuth01 = aGeometryUtil.azimuth(oldP0, oldP1);
      double oldAzimuth02 = aGeometryUtil.azimuth(oldP0, p2);
      double azimuthPCToP1 = aGeometryUtil.azimuth(pC, p1);
      // The side of the leg that p2 lay on is taken from the old leg, while the stem direction is
      // turned off the new leg. For example, if the old leg runs at 0 and p2 was clockwise from
      // it, and the new pC->p1 azimuth is 30, then the stem runs at 120.
      azimuthLine01ToP2 = aGeometryUtil.clockwise(oldAzimuth01, oldAzimuth02) ? azimuthPCToP1 + 90 : azimuthPCToP1 - 90;
    } else {
      ILcdPoint p2OnLine01 = aGeometryUtil.closestPointOnLine(p0, p1, p2);
      // Here the stem length is p2's perpendicular distance to the line 0-1, not its distance to
      // pC, so a sideways drag of p2 does not lengthen the stem.
      distanceLine01ToP2 = aGeometryUtil.distance(p2OnLine01, p2);
      double azimuth01 = aGeometryUtil.azimuth(p0, p1);
      double azimuth02 = aGeometryUtil.azimuth(p0, p2);
      // start the perpendicular line at pC
      double azimuthPCToP1 = aGeometryUtil.azimuth(pC, p1);
      azimuthLine01ToP2 = aGeometryUtil.clockwise(azimuth01, azimuth02) ? azimuthPCToP1 + 90 : azimuthPCToP1 - 90;
    }

    double azimuthCTo2 = aGeometryUtil.azimuth(pC, p2);
    // Only a whole-shape check (index -1) may leave p2 where it is, and only when pC->p2 lies
    // within +/-0.001 degrees of the perpendicular. Any real edit always rewrites p2.
    if (aPointIndex == -1 && aGeometryUtil.containsAzimuth(azimuthCTo2 - AZIMUTH_TOLERANCE, 2 * AZIMUTH_TOLERANCE, azimuthLine01ToP2)) {
      return true;
    } else { //reposition 02
      ILcdPoint p2Constrained = aGeometryUtil.point(pC, distanceLine01ToP2, azimuthLine01ToP2);
      aPointList.move2DPoint(2, p2Constrained.getX(), p2Constrained.getY());
    }
    return true;
  }

  @SuppressWarnings("Duplicates")
  @Override
  public boolean constrainedTranslate2D(ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, double aDeltaX, double aDeltaY) {
    ILcdPoint p0 = aPointList.getPoint(0);
    ILcdPoint p1 = aPointList.getPoint(1);
    ILcdPoint p2 = aPointList.getPoint(2);
    ILcdPoint pC = aGeometryUtil.center(p0, p1);

    if (p0.equals(p1) || p1.equals(p2) || p2.equals(pC)) {
      return false;
    }

    double azimuth01 = aGeometryUtil.azimuth(p0, p1);
    double azimuth02 = aGeometryUtil.azimuth(p0, p2);
    // The perpendicular is turned off azimuth01, the azimuth of p0->p1, before the move. It is
    // then reapplied after the translation, so p2 keeps its side and stem length.
    double azimuthLine01ToP2 = aGeometryUtil.clockwise(azimuth01, azimuth02) ? azimuth01 + 90 : azimuth01 - 90;

    // This value is the stem length from pC, unlike in constrainEdit, where the old branch also
    // measures from pC but the p2 branch measures to the line.
    double distanceLine01ToP2 = aGeometryUtil.distance(pC, p2);

    // Only the leg is translated. p2 is then rebuilt from the new centre, which keeps it exactly
    // perpendicular instead of drifting by accumulated rounding.
    aPointList.translate2DPoint(0, aDeltaX, aDeltaY);
    aPointList.translate2DPoint(1, aDeltaX, aDeltaY);
    p0 = aPointList.getPoint(0);
    p1 = aPointList.getPoint(1);
    pC = aGeometryUtil.center(p0, p1);

    //reposition 02
    ILcdPoint p2Constrained = aGeometryUtil.point(pC, distanceLine01ToP2, azimuthLine01ToP2);
    aPointList.move2DPoint(2, p2Constrained.getX(), p2Constrained.getY());
    return true;
  }

  @Override
  public boolean constrainCreationEdit(ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation) {
    // when aPointIndex == 1, point 2 was added (since the 1st point is 0)
    if (aPointIndex == 1 && aPointList.getPointCount() >= 3) {
      ILcdPoint p0 = aPointList.getPoint(0);
      ILcdPoint p1 = aPointList.getPoint(1);
      ILcdPoint pC = aGeometryUtil.center(p0, p1);
      aPointList.move2DPoint(2, pC.getX(), pC.getY());
      return false;
    }
    return super.constrainCreationEdit(aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation);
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
    return "TLcdTConstraint";
  }
}
