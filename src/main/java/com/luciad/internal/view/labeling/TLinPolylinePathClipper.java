package com.luciad.internal.view.labeling;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a {@link ILinPathClipper path clipper} for {@link ILcdPointList2 polylines} in
 * screen-space (view) coordinates.
 */
public class TLinPolylinePathClipper implements ILinPathClipper
{

  /**
   * Splits every sub-path of aPath into the pieces that lie inside aBorder. Each piece records its
   * points together with a path parameter (the fraction of the sub-path's length travelled, in [0,
   * 1]) and a view parameter (the position along the border, or -1 for points that are not on it).
   */
  @Override
  public List<TLinClippedPath<List<ILcdPointList2>>> clipPathObject( List<ILcdPointList2> aPath, Rectangle aBorder )
  {
    List<TLinClippedPath<List<ILcdPointList2>>> clipped_paths = new ArrayList<TLinClippedPath<List<ILcdPointList2>>>();
    ILcdBounds view_bounds = new TLcdXYBounds( aBorder.getX(), aBorder.getY(), aBorder.getWidth(), aBorder.getHeight() );

    //see contour2DOfBounds for the vertex ordering

    ILcd2DEditablePoint[] view_bounds_points = new TLcdXYPoint[]{
        new TLcdXYPoint(),
        new TLcdXYPoint(),
        new TLcdXYPoint(),
        new TLcdXYPoint()};

    // Fills the four points with the corners of the border so that consecutive entries, wrapping
    // from index 3 back to 0, form the edges that are tested for intersections below.
    TLcdCartesian.contour2DOfBoundsSFCT( view_bounds, view_bounds_points );

    for ( int sub_path_index = 0; sub_path_index < aPath.size(); sub_path_index++ ) {

      ILcdPointList2 sub_path = aPath.get( sub_path_index );
      int subPathLength = sub_path.getPointCount();

      // A sub-path with fewer than two points has no segment, so it produces no clipped piece at
      // all.
      if ( subPathLength < 2 ) {
        continue;
      }

      //compute the cumulative lengths of the segments of the sub-path
      double[] params = new double[subPathLength];
      params[0] = 0;
      // params[k] holds the length travelled up to point k. For the points (0,0), (3,4) and (3,10)
      // this gives 0, 5 and 11, which normalize to 0, 5/11 and 1.
      for ( int i = 0; i < subPathLength - 1; i++ ) {
        double x = sub_path.getX( i + 1 ) - sub_path.getX( i );
        double y = sub_path.getY( i + 1 ) - sub_path.getY( i );
        double segment_length = Math.sqrt( x * x + y * y );
        params[i + 1] = params[i] + segment_length;
      }

      //normalize the lengths to [0-1]
      {
        double length = params[params.length - 1];
        // If every point coincides, the total length is 0 and all parameters stay 0 instead of
        // being divided by zero.
        if ( length > 0.0 ) {
          double inverse_length = 1.0 / length;
          for ( int i = 0; i < params.length; i++ ) {
            double path_param = params[i] * inverse_length;
            params[i] = path_param;
          }
        }
      }

      boolean first_in_view = false;
      boolean last_in_view = false;
      TLinClippedPath<List<ILcdPointList2>> first_clipped_path = null;
      TLinClippedPath<List<ILcdPointList2>> last_clipped_path = null;
      // start_point and start_in_view are carried over from the previous segment at the end of
      // each iteration, so each point's containment is computed only once.
      ILcdPoint start_point = new TLcdXYPoint( sub_path.getX( 0 ), sub_path.getY( 0 ) );
      boolean start_in_view = TLcdCartesian.simpleRectangleContains2D( start_point.getX(), start_point.getY(), aBorder.getX(), aBorder.getY(), aBorder.getWidth(), aBorder.getHeight() );

      TLinClippedPath<List<ILcdPointList2>> current_clipped_path = null;

      for ( int i = 0; i < subPathLength - 1; i++ ) {
        ILcdPoint end_point = new TLcdXYPoint( sub_path.getX( ( i + 1 ) % subPathLength ), sub_path.getY( ( i + 1 ) % subPathLength ) );
        boolean end_in_view = TLcdCartesian.simpleRectangleContains2D( end_point.getX(), end_point.getY(), aBorder.getX(), aBorder.getY(), aBorder.getWidth(), aBorder.getHeight() );

        // Only the very first point of the sub-path can open a piece without an intersection. That
        // piece is remembered so that it can later be merged with the last piece.
        if ( i == 0 && start_in_view ) {
          //start point is in view, so a new path starts with the start point
          current_clipped_path = new TLinClippedPath<List<ILcdPointList2>>( aPath, sub_path_index );
          double path_param = interpolatePathParam( aPath, sub_path_index, i, start_point, params );
          double view_param = calculateViewParam( start_point, aBorder );
          current_clipped_path.appendPoint( start_point, path_param, view_param );
          first_in_view = true;
          first_clipped_path = current_clipped_path;
        }

        // The segment enters the view, so a new piece starts at the border crossing.
        if ( !start_in_view && end_in_view ) {
          //end point is inside of view, so segment from intersection point until end point
          ILcdPoint intersection = getSingleIntersection( view_bounds_points, start_point, end_point );
          current_clipped_path = new TLinClippedPath<List<ILcdPointList2>>( aPath, sub_path_index );
          double path_param = interpolatePathParam( aPath, sub_path_index, i, intersection, params );
          double view_param = calculateViewParam( intersection, aBorder );
          current_clipped_path.appendPoint( intersection, path_param, view_param );
        }

        // The segment leaves the view. The piece was opened either at the first point or at an
        // earlier entry crossing, so it is finished here and stored.
        if ( start_in_view && !end_in_view ) {
          //start point is in view, so segment from start point until intersection point
          ILcdPoint intersection = getSingleIntersection( view_bounds_points, start_point, end_point );
          double path_param = interpolatePathParam( aPath, sub_path_index, i, intersection, params );
          double view_param = calculateViewParam( intersection, aBorder );
          current_clipped_path.appendPoint( intersection, path_param, view_param );
          clipped_paths.add( current_clipped_path );
          current_clipped_path = null;
        }

        // Interior points that lie inside the view get a view parameter of -1, because they are
        // not on the border.
        if ( end_in_view ) {
          // i == subPathLength - 2 is the last segment, so its end point also closes the piece and
          // adds it to the result.
          if ( i == subPathLength - 2 ) {
            //last line segment, so this is also the end of the path
            last_in_view = true;
            last_clipped_path = current_clipped_path;
            double path_param = interpolatePathParam( aPath, sub_path_index, i, end_point, params );
            double view_param = calculateViewParam( end_point, aBorder );
            current_clipped_path.appendPoint( end_point, path_param, view_param );
            clipped_paths.add( current_clipped_path );
            current_clipped_path = null;
          }
          else {
            //interior segment, so the path continues after the end point
            double path_param = interpolatePathParam( aPath, sub_path_index, i, end_point, params );
            current_clipped_path.appendPoint( end_point, path_param, -1 );
          }
        }

        // Both end points are outside, yet the segment may still cross the view. The cheap
        // bounds-overlap test is done first, and only then are the exact edge intersections
        // computed.
        if ( !start_in_view && !end_in_view ) {
          if ( rectangleInteractsWithLineBounds( aBorder, start_point, end_point ) ) {
            //unusual case: a line segment whose start and end points lie outside of view, but with part of the line itself inside
            ILcd2DEditablePoint intersection1 = null;
            ILcd2DEditablePoint intersection2 = null;
            // At most two crossings are collected. A segment that only touches a single edge, such
            // as at a corner, produces no piece.
            for ( int j = 0; j < 4; j++ ) {
              if ( TLcdCartesian.intersects2DLS( view_bounds_points[j], view_bounds_points[( j + 1 ) % 4], start_point, end_point ) ) {
                if ( intersection1 != null ) {
                  intersection2 = new TLcdXYPoint();
                  TLcdCartesian.intersection2DLSSFCT( view_bounds_points[j], view_bounds_points[( j + 1 ) % 4], start_point, end_point, intersection2 );
                  break;
                }
                else {
                  intersection1 = new TLcdXYPoint();
                  TLcdCartesian.intersection2DLSSFCT( view_bounds_points[j], view_bounds_points[( j + 1 ) % 4], start_point, end_point, intersection1 );
                }
              }
            }

            // The piece holds only the entry and exit crossings. It is stored immediately, because
            // it can never continue into the next segment.
            if ( intersection1 != null && intersection2 != null ) {
              double path_param = interpolatePathParam( aPath, sub_path_index, i, intersection1, params );
              double path_param2 = interpolatePathParam( aPath, sub_path_index, i, intersection2, params );
              // Store the crossings in the direction of travel, so the path parameters increase.
              if ( path_param > path_param2 ) {
                ILcd2DEditablePoint swap = intersection1;
                intersection1 = intersection2;
                intersection2 = swap;
                double swap_param = path_param;
                path_param = path_param2;
                path_param2 = swap_param;
              }
              current_clipped_path = new TLinClippedPath<List<ILcdPointList2>>( aPath, sub_path_index );
              double view_param = calculateViewParam( intersection1, aBorder );
              current_clipped_path.appendPoint( intersection1, path_param, view_param );
              //second intersection
              view_param = calculateViewParam( intersection2, aBorder );
              current_clipped_path.appendPoint( intersection2, path_param2, view_param );
              clipped_paths.add( current_clipped_path );
              current_clipped_path = null;
            }
          }
        }

        start_point = end_point;
        start_in_view = end_in_view;
      }

      // When the sub-path starts and ends inside the view in two different pieces, and its first
      // and last points coincide, the sub-path is a closed ring. The last piece is then joined in
      // front of the first one, so the label path does not break at the seam.
      if ( first_in_view && last_in_view && first_clipped_path != last_clipped_path ) {
        ILcdPoint first_point = first_clipped_path.getPoint( 0 );
        ILcdPoint last_point = last_clipped_path.getPoint( last_clipped_path.getPointCount() - 1 );
        if ( Double.compare( first_point.getX(), last_point.getX() ) == 0 &&
             Double.compare( first_point.getY(), last_point.getY() ) == 0 ) {
          //Make a single clipped path out of the first and the last paths in this case.
          first_clipped_path.prependClippedPath( last_clipped_path );
          // The last piece is always the most recently added element, because it was stored on the
          // final segment.
          clipped_paths.remove( clipped_paths.size() - 1 );
        }
      }
    }
    return clipped_paths;
  }

