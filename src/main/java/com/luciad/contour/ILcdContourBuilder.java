package com.luciad.contour;

import com.luciad.util.ILcdInterval;

/**
 * <p>
 * This interface is a simple interface that can be used to build contours. As a consumer, you
 * can implement this interface to retrieve the contours from a contour finder.
 * </p>
 *
 * @see TLcdLonLatComplexPolygonContourBuilder
 * @see TLcdXYComplexPolygonContourBuilder
 * @see TLcdLonLatPolylineContourBuilder
 * @see TLcdXYPolylineContourBuilder
 * @see TLcdComplexPolygonContourFinder#findContours(ILcdContourBuilder, com.luciad.shape.ILcdMatrixView, com.luciad.contour.TLcdComplexPolygonContourFinder.IntervalMode, double[], double[])
 * @see TLcdPolylineContourFinder#findContours(ILcdContourBuilder, com.luciad.shape.ILcdMatrixView, double[], double[])
 */
public interface ILcdContourBuilder {

  /**
   * This method is called to create a simple contour.
   *
   * @param aXCoordinates a double array with x-coordinates; both projected model coordinates and
   *                      longitudes, depending on the implementation
   * @param aYCoordinates a double array with y-coordinates; both projected model coordinates and
   *                      latitudes, depending on the implementation
   * @param aPointCount   the number of points for the polyline
   * @param aClosed       if the contour must be built as a closed shape or not
   */
  void createContour( double aXCoordinates[],
                      double aYCoordinates[],
                      int aPointCount,
                      boolean aClosed );

  /**
   * This method is called to start a level with a valid interval.
   *
   * @param aInterval The interval associated with the current level.
   */
  void startLevel( ILcdInterval aInterval );

  /**
   * This method is called to start a special level.
   *
   * @param aValue the value of the current level.
   */
  void startLevel( double aValue );

  /**
   * This method is called to end the current level.
   */
  void endLevel();
}
