package com.luciad.internal.view.overlay;

import com.luciad.view.graphics.LabelGeometry;

import java.awt.geom.Point2D;

/**
 * Static helpers only.
 */
public class PathMeasure {

  public PathMeasure() {
  }

  /**
   * Return an array with cumulative path lengths along the line. An array of size zero is returned for a path
   * without points.
   *
   * @param aLabelGeometry  the container with all point data.
   * @param aPathIndex      the index indicating the polygon.
   *
   * @return an array with the cumulative pathLengths
   */
  public static double[] computeCumulativeLengths( LabelGeometry aLabelGeometry, int aPathIndex ) {
    int nrPoints = aLabelGeometry.getStateAt( aPathIndex );
    // One entry per point; entry i is the length from point 0 to point i, and the last entry is
    // the total. Example: (0,0), (3,4), (3,10) gives [0, 5, 11].
    double[] cumulatedPathLength = new double[ nrPoints ];
    if ( nrPoints == 0 ) {
      return cumulatedPathLength;
    }
    // The first point has pathLenght zero
    cumulatedPathLength[ 0 ] = 0;

    for ( int pointIndex = 1; pointIndex < nrPoints; pointIndex++ ) {
      // Cumulative length up to the previous point
      double cl = cumulatedPathLength[ pointIndex - 1 ];

      double lastX = aLabelGeometry.getRowPosition( aPathIndex, pointIndex - 1 );
      double lastY = aLabelGeometry.getColumnPosition( aPathIndex, pointIndex - 1 );
      double currentX = aLabelGeometry.getRowPosition( aPathIndex, pointIndex );
      double currentY = aLabelGeometry.getColumnPosition( aPathIndex, pointIndex );

      double diffX = currentX - lastX;
      double diffY = currentY - lastY;

      // Repeated points add zero, so entries never decrease but neighbours can be equal.
      cl += Math.sqrt( diffX * diffX + diffY * diffY );
      cumulatedPathLength[ pointIndex ] = cl;
    }
    return cumulatedPathLength;
  }


  /**
   * Calculates the position in 'aResultPoint' that is  found at a point on 'pathIndex' in the points container at
   * position  'aFraction' along a line between the points in the container. Assumes 'aCummulativeLengths' is
   * pre-calculated with
   * {@link #computeCumulativeLengths(LabelGeometry, int)}.
   * <p/>
   * For fractions outside [0, 1] or an empty path this method returns false. Otherwise, the position is computed
   * using linear segment interpolation.
   *
   * @param aLabelGeometry    the container with all label point data
   * @param pathIndex         the index indicating the path.
   * @param aFraction         the fraction indicating a relative position along the line.
   * @param aCummulativeLengths   the list with cumulative path lengths along the provided points.
   * @param aResultPoint the result point which is modified in place if the label is positioned along the shape;
   *
   * @return <code>true</code> if the point along the shape was found, <code>false</code> otherwise.
   */
  public static boolean pointAlongPath( LabelGeometry aLabelGeometry, int pathIndex,
                                        double aFraction, double[] aCummulativeLengths,
                                        Point2D aResultPoint ) {

    // aCummulativeLengths must come from computeCumulativeLengths for this same path; the two are
    // not checked against each other.
    int nrPoints = aLabelGeometry.getStateAt( pathIndex );

    if ( nrPoints == 0 ) {
      return false;
    }

    if ( aFraction < 0 ) {
      return false;
    }

    if ( aFraction > 1 ) {
      return false;
    }

    // Absolute distance along the path. Example: total 11 and fraction 0.5 give 5.5.
    double goal = aFraction * aCummulativeLengths[ aCummulativeLengths.length - 1 ];

    // Catches fraction 0 and every zero-length path, including single-point paths. These must not
    // reach findSegment, which needs at least two entries.
    if ( goal == 0 ) {
      aResultPoint.setLocation(
          aLabelGeometry.getRowPosition( pathIndex, 0 ),
          aLabelGeometry.getColumnPosition( pathIndex, 0 )
      );
      return true;
    }
    else if ( aFraction == 1 ) {
      aResultPoint.setLocation(
          aLabelGeometry.getRowPosition( pathIndex, nrPoints - 1 ),
          aLabelGeometry.getColumnPosition( pathIndex, nrPoints - 1 )
      );
      return true;
    }
    else {
      // The search keeps index + 1 within the array.
      int index = findSegment( goal, aCummulativeLengths );
      double start = aCummulativeLengths[ index ];
      double end = aCummulativeLengths[ index + 1 ];

      // Guards the division below against a segment with no length.
      if ( start == end ) { // zero-length segment
        aResultPoint.setLocation(
            aLabelGeometry.getRowPosition( pathIndex, index ),
            aLabelGeometry.getColumnPosition( pathIndex, index )
        );
        return true;
      }
      else {
        // Example: start 5, end 11 and goal 5.5 give 1/12.
        double segmentFraction = ( goal - start ) / ( end - start );

        double startX = aLabelGeometry.getRowPosition( pathIndex, index );
        double startY = aLabelGeometry.getColumnPosition( pathIndex, index );
        double endX = aLabelGeometry.getRowPosition( pathIndex, index + 1 );
        double endY = aLabelGeometry.getColumnPosition( pathIndex, index + 1 );

        double diffX = endX - startX;
        double diffY = endY - startY;

        aResultPoint.setLocation(
            startX + ( segmentFraction * diffX ),
            startY + ( segmentFraction * diffY )
        );
        return true;
      }
    }
  }