  /**
   * Indicates whether the given rectangle overlaps the bounding box determined by the end points
   * of a line. This check is used to detect the unusual case where both points of the line are
   * outside the border, yet the line itself touches the rectangle.
   *
   * @param aRectangle a rectangle
   * @param aP1        the first end point of the line
   * @param aP2        the second end point of the line
   *
   * @return {@code true} if the rectangle and the line's bounds overlap, {@code false} otherwise
   */
  public static boolean rectangleInteractsWithLineBounds( Rectangle aRectangle, ILcdPoint aP1, ILcdPoint aP2 )
  {
    // A horizontal or vertical segment gives a bounds of zero width or height. The test only
    // rejects segments that clearly miss the rectangle; it does not prove that they cross it.
    double x = Math.min( aP1.getX(), aP2.getX() );
    double y = Math.min( aP1.getY(), aP2.getY() );
    double w = Math.abs( aP2.getX() - aP1.getX() );
    double h = Math.abs( aP2.getY() - aP1.getY() );
    return TLcdCartesian.overlaps2DSR( aRectangle.x, aRectangle.y, aRectangle.width, aRectangle.height, x, y, w, h );
  }

  /**
   * Returns the intersection point between the given line segment and a polygon, assuming that
   * there is only one such intersection point.
   *
   * @param aBoundsPoints the polygon whose edges are tested (the code assumes a 4-point polygon)
   * @param aPoint1       the first end point of the line segment
   * @param aPoint2       the second end point of the line segment
   *
   * @return the first intersection that is found, or {@code null} if none exists
   */
  public static ILcdPoint getSingleIntersection( ILcd2DEditablePoint[] aBoundsPoints, ILcdPoint aPoint1,
                                                 ILcdPoint aPoint2 )
  {
    ILcd2DEditablePoint intersection = null;
    // Edges are tested in the order of aBoundsPoints, and the first crossing found is returned.
    // When the segment crosses two edges, that crossing is not necessarily the one nearest
    // aPoint1.
    for ( int j = 0; j < 4; j++ ) {
      if ( TLcdCartesian.intersects2DLS( aBoundsPoints[j], aBoundsPoints[( j + 1 ) % 4], aPoint1, aPoint2 ) ) {
        intersection = new TLcdXYPoint();
        TLcdCartesian.intersection2DLSSFCT( aBoundsPoints[j], aBoundsPoints[( j + 1 ) % 4], aPoint1, aPoint2, intersection );
        break;
      }
    }
    return intersection;
  }

