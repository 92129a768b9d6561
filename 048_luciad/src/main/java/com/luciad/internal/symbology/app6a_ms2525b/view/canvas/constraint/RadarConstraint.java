package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * C2525B Radar style constraint.
 * <p/>
 * When moving the first point (the center point), this moves all other points, so they keep their
 * relation to the center.
 * When moving any other point, this constrains the minimum and maximum number of points.
 */
public class RadarConstraint extends ALinSymbologyConstraint {

  /**
   * Unlimited.
   */
  public static final int UNLIMITED = -1;

  private final int minPointCount;
  private final int maxPointCount;

  public static RadarConstraint create( int aMinPointCount, int aMaxPointCount ) {
    // UNLIMITED is mapped to Integer.MAX_VALUE so the point-count checks can compare against a
    // plain upper bound.
    if ( aMaxPointCount == UNLIMITED ) aMaxPointCount = Integer.MAX_VALUE;
    return new RadarConstraint( aMinPointCount, aMaxPointCount );
  }

  RadarConstraint( int aMinPointCount, int aMaxPointCount ) {
    minPointCount = aMinPointCount;
    maxPointCount = aMaxPointCount;
  }

  @Override
  public boolean constrainEdit( ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation, boolean aCreation ) {
    // A drag of the center, outside creation, carries all other points along before the usual
    // checks in the superclass run.
    if ( aPointIndex == 0 && aOldLocation != null && aNewLocation != null && !aCreation ) {
      moveRelativeToCenter( aPointList, aGeometryUtil, aOldLocation, aNewLocation );
    }
    return super.constrainEdit( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation, aCreation );
  }

  @Override
  public boolean constrainedTranslate2D( ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, double aDeltaX, double aDeltaY ) {
    translateCenter( aPointList, aGeometryUtil, aDeltaX, aDeltaY );
    return true;
  }

  /**
   * Moves the center of the radar shape and also keeps all other points on their relative distance and azimuth to the center.
   */
  static void translateCenter( ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, double aDeltaX, double aDeltaY ) {
    // A copy is taken first, because after translate2DPoint the point at index 0 already holds the
    // new position.
    ILcdPoint originalCenter = aPointList.getPoint( 0 ).cloneAs2DEditablePoint();
    aPointList.translate2DPoint( 0, aDeltaX, aDeltaY );
    ILcdPoint newCenter = aPointList.getPoint( 0 );
    moveRelativeToCenter( aPointList, aGeometryUtil, originalCenter, newCenter );
  }

  /**
   * Moves all points to keep their relative distance and azimuth to the center.
   */
  static void moveRelativeToCenter( ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, ILcdPoint aOriginalCenter, ILcdPoint aNewCenter ) {
    // Index 0 is skipped, since it is the center. Each point keeps its azimuth and distance from
    // the center, so on a geodetic util the shape moves rigidly instead of being shifted by the
    // same x/y delta.
    for ( int i = 1; i < aPointList.getPointCount(); i++ ) {
      double originalAzimuth = aGeometryUtil.azimuth( aOriginalCenter, aPointList.getPoint( i ) );
      double originalDistance = aGeometryUtil.distance( aOriginalCenter, aPointList.getPoint( i ) );
      ILcdPoint newPoint = aGeometryUtil.point( aNewCenter, originalDistance, originalAzimuth );
      aPointList.move2DPoint( i, newPoint.getX(), newPoint.getY() );
    }
  }

  @Override
  public int getMinPointCount() {
    return minPointCount;
  }

  @Override
  public int getMaxPointCount() {
    return maxPointCount;
  }

  @Override
  public String toString() {
    return "TLcdRadarConstraint{" +
           "fMinPointCount=" + minPointCount +
           ", fMaxPointCount=" + maxPointCount +
           '}';
  }
}
