package com.luciad.internal.view.gxy;

import com.luciad.view.gxy.ILcdAWTPath;

import java.awt.geom.Point2D;

/**
 * Internal utility class to help working with AWT paths.
 */
public class AWTPathUtil {

  /**
   * Entry i is the polyline length from point 0 to point i, so the last entry is the total;
   * (0,0),(3,4),(3,10) gives [0, 5, 11]. Index 0 is always written, so the sub path needs at least
   * one point.
   */
  public static double[] computeCumulativeLengths( ILcdAWTPath aAWTPath, int aSubPathIndex ) {
    int path_length = aAWTPath.subPathLength( aSubPathIndex );
    double[] lengths = new double[ path_length ];
    lengths[ 0 ] = 0;
    for ( int i = 1; i < path_length; i++ ) {
      double x0 = aAWTPath.getX( aSubPathIndex, i - 1 );
      double y0 = aAWTPath.getY( aSubPathIndex, i - 1 );
      double x1 = aAWTPath.getX( aSubPathIndex, i );
      double y1 = aAWTPath.getY( aSubPathIndex, i );
      double dx = x1 - x0;
      double dy = y1 - y0;
      lengths[ i ] = lengths[ i - 1 ] + Math.sqrt( dx * dx + dy * dy );
    }
    return lengths;
  }

  /**
   * Returns false for an empty sub path or a parameter outside [0, 1]. aPathLengths must be the
   * cumulative lengths of this same sub path.
   */
  public static boolean pointAtParameter( ILcdAWTPath aAWTPath, int aSubPathIndex, double aPathParameter, double[] aPathLengths, Point2D aLocationSFCT ) {
    int length = aAWTPath.subPathLength( aSubPathIndex );
    if ( length == 0 ) {
      return false;
    }
    if ( aPathParameter < 0 ) {
      return false;
    }
    if ( aPathParameter > 1 ) {
      return false;
    }
    double path_length = aPathLengths[ aPathLengths.length - 1 ];
    // A parameter of 0.5 on a path of length 11 becomes the arc length 5.5.
    aPathParameter *= path_length; // from now on, use the length instead of the parameter.
    if ( aPathParameter == 0 ) {
      aLocationSFCT.setLocation( aAWTPath.getX( aSubPathIndex, 0 ), aAWTPath.getY( aSubPathIndex, 0 ) );
      return true;
    } else if ( aPathParameter == path_length ) {
      aLocationSFCT.setLocation( aAWTPath.getX( aSubPathIndex, length - 1 ), aAWTPath.getY( aSubPathIndex, length - 1 ) );
      return true;
    } else {
      // Binary search for the segment containing the path length.
      int index_before = binarySearchSegment( aPathParameter, 0, aPathLengths.length - 1, aPathLengths );
      // Now compute the value of the parameter after and before the search location.
      double param_before = aPathLengths[ index_before ];
      double param_after = aPathLengths[ index_before + 1 ];
      // Two equal cumulative lengths mean repeated points, so the segment start is used to avoid
      // dividing by zero.
      if ( param_before == param_after ) {
        aLocationSFCT.setLocation( aAWTPath.getX( aSubPathIndex, index_before ), aAWTPath.getY( aSubPathIndex, index_before ) );
        return true;
      } else {
        // Fraction inside the segment: with lengths 5 and 11, arc length 8 gives 0.5.
        double segment_param = ( aPathParameter - param_before ) / ( param_after - param_before );
        double x0 = aAWTPath.getX( aSubPathIndex, index_before );
        double y0 = aAWTPath.getY( aSubPathIndex, index_before );
        double x1 = aAWTPath.getX( aSubPathIndex, index_before + 1 );
        double y1 = aAWTPath.getY( aSubPathIndex, index_before + 1 );
        aLocationSFCT.setLocation( x0 + ( x1 - x0 ) * segment_param, y0 + ( y1 - y0 ) * segment_param );
        return true;
      }
    }
  }

  /**
   * Narrows [start, end] until it spans one segment, returning start with lengths[start] <=
   * aLength < lengths[end]. Equal values go to the upper half.
   */
  private static int binarySearchSegment( double aLength, int start, int end, double[] aPathLengths ) {
    if ( end - start == 1 ) {
      return start;
    } else {
      int middle_index = start + ( end - start ) / 2;
      double middle_value = aPathLengths[ middle_index ];
      if ( aLength < middle_value ) {
        return binarySearchSegment( aLength, start, middle_index, aPathLengths );
      } else {
        return binarySearchSegment( aLength, middle_index, end, aPathLengths );
      }
    }
  }

  /**
   * Returns a new parameter which lies delta away from the given parameter.
   *
   * @param aAWTPath      the AWT path wrapper containing the actual path data.
   * @param aPathParameter the current path parameter.
   * @param aPathLengths  the array containing the path segment lengths (computed by the
   *                      computeCumulativeLengths method)
   * @param aDelta        the offset in local unit away from the first parameter.
   * @return the new parameter or -1 if no suitable parameter could be found
   */
  public static double offsetParameter( ILcdAWTPath aAWTPath, int aSubPathIndex, double aPathParameter, double[] aPathLengths, double aDelta ) {
    if ( aAWTPath.subPathLength( aSubPathIndex ) == 0 ) {
      return -1;
    }
    double path_length = aPathLengths[ aPathLengths.length - 1 ];
    // With zero total length no length offset can be turned into a parameter.
    if ( path_length == 0 ) {
      return -1;
    }
    // The length offset is scaled by the total length: delta 5.5 on length 11 adds 0.5. The result
    // is not clamped to [0, 1].
    double delta_param = aDelta / path_length;
    return aPathParameter + delta_param;
  }
}
