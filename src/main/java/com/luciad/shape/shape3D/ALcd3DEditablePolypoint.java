package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.reflect.Method;

/**
 * <p>Abstract basic class for a 3D editable polypoint shape that manages a list with editable points in three dimensions.
 * The methods managing the points are overridden to use an ILcd3DEditablePointList instead
 * of an ILcdPointList.</p>
 *
 * <p>Note that this is an abstract base class, which should be extended to obtain
 * a fully functional shape.</p>
 */
public abstract class ALcd3DEditablePolypoint extends ALcd3DEditableShape implements ILcdPointList2, ILcd3DEditablePolypoint, ILcdCache, Cloneable {

  // The point list managed by this polypoint
  private ILcd3DEditablePointList pointList;
  /**
   * Lazily computed from calculateBounds(); null means stale, and every mutator resets it through
   * invalidateBounds().
   */
  private ILcd3DEditableBounds cachedBounds;
  /**
   * Lazily derived from the bounds, or set explicitly by setFocusPoint(); invalidateBounds()
   * discards it either way.
   */
  private ILcd3DEditablePoint fFocusPoint;
  /**
   * Transient and created only on first insert, so an unused cache costs nothing and a serialized
   * shape starts without one.
   */
  private transient TLcdCache cache;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcd3DEditablePolypoint.class );

  /**
   * Creates a new instance with an empty point list.
   */
  public ALcd3DEditablePolypoint() {
    // Each shape gets its own fresh list, so a default-constructed shape never shares points with
    // another.
    this( new TLcd3DEditablePointList() );
  }

  /**
   * Creates a new instance with the given point list.
   * @param a3DEditablePointList the point list.
   */
  public ALcd3DEditablePolypoint( ILcd3DEditablePointList a3DEditablePointList ) {
    // The list is referenced as given, not copied, so edits through another holder of the list
    // also change this shape without clearing its cache or bounds.
    pointList = a3DEditablePointList;
  }

  /**
   * Creates a new instance with a (deep) copy of the point list
   * of the given polypoint shape.
   *
   * @param a3DEditablePolypoint another polypoint shape.
   */
  public ALcd3DEditablePolypoint( ALcd3DEditablePolypoint a3DEditablePolypoint ) {
    // Called from a constructor, so an overriding set3DEditablePointList in a subclass runs before
    // that subclass's fields are initialised.
    set3DEditablePointList( a3DEditablePolypoint.get3DEditablePointList(), true/*deep copy*/ );
  }

  /**
   * Returns the 3D editable point list managed by this shape.
   * @return The point list.
   */
  protected final ILcd3DEditablePointList get3DEditablePointList() {
    return pointList;
  }

  /**
   * Sets the point list of this 3D editable polypoint to the given point list.
   * Internally this happens without creating a (deep) copy of the original point list;
   * that is, this polypoint will reference the same point list.
   * <p/>
   * If you do not intend to share the point list between this polypoint and
   * other shapes, consider using {@link #set3DEditablePointList(ILcd3DEditablePointList, boolean)}
   * instead, with the second argument equal to {@code true}.
   * <p/>
   * Note that subclasses that sub-class this implementation, should take care of calling this
   * method if a different shape would be set on this polypoint.
   *
   * @param a3DEditablePointList Point list for this polypoint.
   */
  protected void set3DEditablePointList( ILcd3DEditablePointList a3DEditablePointList ) {
    // Both caches depend on the old points, so they must be dropped whenever the list is replaced.
    pointList = a3DEditablePointList;
    clearCache();
    invalidateBounds();
  }

  /**
   * Sets the point list of this 3D editable polypoint to the given point list. If
   * <code>deep_copy</code> is <code>true</code>, this happens with
   * a (deep) copy of the given point list. Otherwise, this shape references the same point list.
   * <p/>
   * Note that subclasses that sub-class this implementation, should take care of calling this
   * method if a different shape would be set on this polypoint.
   * <p/>
   *
   * @param a3DEditablePointList Point list for this polypoint.
   * @param deep_copy            indicates if a (deep) copy of <code>a3DEditablePointList</code>
   *                             must be set.
   */
  protected void set3DEditablePointList( ILcd3DEditablePointList a3DEditablePointList, boolean deep_copy ) {
    ILcd3DEditablePointList point_list;
    if ( !deep_copy ) {
      point_list = a3DEditablePointList;
    } else {
      try {
        // Yields null for a null list, so a null argument leaves this shape without a list.
        point_list = clonePointList( a3DEditablePointList );
      } catch ( CloneNotSupportedException e ) {
        // The full stack trace is logged only at trace level; otherwise a one-line warning is
        // enough.
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Failed to clone the point list.", e );
        } else {
          sLogger.warn( "Failed to clone the point list: " + e.getMessage() );
        }
        // When cloning fails the given list is shared rather than the call failing, so callers
        // asking for a deep copy may still end up sharing the list.
        point_list = a3DEditablePointList;
      }
    }
    // The one-argument overload already clears the cache and bounds, so the two calls below only
    // repeat that work.
    set3DEditablePointList( point_list );
    clearCache();
    invalidateBounds();
  }

  /**
   * <p>Puts the point at the specified index of the internal point list
   * into the given {@link ILcd3DEditablePoint} instance.</p>
   * <p/>
   * <p>Using this method instead of {@link ILcdPointList#getPoint(int)}
   * minimizes the number of objects that need to will be allocated, as the point coordinates
   * will be put in the given {@code ILcd3DEditablePoint}.</p>
   *
   * @param aIndex     the index of the requested point.
   * @param aPointSFCT output parameter of the requested point.
   */
  public void getPointSFCT( int aIndex, ILcd3DEditablePoint aPointSFCT ) {
    // The fast path writes coordinates straight into the output point without fetching a point
    // object; the other path works for any point list.
    if ( pointList instanceof ILcdPointList2 ) {
      ( (ILcdPointList2) pointList ).getPointSFCT( aIndex, aPointSFCT );
    } else {
      aPointSFCT.move3D( pointList.getPoint( aIndex ) );
    }
  }

  /**
   * Returns the x-coordinate of the given point from this shape.
   *
   * @param aIndex the index of the point for which to return the x-coordinate.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt;= getPointCount()</code>
   */
  public double getX( int aIndex ) {
    // Same dispatch as getPointSFCT: read the coordinate directly when the list supports it,
    // otherwise go through getPoint.
    return pointList instanceof ILcdPointList2 ?
           ( (ILcdPointList2) pointList ).getX( aIndex ) :
           pointList.getPoint( aIndex ).getX();
  }

  /**
   * Returns the y-coordinate of the given point from this shape.
   *
   * @param aIndex the index of the point for which to return the y-coordinate.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt;= getPointCount()</code>
   */
  public double getY( int aIndex ) {
    return pointList instanceof ILcdPointList2 ?
           ( (ILcdPointList2) pointList ).getY( aIndex ) :
           pointList.getPoint( aIndex ).getY();
  }

  /**
   * Returns the z-coordinate of the given point from this shape.
   *
   * @param aIndex the index of the point for which to return the z-coordinate.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt;= getPointCount()</code>
   */
  public double getZ( int aIndex ) {
    return pointList instanceof ILcdPointList2 ?
           ( (ILcdPointList2) pointList ).getZ( aIndex ) :
           pointList.getPoint( aIndex ).getZ();
  }

  public final int getPointCount() {
    // A null list, for example after a deep copy of a null list, counts as empty instead of
    // throwing.
    return pointList != null ? pointList.getPointCount() : 0;
  }

  public final ILcdPoint getPoint( int aIndex ) {
    return pointList.getPoint( aIndex );
  }

  /**
   * Moves the point at the given position to the given model coordinates.
   * Note that this is a convenience method for moving a single point of a polypoint.
   *
   * @param aIndex the index of the point to move.
   * @param aX     the desired new x-coordinate for this point.
   * @param aY     the desired new y-coordinate for this point.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt;= getPointCount()</code>
   */
  public void move2DPoint( int aIndex, double aX, double aY ) {
    // Every single-point edit below follows the same order: change the list first, then drop the
    // cache and bounds so the next read recomputes them from the new coordinates.
    pointList.move2DPoint( aIndex, aX, aY );
    clearCache();
    invalidateBounds();
  }

  /**
   * Moves the point at the given position to the given 3D model coordinates.
   *
   * @param aIndex the index of the point to move.
   * @param aX     the desired new x-coordinate for this point.
   * @param aY     the desired new y-coordinate for this point.
   * @param aZ     the desired new z-coordinate for this point.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt;= getPointCount()</code>
   */
  public void move3DPoint( int aIndex, double aX, double aY, double aZ ) {
    pointList.move3DPoint( aIndex, aX, aY, aZ );
    clearCache();
    invalidateBounds();
  }

  /**
   * Translates the point at the given position with the given deltas.
   *
   * @param aIndex  the index of the point to translate.
   * @param aDeltaX the desired delta of the x-coordinate for this point.
   * @param aDeltaY the desired delta of the y-coordinate for this point.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt;= getPointCount()</code>
   */
  public void translate2DPoint( int aIndex, double aDeltaX, double aDeltaY ) {
    pointList.translate2DPoint( aIndex, aDeltaX, aDeltaY );
    clearCache();
    invalidateBounds();
  }

  /**
   * Translates the point at the given position with the given deltas.
   *
   * @param aIndex  the index of the point to translate.
   * @param aDeltaX the desired delta of the x-coordinate for this point.
   * @param aDeltaY the desired delta of the y-coordinate for this point.
   * @param aDeltaZ the desired delta of the z-coordinate for this point.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt;= getPointCount()</code>
   */
  public void translate3DPoint( int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ ) {
    pointList.translate3DPoint( aIndex, aDeltaX, aDeltaY, aDeltaZ );
    clearCache();
    invalidateBounds();
  }

  /**
   * Insert the point at the given position to the given model coordinates.
   * Note that this is a convenience method for adding a single point to a
   * polypoint shape.
   *
   * @param aIndex the index of the point after insertion.
   * @param aX     the x-coordinate of the inserted point.
   * @param aY     the y-coordinate of the inserted point.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt; getPointCount()</code>.
   */
  public void insert2DPoint( int aIndex, double aX, double aY ) {
    pointList.insert2DPoint( aIndex, aX, aY );
    clearCache();
    invalidateBounds();
  }

  /**
   * Insert the point at the given position to the given 3D model coordinates.
   *
   * @param aIndex the index of the point after insertion.
   * @param aX     the x-coordinate of the inserted point.
   * @param aY     the y-coordinate of the inserted point.
   * @param aZ     the z-coordinate of the inserted point.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt; getPointCount()</code>.
   */
  public void insert3DPoint( int aIndex, double aX, double aY, double aZ ) {
    pointList.insert3DPoint( aIndex, aX, aY, aZ );
    clearCache();
    invalidateBounds();
  }

  /**
   * Removes the point at the given position from this shape.
   *
   * @param aIndex The index of the point to be removed.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt;= getPointCount()</code>.
   */
  public void removePointAt( int aIndex ) {
    pointList.removePointAt( aIndex );
    clearCache();
    invalidateBounds();
  }

  /**
   * Resets the shape's bounds.
   */
  protected synchronized void invalidateBounds() {
    // The default focus point is derived from the bounds, so it is reset too; this also discards a
    // focus point set through setFocusPoint.
    cachedBounds = null;
    fFocusPoint = null;
  }

  /**
   * Calculates the bounds of this polypoint shape.
   */
  protected abstract ILcd3DEditableBounds calculateBounds();

  public synchronized ILcdBounds getBounds() {
    // A single point takes that point's own bounds and bypasses the cache, so calculateBounds is
    // never called for a single-point shape.
    if ( getPointCount() == 1 ) {
      return getPoint( 0 ).getBounds();
    } else {
      //if no cached bounds exist
      if ( cachedBounds == null ) {
        cachedBounds = calculateBounds();
      }
      //use cached value
      return cachedBounds;
    }
  }

  /**
   * Calculates the focus point of this polypoint shape.
   */
  protected ILcd3DEditablePoint calculateFocusPoint() {
    // The default focus is the centre of the bounds box; for example location (0,0,0) with size
    // 4x2x6 gives (2,1,3).
    ILcdBounds bounds = getBounds();
    // Cloned so that translating the focus point never moves the bounds location it was taken
    // from.
    ILcd3DEditablePoint focus_point = bounds.getLocation().cloneAs3DEditablePoint();
    focus_point.translate3D( bounds.getWidth() / 2, bounds.getHeight() / 2, bounds.getDepth() / 2 );
    return focus_point;
  }

  public synchronized ILcdPoint getFocusPoint() {
    if ( fFocusPoint == null ) {
      fFocusPoint = calculateFocusPoint();
    }
    return fFocusPoint;
  }

  /**
   * Sets the focus point of this polypoint, that is, the point that is the
   * reference point for moving or rotating this polypoint. When this
   * method is called, the default focus point is overwritten with <code>aFocusPoint</code>.
   *
   * @param aFocusPoint the desired new focus point.
   */
  protected void setFocusPoint( ILcd3DEditablePoint aFocusPoint ) {
    fFocusPoint = aFocusPoint;
  }

  public boolean contains2D( double aX, double aY ) {
    // Only an exact coordinate match counts: the shape contains just its own vertices, not the
    // edges or area between them.
    for ( int i = 0; i < getPointCount(); i++ ) {
      if ( getPoint( i ).getX() == aX && getPoint( i ).getY() == aY ) {
        return true;
      }
    }
    return false;
  }

  public boolean contains3D( double aX, double aY, double aZ ) {
    for ( int i = 0; i < getPointCount(); i++ ) {
      if ( getPoint( i ).getX() == aX && getPoint( i ).getY() == aY && getPoint( i ).getZ() == aZ ) {
        return true;
      }
    }
    return false;
  }


  public void translate2D( double aDeltaX, double aDeltaY ) {
    pointList.translate2D( aDeltaX, aDeltaY );
    // The focus point is shifted along with the points, although invalidateBounds below then
    // discards it anyway.
    if ( fFocusPoint != null ) {
      fFocusPoint.translate2D( aDeltaX, aDeltaY );
    }
    clearCache();
    invalidateBounds();
  }

  public void translate3D( double aDeltaX, double aDeltaY, double aDeltaZ ) {
    pointList.translate3D( aDeltaX, aDeltaY, aDeltaZ );
    if ( fFocusPoint != null ) {
      fFocusPoint.translate3D( aDeltaX, aDeltaY, aDeltaZ );
    }
    clearCache();
    invalidateBounds();
  }

  public void move2D( double aX, double aY ) {
    // An empty list has no bounds to take a focus from, so the move does nothing instead of
    // failing.
    if ( pointList.getPointCount() > 0 ) {

      // getFocusPoint() may compute and cache fFocusPoint here, which is why the null check below
      // usually passes.
      double deltaX = aX - getFocusPoint().getX();
      double deltaY = aY - getFocusPoint().getY();

      // Translating by the offset from the focus point to the target makes the focus point end up
      // exactly at (aX, aY).
      pointList.translate2D( deltaX, deltaY );

      if ( fFocusPoint != null ) {
        fFocusPoint.move2D( aX, aY );
      }
      // Drop the cache and reset the bounds
      clearCache();
      invalidateBounds();
    }
  }

  public void insertIntoCache( Object aKey, Object aObject ) {
    if ( cache == null ) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache( aKey, aObject );
  }

  public Object getCachedObject( Object aKey ) {
    return cache == null ? null : cache.getCachedObject( aKey );
  }

  public Object removeCachedObject( Object aKey ) {
    Object cached = null;
    if ( cache != null ) {
      cached = cache.removeCachedObject( aKey );
      // An emptied cache is released so that an unused cache never stays allocated.
      if ( cache.size() == 0 ) {
        // drop the cache if it is empty
        cache = null;
      }
    }
    return cached;
  }

  public void clearCache() {
    // drop the cache
    cache = null;
  }

  /**
   * Clones this polypoint through a call of the {@link Object#clone()} method,
   * and then initializes the clone.
   * <p/>
   * The point list of this polypoint is not cloned.
   * Therefore, you should keep in mind that the returned clone shares the point list.
   * <p/>
   * The clone does not point to the same {@link ILcd3DEditableBounds} instance as the original
   * polypoint; its bounds and focus point are recalculated when needed.
   *
   * @return A clone of this polypoint,
   * referencing the same point list.
   */
  public Object clone() {
    // This is a shallow copy, so the clone shares pointList with the original; only the derived
    // state below is reset.
    ALcd3DEditablePolypoint poly_point = (ALcd3DEditablePolypoint) super.clone();

    // initialize bounds
    poly_point.cachedBounds = null;

    // initialize focus point
    poly_point.fFocusPoint = null;

    // the clone starts without a cache
    poly_point.cache = null;

    // return reference to the cloned object
    return poly_point;
  }

  /**
   * Clones a point list using {@link ILcdCloneable} or {@link Cloneable}, or a best approach when those are not supported.
   *
   * @param aPointList The point list to clone.
   * @return The clone, or <code>null</code> if the given point list is <code>null</code>.
   * @throws CloneNotSupportedException If the point list could not be cloned.
   */
  ILcd3DEditablePointList clonePointList( ILcd3DEditablePointList aPointList ) throws CloneNotSupportedException {
    if ( aPointList == null ) {
      return null;
    } else {
      // first check if interface implemented
      try {
        // Tries the cheapest cloning route first, then reflection; any failure in either,
        // including a failing public clone, falls through to a copy point by point.
        if ( aPointList instanceof ILcdCloneable ) {
          return (ILcd3DEditablePointList) ( (ILcdCloneable) aPointList ).clone();
        } else if ( aPointList instanceof Cloneable ) {
          Method clone = aPointList.getClass().getMethod( "clone", null );
          return (ILcd3DEditablePointList) clone.invoke( aPointList, null );
        }
      } catch ( Throwable t ) {
        // fall back to copying point by point
      }
      // if here, copy element for element at least
      ILcd3DEditablePointList clone;
      try {
        // The fallback needs a public no-argument constructor; without one, cloning fails with
        // CloneNotSupportedException.
        clone = aPointList.getClass().newInstance();
      } catch ( Throwable t ) {
        throw new CloneNotSupportedException( t.getMessage() );
      }

      int count = aPointList.getPointCount();
      for ( int i = 0; i < count; i++ ) {
        ILcdPoint pi = aPointList.getPoint( i );
        // The copy gets new points at index i, so the result does not share point objects with the
        // source list.
        clone.insert3DPoint( i, pi.getX(), pi.getY(), pi.getZ() );
      }
      return clone;
    }
  }

  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    // The cast below assumes super.equals has already rejected objects that are not polypoints.
    if ( !super.equals( aObject ) ) {
      return false;
    }
    ILcd3DEditablePolypoint poly_point = (ILcd3DEditablePolypoint) aObject;
    if ( getPointCount() != poly_point.getPointCount() ) {
      return false;
    }
    // Focus points are compared as well, so two shapes with the same points but different explicit
    // focus points are not equal.
    if ( !getFocusPoint().equals( poly_point.getFocusPoint() ) ) {
      return false;
    }
    for ( int i = 0; i < getPointCount(); i++ ) {
      if ( !getPoint( i ).equals( poly_point.getPoint( i ) ) ) {
        return false;
      }
    }
    return true;
  }

  public int hashCode() {

    // XOR ignores point order, so lists that differ only in order hash alike; equals still tells
    // them apart.
    int hash = super.hashCode() ^ getPointCount() ^ getFocusPoint().hashCode();
    for ( int i = 0; i < getPointCount(); i++ ) {
      hash ^= getPoint( i ).hashCode();
    }
    return hash;
  }

  public String toString() {
    return getClass().getName() + "(" + getPointCount() + " points)";
  }
}