  /**
   * Finds the index of a segment that contains the given length along the path.
   *
   * @return the index of the segment's start point (segmentIndex + 1 is also valid).
   */
  private static int findSegment( double aFraction, double[] aCummulativeLengths ) {
    // Searches indices 0 to length - 1 for i with lengths[i] <= goal < lengths[i + 1]. With fewer
    // than two entries the recursion never ends. Example: [0, 5, 11] and goal 5.5 give 1.
    return binarySearchSegment( aFraction, 0, aCummulativeLengths.length - 1, aCummulativeLengths );
  }

  private static int binarySearchSegment( double aFraction, int aStartSegment, int aEndSegment, double[] aCummulativeLengths ) {
    // The answer always lies in [aStartSegment, aEndSegment - 1]; stop when one segment remains.
    if ( aEndSegment - aStartSegment == 1 ) {
      return aStartSegment;
    }
    // Split in the middle
    int segmentIndex = aStartSegment + ( ( aEndSegment - aStartSegment ) / 2 );
    // A goal equal to a vertex distance goes up, selecting the segment that starts at that vertex.
    if ( aFraction < aCummulativeLengths[ segmentIndex ] ) {
      // Halve the lower part
      return binarySearchSegment( aFraction, aStartSegment, segmentIndex, aCummulativeLengths );
    }
    else {
      // Halve the upper part
      return binarySearchSegment( aFraction, segmentIndex, aEndSegment, aCummulativeLengths );
    }
  }

  /**
   * Returns -1 for an empty or zero-length path. Otherwise only the offset is divided by the total
   * length, so aPathLength must already be a fraction. Example: 0.5, offset -2 and total 10 give
   * 0.3.
   */
  public static double pathParameter( LabelGeometry aLabelGeometry,
                                      int aPathIndex,
                                      double aPathLength,
                                      double[] aCumulativeLengths,
                                      double aYOffset ) {

    int nrPoints = aLabelGeometry.getStateAt( aPathIndex );

    // Empty path ?
    if ( nrPoints == 0 ) {
      return -1;
    }

    // Zero-length path
    double totalPathLength = aCumulativeLengths[ aCumulativeLengths.length - 1 ];
    // Also covers single-point paths, and avoids dividing by zero below.
    if ( totalPathLength == 0 ) {
      return -1;
    }
    // Shift the given value by the offset relative to the total path length. The result can be negative.
    return aPathLength + aYOffset / totalPathLength;
  }
}
