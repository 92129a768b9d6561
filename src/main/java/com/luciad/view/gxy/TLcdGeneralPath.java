package com.luciad.view.gxy;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Specifies a sequence of points forming one or more subpaths, that may be either open
 * chained lines or polygons; <B>in world coordinates</B>.
 * <p>A path is built from its points: the points of the path as well as where
 * the line and polygon breaks occur are recorded.</p>
 * <p>Subpaths are separated by calling {@link #breakLine()}, {@link #breakPolygon()} or
 * {@link #closePolygon()}. Each call flags the current subpath and, if it holds points,
 * starts a new one.</p>
 */
public class TLcdGeneralPath implements ILcdGeneralPath {

  // Subpath break flags
  private static final int LINE_BREAK = 1;
  /**
   * Each flag is a distinct bit, so several can be ORed into one subpath's byte. A subpath ended
   * by breakLine and then closePolygon holds LINE_BREAK | CLOSE_POLYGON = 5.
   */
  private static final int POLYGON_BREAK = 2;
  private static final int CLOSE_POLYGON = 4;

  private static final int INITIAL_CAPACITY = 100;
  /**
   * Fraction added on each growth: with 1.0 a full array of 100 coordinates grows to 200.
   */
  private static final double DEFAULT_CAPACITY_INCREMENT_FRACTION = 1.0;
  /**
   * Subpath arrays grow linearly, 1, 11, 21 and so on, not by the coordinate fraction.
   */
  private static final int SUB_PATH_ARRAY_INCREMENT = 10;

  // Keep track of the segment information:
  // start point index, number of points and break flags of each subpath.
  // The three arrays always have the same length.
  private int[] subPathStarts;
  private int[] subPathLengths;
  private byte[] subPathBreaks;
  /**
   * Subpath that receives the next point. It may still hold no points, and subPathCount then
   * leaves it out.
   */
  private int currentSubPathIndex = 0;

  // Keep track of the point coordinates.
  private double[] xCoordinates;
  private double[] yCoordinates;
  /**
   * Number of stored points. Slots beyond it in the coordinate arrays are unused capacity.
   */
  private int pointCount = 0;

  // the initial capacity: can be used to set the capacity upfront to a certain value if you know you are going to use that much capacity
  private int initialCapacity;
  // the capacity increment fraction: when the array limit is reached, the capacity increases by this fraction
  private double capacityIncrementFraction;

  /**
   * Makes a new empty path, having the capacity to hold <code>INITIAL_CAPACITY</code> coordinates. The capacity increments by 100% (fraction 1.0).
   *
   * @see #TLcdGeneralPath(int, double)
   */
  public TLcdGeneralPath() {
    this(INITIAL_CAPACITY);
  }

  /**
   * Makes a new empty path, having the capacity to hold <code>initialCapacity</code> coordinates.
   *
   * @param aInitialCapacity an initial capacity to be reserved.
   */
  public TLcdGeneralPath( int aInitialCapacity ) {
    this( aInitialCapacity, DEFAULT_CAPACITY_INCREMENT_FRACTION );
  }

  /**
   * Makes a new empty path, having the capacity to hold <code>initialCapacity</code> coordinates.
   *
   * @param aInitialCapacity          an initial capacity to be reserved.
   * @param aCapacityIncrementFraction defines the way the capacity expands when extra room has to be allocated:
   *                                  the capacity grows by this fraction of the current capacity,
   *                                  but at least to the required size. A fraction of 1.0 doubles the capacity.
   */
  public TLcdGeneralPath( int aInitialCapacity, double aCapacityIncrementFraction ) {
    initialCapacity = aInitialCapacity;
    capacityIncrementFraction = aCapacityIncrementFraction;
    // One subpath slot is enough because reset writes only slot 0. The coordinate arrays stay null
    // until ensureCapacity allocates them on the first point.
    subPathStarts = new int[ 1 ];
    subPathLengths = new int[ 1 ];
    subPathBreaks = new byte[ 1 ];
    reset();
  }

  @Override
  public void reset() {
    // Capacity is kept. Only the counters and subpath 0 are cleared, so old coordinates stay in
    // the arrays beyond pointCount.
    currentSubPathIndex = 0;
    pointCount = 0;
    subPathStarts[ 0 ] = 0;
    subPathLengths[ 0 ] = 0;
    subPathBreaks[ 0 ] = 0;
  }

  // Drawing methods.

  /**
   * Ends the current line and starts a new one at the given point.
   *
   * @param aX x-coordinate of the new point
   * @param aY y-coordinate of the new point
   */
  @Override
  public void moveTo( double aX, double aY ) {
    // breakLine does nothing while the current subpath is empty. Consecutive moveTo calls
    // therefore never create empty subpaths, and the point just starts the current one.
    breakLine();
    lineTo( aX, aY );
  }

  /**
   * Adds a new point to the path.
   *
   * @param aX x-coordinate of the new point
   * @param aY y-coordinate of the new point
   */
  @Override
  public void lineTo( double aX, double aY ) {
    // See if we need to extend our arrays.
    ensureCapacity( pointCount + 1 );

    // Add the coordinate.
    xCoordinates[ pointCount ] = aX;
    // Both coordinate arrays share one index and always have the same length.
    yCoordinates[ pointCount ] = aY;

    // Update the current subpath.
    subPathLengths[ currentSubPathIndex ]++;

    // Incremented last, so during the writes above pointCount is still the index of the new point.
    pointCount++;
  }

  // Breaking methods.

  /**
   * Signals the path that a line segment ends after the last added point.
   */
  @Override
  public void breakLine() {
    // See if there are points in the current path.
    if ( subPathLengths[ currentSubPathIndex ] > 0 ) {
      // Flag the current subpath.
      subPathBreaks[ currentSubPathIndex ] |= LINE_BREAK;

      // Advance to the next one.
      startSubPath();
    }
  }


  /**
   * Signals the path that a polygon segment ends after the last added point.
   */
  @Override
  public void breakPolygon() {
    // See if there are points in the current path.
    if ( subPathLengths[ currentSubPathIndex ] > 0 || currentSubPathIndex == 0 ) {
      // Flag the current subpath.
      subPathBreaks[ currentSubPathIndex ] |= POLYGON_BREAK;

      // Advance to the next one.
      startSubPath();
    }

    else {

      // Flag the previous subpath.
      subPathBreaks[ currentSubPathIndex - 1 ] |= POLYGON_BREAK;
    }
  }


  /**
   * Signals the path that a polygon segment ends after the last added point,
   * and that the polygon is closed.
   */
  @Override
  public void closePolygon() {
    // See if there are points in the current path.
    if ( subPathLengths[ currentSubPathIndex ] > 0 || currentSubPathIndex == 0 ) {
      // Flag the current subpath.
      subPathBreaks[ currentSubPathIndex ] |= CLOSE_POLYGON;

      // Advance to the next one.
      startSubPath();
    }

    else {

      // Flag the previous subpath.
      subPathBreaks[ currentSubPathIndex - 1 ] |= CLOSE_POLYGON;
    }
  }


  /**
   * Advances to start a new subpath.
   */
  private void startSubPath() {
    // The index is advanced before growing, so ensureSubPathCapacity sees the slot that is about
    // to be written.
    currentSubPathIndex++;
    ensureSubPathCapacity();

    // The new subpath starts right after the last stored point.
    subPathStarts[ currentSubPathIndex ] = pointCount;
    subPathLengths[ currentSubPathIndex ] = 0;
    subPathBreaks[ currentSubPathIndex ] = 0;
  }

  private void ensureSubPathCapacity() {
    // All three subpath arrays are grown together so they keep the same length.
    int old_arrays_length = subPathStarts.length;
    // Growth happens only when the index reaches the length. For example, index 1 with length 1
    // gives length 11.
    if ( currentSubPathIndex >= old_arrays_length ) {
      // Construct new arrays with length + 10
      int new_arrays_length = old_arrays_length + SUB_PATH_ARRAY_INCREMENT;

      int[] new_start_array = new int[ new_arrays_length ];
      int[] new_length_array = new int[ new_arrays_length ];
      byte[] new_break_array = new byte[ new_arrays_length ];

      System.arraycopy( subPathStarts, 0, new_start_array, 0, old_arrays_length );
      System.arraycopy( subPathLengths, 0, new_length_array, 0, old_arrays_length );
      System.arraycopy( subPathBreaks, 0, new_break_array, 0, old_arrays_length );

      subPathStarts = new_start_array;
      subPathLengths = new_length_array;
      subPathBreaks = new_break_array;
    }
  }

  /**
   * Makes sure the array capacity can hold a certain minimum capacity.
   */
  public void ensureCapacity( int aMinimumCapacity ) {
    // The first allocation takes at least initialCapacity, so a small first request still reserves
    // the configured room.
    if ( xCoordinates == null ) {
      int new_array_length = Math.max( aMinimumCapacity, initialCapacity );

      xCoordinates = new double[ new_array_length ];
      yCoordinates = new double[ new_array_length ];
    }

    else {
      int old_array_length = xCoordinates.length;

      if ( aMinimumCapacity > old_array_length ) {
        // Growth is by the fraction but never below the request. For example, 100 with fraction
        // 0.5 gives 150, while a request of 400 gives 400. With length 0 or fraction 0, the
        // request alone is used. The cast truncates, so 3 * 1.5 = 4.5 becomes 4.
        int new_array_length = Math.max( aMinimumCapacity, (int) ( old_array_length * ( 1.0 + capacityIncrementFraction ) ) );

        double[] new_x_array = new double[ new_array_length ];
        double[] new_y_array = new double[ new_array_length ];

        System.arraycopy( xCoordinates, 0, new_x_array, 0, old_array_length );
        System.arraycopy( yCoordinates, 0, new_y_array, 0, old_array_length );

        xCoordinates = new_x_array;
        yCoordinates = new_y_array;
      }
    }
  }

  // Information methods.

  /**
   * Trims the capacity of the arrays being used to hold the points and subpaths to be just adequate to exactly contain the data.
   * You can use this method if you are sure that the path will not change anymore,
   * so that unnecessary capacity can be freed up.
   */
  public void trimToSize() {
    // All three subpath arrays are trimmed together so they keep the same length.
    int old_arrays_length = subPathStarts.length;
    // Slot currentSubPathIndex is kept even when empty, because lineTo writes to it.
    int new_arrays_length = currentSubPathIndex + 1;
    if ( new_arrays_length < old_arrays_length ) {
      int[] new_start_array = new int[ new_arrays_length ];
      int[] new_length_array = new int[ new_arrays_length ];
      byte[] new_break_array = new byte[ new_arrays_length ];

      System.arraycopy( subPathStarts, 0, new_start_array, 0, new_arrays_length );
      System.arraycopy( subPathLengths, 0, new_length_array, 0, new_arrays_length );
      System.arraycopy( subPathBreaks, 0, new_break_array, 0, new_arrays_length );

      subPathStarts = new_start_array;
      subPathLengths = new_length_array;
      subPathBreaks = new_break_array;
    }

    // then do the coordinate arrays
    if ( xCoordinates != null && pointCount < xCoordinates.length ) {
      // With no points this yields empty arrays. The next lineTo grows them from 0 to 1, then 2,
      // then 4 with fraction 1.0.
      double[] new_x_array = new double[ pointCount ];
      double[] new_y_array = new double[ pointCount ];

      System.arraycopy( xCoordinates, 0, new_x_array, 0, pointCount );
      System.arraycopy( yCoordinates, 0, new_y_array, 0, pointCount );

      xCoordinates = new_x_array;
      yCoordinates = new_y_array;
    }
  }


  /**
   * Returns the number of subpaths in this path.
   *
   * @return the number of subpaths in this path
   */
  @Override
  public int subPathCount() {
    // The current subpath counts only once it holds a point. Three points followed by breakLine
    // give index 1 with length 0, so a count of 1.
    return currentSubPathIndex + ( ( subPathLengths[ currentSubPathIndex ] == 0 ) ? 0 : 1 );
  }

  /**
   * Returns the length of the given subpath.
   *
   * @param aSubpathIndex an index of the subpath to query.
   * @return the length of the given subpath
   */
  @Override
  public int subPathLength( int aSubpathIndex ) {
    // Meaningful for 0 <= aSubpathIndex < subPathCount(). Past the array length this throws
    // ArrayIndexOutOfBoundsException.
    return subPathLengths[ aSubpathIndex ];
  }


  /**
   * Returns whether this subpath ends with a line break or not.
   *
   * @param aSubpathIndex an index of the subpath to query.
   * @return <code>true</code> if this subpath ends with a line break,
   *         <code>false</code> if not.
   */
  @Override
  public boolean subPathBreaksLine( int aSubpathIndex ) {
    return ( subPathBreaks[ aSubpathIndex ] & LINE_BREAK ) != 0;
  }


  /**
   * Returns whether this subpath ends with a polygon break or not.
   *
   * @param aSubpathIndex an index of the subpath to query.
   * @return <code>true</code> if this subpath ends with a polygon break,
   *         <code>false</code> if not.
   */
  @Override
  public boolean subPathBreaksPolygon( int aSubpathIndex ) {
    return ( subPathBreaks[ aSubpathIndex ] & POLYGON_BREAK ) != 0;
  }


  /**
   * Returns whether this subpath ends with a polygon close or not.
   *
   * @param aSubpathIndex an index of the subpath to query.
   * @return <code>true</code> if this subpath ends with a polygon close,
   *         <code>false</code> if not.
   */
  @Override
  public boolean subPathClosesPolygon( int aSubpathIndex ) {
    return ( subPathBreaks[ aSubpathIndex ] & CLOSE_POLYGON ) != 0;
  }


  /**
   * Returns the maximal number of points in a subpath of this path.
   *
   * @return the maximal number of points in a subpath of this path
   */
  public int maxSubpathLength() {
    int max_size = 0;
    int path_count = subPathCount();

    for ( int index = 0; index < path_count; index++ ) {
      max_size = Math.max( max_size, subPathLengths[ index ] );
    }

    return max_size;
  }

  /**
   * Returns the x-coordinate of the given point.
   *
   * @param aSubpathIndex an index of the subpath to query.
   * @param aPointIndex   an index of the point within the subpath.
   * @return the x-coordinate of the point.
   */
  @Override
  public double getX( int aSubpathIndex, int aPointIndex ) {
    // aPointIndex is not checked against the subpath length. An index past it reads the following
    // subpath's points.
    return xCoordinates[ subPathStarts[ aSubpathIndex ] + aPointIndex ];
  }


  /**
   * Returns the y-coordinate of the given point.
   *
   * @param aSubpathIndex an index of the subpath to query.
   * @param aPointIndex   an index of the point within the subpath.
   * @return the y-coordinate of the point.
   */
  @Override
  public double getY( int aSubpathIndex, int aPointIndex ) {
    return yCoordinates[ subPathStarts[ aSubpathIndex ] + aPointIndex ];
  }

  // Information methods used by other classes.

  /**
   * Computes the bounds of all points of this path and stores them in the given bounds.
   *
   * @param aBoundsSFCT the bounds to be set as a side effect.
   * @throws TLcdNoBoundsException if the path contains no points.
   */
  public void calculateWorldBoundsSFCT( ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    // The maximum starts at -Double.MAX_VALUE, the most negative double; Double.MIN_VALUE is
    // positive and would not work here.
    double min_x = Double.MAX_VALUE;
    double min_y = Double.MAX_VALUE;
    double max_x = -Double.MAX_VALUE;
    double max_y = -Double.MAX_VALUE;

    for ( int point_index = 0; point_index < pointCount; point_index++ ) {
      double x = xCoordinates[ point_index ];
      double y = yCoordinates[ point_index ];

      min_x = Math.min( min_x, x );
      max_x = Math.max( max_x, x );

      min_y = Math.min( min_y, y );
      max_y = Math.max( max_y, y );
    }

    // An unchanged minimum means the loop saw no points.
    if ( min_x == Double.MAX_VALUE ) {

      // A shared exception instance is thrown rather than a new one.
      throw TLcdNoBoundsException.getSharedInstance();
    }

    aBoundsSFCT.move2D( min_x, min_y );
    aBoundsSFCT.setWidth( max_x - min_x );
    aBoundsSFCT.setHeight( max_y - min_y );
  }


  /**
   * Determines whether the polygons of this path contain aX, aY, using the even-odd rule
   * over all subpaths.
   *
   * @param aX the x-coordinate which possibly lies within one of the polygons of this path.
   * @param aY the y-coordinate which possibly lies within one of the polygons of this path.
   * @return <code>true</code> if the coordinates lie within the polygons of this path,
   *         <code>false</code> otherwise.
   */
  public boolean polygonContains( double aX, double aY ) {
    boolean contains = false;

    int path_count = subPathCount();

    for ( int sub_path_index = 0; sub_path_index < path_count; sub_path_index++ ) {
      // XOR applies the even-odd rule across subpaths: a point inside both an outer and an inner
      // ring counts as outside. Every subpath takes part, whatever its break flags.
      contains ^= isInsideSubPath( aX, aY, sub_path_index );
    }

    return contains;
  }

  /**
   * Determines whether a point lies within a subpath.
   *
   * @param aX            The x-coordinate of the point.
   * @param aY            The y-coordinate of the point.
   * @param aSubPathIndex The index of the subpath.
   * @return <code>true</code> if a ray from the point crosses the subpath an odd number of times.
   */
  private boolean isInsideSubPath( double aX, double aY, int aSubPathIndex ) {
    // Casts a ray from the point towards +x and counts edge crossings. The edge from the last
    // point back to the first is always included.
    int npoints = subPathLength( aSubPathIndex );

    int hits = 0;
    double                              ySave = 0.0;

    // move to a point not on the same y coordinate
    int i;
    // Starting on a vertex off the scan line means any vertex on it is reached as the end of an
    // edge before it is the start of one, which the ySave bookkeeping relies on.
    for ( i = 0; i < npoints && getY( aSubPathIndex, i ) == aY; i++ )
      ;
    if ( i == npoints ) {
      i = 0;
    }

    for ( int n = 0; n < npoints; n++ ) {
      int j = ( i + 1 ) % npoints;

      // Set up vector ray from Point i to Point j
      double dx = getX( aSubPathIndex, j ) - getX( aSubPathIndex, i );
      double dy = getY( aSubPathIndex, j ) - getY( aSubPathIndex, i );

      // Horizontal edges are skipped. They cannot cross the scan line, and would divide by zero
      // below.
      if ( dy != 0 ) {

        double rx = aX - getX( aSubPathIndex, i );
        double ry = aY - getY( aSubPathIndex, i );

        // An edge ending on the scan line at or right of the point is counted below with s = 1, so
        // keep the y of its start.
        if ( getY( aSubPathIndex, j ) == aY && getX( aSubPathIndex, j ) >= aX ) {

          ySave = getY( aSubPathIndex, i );
        }
        // do horizontal intersection test
        if ( getY( aSubPathIndex, i ) == aY &&
             getX( aSubPathIndex, i ) >= aX &&
             ( ( ySave > aY ) != ( getY( aSubPathIndex, j ) > aY ) ) ) {

          // The next edge starts at that vertex and counts it again with s = 0. If the two edges
          // lie on opposite sides, the path crosses once there, so one hit is removed. If they lie
          // on the same side, the two hits cancel in the parity.
          hits--;
        }

        // s is the fraction along the edge where it reaches aY, and s * dx is the x offset of that
        // crossing from vertex i.
        double s = ry / dy;
        // Example: edge (0,0) to (2,4) and point (0.5,2) give dy 4 and s 0.5. Then s * dx = 1 >=
        // rx 0.5, so the crossing lies right of the point and counts.
        if ( s >= 0 && s <= 1 && s * dx >= rx ) {
          hits++;
        }
      }

      i = j;
    }

    // Testing for nonzero also treats a negative count as odd, since % keeps the sign in Java.
    return ( ( hits % 2 ) != 0 );
  }
}
