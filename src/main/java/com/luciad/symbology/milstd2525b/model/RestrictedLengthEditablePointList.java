/*
 * Keeps an editable 2D point list whose size is bounded by one stored limit. A limit and a flag
 * together hold the single signed value used by the min-point-count accessors, where a negative
 * value lifts the limit on inserts. Inserts are silently dropped once the count reaches the limit.
 * Removals are dropped unless the count exceeds it. Cloning copies the limit before the points, so
 * the copy follows the same rules.
 */
package com.luciad.symbology.milstd2525b.model;

import com.luciad.symbology.app6a.model.ILcdEditableRestrictedLengthPointList;
import com.luciad.symbology.app6a.model.ILcdRestrictedLengthPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Editable point list with a specific or unlimited length.
 * A negative minimum point count marks the list as unlimited.
 */
class RestrictedLengthEditablePointList extends TLcd2DEditablePointList implements ILcdEditableRestrictedLengthPointList, ILcdRestrictedLengthPointList {

  /**
   * Magnitude of the limit, never negative after setMinPointCount; for example,
   * setMinPointCount(-3) stores 3 here and sets unlimited.
   */
  private int pointLimit = 1;
  private boolean unlimited = false;

  public RestrictedLengthEditablePointList() {
  }

  public RestrictedLengthEditablePointList( int nbPoints ) {
    setMinPointCount( nbPoints );
  }

  /**
   * Rebuilds the signed value: a limit of 3 with unlimited set returns -3, so the pair round-trips
   * through setMinPointCount.
   */
  public int getMinPointCount() {
    if ( unlimited ) {
      return -pointLimit;
    }
    return pointLimit;
  }

  public void setMinPointCount( int aMaxPointCount ) {
    if ( aMaxPointCount < 0 ) {
      pointLimit = -aMaxPointCount;
      unlimited = true;
    }
    else {
      pointLimit = aMaxPointCount;
      unlimited = false;
    }
  }

  public void insert2DPoint( int index, double x, double y ) {
    // With a limit of 2 and 2 points the call does nothing and raises no error, unless unlimited
    // is set.
    if ( unlimited || this.getPointCount() < pointLimit ) {
      super.insert2DPoint( index, x, y );
    }
  }

  public void insert2DPoint( int index, ILcd2DEditablePoint p ) {
    if ( unlimited || this.getPointCount() < pointLimit ) {
      super.insert2DPoint( index, p );
    }
  }

  public void removePointAt( int indexToBeRemoved ) {
    // Not gated by unlimited: with a limit of 3 and 3 points the removal is ignored, so the list
    // cannot shrink below the limit this way.
    if ( this.getPointCount() > pointLimit ) {
      super.removePointAt( indexToBeRemoved );
    }
  }

  /**
   * Creates a clone of this point list.
   *
   * @return a clone of this point list
   */
  public Object clone() {
    try {
      // Needs an accessible no-argument constructor of the runtime class; a subclass without one
      // ends in an InternalError below.
      RestrictedLengthEditablePointList pointList = (RestrictedLengthEditablePointList) (this.getClass().newInstance());

      // Copied before any point, so the inserts below are checked against this list's limit and
      // not the fresh instance's default.
      pointList.pointLimit = pointLimit;
      pointList.unlimited = unlimited;

      int index = 0;

      if ( pointList.getPointCount() <= this.getPointCount() ) {
        for ( ; index < pointList.getPointCount() && index < this.getPointCount(); index++ ) {
          pointList.move2DPoint( index, getPoint( index ).getX(), getPoint( index ).getY() );
        }
        for ( ; index < this.getPointCount(); index++ ) {
          pointList.insert2DPoint( index, getPoint( index ).getX(), getPoint( index ).getY() );
        }
      }
      else {
        for ( ; index < pointList.getPointCount() && index < this.getPointCount(); index++ ) {
          pointList.move2DPoint( index, getPoint( index ).getX(), getPoint( index ).getY() );
        }
        while ( pointList.getPointCount() > this.getPointCount() ) {
          pointList.removePointAt( pointList.getPointCount() - 1 );
        }
      }

      pointList.unlimited = unlimited;

      return pointList;
    }
    catch ( InstantiationException e ) {
      throw new InternalError( "No empty constructor available in:" + this.getClass().getName() );
    }
    catch ( IllegalAccessException e ) {
      throw new InternalError( "Could not clone " + this.getClass().getName() + ":" + e.getMessage() );
    }
  }

  /**
   * Instantiates a new <code>ILcd2DEditablePoint</code>.
   * This implementation creates a <code>TLcdLonLatPoint</code>.
   *
   * @param aX the first coordinate of the new point.
   * @param aY the second coordinate of the new point.
   *
   * @return A new instance of <code>ILcd2DEditablePoint</code>.
   */
  protected ILcd2DEditablePoint create2DEditablePoint( double aX, double aY ) {
    return new TLcdLonLatPoint( aX, aY );
  }
}
