/*
 * Constrains sector-shaped point lists in which point 0 is the center. Dragging the center or
 * translating the whole shape moves every other point with it, through the RadarConstraint
 * helpers, so their distance and azimuth from the center are kept. Editing any other point in a
 * list of more than four points keeps its distance from the center between the previous and next
 * arc bands. Points 1 to 3 count as the first band, and later bands are pairs starting at index 4.
 * A point that crosses a limit is clamped onto it and the edit is rejected.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * C2525B sector style constraint.
 * <p/>
 * When moving the first point (the center point), this moves all other points, so they keep their relation to the center.
 * When moving any other point, this constraints the minimum and maximum number of points.
 */
public class SectorConstraint extends ALinSymbologyConstraint {

  private static final SectorConstraint INSTANCE = new SectorConstraint();

  public static SectorConstraint getInstance() {
    return INSTANCE;
  }

  private SectorConstraint() {
  }

  @Override
  public boolean constrainEdit( ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation, boolean aCreation ) {
    // Dragging the center skips the band limits, because all other points move by the same offset
    // and keep their distances.
    if ( aPointIndex == 0 && aOldLocation != null && aNewLocation != null && !aCreation ) {
      RadarConstraint.moveRelativeToCenter( aPointList, aGeometryUtil, aOldLocation, aNewLocation );
      return super.constrainEdit( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation, aCreation );
    } else {
      // Because && short-circuits, the base constraint runs only when no clamping occurred.
      return enforceArcBandLimits( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation ) && super.constrainEdit( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation, aCreation );
    }
  }

  @Override
  public boolean constrainedTranslate2D( ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, double aDeltaX, double aDeltaY ) {
    // Translating the whole shape always succeeds; the count limits are not rechecked here.
    RadarConstraint.translateCenter( aPointList, aGeometryUtil, aDeltaX, aDeltaY );
    return true;
  }

  /**
   * Checks whether arc band limits are satisfied.
   * When a limit is violated, the point is projected and the user won't be able to move the point further.
   *
   * @return Whether arch band limits are satisfied.
   */
  private boolean enforceArcBandLimits( ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation ) {
    // A null new location, or an edit of the center itself, skips every limit check and returns
    // true.
    if ( aNewLocation != null && aPointIndex > 0 ) {
      ILcdPoint center = aPointList.getPoint( 0 );
      double distanceFromCenter = aGeometryUtil.distance( center, aNewLocation );

      // With four points or fewer there is only one band, so there is nothing to compare against.
      boolean shapeHasMultipleArcBands = aPointList.getPointCount() > 4;
      if ( shapeHasMultipleArcBands ) {
        boolean isEditingFirstArcBand = aPointIndex < 4;
        // Even offsets from index 4 are the first point of a pair. For example, with 8 points,
        // index 6 is a first angle point and index 7 is a second one, and both are in the last
        // band.
        boolean isEditingFirstAnglePoint = !isEditingFirstArcBand && ( aPointIndex - 4 ) % 2 == 0;
        boolean isEditingLastArcBand = isEditingFirstAnglePoint
                                       ? aPointIndex == aPointList.getPointCount() - 1 || aPointIndex == aPointList.getPointCount() - 2
                                       : aPointIndex == aPointList.getPointCount() - 1;

        // Check constraint distance to previous arc band
        if ( !isEditingFirstArcBand ) {
          int previousArcBandFirstAnglePointIndex = isEditingFirstAnglePoint
                                                    ? aPointIndex - 2
                                                    : aPointIndex - 3;
          int previousArcBandSecondAnglePointIndex = isEditingFirstAnglePoint
                                                     ? aPointIndex - 1
                                                     : aPointIndex - 2;
          ILcdPoint previousArcBandFirstAnglePoint = aPointList.getPoint( previousArcBandFirstAnglePointIndex );
          ILcdPoint previousArcBandSecondAnglePoint = aPointList.getPoint( previousArcBandSecondAnglePointIndex );

          // The larger of the previous band's two distances sets the floor, so a band can never
          // sit inside any part of the band before it.
          double minimumDistanceFromCenter = Math.max( aGeometryUtil.distance( center, previousArcBandFirstAnglePoint ), aGeometryUtil.distance( center, previousArcBandSecondAnglePoint ) );
          if ( distanceFromCenter < minimumDistanceFromCenter ) {
            // The point is clamped onto the limit circle along the dragged azimuth. For example,
            // with a floor of 1000 and a drag to 800 at azimuth 45, the point moves to 1000 at
            // azimuth 45, and false is returned.
            ILcdPoint point = aGeometryUtil.point( center, minimumDistanceFromCenter, aGeometryUtil.azimuth( center, aNewLocation ) );
            aPointList.move2DPoint( aPointIndex, point.getX(), point.getY() );
            return false;
          }
        }

        // Check constraint distance to next arc band
        if ( !isEditingLastArcBand ) {
          int nextArcBandFirstAnglePointIndex = isEditingFirstAnglePoint
                                                ? aPointIndex + 2
                                                : aPointIndex + 1;

          int nextArcBandSecondAnglePointIndex = isEditingFirstAnglePoint
                                                 ? aPointIndex + 3
                                                 : aPointIndex + 2;

          ILcdPoint nextArcBandFirstAnglePoint = aPointList.getPoint( nextArcBandFirstAnglePointIndex );
          ILcdPoint nextArcBandSecondAnglePoint = nextArcBandFirstAnglePoint;

          // With an odd count, the next band may have only one point. For example, with 7 points,
          // editing index 4 looks at indices 6 and 7, and because index 7 is absent, only point 6
          // is used.
          if ( aPointList.getPointCount() > nextArcBandSecondAnglePointIndex ) {
            nextArcBandSecondAnglePoint = aPointList.getPoint( nextArcBandSecondAnglePointIndex );
          }

          // The smaller of the next band's two distances sets the ceiling.
          double maximumDistanceFromCenter = Math.min( aGeometryUtil.distance( center, nextArcBandFirstAnglePoint ), aGeometryUtil.distance( center, nextArcBandSecondAnglePoint ) );
          if ( distanceFromCenter > maximumDistanceFromCenter ) {
            ILcdPoint point = aGeometryUtil.point( center, maximumDistanceFromCenter, aGeometryUtil.azimuth( center, aNewLocation ) );
            aPointList.move2DPoint( aPointIndex, point.getX(), point.getY() );
            return false;
          }
        }
      }
    }

    return true;
  }

  /**
   * At least the center plus three points, with no upper limit on further band pairs.
   */
  public int getMinPointCount() {
    return 4;
  }

  public int getMaxPointCount() {
    return Integer.MAX_VALUE;
  }

  public String toString() {
    return "TLcdSectorConstraint{" +
           '}';
  }
}