  /**
   * Returns the intersection point between the given line segment and a polygon that lies closest
   * to the first end point of the line segment.
   *
   * @param aBoundsPoints the polygon whose edges are tested (the code assumes a 4-point polygon)
   * @param aPoint1       the first end point of the line segment
   * @param aPoint2       the second end point of the line segment
   *
   * @return the closest intersection, or {@code null} if no intersection exists
   */
  public static ILcdPoint getClosestIntersection( ILcd2DEditablePoint[] aBoundsPoints,
                                                  ILcdPoint aPoint1,
                                                  ILcdPoint aPoint2 )
  {
    ILcd2DEditablePoint intersection = null;
    double pointX = aPoint1.getX();
    double pointY = aPoint1.getY();
    // Squared distances are compared, which avoids a square root; the ordering is the same.
    double closestX = 0, closestY = 0, closestSquaredDistance = Double.MAX_VALUE;
    for ( int j = 0; j < 4; j++ ) {
      if ( TLcdCartesian.intersects2DLS( aBoundsPoints[j], aBoundsPoints[( j + 1 ) % 4], aPoint1, aPoint2 ) ) {
        if ( intersection == null ) {
          intersection = new TLcdXYPoint();
        }
        // A single point object is reused for every edge, and it is moved to the closest crossing
        // after the loop.
        TLcdCartesian.intersection2DLSSFCT( aBoundsPoints[j], aBoundsPoints[( j + 1 ) % 4], aPoint1, aPoint2, intersection );
        double intersectionX = intersection.getX();
        double intersectionY = intersection.getY();
        double dx = intersectionX - pointX;
        double dy = intersectionY - pointY;
        double squaredDistance = dx * dx + dy * dy;
        if ( squaredDistance < closestSquaredDistance ) {
          closestSquaredDistance = squaredDistance;
          closestX = intersectionX;
          closestY = intersectionY;
        }
      }
    }

    if ( intersection == null ) {
      return null;
    }

    intersection.move2D( closestX, closestY );
    return intersection;
  }

