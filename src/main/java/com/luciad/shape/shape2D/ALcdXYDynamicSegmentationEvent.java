/*
 * Projects an event, given as a location, a delta and a length in M measures, onto a list of
 * polylines that carry M values, and exposes the covered stretch as a shape list. getShapeCount
 * and getShape use findShapeIndex to pick the first and last covered lines; middle lines are
 * returned unchanged, while the end lines go through a SegmentPolyline view that uses
 * findPointIndex and interpolate2D to cut them at the begin and end M. The segment views, scratch
 * points, bounds and focus caches are static, so every instance shares them: getSegment and
 * getShape rebind the views to the calling event, and each returned point or bounds is overwritten
 * by the next call on any event. Subclasses supply the polyline, location, length, delta and the
 * storage for cached bounds; getBounds recomputes that storage only while the dirty flag is set.
 */
package com.luciad.shape.shape2D;

import com.luciad.format.shp.ILcdSHPMeasureList;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdShapeList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Dynamic segmentation event on a shape list of polylines with M values (linear referencing).
 * Methods getShapeCount() and getShape(int) return the segment of the event as a sequence of
 * ILcdPolyline shapes.
 */
public abstract class ALcdXYDynamicSegmentationEvent implements ILcd2DEditableDynamicSegmentationEvent, Serializable {

  /**
   * Written to only when TRACEON is true.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdXYDynamicSegmentationEvent.class );

  /**
   * Public mutable switch that turns on trace logging in getShapeCount, getShape and the
   * SegmentPolyline point methods.
   */
  public static boolean TRACEON = false;

  /**
   * Scratch results: getPointAtM, interpolateBeginPoint and interpolateEndPoint move these points
   * and return them, so a caller must copy a returned point before the next such call on any
   * event.
   */
  private static TLcdXYPoint tmpPositionPoint = new TLcdXYPoint();
  private static TLcdXYPoint tmpBeginPoint = new TLcdXYPoint();
  private static TLcdXYPoint tmpEndPoint = new TLcdXYPoint();

  /**
   * One pair of views for all events: getSegment and getShape rebind them to the caller, so a
   * segment obtained earlier now reflects whichever event bound it last.
   */
  private static SegmentShapeList segmentShapeList = new SegmentShapeList();
  private static SegmentPolyline segmentPolyline = new SegmentPolyline();

  /**
   * Shared outputs: the outer getBounds and both views' getBounds all write into boundsCache, and
   * recalculateCache depends on reading it back after getSegment().getBounds().
   */
  private static TLcdXYPoint focusPointCache = new TLcdXYPoint();
  private static TLcdXYBounds boundsCache = new TLcdXYBounds();

  /**
   * Transient; readObject sets it back to true, so a deserialized event recomputes its cached
   * bounds on first use.
   */
  private transient boolean dirty = true;

  public ALcdXYDynamicSegmentationEvent() {
    super();
  }

  private void readObject( ObjectInputStream aIn ) throws IOException, ClassNotFoundException {
    aIn.defaultReadObject();
    // Transient fields come back false after default deserialization, so without this reset
    // getBounds would trust the stored cached bounds without recomputing them.
    this.dirty = true;
  }

  /**
   * Used as inverted seeds in the views' calculateBounds: the minimum starts at the max value and
   * the maximum at the min value, so the first real coordinate replaces both.
   */
  public abstract double getMinBoundsValue();

  public abstract double getMaxBoundsValue();

  /**
   * getBounds recomputes only while this returns true, and recalculateCache clears it; something
   * must call setDirty(true) after an edit, or stale bounds are returned.
   */
  protected boolean isDirty() {
    return this.dirty;
  }

  protected void setDirty( boolean aDirty ) {
    this.dirty = aDirty;
  }

  /**
   * Backing storage for the cached bounds: recalculateCache writes all four values and getBounds
   * reads them.
   */
  public abstract double getCachedBoundsX();

  public abstract double getCachedBoundsY();

  public abstract double getCachedBoundsW();

  public abstract double getCachedBoundsH();

  public abstract void setCachedBoundsX( double aValue );

  public abstract void setCachedBoundsY( double aValue );

  public abstract void setCachedBoundsW( double aValue );

