package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p>This constraint makes sure that a line C with 4 points can also be referred to as a U-shape.
 * The angles at the 2nd and 3rd points are kept at 90 degrees, both turning in the same
 * direction.</p>
 */
public class UShapeConstraint extends ALinSymbologyConstraint {

  private static final UShapeConstraint INSTANCE = new UShapeConstraint();

  // tolerance with which angles can be reported to equal 90 degrees
  private static final double AZIMUTH_TOLERANCE = 0.0010;

  public static UShapeConstraint getInstance() {
    return INSTANCE;
  }

  private UShapeConstraint() {
  }

  @SuppressWarnings("Duplicates")
  @Override
  public boolean constrainEdit(ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation, boolean aCreation) {
    if (!super.constrainEdit(aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation, aCreation)) {
      return false;
    }

    ILcdPoint p0 = aPointList.getPoint(0);
    ILcdPoint p1 = aPointList.getPoint(1);
    ILcdPoint p2 = aPointList.getPoint(2);
    ILcdPoint p3 = aPointList.getPoint(3);

    if (p0.equals(p1) || p1.equals(p2) || p2.equals(p3)) {
      return false;
    }

    double azimuth10 = aGeometryUtil.azimuth(p1, p0); // azimuth of line 1->0
    double azimuth12 = aGeometryUtil.azimuth(p1, p2); // azimuth of line 1->2
    double azimuth23 = aGeometryUtil.azimuth(p2, p3); // azimuth of line 2->3
    // The value is not normalized. The later uses pass it through normalizeLon or through the
    // geometry util, so values above 360 are tolerated there.
    double azimuth21 = azimuth12 + 180; // azimuth of the opposite line for 1->2 which is line 2->1
    // normalizeLon folds the difference into the range -180..180, so the absolute value is the
    // unsigned corner angle between 0 and 180.
    double angle012 = Math.abs(TLcdLonLatCoord.normalizeLon(azimuth10 - azimuth12));
    double angle123 = Math.abs(TLcdLonLatCoord.normalizeLon(azimuth21 - azimuth23));

    boolean clockwise012 = aGeometryUtil.clockwise(azimuth10, azimuth12);
    boolean clockwise123 = aGeometryUtil.clockwise(azimuth21, azimuth23);


    // The shape is accepted unchanged only on a whole-shape check (index -1), when both corners
    // are within 0.001 degrees of 90 and both turn the same way. Without the last condition the
    // shape would become a Z instead of a U.
    if (aPointIndex == -1 && aGeometryUtil.containsAzimuth(90 - AZIMUTH_TOLERANCE, 2 * AZIMUTH_TOLERANCE, angle012) && aGeometryUtil.containsAzimuth(90 - AZIMUTH_TOLERANCE, 2 * AZIMUTH_TOLERANCE, angle123) && clockwise012 == clockwise123) {
      return true;
    } else if (aPointIndex >= 0 && aPointIndex <= 3 && aOldLocation != null) {
      // depending on which point was editing, find out what the changes
      // were between the original situation and the new situation
      switch (aPointIndex) {
        case 0:
          repositionFromOldP0(aPointList, aGeometryUtil, aOldLocation, p1, p2, p3, azimuth10, azimuth12, 2, 3);
          break;
        case 1:
          repositionFromOldP1(aPointList, aGeometryUtil, aOldLocation, p0, p1, p2, p3, 0, 2, 3);
          break;
        case 2:
          // The U is symmetric, so an edit of point 2 reuses the point-1 logic with the list read
          // in reverse and the target indices remapped.
          repositionFromOldP1(aPointList, aGeometryUtil, aOldLocation, p3, p2, p1, p0, 3, 1, 0);
          break;
        case 3:
          // An edit of point 3 mirrors the point-0 case. Leg 2->1 plays the role of 1->0, and
          // points 1 and 0 are rebuilt.
          repositionFromOldP0(aPointList, aGeometryUtil, aOldLocation, p2, p1, p0, azimuth23, azimuth21, 1, 0);
          break;
      }
    } else {
      // This is the fallback for index -1 with bad angles, or for a missing old location. It
      // treats the current p0 as the old one and rebuilds 2 and 3 from leg 0-1.
      repositionFromOldP0(aPointList, aGeometryUtil, p0, p1, p2, p3, azimuth10, azimuth12, 2, 3);
    }
    return true;
  }

  @Override
  public boolean constrainCreationEdit(ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation) {
    // when aPointIndex == 2, point 3 was added (since the 1st point is 0)
    if (aPointIndex == 2 && aNewLocation != null) {
      ILcdPoint p0 = aPointList.getPoint(0);
      ILcdPoint p1 = aPointList.getPoint(1);
      ILcdPoint p2 = aPointList.getPoint(2);
      double azimuth01 = aGeometryUtil.azimuth(p0, p1);
      double azimuth12 = aGeometryUtil.azimuth(p1, p2);
      double distanceLine01To2 = aGeometryUtil.distance(aGeometryUtil.closestPointOnLine(p0, p1, p2), p2);
      double newAzimuth12 = aGeometryUtil.clockwise(azimuth01, azimuth12) ? azimuth01 + 90 : azimuth01 - 90;
      ILcdPoint newP2 = aGeometryUtil.point(p1, distanceLine01To2, newAzimuth12);
      aPointList.move2DPoint(2, newP2.getX(), newP2.getY());
    }
    return super.constrainCreationEdit(aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation);
  }

