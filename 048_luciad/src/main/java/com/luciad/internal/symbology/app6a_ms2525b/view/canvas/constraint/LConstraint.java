package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * C2525B L constraint.
 */
public class LConstraint extends ALinSymbologyConstraint {

  private static final LConstraint INSTANCE = new LConstraint();
  private static final double TOLERANCE = 0.001;

  public static LConstraint getInstance() {
    return INSTANCE;
  }

  private LConstraint() {
  }

  @Override
  public boolean constrainEdit( ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation, boolean aCreation ) {
    // If the base constraint rejects the edit, nothing here moves any point.
    if ( !super.constrainEdit( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation, aCreation ) ) {
      return false;
    }

    ILcdPoint p0 = aPointList.getPoint( 0 );
    ILcdPoint p1 = aPointList.getPoint( 1 );
    ILcdPoint p2 = aPointList.getPoint( 2 );
    // Coincident points give no usable azimuth, so the edit is rejected before any angle is
    // computed.
    if ( p0.equals( p1 ) || p1.equals( p2 ) ) {
      return false;
    }
    double azimuth10 = aGeometryUtil.azimuth( p1, p0 );
    double azimuth12 = aGeometryUtil.azimuth( p1, p2 );
    double angle = Math.abs( azimuth10 - azimuth12 );

    // With index -1 and an angle already inside the window that starts at 89.999 and is 0.002
    // wide, the shape is left unchanged.
    if ( aPointIndex == -1 && aGeometryUtil.containsAzimuth( 89.999, 2 * TOLERANCE, angle ) ) {
      return true;
    } else if ( aPointIndex == 2 && aOldLocation != null ) {
      ILcdPoint p2OnLine01 = aGeometryUtil.closestPointOnLine( p0, p1, p2 );
      double dist12 = aGeometryUtil.distance( p2OnLine01, p2 );

      double newAzimuth12 = aGeometryUtil.clockwise( azimuth10, azimuth12 ) ? azimuth10 + 90.0
                                                                                   : azimuth10 - 90.0;

      ILcdPoint newP2 = aGeometryUtil.point( p1, dist12, newAzimuth12 );
      aPointList.move2DPoint( 2, newP2.getX(), newP2.getY() );
    } else {

      // Uses the pre-edit positions of whichever of points 1 and 2 was moved, so moving point 0 or
      // point 1 keeps the original arm length.
      ILcdPoint oldP1 = aPointIndex == 1 && aOldLocation != null ? aOldLocation
                                                                            : p1;
      ILcdPoint oldP2 = aPointIndex == 2 && aOldLocation != null ? aOldLocation
                                                                            : p2;

      double dist12 = aGeometryUtil.distance( oldP1, oldP2 );
      double newAzimuth12 = aGeometryUtil.clockwise( azimuth10, azimuth12 ) ? azimuth10 + 90.0
                                                                                   : azimuth10 - 90.0;

      ILcdPoint newP2 = aGeometryUtil.point( p1, dist12, newAzimuth12 );
      aPointList.move2DPoint( 2, newP2.getX(), newP2.getY() );
    }
    return true;
  }

  /**
   * Exactly three points: point 1 is the corner, and points 0 and 2 are the ends of the two arms.
   */
  public int getMinPointCount() {
    return 3;
  }

  public int getMaxPointCount() {
    return 3;
  }

  public String toString() {
    return "TLcdLConstraint";
  }

}