  public abstract void setCachedBoundsH( double aValue );

  /**
   * Edits the linear referenced polyline for which this event is a measure reference and the location, length and begin delta on the
   * polyline.
   *
   * @param aPolylineM The linear referenced polyline for which this event is a measure reference.
   * @param aLocation  The location of the event on the polyline.
   * @param aLength    The length of the event on the polyline.
   * @param aDelta     The delta at the begin point of the event.
   */
  @Override
  public void edit( ILcdShapeList aPolylineM, double aLocation, double aLength, double aDelta ) {
    setPolylineM( aPolylineM );
    setLocation( aLocation );
    setLength( aLength );
    setDeltaKeepEnd( aDelta );
  }

  @Override
  public int getHotPointCount() {
    // A line with more than one point contributes its begin and end, and any other line
    // contributes its own count; lines of 5, 1 and 0 points give 2 + 1 + 0 = 3.
    int the_result = 0;
    ILcdShapeList segment = getSegment();
    for ( int i = 0; i < segment.getShapeCount(); i++ ) {
      int nr_of_points = ( ( ILcdPolyline ) segment.getShape( i ) ).getPointCount();
      the_result += ( nr_of_points > 1 ) ? 2 : nr_of_points;
    }
    return the_result;
  }

  @Override
  public boolean hasPosition() {
    return ( getPosition() != null );
  }

  @Override
  public ILcdPoint getPosition() {
    return getPointAtM( getLocation() );
  }

  /**
   * Returns null when the M lies before the first line, all lines are empty, or the M lies
   * beyond the last line. An M in a gap between lines maps to the first point of the later line.
   */
  private ILcdPoint getPointAtM( double aM ) {
    // Gives -1 when the M lies before the first non-empty line and the shape count when it lies
    // past the last one; both of these mean no point.
    int shape_index = findShapeIndex( this.getPolylineM(), 0, aM );
    if ( shape_index < 0 ) {
      return null;
    }
    if ( shape_index >= this.getPolylineM().getShapeCount() ) {
      return null;
    }
    ILcdPolyline shape = ( ILcdPolyline ) this.getPolylineM().getShape( shape_index );
    ILcdSHPMeasureList shape_m = ( ILcdSHPMeasureList ) shape;
    // For a later line reached through a gap, the M lies below the line's first M, so this returns
    // 0 and the line's first vertex is used.
    int point_index = findPointIndex( shape, 0, aM );
    if ( point_index == 0 ) {
      return shape.getPoint( 0 );
    }
    // Beyond this check M(point_index - 1) < aM < M(point_index), because point_index is the first
    // vertex with aM <= M, so interpolate2D never divides by zero here.
    if ( shape_m.getM( point_index ) == aM ) {
      return shape.getPoint( point_index );
    }

    // Example: vertex Ms 10 and 20 at (0,0) and (100,50) with aM 15 give a ratio of 0.5 and the
    // point (50,25), written into the shared tmpPositionPoint.
    ILcdPoint point = shape.getPoint( point_index - 1 );
    double x_before = point.getX();
    double y_before = point.getY();
    point = shape.getPoint( point_index );
    double x_after = point.getX();
    double y_after = point.getY();
    this.interpolate2D( aM, shape_m.getM( point_index - 1 ), shape_m.getM( point_index ), x_before, y_before,
                        x_after, y_after, tmpPositionPoint );
    return tmpPositionPoint;
  }

  @Override
  public ILcdPoint getPointFromBegin( int aIndex ) {
    // Walks the segment lines and subtracts each line's point count until the index falls inside
    // one; with lines of 3 and 4 points, aIndex 5 maps to the second line, local index 2, and
    // anything from 7 upward gives null.
    int count = 0;
    int the_result = -1;
    int i = 0;
    ILcdShapeList the_segment = getSegment();
    ILcdPolyline next_shape;
    while ( i < the_segment.getShapeCount() ) {
      next_shape = ( ( ILcdPolyline ) the_segment.getShape( i++ ) );
      if ( aIndex - count < next_shape.getPointCount() ) {
        the_result = aIndex - count;
        return next_shape.getPoint( the_result );
      }
      count += next_shape.getPointCount();
    }
    return null;
  }