  /**
   * Calculates the view parameter, which is a value between 0 and 1 that unambiguously identifies
   * any point on the two-dimensional border if that point is on the border.
   * <p/>
   * The corner with the minimum X and Y coordinates is the origin of the view parameter. From
   * there the view parameter increases along the minimum-X side, then along the maximum-Y side,
   * the maximum-X side and finally the minimum-Y side, proportionally to the distance travelled
   * along the border.
   *
   * @param aPoint      a point in screen space coordinates
   * @param aViewBounds a rectangle representing the border of the view in screen space
   *
   * @return a view parameter between 0 and 1 that uniquely identifies the point on the border, or
   *         -1 if the point does not lie on the border.
   */
  public static double calculateViewParam( ILcdPoint aPoint, Rectangle aViewBounds )
  {
    double view_param = -1;

    if ( isOnViewBorder( aPoint, aViewBounds ) ) {
      // Example: for a border at (0,0) of size 10 x 20 the perimeter is 60. The point (5,20) lies
      // on the maximum-Y side, so its distance is 20 + 5 = 25 and the view parameter is 25/60.
      double total_length = 2 * ( aViewBounds.getWidth() + aViewBounds.getHeight() );
      // A zero-size border has no perimeter, so any point on it gets a view parameter of 0.
      if ( total_length == 0 ) {
        view_param = 0;
      }
      else {
        double point_distance_from_BL;

        // The sides are checked in the order they are travelled. A corner therefore takes the
        // value of the earlier side, which makes its parameter unique.
        if ( almostEqual( aPoint.getX(), aViewBounds.getMinX() ) ) {
          point_distance_from_BL = aPoint.getY() - aViewBounds.getMinY();
        }
        else if ( almostEqual( aPoint.getY(), aViewBounds.getMaxY() ) ) {
          point_distance_from_BL = aViewBounds.getHeight() + ( aPoint.getX() - aViewBounds.getMinX() );
        }
        else if ( almostEqual( aPoint.getX(), aViewBounds.getMaxX() ) ) {
          point_distance_from_BL = ( aViewBounds.getHeight() + aViewBounds.getWidth() ) + ( aViewBounds.getMaxY() - aPoint.getY() );
        }
        else {
          point_distance_from_BL = ( 2 * aViewBounds.getHeight() + aViewBounds.getWidth() ) + ( aViewBounds.getMaxX() - aPoint.getX() );
        }

        view_param = point_distance_from_BL / total_length;
      }
    }
    return view_param;
  }

