/*
 * Enforces a four-point shape in which p2 lies on the ray from p0 through p1, beyond p1. p3 must
 * lie on the circle with diameter p1-p2, perpendicular to that diameter at its centre. p2 is fixed
 * first because the circle depends on it. p3 is then tested against the new p2 and moved only when
 * its angle or radius is off.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.TLcdLonLatCoord;

/**
 * This point constraint keeps p2 on the extension of p0-p1 and p3 on the circle around the middle of p1 and p2.
 */
public class SpoonConstraint extends PointConstraint {

  private static final SpoonConstraint INSTANCE = new SpoonConstraint();

  private static final double ANGLE_TOLERANCE = 1e-3;
  private static final double DISTANCE_TOLERANCE = 1e-5;

  public static SpoonConstraint getInstance() {
    return INSTANCE;
  }

  private SpoonConstraint() {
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
    ILcdPoint p3 = aPointList.getPoint( 3 );
    if ( p0.equals( p1 ) || p1.equals( p2 ) ) { // equal points
      return false;
    }

    double az10 = aGeometryUtil.azimuth( p1, p0 );
    double az12 = aGeometryUtil.azimuth( p1, p2 );

    // p2 on the opposite side of p1 than p0; valid iff: azimuth(p1, p2) =~ azimuth(p1, p0) +/- 180DEG
    if ( !aGeometryUtil.containsAzimuth( 180 - ANGLE_TOLERANCE, 2 * ANGLE_TOLERANCE, Math.abs( TLcdLonLatCoord.normalizeLon( az12 - az10 ) ) ) ) {
      if ( aPointIndex == 2 && aOldLocation != null ) {
        // Azimuth pointing away from p0, through and beyond p1.
        double subjectiveAz10 = aGeometryUtil.azimuth( p1, p0 ) - 180;
        double len = aGeometryUtil.distance( p1, p2 ); // distance p1 p2
        // Any projection of p2 onto this direction lies at most len from p1, so a ray of length
        // 1.5 * len reaches past it.
        ILcdPoint rotatedPoint = aGeometryUtil.pointAt( p1, len * 1.5, subjectiveAz10 );
        ILcdPoint projectionPoint = aGeometryUtil.closestPoint( p1, rotatedPoint, p2 );
        // The projection must be farther from p0 than p1 is. If p2 was dragged back toward p0, it
        // collapses onto p1 instead.
        boolean valid = aGeometryUtil.distance( p0, p1 ) < aGeometryUtil.distance( p0, projectionPoint );
        if ( valid ) {
          aPointList.move2DPoint( 2, projectionPoint.getX(), projectionPoint.getY() );
          p2 = projectionPoint;
        }
        else {
          aPointList.move2DPoint( 2, p1.getX(), p1.getY() );
          p2 = p1;
        }
      }
      else {
        ILcdPoint p1Base = aPointIndex == 1 && aOldLocation != null ? aOldLocation : p1;
        ILcdPoint p2Base = aPointIndex == 2 && aOldLocation != null ? aOldLocation : p2;
        double l = aGeometryUtil.distance( p1Base, p2Base );
        // az10 + 180 and az10 - 180 give the same direction, away from p0, so p2 is placed there
        // at the old p1-p2 distance.
        double az = aGeometryUtil.isAzimuthClockwise( az10, az12 ) ? az10 + 180 : az10 - 180;
        ILcdPoint p2Changed = aGeometryUtil.pointAt( p1, l, az );
        aPointList.move2DPoint( 2, p2Changed.getX(), p2Changed.getY() );
        p2 = p2Changed;
      }
    }

    // p3 has to be on the circle around c, at a right angle with c-p2
    ILcdPoint c = aGeometryUtil.midPoint( p1, p2 );
    double cAz2 = aGeometryUtil.azimuth( c, p2 );
    double cAz3 = aGeometryUtil.azimuth( c, p3 );
    double cAzDist = Math.abs( TLcdLonLatCoord.normalizeLon( cAz3 - cAz2 ) );
    boolean valid = aGeometryUtil.containsAzimuth( 90 - ANGLE_TOLERANCE, 2 * ANGLE_TOLERANCE, cAzDist );

    double cp2Distance = aGeometryUtil.distance( c, p2 );
    double cp3Distance = aGeometryUtil.distance( c, p3 );
    // Example: |c-p2| = 10 and |c-p3| = 10.00002 differ by 2e-5, which is above
    // DISTANCE_TOLERANCE, so p3 is moved.
    valid = valid && Math.abs( cp2Distance - cp3Distance ) < DISTANCE_TOLERANCE;

    if ( !valid ) {
      // Both azimuths are measured from p1, so the side test keeps p3 on its current side of
      // p1-p2.
      double az23 = aGeometryUtil.azimuth( p1, p2 );
      double az24 = aGeometryUtil.azimuth( p1, p3 );
      boolean right = aGeometryUtil.isAzimuthClockwise( az23, az24 );
      double l = aGeometryUtil.distance( c, p2 );
      // Example: with cAz2 = 45, p3 goes to azimuth 135 or -45 from c, at radius |c-p2|. If p2
      // collapsed onto p1, that radius is zero and p3 lands on c.
      double az = right ? cAz2 + 90 : cAz2 - 90;
      ILcdPoint p3Changed = aGeometryUtil.pointAt( c, l, az );
      aPointList.move2DPoint( 3, p3Changed.getX(), p3Changed.getY() );
    }
    // Once the count and coincidence checks pass, the list is always reported as constrained.
    return true;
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
    return "TLcdSpoonConstraint";
  }
}
