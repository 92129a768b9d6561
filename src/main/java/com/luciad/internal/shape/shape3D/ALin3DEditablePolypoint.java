package com.luciad.internal.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ALcd3DEditableShape;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolypoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * Partial implementation of the ILcd3DEditablePolypoint interface.
 * This implementation may be used by subclasses to simplify and reuse
 * a number of default calculations and behavior.
 */
public abstract class ALin3DEditablePolypoint extends ALcd3DEditableShape implements ILcd3DEditablePolypoint, ILcdCache {

  /**
   * Cleared by invalidateBounds on every edit and rebuilt lazily in getBounds.
   */
  private ILcd3DEditableBounds cachedBounds;
  /**
   * Null means "not yet computed"; getFocusPoint computes it on demand, and every edit resets it.
   */
  protected ILcd3DEditablePoint fFocusPoint;

  /**
   * @param aPointIndex index to a point.
   * @return the retrieved point.
   * @throws IndexOutOfBoundsException if an invalid point index is supplied.
   */
  public abstract ILcd3DEditablePoint getPoint( int aPointIndex );

  /**
   * Moves the point at the given index to a new location
   * @param pn point's index
   * @param aX point's x value
   * @param aY point's y value
   * @param aZ point's z value
   * @throws IndexOutOfBoundsException if an invalid point index is supplied.
   */
  public void move3DPoint( int pn, double aX, double aY, double aZ ) {
    // Each point edit drops the generic cache and the cached bounds, focus point and hash code,
    // because all of them depend on the point coordinates.
    getPoint( pn ).move3D( aX, aY, aZ );
    clearCache();
    invalidateBounds();
  }

  /**
   * Translates the point at the given index
   * @param pn point's index
   * @param aDeltaX translation distance along the x axis
   * @param aDeltaY translation distance along the y axis
   * @param aDeltaZ translation distance along the z axis
   * @throws IndexOutOfBoundsException if an invalid point index is supplied.
   */
  public void translate3DPoint( int pn, double aDeltaX, double aDeltaY, double aDeltaZ ) {
    getPoint( pn ).translate3D( aDeltaX, aDeltaY, aDeltaZ );
    clearCache();
    invalidateBounds();
  }

  public void move2DPoint( int pn, double aX, double aY ) {
    getPoint( pn ).move2D( aX, aY );
    clearCache();
    invalidateBounds();
  }

  public void translate2DPoint( int pn, double aDeltaX, double aDeltaY ) {
    getPoint( pn ).translate2D( aDeltaX, aDeltaY );
    clearCache();
    invalidateBounds();
  }

  public void translate3D( double aDeltaX, double aDeltaY, double aDeltaZ ) {
    for (int i = 0; i < getPointCount(); i++) {
      getPoint( i ).translate3D( aDeltaX, aDeltaY, aDeltaZ );
    }

    // Only a focus point that is already computed is shifted here; it is then cleared anyway by
    // invalidateBounds below.
    if ( fFocusPoint != null ) {
      fFocusPoint.translate2D( aDeltaX, aDeltaY );
    }
    clearCache();
    invalidateBounds();
  }

  public void translate2D( double aDeltaX, double aDeltaY ) {
    for ( int i = 0; i < getPointCount(); i++ ) {
      getPoint( i ).translate2D( aDeltaX, aDeltaY );
    }

    if ( fFocusPoint != null ) {
      fFocusPoint.translate2D( aDeltaX, aDeltaY );
    }
    clearCache();
    invalidateBounds();
  }

  /**
   * Moves the whole shape so that its focus point lands on (aX, aY); with no points nothing
   * happens.
   */
  public void move2D( double aX, double aY ) {
    if ( getPointCount() > 0 ) {
      // Both deltas are read before translating, because translating clears the focus point.
      double dx = aX - getFocusPoint().getX();
      double dy = aY - getFocusPoint().getY();
      translate2D( dx, dy );
      clearCache();
      invalidateBounds();
    }
  }

  /**
   * Synchronized together with getBounds and invalidateBounds so that a lazy computation does not
   * interleave with a reset.
   */
  public synchronized ILcdPoint getFocusPoint() {
    if ( fFocusPoint == null ) {
      calculateFocusPoint();
    }
    return fFocusPoint;
  }