  /*
   * Repositions points 2 and 3 when one of the other points was reshaped,
   * based on the location of the point before the reshape (aOldP0).
   */
  private void repositionFromOldP0(ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, ILcdPoint aOldP0, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, double aAzimuth10, double aAzimuth12, int aIndex2, int aIndex3) {
    // assumes p0 was edited
    double dist12 = aGeometryUtil.distance(aP1, aP2);
    double oldAzimuth10 = aGeometryUtil.azimuth(aP1, aOldP0);
    // The turning direction comes from the old p0, so dragging p0 across line 1-2 does not flip
    // the U to the other side.
    boolean oldClockwise = aGeometryUtil.clockwise(oldAzimuth10, aAzimuth12);
    // newAzimuth12 = new azimuth of line 1->2 after in this method reposition 2 so that the angle between is
    // line 1->0 and line 1->2 is 90 degrees
    double newAzimuth12 = oldClockwise ? aAzimuth10 + 90 : aAzimuth10 - 90;
    ILcdPoint newP2 = aGeometryUtil.point(aP1, dist12, newAzimuth12);
    double dist23 = aGeometryUtil.distance(aP2, aP3);
    // Side 2->3 is laid parallel to 1->0, which makes the corner at 2 a right angle turning the
    // same way as the corner at 1, and keeps the length of 2-3.
    ILcdPoint newP3 = aGeometryUtil.point(newP2, dist23, aAzimuth10);
    aPointList.move2DPoint(aIndex2, newP2.getX(), newP2.getY());
    aPointList.move2DPoint(aIndex3, newP3.getX(), newP3.getY());
  }

  /*
   * Repositions points 0, 2 and 3 when one of the other points was reshaped,
   * based on the location of the point before the reshape (aOldP1).
   */
  private void repositionFromOldP1(ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, ILcdPoint aOldP1, ILcdPoint aP0, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, int aIndex0, int aIndex2, int aIndex3) {
    // get azimuth for line 1->0 before and after suggested edit of 1
    double newAzimuth10 = aGeometryUtil.azimuth(aP1, aP0);
    double oldAzimuth10 = aGeometryUtil.azimuth(aOldP1, aP0);
    // If the azimuth jumps by more than 90 degrees, point 1 has been dragged past point 0. The old
    // direction is then reversed, so the side follows the new position instead of snapping back.
    if (Math.abs(TLcdLonLatCoord.normalizeLon(newAzimuth10 - oldAzimuth10)) > 90) {
      oldAzimuth10 += 180;
    }

    // get azimuth for line 1->2 before and after suggested edit of 1
    double oldAzimuth12 = aGeometryUtil.azimuth(aOldP1, aP2);
    double newAzimuth12 = aGeometryUtil.azimuth(aP1, aP2);
    if (Math.abs(TLcdLonLatCoord.normalizeLon(newAzimuth12 - oldAzimuth12)) > 90) {
      oldAzimuth12 += 180;
    }

    double newAngle012 = TLcdLonLatCoord.normalizeLon(oldAzimuth12 - oldAzimuth10); // ranges between -180 and +180 degrees
    // The signed error to 90 degrees is split evenly between the two sides. For example, an angle
    // of 100 gives an error of 10, so 1->0 turns by +5 and 1->2 by -5.
    double angle012Err = newAngle012 > 0 ? newAngle012 - 90 : 90 + newAngle012; // error = difference between the current angle 012 and a 90 degrees angle
    oldAzimuth10 += angle012Err / 2;
    oldAzimuth12 -= angle012Err / 2;

    // get distances and make correction
    double oldDistance10 = aGeometryUtil.distance(aOldP1, aP0);
    double newDistance10 = aGeometryUtil.distance(aP1, aP0);

    // in case length delta of 10 is too big, side 23 will completely disappear
    double newDistance12 = aGeometryUtil.distance(aP1, aP2);
    // Side 2-3 grows or shrinks by the change in length of 1-0, keeping the two arms similar. The
    // result is clamped at 0, so a large shortening collapses 2-3 onto point 2 instead of
    // reversing it.
    double newDistance23 = Math.max(0, aGeometryUtil.distance(aP2, aP3) + (newDistance10 - oldDistance10));

    ILcdPoint newP0 = aGeometryUtil.point(aP1, newDistance10, oldAzimuth10);
    ILcdPoint newP2 = aGeometryUtil.point(aP1, newDistance12, oldAzimuth12);
    // Side 2->3 reuses the corrected 1->0 direction, so the two arms stay parallel.
    ILcdPoint newP3 = aGeometryUtil.point(newP2, newDistance23, oldAzimuth10);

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