  @Override
  public ILcdPoint getBeginPoint() {
    // The begin uses location + delta, while getPosition uses the location alone, so the delta
    // shifts the begin away from the position.
    return getPointAtM( getLocation() + getDelta() );
  }

  @Override
  public ILcdPoint getPointFromEnd( int aIndex ) {
    // Mirrors getPointFromBegin from the last line backwards; with lines of 3 and 4 points, aIndex
    // 5 passes the 4-point line (count 4) and returns point 3 - 1 - 5 + 4 = 1 of the first line.
    int count = 0;
    ILcdShapeList the_segment = getSegment();
    ILcdPolyline previous_shape;
    int i = the_segment.getShapeCount();
    while ( i > 0 ) {
      i--;
      previous_shape = ( ( ILcdPolyline ) the_segment.getShape( i ) );
      if ( aIndex - count < previous_shape.getPointCount() ) {
        return previous_shape.getPoint( previous_shape.getPointCount() - 1 - aIndex + count );
      }
      count += previous_shape.getPointCount();
    }
    return null;
  }

  /**
   * Needs aFirstPointIndex >= 1 and aFirstM between the Ms of that point and the one before it;
   * SegmentPolyline.getPoint calls it only for index 0 of a line whose begin falls strictly
   * between vertices.
   */
  ILcdPoint interpolateBeginPoint( ILcdPolyline aShape, double aFirstM, int aFirstPointIndex ) {
    ILcdSHPMeasureList shape_m = ( ILcdSHPMeasureList ) aShape;
    ILcdPoint point = aShape.getPoint( aFirstPointIndex - 1 );
    double x1 = point.getX();
    double y1 = point.getY();
    point = aShape.getPoint( aFirstPointIndex );
    double x2 = point.getX();
    double y2 = point.getY();
    this.interpolate2D( aFirstM, shape_m.getM( aFirstPointIndex - 1 ), shape_m.getM( aFirstPointIndex ), x1, y1, x2,
                        y2, tmpBeginPoint );
    return tmpBeginPoint;
  }

  /**
   * Uses its own scratch point, so a begin and an end interpolated on the same line do not
   * overwrite each other.
   */
  ILcdPoint interpolateEndPoint( ILcdPolyline aShape, double aLastM, int aLastPointIndex ) {
    ILcdSHPMeasureList shape_m = ( ILcdSHPMeasureList ) aShape;
    ILcdPoint point = aShape.getPoint( aLastPointIndex - 1 );
    double x1 = point.getX();
    double y1 = point.getY();
    point = aShape.getPoint( aLastPointIndex );
    double x2 = point.getX();
    double y2 = point.getY();
    this.interpolate2D( aLastM, shape_m.getM( aLastPointIndex - 1 ), shape_m.getM( aLastPointIndex ), x1, y1, x2, y2,
                        tmpEndPoint );
    return tmpEndPoint;
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getPointAtM( getLocation() + getDelta() + getLength() );
  }

  @Override
  public ILcdShapeList getSegment() {
    // Both views are bound because the list's getShape hands out the polyline view; the returned
    // list delegates back to this event's getShapeCount and getShape, so it is a live view and not
    // a copy.
    segmentPolyline.setEvent( this );
    segmentShapeList.setEvent( this );
    return segmentShapeList;
  }

  @Override
  public int getShapeCount() {
    int first_shape_index = findShapeIndex( this.getPolylineM(), 0, getLocation() + getDelta() );
    if ( TRACEON ) {
      sLogger.trace( "shapecount - first " + first_shape_index );
    }
    if ( first_shape_index >= getPolylineM().getShapeCount() ) {
      return 0;
    }
    // A begin before every M is treated as starting at the first line.
    if ( first_shape_index < 0 ) {
      first_shape_index = 0;
    }
    int last_shape_index = findShapeIndex( this.getPolylineM(), first_shape_index, getLocation() + getDelta() + getLength() );
    if ( TRACEON ) {
      sLogger.trace( "shapecount - last " + last_shape_index );
    }
    // Reached when the end M lies before the first M of the first line, so the event covers
    // nothing.
    if ( last_shape_index < 0 ) {
      return 0;
    }
    // An end past the data is clipped to the last line, so the event still covers up to the final
    // vertex.
    if ( last_shape_index >= this.getPolylineM().getShapeCount() ) {
      if ( first_shape_index >= this.getPolylineM().getShapeCount() ) {
        return 0;
      }
      last_shape_index = this.getPolylineM().getShapeCount() - 1;
    }
    if ( TRACEON ) {
      sLogger.trace( "shapecount - result " + ( last_shape_index - first_shape_index + 1 ) );
    }
    return last_shape_index - first_shape_index + 1;
  }