  /**
  * A polypoint contains a 2D point, if one of its inner points does.
  */
  public boolean contains2D( double aX, double aY ) {

    // Only exact coordinate equality counts, so a point lying between two vertices is not
    // contained.
    for (int pn = 0; pn < getPointCount(); pn++) {
      if(getPoint( pn ).getX() == aX && getPoint( pn ).getY() == aY ) {
        return true;
      }
    }

    return false;
  }

  public synchronized ILcdBounds getBounds() {
    // A single point uses that point's own bounds directly and nothing is cached.
    if ( getPointCount() == 1 ) {
      return getPoint( 0 ).getBounds();
    } else {
      if ( cachedBounds == null ) {
        cachedBounds = calculateBounds();
      }
      return cachedBounds;
    }
  }

  protected synchronized void invalidateBounds() {
    cachedBounds = null;
    fFocusPoint = null;
    // The hash code covers the points and focus point, so it must be recomputed after any edit.
    hashCodeValid = false;
  }

  /**
   * Calculates the bounds of this polypoint.
   * @return the bounds of this polypoint.
   */
  protected abstract ILcd3DEditableBounds calculateBounds();

  protected void calculateFocusPoint() {
    ILcdBounds bounds = getBounds();
    // The bounds location is cloned before it is translated, so the bounds object itself is not
    // moved.
    fFocusPoint = bounds.getLocation().cloneAs3DEditablePoint();
    fFocusPoint.translate3D( bounds.getWidth() / 2, bounds.getHeight() / 2, bounds.getDepth() / 2 );
  }

  private transient TLcdCache cache;

  public void insertIntoCache( Object aKey, Object aObject ) {
    // The field is read into a local once, so a concurrent clearCache cannot null it between the
    // check and the use.
    TLcdCache cache = this.cache;
    if ( cache == null ) {
      cache = new TLcdCache();
      this.cache = cache;
    }
    cache.insertIntoCache( aKey, aObject );
  }

  public Object getCachedObject( Object aKey ) {
    TLcdCache cache = this.cache;
    return cache == null ? null : cache.getCachedObject( aKey );
  }

  public Object removeCachedObject( Object aKey ) {
    Object result = null;
    TLcdCache cache = this.cache;
    if ( cache != null ) {
      result = cache.removeCachedObject( aKey );
      // An emptied cache is dropped entirely so that no empty cache object is kept.
      if ( cache.size() == 0 ) {
        clearCache();
      }
    }
    return result;
  }

  public void clearCache() {
    cache = null;
  }

  /**
   * Constructs a clone of this shape3D.
   * @return a clone of this instance.
   */
  public Object clone() {
    // The clone must not share lazily computed state with the original, so those fields are reset.
    ALin3DEditablePolypoint poly_point = (ALin3DEditablePolypoint) super.clone();
    poly_point.cachedBounds = null;
    poly_point.fFocusPoint = null;
    poly_point.cache = null;
    return poly_point;
  }

  public boolean equals( Object other ) {
    if ( this == other ) {
      return true;
    }
    if ( !super.equals( other ) ) {
      return false;
    }

    // super.equals returned true for a non-identical object, which this cast relies on to mean
    // that the other object is a polypoint.
    ALin3DEditablePolypoint o = (ALin3DEditablePolypoint) other;

    // Compare number of points.
    if ( getPointCount() != o.getPointCount() ) {
      return ( false );
    }

    // Compare focus point
    if ( !getFocusPoint().equals( o.getFocusPoint() ) ) {
      return false;
    }

    // Compare all points.
    for ( int gn = 0; gn < getPointCount(); gn++ ) {
      if ( !getPoint( gn ).equals( o.getPoint( gn ) ) ) {
        return ( false );
      }
    }
    return true;
  }

  private transient int cachedHashCode;
  private transient boolean hashCodeValid;

  public synchronized int hashCode() {
    if ( !hashCodeValid ) {
      computeHashCode();
    }
    return cachedHashCode;
  }

  private void computeHashCode() {
    // XOR of the point hashes ignores point order, so differently ordered equal points give the
    // same hash; equals still compares by index.
    cachedHashCode = super.hashCode() ^ getPointCount() ^ getFocusPoint().hashCode();
    for (int pn = 0; pn < getPointCount(); pn++) {
      cachedHashCode ^= getPoint( pn ).hashCode();
    }
    hashCodeValid = true;
  }

  public String toString() {
    return getClass().getName() + "(" + getPointCount() + " points)";
  }
}