  /**
   * Helper method to compare two values with a small tolerance.
   */
  private static boolean almostEqual( double aValue1, double aValue2 )
  {
    // The tolerance is absolute, so intersection points must land almost exactly on an edge to
    // count as lying on the border.
    return Math.abs( aValue1 - aValue2 ) < 1.0e-12;
  }

  /**
   * Indicates whether a point is on the border of a {@link Rectangle rectangle}.
   */
  private static boolean isOnViewBorder( ILcdPoint aPoint, Rectangle aViewBounds )
  {
    boolean on_vertical = ( almostEqual( aPoint.getX(), aViewBounds.getMinX() ) || almostEqual( aPoint.getX(), aViewBounds.getMaxX() ) ) &&
                          aViewBounds.getMinY() <= aPoint.getY() && aPoint.getY() <= aViewBounds.getMaxY();
    boolean on_horizontal = ( almostEqual( aPoint.getY(), aViewBounds.getMinY() ) || almostEqual( aPoint.getY(), aViewBounds.getMaxY() ) ) &&
                            aViewBounds.getMinX() <= aPoint.getX() && aPoint.getX() <= aViewBounds.getMaxX();
    return on_vertical || on_horizontal;
  }

  /**
   * Computes the traveled path parameter of a point that is the result of clipping a line segment.
   *
   * @param aPath          the path whose line segment was clipped
   * @param aSubPathIndex  the index of the sub-path that was clipped
   * @param aPointIndex    the index of the first point of the clipped segment: the segment with
   *                       this and the next point was clipped
   * @param aPoint         a point that was the result of the clipping operation, e.g. an
   *                       intersection of a segment with the border.
   * @param aPathParams    the array of path parameters of all points of the clipped sub-path.
   *
   * @return the path parameter of the given point.
   */
  private double interpolatePathParam( List<ILcdPointList2> aPath, int aSubPathIndex, int aPointIndex,
                                       ILcdPoint aPoint, double[] aPathParams )
  {
    double path_param0 = aPathParams[aPointIndex];
    double path_param1 = aPathParams[aPointIndex + 1];
    // A zero-length segment has no direction to interpolate along, so both ends share one
    // parameter.
    if ( path_param0 == path_param1 ) {
      //degenerate segment
      return path_param0;
    }

    //the general case: interpolate along the segment
    ILcdPointList2 sub_path = aPath.get( aSubPathIndex );
    double x0 = sub_path.getX( aPointIndex );
    double y0 = sub_path.getY( aPointIndex );
    double x1 = sub_path.getX( aPointIndex + 1 );
    double y1 = sub_path.getY( aPointIndex + 1 );

    double dx = Math.abs( x1 - x0 );
    double dy = Math.abs( y1 - y0 );
    double factor;

    // Dividing along the axis with the larger extent keeps the divisor away from zero. Example:
    // for the segment (0,0)-(10,1) and a point with x = 4, the factor is 0.4.
    if ( dx >= dy ) {
      factor = ( aPoint.getX() - x0 ) / ( x1 - x0 );
    }
    else {
      factor = ( aPoint.getY() - y0 ) / ( y1 - y0 );
    }

    return path_param0 + factor * ( path_param1 - path_param0 );
  }

}
