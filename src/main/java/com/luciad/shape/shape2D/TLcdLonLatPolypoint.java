package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * A lon/lat implementation of a 2D editable polypoint. It manages a list of points,
 * simultaneously defining a list of coordinates, one for each point in the
 * list. The point list is an internal list of ILcdPoint with (x,y) values
 * interpreted as (lon,lat) coordinate pair.
 */
public class TLcdLonLatPolypoint
    extends ALcd2DEditablePolypoint
    implements ILcd2DEditablePolypoint,
               ILcdCache {

  static final long serialVersionUID = 6005396175465565348L;

  private static final ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger( TLcdLonLatPolypoint.class );

  /**
   * Constructs a new TLcdLonLatPolypoint with an empty point list. A new
   * TLcdLonLatPoint is created when inserting a new point.
   */
  public TLcdLonLatPolypoint() {
    // The default list creates lon/lat points, so inserted coordinates are normalized.
    super( new TLcd2DEditablePointList() {
      protected ILcd2DEditablePoint create2DEditablePoint( double aX, double aY ) {
        return new TLcdLonLatPoint( aX, aY );
      }
    } );
  }

  /**
   * Constructs a new TLcdLonLatPolypoint with the given point list. This point list
   * must consist of <code>ILcdPoint</code> instances. This list will be interpreted
   * as lon, lat points.
   */
  public TLcdLonLatPolypoint( ILcd2DEditablePointList a2DEditablePointList ) {
    super( a2DEditablePointList );
  }


  /**
   * Constructs a new TLcdLonLatPolypoint. If the point list of the given aPolypoint
   * can also be cloned, a deep copy of all its points will be made.
   *
   * @param aPolypoint the TLcdLonLatPolypoint to copy.
   * @param aDeepCopy  whether a deep copy should be made or not.
   */
  public TLcdLonLatPolypoint( TLcdLonLatPolypoint aPolypoint, boolean aDeepCopy ) {
    // The list is shared unless a deep copy is requested and the list is cloneable.
    if ( aDeepCopy &&
         aPolypoint.get2DEditablePointList() instanceof ILcdCloneable ) {
      this.set2DEditablePointList( (ILcd2DEditablePointList) ( (ILcdCloneable) aPolypoint.get2DEditablePointList() ).clone() );
    } else {
      this.set2DEditablePointList( aPolypoint.get2DEditablePointList() );
    }
  }

  //implementations of  abstract ALcdEditablePolypoint's methods

  protected synchronized void calculateBounds() {
    // Starts from the first point's own bounds so the bounds type follows the point type; an empty
    // list gets empty lon/lat bounds.
    fBounds = getPointCount() > 0 ? getPoint( 0 ).getBounds().cloneAs2DEditableBounds() : new TLcdLonLatBounds();

    if ( getPointCount() > 0 ) {
      fBounds.move2D( getPoint( 0 ) );

      for ( int index = 1; index < getPointCount(); index++ ) {
        fBounds.setToIncludePoint2D( getPoint( index ) );
      }
    }
  }

  protected synchronized void calculateFocusPoint() {
    ILcdBounds bounds = this.getBounds();
    // The focus is the middle of the bounds box. For example, lon 10 with width 20 gives 20; the
    // point constructor then normalizes the result.
    fFocusPoint = new TLcdLonLatPoint(
        bounds.getLocation().getX() + bounds.getWidth() / 2.0,
        bounds.getLocation().getY() + bounds.getHeight() / 2.0
    );
  }

  /**
   * Returns a clone of the TLcdLonLatPolypoint.
   *
   * @return the clone of the TLcdLonLatPolypoint.
   */
  public Object clone() {
    TLcdLonLatPolypoint theClone = (TLcdLonLatPolypoint) super.clone();
    // If the point list cannot be cloned, the failure is only logged, and the clone keeps the list
    // that super.clone() gave it.
    try {
      theClone.set2DEditablePointList( clonePointList( get2DEditablePointList() ) );
    } catch ( CloneNotSupportedException e ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Failed to clone the point list.", e );
      } else {
        sLogger.warn( "Failed to clone the point list: " + e.getMessage() );
      }
    }
    return theClone;
  }
}