  @Override
  public ILcdShape getShape( int aIndex ) throws IndexOutOfBoundsException {
    segmentPolyline.setEvent( this );
    int first_shape_index = findShapeIndexClamped( getPolylineM(), 0, getLocation() + getDelta() );
    if ( TRACEON ) {
      sLogger.trace( "getshape " + aIndex + " - first " + first_shape_index );
    }
    if ( aIndex == 0 ) {
      segmentPolyline.setShapeIndex( first_shape_index );
      return segmentPolyline;
    }
    int last_shape_index = findShapeIndexClamped( getPolylineM(), first_shape_index, getLocation() + getDelta() + getLength() );
    if ( aIndex < last_shape_index - first_shape_index ) {
      return getPolylineM().getShape( first_shape_index + aIndex );
    }
    if ( TRACEON ) {
      sLogger.trace( "getshape " + aIndex + " - last " + last_shape_index );
    }
    segmentPolyline.setShapeIndex( last_shape_index );
    return segmentPolyline;
  }

  @Override
  public abstract ILcd2DEditableDynamicSegmentationEvent cloneAsEditable();

  @Override
  public abstract Object clone();

  @Override
  public boolean contains2D( double aX, double aY ) {
    return getSegment().contains2D( aX, aY );
  }

  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    return getSegment().contains2D( aPoint );
  }

  @Override
  public boolean contains3D( double aX, double aY, double aZ ) {
    // The segment is planar, so only points with z exactly 0 can be contained.
    return ( aZ == 0 ) && contains2D( aX, aY );
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint ) {
    return ( aPoint.getZ() == 0 ) && ( getSegment().contains2D( aPoint ) );
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // Unlike the views, which use the centre of their bounds, the event's focus is its begin
    // point.
    return getBeginPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    // The result is the shared boundsCache, so callers must copy it before any other bounds call.
    if ( this.isDirty() ) {
      this.recalculateCache();
    }
    boundsCache.move2D( this.getCachedBoundsX(), this.getCachedBoundsY() );
    boundsCache.setHeight( this.getCachedBoundsH() );
    boundsCache.setWidth( this.getCachedBoundsW() );
    return boundsCache;
  }

  protected void recalculateCache() {
    // fills boundsCache as a side effect
    getSegment().getBounds();

    // With no shapes the views leave an inverted seed box in boundsCache, so an empty box at the
    // origin is stored instead.
    if ( this.getShapeCount() == 0 ) {
      this.setCachedBoundsH( 0 );
      this.setCachedBoundsW( 0 );
      this.setCachedBoundsX( 0 );
      this.setCachedBoundsY( 0 );
    } else {
      this.setCachedBoundsH( boundsCache.getHeight() );
      this.setCachedBoundsW( boundsCache.getWidth() );
      ILcdPoint the_location = boundsCache.getLocation();
      this.setCachedBoundsX( the_location.getX() );
      this.setCachedBoundsY( the_location.getY() );
    }
    this.setDirty( false );
  }

  @Override
  public String toString() {
    // Prints the begin M (location + delta) and the end M (location + delta + length).
    StringBuffer s = new StringBuffer( "DSE from " );
    s.append( getLocation() + getDelta() );
    s.append( " to " );
    s.append( getLocation() + getLength() + getDelta() );
    s.append( " (length: " );
    s.append( getLength() );
    s.append( ") on " );
    s.append( getPolylineM().toString() );
    return s.toString();
  }

  // Utility methods.

  private static int findShapeIndexClamped( ILcdShapeList aPolylineShapeListM, int aFromIndex, double aM ) {
    // Turns the -1 and shape-count sentinels into 0 and the last index, so getShape always has an
    // index into the list.
    int result = findShapeIndex( aPolylineShapeListM, aFromIndex, aM );
    if ( result < 0 ) {
      return 0;
    } else if ( result >= aPolylineShapeListM.getShapeCount() ) {
      return aPolylineShapeListM.getShapeCount() - 1;
    } else {
      return result;
    }
  }

  /**
   * Returns the index of the first line, starting at the given index, whose last M is not
   * smaller than the given M. If the M lies in the gap between two lines, the index of the
   * later line is returned. Lines without points are skipped. If the M is smaller than the first
   * M of the first line with points, -1 is returned. If the M is beyond the last line, the shape
   * count is returned.
   *
   * @param aPolylineShapeListM polyline shape list
   * @param aFromIndex          from index
   * @param aM                  aM
   * @return shape index
   */
  private static int findShapeIndex( ILcdShapeList aPolylineShapeListM, int aFromIndex, double aM ) {
    // Reads the line at aFromIndex directly, so aFromIndex must be inside the list; if every line
    // from there on is empty, the recursion ends with -1 and not the shape count.
    ILcdPolyline next_shape = ( ILcdPolyline ) aPolylineShapeListM.getShape( aFromIndex );
    ILcdSHPMeasureList next_shape_m = ( ILcdSHPMeasureList ) next_shape;
    // Only the first line with points is checked for its start M; empty lines are skipped.
    if ( next_shape.getPointCount() <= 0 ) {
      return aFromIndex + 1 < aPolylineShapeListM.getShapeCount() ? findShapeIndex( aPolylineShapeListM, aFromIndex + 1, aM ) : -1;
    }
    double first_m = next_shape_m.getM( 0 );
    if ( aM < first_m ) {
      return -1;
    }
    double last_m = next_shape_m.getM( next_shape.getPointCount() - 1 );
    if ( aM <= last_m ) {
      return aFromIndex;
    }
    for ( int i = aFromIndex + 1; i < aPolylineShapeListM.getShapeCount(); i++ ) {
      next_shape = ( ILcdPolyline ) aPolylineShapeListM.getShape( i );
      next_shape_m = ( ILcdSHPMeasureList ) next_shape;
      if ( next_shape.getPointCount() > 0 ) {
        last_m = next_shape_m.getM( next_shape.getPointCount() - 1 );
        if ( aM <= last_m ) {
          return i;
        }
      }
    }
    return aPolylineShapeListM.getShapeCount();
  }

  /**
   * Returns the point index. If the M is between two points in the polyline's point list, the
   * index of the latter is returned. If the M is greater than the M of the last point,
   * the index of the last point is returned. This method does not check if the polyline has any M-values at all.
   *
   * @param aPolylineZ polylineZ shape
   * @param aFromIndex from index
   * @param aM         aM value
   * @return point index
   */
  private static int findPointIndex( ILcdPolyline aPolylineZ, int aFromIndex, double aM ) {
    // Linear scan from aFromIndex for the first vertex with aM <= M; with Ms 0, 5 and 10, aM 5
    // gives 1, 7 gives 2 and 12 gives the last index 2; a line with no points gives -1.
    ILcdSHPMeasureList shape_m = ( ILcdSHPMeasureList ) aPolylineZ;
    for ( int i = aFromIndex; i < aPolylineZ.getPointCount(); i++ ) {
      if ( aM <= shape_m.getM( i ) ) {
        return i;
      }
    }
    return aPolylineZ.getPointCount() - 1;
  }

  /**
   * Interpolates linearly, based on the given value of M on a line.
   *
   * @param aM       will interpolate value for this given M
   * @param aM1      M of the begin point
   * @param aM2      M of the end point
   * @param aX1      x of the begin point
   * @param aY1      y of the begin point
   * @param aX2      x of the end point
   * @param aY2      y of the end point
   * @param aPointSFCT result point reference
   */
  private static void interpolate2D( double aM, double aM1, double aM2, double aX1, double aY1, double aX2, double aY2, TLcdXYPoint aPointSFCT ) {
    // The ratio is 0 at aM1 and 1 at aM2, and callers must keep aM1 != aM2; only X and Y are
    // interpolated, so any Z is dropped.
    double ratio = ( ( aM - aM1 ) / ( aM2 - aM1 ) );
    aPointSFCT.move2D( aX1 + ratio * ( aX2 - aX1 ), aY1 + ratio * ( aY2 - aY1 ) );
  }

  // private subclasses ------------------------------------------------------------------------

  private static class SegmentShapeList extends ALcdShape implements ILcdShapeList {

    /**
     * Set through setEvent before any other method is used, since every method goes through it.
     */
    private ALcdXYDynamicSegmentationEvent event;

    public void setEvent( ALcdXYDynamicSegmentationEvent aDynSegmEvt ) {
      this.event = aDynSegmEvt;
    }

    @Override
    public int getShapeCount() {
      return event.getShapeCount();
    }

    @Override
    public ILcdShape getShape( int aIndex ) throws IndexOutOfBoundsException {
      return event.getShape( aIndex );
    }

    @Override
    public ILcdBounds getBounds() {
      // Leaves its result in the shared boundsCache, the same object the outer getBounds reads
      // back.
      this.calculateBounds();
      return boundsCache;
    }

    @Override
    public ILcdPoint getFocusPoint() {
      this.calculateFocusPoint();
      return focusPointCache;
    }

    private void calculateBounds() {
      double boundsMinX;
      double boundsMinY;
      double boundsMaxX;
      double boundsMaxY;

      // Inverted seeds: with zero shapes the box stays inverted, with width and height equal to
      // min minus max.
      boundsMinX = event.getMaxBoundsValue();
      boundsMinY = event.getMaxBoundsValue();

      boundsMaxX = event.getMinBoundsValue();
      boundsMaxY = event.getMinBoundsValue();

      ILcdBounds b1;
      int shape_count = this.getShapeCount();
      ILcdPoint l;
      for ( int i = 0; i < shape_count; i++ ) {
        // For the trimmed first and last lines b1 is boundsCache itself; its location and size are
        // read before the next getShape call, and it is overwritten only after the loop.
        b1 = getShape( i ).getBounds();
        l = b1.getLocation();
        boundsMinX = Math.min( boundsMinX, l.getX() );
        boundsMaxX = Math.max( boundsMaxX, l.getX() + b1.getWidth() );
        boundsMinY = Math.min( boundsMinY, l.getY() );
        boundsMaxY = Math.max( boundsMaxY, l.getY() + b1.getHeight() );
      }
      boundsCache.move2D( boundsMinX, boundsMinY );
      boundsCache.setWidth( boundsMaxX - boundsMinX );
      boundsCache.setHeight( boundsMaxY - boundsMinY );
    }

    private void calculateFocusPoint() {
      // the focus point is the center of the bounds
      ILcdBounds bounds = this.getBounds();
      // The focus is the centre of the bounds just computed into boundsCache.
      focusPointCache.move2D( bounds.getLocation().getX() + ( bounds.getWidth() / 2 ),
                              bounds.getLocation().getY() + ( bounds.getHeight() / 2 ) );
    }

    @Override
    public boolean contains3D( double aX, double aY, double aZ ) {
      // The cheap bounds check runs first, and the per-line tests run only for points inside the
      // box.
      return this.getBounds().contains3D( aX, aY, aZ ) && this.contains2D( aX, aY );
    }

    @Override
    public boolean contains2D( double aX, double aY ) {
      for ( int i = 0; i < this.getShapeCount(); i++ ) {
        if ( this.getShape( i ).contains2D( aX, aY ) ) {
          return true;
        }
      }
      return false;
    }

    @Override
    public Object clone() {
      // Copies every point into new TLcdXYPolyline objects, so the clone no longer depends on the
      // shared views or scratch points; interpolated points are cloned at once, before another
      // call can move them.
      ILcdShape[] the_result = new ILcdShape[ this.getShapeCount() ];
      ILcdPolyline original_polyline;
      TLcd2DEditablePointList point_list;
      ILcd2DEditablePoint[] point_array;
      for ( int i = 0; i < this.getShapeCount(); i++ ) {
        original_polyline = ( ILcdPolyline ) this.getShape( i );
        point_array = new ILcd2DEditablePoint[ original_polyline.getPointCount() ];
        for ( int j = 0; j < original_polyline.getPointCount(); j++ ) {
          point_array[ j ] = original_polyline.getPoint( j ).cloneAs2DEditablePoint();
        }
        point_list = new TLcd2DEditablePointList( point_array, false );
        the_result[ i ] = new TLcdXYPolyline( point_list );
      }
      return new TLcdShapeList( the_result );
    }

  }

  private static class SegmentPolyline extends ALcdShape implements ILcdPolyline {

    /**
     * -1 until getShape sets it; each method reads the line at this index from the event's
     * polyline list.
     */
    private int fShapeIndex = -1;
    private ALcdXYDynamicSegmentationEvent event;

    public void setShapeIndex( int aShapeIndex ) {
      this.fShapeIndex = aShapeIndex;
    }

    public void setEvent( ALcdXYDynamicSegmentationEvent aDynSegmEvt ) {
      this.event = aDynSegmEvt;
    }

    @Override
    public int getPointCount() {
      // Example with vertex Ms 0, 10, 20 and 30 and a begin of 5 and end of 25: first index 1 and
      // last index 3 give 3, and since M(1) = 10 differs from 5 one is added for the interpolated
      // begin, giving 4. When first index is 0 the begin is at or before the line start, so
      // nothing is added.
      ILcdPolyline shape = ( ILcdPolyline ) event.getPolylineM().getShape( fShapeIndex );
      ILcdSHPMeasureList shape_m = ( ILcdSHPMeasureList ) shape;
      double first_m = event.getLocation() + event.getDelta();
      double last_m = first_m + event.getLength();
      int first_point_index = findPointIndex( shape, 0, first_m );
      int last_point_index = findPointIndex( shape, first_point_index, last_m );
      if ( TRACEON ) {
        sLogger.trace( "getpointcount first " + first_point_index );
      }
      if ( TRACEON ) {
        sLogger.trace( "getpointcount last " + last_point_index );
      }
      int the_result = last_point_index - first_point_index + 1;
      if ( first_point_index > 0 ) {
        if ( shape_m.getM( first_point_index ) != first_m ) {
          if ( TRACEON ) {
            sLogger.trace( "adding one for begin" );
          }
          // an interpolated begin point is added
          the_result++;
        }
      }
      if ( TRACEON ) {
        sLogger.trace( "getpointcount result " + the_result );
      }

      return the_result;
    }

    @Override
    public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
      // Same example: aIndex 0 interpolates M 5 between vertices 0 and 1, aIndex 1 maps to vertex
      // 1 + 1 - 1 = 1, and aIndex 3 reaches vertex 3, whose M of 30 exceeds 25, so the end is
      // interpolated between vertices 2 and 3.
      ILcdPolyline shape = ( ILcdPolyline ) event.getPolylineM().getShape( fShapeIndex );
      ILcdSHPMeasureList shape_m = ( ILcdSHPMeasureList ) shape;
      double first_m = event.getLocation() + event.getDelta();
      double last_m = first_m + event.getLength();
      int first_point_index = findPointIndex( shape, 0, first_m );
      if ( TRACEON ) {
        sLogger.trace( "getpoint " + aIndex + " - first " + first_point_index );
      }
      int last_point_index = findPointIndex( shape, first_point_index, last_m );
      if ( TRACEON ) {
        sLogger.trace( "getpoint " + aIndex + " - last " + last_point_index );
      }
      if ( ( aIndex == 0 ) && ( first_point_index == 0 ) ) {
        return shape.getPoint( 0 );
      }
      int index = ( first_point_index + aIndex );
      if ( first_point_index > 0 ) {
        if ( shape_m.getM( first_point_index ) != first_m ) {
          // insert begin point
          if ( aIndex == 0 ) {
            return event.interpolateBeginPoint( shape, first_m, first_point_index );
          }
          index--;
        }
      }
      if ( TRACEON ) {
        sLogger.trace( "getpoint " + aIndex + " - index " + index );
      }
      // The end is cut only when the last chosen vertex passes the end M; if the end M lies past
      // the line's last M, findPointIndex returns the last vertex, whose M is lower, and the whole
      // line end is kept.
      if ( ( index == last_point_index ) && ( shape_m.getM( last_point_index ) > last_m ) ) {
        // Index 0 means the end M is at or before the first vertex, leaving no earlier vertex to
        // interpolate from.
        if ( last_point_index == 0 ) {
          return shape.getPoint( last_point_index );
        } else {
          return event.interpolateEndPoint( shape, last_m, last_point_index );
        }
      }
      return shape.getPoint( index );
    }

    // Implementations for ILcdShape.

    @Override
    public boolean contains2D( ILcdPoint aPoint ) {
      return this.contains2D( aPoint.getX(), aPoint.getY() );
    }

    @Override
    public boolean contains3D( ILcdPoint aPoint ) {
      return this.contains3D( aPoint.getX(), aPoint.getY(), aPoint.getZ() );
    }

    @Override
    public ILcdBounds getBounds() {
      this.calculateBounds();
      return boundsCache;
    }

    @Override
    public ILcdPoint getFocusPoint() {
      this.calculateFocusPoint();
      return focusPointCache;
    }

    /**
     * Goes through getPointCount and getPoint, so interpolated begin and end points are included;
     * each returned point is read into x and y before the next getPoint can move a scratch point.
     */
    private void calculateBounds() {
      double boundsMinX;
      double boundsMinY;
      double boundsMaxX;
      double boundsMaxY;
      double x;
      double y;

      boundsMinX = event.getMaxBoundsValue();
      boundsMinY = event.getMaxBoundsValue();

      boundsMaxX = event.getMinBoundsValue();
      boundsMaxY = event.getMinBoundsValue();

      ILcdPoint the_point;
      int point_count = this.getPointCount();
      for ( int i = 0; i < point_count; i++ ) {
        the_point = this.getPoint( i );
        x = the_point.getX();
        y = the_point.getY();
        boundsMinX = Math.min( boundsMinX, x );
        boundsMaxX = Math.max( boundsMaxX, x );
        boundsMinY = Math.min( boundsMinY, y );
        boundsMaxY = Math.max( boundsMaxY, y );
      }
      boundsCache.move2D( boundsMinX, boundsMinY );
      boundsCache.setWidth( boundsMaxX - boundsMinX );
      boundsCache.setHeight( boundsMaxY - boundsMinY );
    }

    private void calculateFocusPoint() {
      // The focus point is the center of the bounds
      ILcdBounds bounds = this.getBounds();
      focusPointCache.move2D( bounds.getLocation().getX() + ( bounds.getWidth() / 2 ),
                              bounds.getLocation().getY() + ( bounds.getHeight() / 2 ) );
    }

    @Override
    public boolean contains3D( double aX, double aY, double aZ ) {
      return this.getBounds().contains3D( aX, aY, aZ ) && this.contains2D( aX, aY );
    }

    @Override
    public boolean contains2D( double aX, double aY ) {
      // The first point is matched by exact equality, which covers one-point lines, and then each
      // consecutive pair is tested with TLcdCartesian.contains2D, stopping at the first hit.
      ILcdPoint point;
      double x1;
      double y1;
      double x2;
      double y2;
      boolean contains = false;
      if ( this.getPointCount() > 0 ) {
        point = this.getPoint( 0 );
        x1 = point.getX();
        y1 = point.getY();
        contains = ( x1 == aX ) && ( y1 == aY );
        for ( int i = 1; !contains && ( i < this.getPointCount() ); i++ ) {
          point = this.getPoint( i );
          x2 = point.getX();
          y2 = point.getY();
          contains = TLcdCartesian.contains2D( x1, y1, x2, y2, aX, aY );
          x1 = x2;
          y1 = y2;
        }
      }
      return contains;
    }

    @Override
    public Object clone() {
      // Builds an independent TLcdXYPolyline from copies of the trimmed points, including the
      // interpolated ones.
      ILcd2DEditablePoint[] point_array;
      TLcd2DEditablePointList point_list;
      point_array = new ILcd2DEditablePoint[ this.getPointCount() ];
      for ( int j = 0; j < this.getPointCount(); j++ ) {
        point_array[ j ] = this.getPoint( j ).cloneAs2DEditablePoint();
      }
      point_list = new TLcd2DEditablePointList( point_array, false );
      return new TLcdXYPolyline( point_list );
    }

  }

}
