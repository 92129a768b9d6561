package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p> Implementation of
 * <code>ILcd2DEditablePolypoint</code>. Inherits from
 * <code>ALcd2DEditablePolypoint</code>.</p>
 *
 */

public class TLcdXYPolypoint extends ALcd2DEditablePolypoint
    implements ILcd2DEditablePolypoint, ILcdCache {

  static final long serialVersionUID = 1271330147715744765L; //!!PERSISTENT
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdXYPolypoint.class);

  /**
   * Constructs an <code>TLcdXYPolypoint</code> with an empty points list.
   */
  public TLcdXYPolypoint() {
  }

  /**
   * Constructs a polypoint with the points from <code>aPointList</code>.
   */
  public TLcdXYPolypoint( ILcd2DEditablePointList aPointList) {
    super(aPointList);
  }

  /**
   * Constructs a polypoint as a deep or shallow copy of the specified polypoint.
   *
   * @param aPolypoint point from which the polypoint will be initialized.
   * @param aDeepCopy <code>true</code> for a deep copy, <code>false</code> to point the polypoint's
   *                  <code>ILcd2DEditablePointList</code> member to the same <code>ILcd2DEditablePointList</code>
   *                  instance as <code>aPolypoint</code>.
   */
  public TLcdXYPolypoint( TLcdXYPolypoint aPolypoint, boolean aDeepCopy ) {
    // Deep copy happens only if the source list is ILcdCloneable; otherwise both polypoints share
    // one list even when a deep copy was asked for.
    if ( aDeepCopy && aPolypoint.get2DEditablePointList() instanceof ILcdCloneable) {
      set2DEditablePointList( (ILcd2DEditablePointList)((ILcdCloneable)aPolypoint.get2DEditablePointList()).clone() );
    }
    else {
      set2DEditablePointList( aPolypoint.get2DEditablePointList() );
    }
  }

  /**
   * Computes the min/max of all points, then pads the box by a relative 1e-8 of its extent on each
   * side. For x from 0 to 100: location x = -1e-6, width = 100.000002.
   */
  protected void calculateBounds() {
    double bounds_min_x = Double.MAX_VALUE;    // minimum X ordinate for the bounds of this polypoint
    double bounds_min_y = Double.MAX_VALUE;    // minimum Y ordinate for the bounds of this polypoint
    double bounds_max_x = -Double.MAX_VALUE;    // maximum X ordinate for the bounds of this polypoint
    double bounds_max_y = -Double.MAX_VALUE;    // maximum Y ordinate for the bounds of this polypoint

    int point_count = getPointCount();
    for (int i=0; i<point_count; i++) {
      ILcdPoint point = getPoint(i);
      double x = point.getX();
      bounds_min_x = Math.min( bounds_min_x, x);
      bounds_max_x = Math.max( bounds_max_x, x);
      double y = point.getY();
      bounds_min_y = Math.min( bounds_min_y, y);
      bounds_max_y = Math.max( bounds_max_y, y);
    }

    // An empty polypoint gets default TLcdXYBounds, since the MAX_VALUE start values would
    // otherwise produce a huge negative width.
    if ( point_count > 0 ) {
      // Cloning the first point's bounds keeps the bounds type of the points rather than forcing a
      // fixed class.
      fBounds = getPoint(0).getBounds().cloneAs2DEditableBounds();

      double factor = 1.e-8;
      fBounds.move2D( bounds_min_x, bounds_min_y );
      // A zero extent, as with a single point or collinear points, gives zero padding, so the box
      // stays flat along that axis.
      fBounds.translate2D( -factor * ( bounds_max_x - bounds_min_x ),
                           -factor * ( bounds_max_y - bounds_min_y ) );
      fBounds.setWidth( ( bounds_max_x - bounds_min_x ) * ( 1 + 2 * factor ) );
      fBounds.setHeight( ( bounds_max_y - bounds_min_y ) * ( 1 + 2 * factor ) );
    }
    else {
      fBounds = new TLcdXYBounds();
    }
  }

  /**
   * The focus point is the centre of the padded bounds, not the average of the points.
   */
  protected void calculateFocusPoint() {
    ILcdBounds bounds = getBounds();
    fFocusPoint = new TLcdXYPoint( bounds.getLocation().getX() + bounds.getWidth()/2.0,
                                   bounds.getLocation().getY() + bounds.getHeight()/2.0 );
  }

  /**
   * Clones this polypoint and performs a deep copy of the point list.
   */
  public Object clone() {
    TLcdXYPolypoint polypoint = (TLcdXYPolypoint) super.clone();
    // If cloning the list fails, only a log entry is made and the copy keeps whatever list
    // super.clone gave it.
    try {
      polypoint.set2DEditablePointList( clonePointList( get2DEditablePointList() ) );
    } catch ( CloneNotSupportedException ex ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Failed to clone the point list.", ex );
      } else {
        sLogger.warn( "Failed to clone the point list: " + ex.getMessage() );
      }
    }
    return polypoint;
  }
}
