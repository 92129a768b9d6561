/*
 * Keeps three points as an L, with p2 perpendicular to the leg p1-p0 at p1, on the side where it
 * already lies. A pure check (index -1) accepts an angle already within tolerance of 90 degrees.
 * Otherwise p2 is recomputed: when p2 itself was dragged, its distance comes from the line p0-p1;
 * in every other case it keeps the old p1-p2 distance.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * This point constraint keeps the angle between p1-p0 and p1-p2 at a right angle.
 */
public class PursueConstraint extends PointConstraint {

  /**
   * The class holds no state, so one shared instance serves all callers.
   */
  private static final PursueConstraint INSTANCE = new PursueConstraint();

  private static final double ANGLE_TOLERANCE = 1e-3;

  public static PursueConstraint getInstance() {
    return INSTANCE;
  }

  private PursueConstraint() {
  }

  @Override
  public boolean checkConstraint( ILcd2DEditablePointList aPointList, GeometrySupport aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation ) {
    // check point count
    if ( !super.checkConstraint( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation ) ) {
      return false;
    }

    ILcdPoint p0 = aPointList.getPoint( 0 );
    ILcdPoint p1 = aPointList.getPoint( 1 );
    ILcdPoint p2 = aPointList.getPoint( 2 );
    // Coincident points have no defined azimuth, so the list is rejected unchanged.
    if ( p0.equals( p1 ) || p1.equals( p2 ) ) { // equal points
      return false;
    }

    // angle
    double az10 = aGeometryUtil.azimuth( p1, p0 );
    double az12 = aGeometryUtil.azimuth( p1, p2 );
    double angle = Math.abs( az10 - az12 );
    // Accepts azimuth differences of about 89.999 to 90.001 degrees, but only for a pure check;
    // any edit falls through and repositions p2.
    if ( aPointIndex == -1 && aGeometryUtil.containsAzimuth( 90 - ANGLE_TOLERANCE, 2 * ANGLE_TOLERANCE, angle ) ) {
      return true;
    }

    if ( aPointIndex == 2 && aOldLocation != null ) {
      ILcdPoint p2projection = aGeometryUtil.closestPoint( p0, p1, p2 );
      double l = aGeometryUtil.distance( p2projection, p2 );
      // Example: with az10 = 30, p2 lands at azimuth 120 or -60 from p1, whichever matches the
      // side isAzimuthClockwise reports for p2.
      double az = aGeometryUtil.isAzimuthClockwise( az10, az12 ) ? az10 + 90 : az10 - 90;
      ILcdPoint p2Changed = aGeometryUtil.pointAt( p1, l, az );
      aPointList.move2DPoint( 2, p2Changed.getX(), p2Changed.getY() );
    }
    else {
      // translated, rotated, scaled or p1 changed: p2 keeps its previous distance to p1.
      ILcdPoint p1Base = aPointIndex == 1 && aOldLocation != null ? aOldLocation : p1;
      ILcdPoint p2Base = aPointIndex == 2 && aOldLocation != null ? aOldLocation : p2;
      double l = aGeometryUtil.distance( p1Base, p2Base );
      double az = aGeometryUtil.isAzimuthClockwise( az10, az12 ) ? az10 + 90 : az10 - 90;
      ILcdPoint p2Changed = aGeometryUtil.pointAt( p1, l, az );
      aPointList.move2DPoint( 2, p2Changed.getX(), p2Changed.getY() );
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
    return "TLcdLConstraint";
  }
}
