package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Constrains the four points of a spoon-shaped symbol.
 */
public class SpoonConstraint extends ALinSymbologyConstraint {

  private final static SpoonConstraint INSTANCE = new SpoonConstraint();
  private final static double AZIMUTH_TOLERANCE = 0.001;
  private final static double DISTANCE_TOLERANCE = 0.00001;

  public static SpoonConstraint getInstance() {
    return INSTANCE;
  }

  private SpoonConstraint() {
  }

  @Override
  public boolean constrainEdit( ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation, boolean aCreation ) {
    if ( !super.constrainEdit( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation, aCreation ) ) {
      return false;
    }

    ILcdPoint p0 = aPointList.getPoint( 0 );
    ILcdPoint p1 = aPointList.getPoint( 1 );
    ILcdPoint p2 = aPointList.getPoint( 2 );
    ILcdPoint p3 = aPointList.getPoint( 3 );
    if ( p0.equals( p1 ) || p1.equals( p2 ) ) {
      return false;
    }
    double azimuth10 = aGeometryUtil.azimuth( p1, p0 );
    double azimuth12 = aGeometryUtil.azimuth( p1, p2 );

    //check if azimuth p0,p1,p2 is almost 180 degrees
    if ( !aGeometryUtil.containsAzimuth( 180 - AZIMUTH_TOLERANCE, 2 * AZIMUTH_TOLERANCE, Math.abs( TLcdLonLatCoord.normalizeLon( azimuth12 - azimuth10 ) ) ) ) {
      if ( aPointIndex == 2 && aOldLocation != null ) {
        double adjustedAzimuth10 = aGeometryUtil.azimuth( p1, p0 ) - 180.0 /*flip it to opposite side*/;
        double distance = aGeometryUtil.distance( p1, p2 );

        //move a copy of old point 2 to a position that is almost opposite p0 relative to the center line p1
        ILcdPoint rotateNewPointOnCorrectAzimuth = aGeometryUtil.point( p1, 1.5 * distance /*max. length*/, adjustedAzimuth10 );

        //project the rotated value onto the line
        ILcdPoint projectionOfNewPointOnLine = aGeometryUtil.closestPointOnLine( p1, rotateNewPointOnCorrectAzimuth, p2 );

        //check if the p0,p1 distance is smaller than the p0, rotated p2 distance
        double distance01 = aGeometryUtil.distance( p0, p1 );
        // Keeps the projection only if it lies on the far side of p1 from p0; otherwise point 2
        // collapses onto p1.
        if ( distance01 < aGeometryUtil.distance( p0, projectionOfNewPointOnLine ) ) {

          //if so, rotated point is corrected
          aPointList.move2DPoint( 2, projectionOfNewPointOnLine.getX(), projectionOfNewPointOnLine.getY() );
          p2 = projectionOfNewPointOnLine;
        } else {
          //if not, reset to the center point as it's not possible to rotate on a correct angle
          aPointList.move2DPoint( 2, p1.getX(), p1.getY() );
          p2 = p1;
        }
      } else {
        ILcdPoint oldP1 = aPointIndex == 1 && aOldLocation != null ? aOldLocation
                                                                              : p1;
        ILcdPoint oldP2 = aPointIndex == 2 && aOldLocation != null ? aOldLocation
                                                                              : p2;

        double dist12 = aGeometryUtil.distance( oldP1, oldP2 );
        // For other edits, point 2 is placed exactly opposite p0 and keeps its old distance from
        // p1.
        double newAzimuth12 = aGeometryUtil.clockwise( azimuth10, azimuth12 ) ? azimuth10 + 180.0
                                                                                     : azimuth10 - 180.0;

        ILcdPoint newP2 = aGeometryUtil.point( p1, dist12, newAzimuth12 );
        aPointList.move2DPoint( 2, newP2.getX(), newP2.getY() );

        p2 = newP2;
      }
    }

    //check if the half ellipse arc p2,p3 is correct, otherwise move p3 onto it
    ILcdPoint mid = aGeometryUtil.center( p1, p2 );
    double azimuthMid2 = aGeometryUtil.azimuth( mid, p2 );
    double azimuthMid3 = aGeometryUtil.azimuth( mid, p3 );
    double distanceMid2 = aGeometryUtil.distance( mid, p2 );
    boolean correctAngle = aGeometryUtil.containsAzimuth( 90 - AZIMUTH_TOLERANCE, 2.0 * AZIMUTH_TOLERANCE, Math.abs( TLcdLonLatCoord.normalizeLon( azimuthMid3 - azimuthMid2 ) ) );
    boolean correctDistance = Math.abs( distanceMid2 - aGeometryUtil.distance( mid, p3 ) ) < DISTANCE_TOLERANCE;
    if ( !correctAngle || !correctDistance ) {
      double azimuth23 = aGeometryUtil.azimuth( p1, p2 );
      double azimuth24 = aGeometryUtil.azimuth( p1, p3 );
      boolean clockwise = aGeometryUtil.clockwise( azimuth23, azimuth24 );
      ILcdPoint p3OnArc = aGeometryUtil.point( mid, aGeometryUtil.distance( mid, p2 ), clockwise ? azimuthMid2 + 90.0 : azimuthMid2 - 90.0 );
      aPointList.move2DPoint( 3, p3OnArc.getX(), p3OnArc.getY() );
    }
    return true;
  }

  public int getMinPointCount() {
    return 4;
  }

  public int getMaxPointCount() {
    return 4;
  }

  public String toString() {
    return "TLcdSpoonConstraint";
  }

}
