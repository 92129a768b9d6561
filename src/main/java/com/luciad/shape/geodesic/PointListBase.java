package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.DeprecatedPointSequence;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.Buffer3;
import com.luciad.util.Cache;
import com.luciad.util.ReferenceCache;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * A compound shape consisting of a list of points.
 */
public abstract class PointListBase
    extends AbstractShape
    implements ILcdPointList,
               DeprecatedPointSequence,
               PointSequence,
               Cache, Cloneable {

  /**
   * Null until first needed; set back to null whenever the points change so the next getBounds
   * recomputes it.
   */
  private PointList pointList;
  private EditableBounds bounds;
  /**
   * Cached focus point; null means it is recomputed from the bounds on the next getFocusPoint
   * call.
   */
  private ILcd3DEditablePoint fFocusPoint;
  /**
   * Transient, so it is null after deserialization; every cache method treats null as an empty
   * cache.
   */
  private transient ReferenceCache objectCache;

  private static final Logger LOGGER = LoggerFactory.getLogger( PointListBase.class );

  /**
   * Creates a new empty PointListBase.
   */
  public PointListBase() {
    this( new PointList3D() );
  }

  /**
   * Creates a new PointListBase with the given points.
   * @param pointList the point list to use.
   */
  public PointListBase( PointList pointList ) {
    // The list is kept as given, not copied, so later edits through this shape also change the
    // caller's list.
    this.pointList = pointList;
  }

  /**
   * Creates a copy of the given shape. The point list of the original is cloned; if cloning
   * fails, the original point list is used.
   * @param original the shape to copy.
   */
  public PointListBase( PointListBase original ) {
    // Goes through the cloning setter; if cloning fails, the copy shares its point list with the
    // original.
    set3DEditablePointList( original.get3DEditablePointList(), true );
  }

  /**
   * Returns the internal point list.
   */
  protected final PointList get3DEditablePointList() {
    return pointList;
  }

  /**
   * Changes the internal pointlist to the given one. This method will also clear the cache and
   * invalidate the bounds.
   * @param list the new pointlist
   */
  protected void set3DEditablePointList( PointList list ) {
    this.pointList = list;
    clearCache();
    invalidateBounds();
  }

  /**
   * See {@link #set3DEditablePointList(PointList)}. If the &quot;clone&quot; parameter is set to true,
   * this pointlist will be cloned.
   * @param list the new pointlist
   * @param clone Setting this parameter to &quot;true&quot; will cause the point list parameter
   * not to be used itself but a copy of it.
   */
  protected void set3DEditablePointList( PointList list, boolean clone ) {
    PointList new_list;
    if ( !clone ) {
      new_list = list;
    } else {
      // If cloning fails the given list is shared instead, and the failure is only logged. The
      // trace level keeps the stack trace, the warning only the message.
      try {
        new_list = clonePointList( list );
      } catch ( CloneNotSupportedException e ) {
        if ( LOGGER.isTraceEnabled() ) {
          LOGGER.trace( "Failed to clone the point list.", e );
        } else {
          LOGGER.warn( "Failed to clone the point list: " + e.getMessage() );
        }
        new_list = list;
      }
    }
    set3DEditablePointList( new_list );
    clearCache();
    invalidateBounds();
  }

  /**
   * Copies the x, y and z values of the indexth point to the given point.
   * @param index     the index of the point to be returned.
   * @param EditablePoint3D the point to be changed.
   */
  public void getPointSFCT( int index, ILcd3DEditablePoint ILcd3DEditablePoint ) {
    pointList.getPointSFCT( index, ILcd3DEditablePoint );
  }

  public double getX(  int index  ) {
    return pointList.getX( index );
  }

  public double getY( int index ) {
    return pointList.getY( index );
  }

  public double getZ( int index ) {
    return pointList.getZ( index );
  }
  // PointSequence implementation
  public final int getPointCount() {
    // A null point list counts as zero points here, though most other methods call into the list
    // directly.
    return pointList != null ? pointList.getPointCount() : 0;
  }

  public final ILcdPoint getPoint( int index ) {
    return pointList.getPoint( index );
  }

  public void move2DPoint( int index, double x, double y ) {
    pointList.move2DPoint( index, x, y );
    // Every edit must drop cached objects and bounds afterwards, or stale bounds and focus points
    // would be returned.
    clearCache();
    invalidateBounds();
  }

  public void move3DPoint( int index, double x, double y, double z ) {
    pointList.move3DPoint( index, x, y, z );
    clearCache();
    invalidateBounds();
  }

  public void translate2DPoint( int index, double x, double y ) {
    pointList.translate2DPoint( index, x, y );
    clearCache();
    invalidateBounds();
  }

  public void translate3DPoint( int index, double x, double y, double z ) {
    pointList.translate3DPoint( index, x, y, z );
    clearCache();
    invalidateBounds();
  }

  public void insert2DPoint( int index, double x, double y ) {
    pointList.insert2DPoint( index, x, y );
    clearCache();
    invalidateBounds();
  }

  public void insert3DPoint( int index, double x, double y, double z ) {
    pointList.insert3DPoint( index, x, y, z );
    clearCache();
    invalidateBounds();
  }

  public void removePointAt( int index ) {
    pointList.removePointAt( index );
    clearCache();
    invalidateBounds();
  }

  /**
   * Synchronized like getBounds and getFocusPoint, so a reader never sees the bounds and focus
   * point half reset.
   */
  protected synchronized void invalidateBounds() {
    bounds = null;
    fFocusPoint = null;
  }

  /**
   * Calculates the bounds of this shape.
   * @return  an EditableBounds
   */
  protected abstract EditableBounds calculateBounds();

  public synchronized ILcdBounds getBounds() {
    // A single point uses its own bounds; these are neither computed by calculateBounds nor
    // cached.
    if ( getPointCount() == 1 ) {
      return getPoint( 0 ).getBounds();
    } else {
      // Bounds caching
      if ( bounds == null ) {
        bounds = calculateBounds();
      }
      return bounds;
    }
  }

  /**
   * Calculates the focus point, without caching it.
   * @return a EditablePoint3D at the center of the bounds.
   */
  protected ILcd3DEditablePoint calculateFocusPoint() {
    // Center of the bounds: the location plus half of each extent. Location (0,0,0) with width 10,
    // height 4 and depth 2 gives (5,2,1).
    ILcdBounds bbox = getBounds();
    ILcd3DEditablePoint fp = bbox.getLocation().cloneAs3DEditablePoint();
    fp.translate3D( bbox.getWidth() / 2, bbox.getHeight() / 2, bbox.getDepth() / 2 );
    return fp;
  }

  public synchronized ILcdPoint getFocusPoint() {
    if ( fFocusPoint == null ) {
      fFocusPoint = calculateFocusPoint();
    }
    return fFocusPoint;
  }

  /**
   * Sets a new focus point.
   * @param fFocusPoint a EditablePoint3D, object ownership is assumed.
   */
  protected void setFocusPoint( ILcd3DEditablePoint fFocusPoint ) {
    // Nothing is invalidated here; the value stays until the next edit calls invalidateBounds.
    this.fFocusPoint = fFocusPoint;
  }

  public boolean contains2D( double x, double y ) {
    // Only an exact coordinate match with a vertex counts; points on an edge or inside the shape
    // are not contained.
    for ( int i = 0; i < getPointCount(); ++i ) {
      if ( getPoint( i ).getX() == x && getPoint( i ).getY() == y )
        return true;
    }
    return false;
  }

  public boolean contains3D( double x, double y, double z ) {
    for ( int i = 0; i < getPointCount(); ++i ) {
      if ( getPoint( i ).getX() == x && getPoint( i ).getY() == y && getPoint( i ).getZ() == z )
        return true;
    }
    return false;
  }

  public void translate2D( double dx, double dy ) {
    pointList.translate2D( dx, dy );
    if ( fFocusPoint != null )
      fFocusPoint.translate2D( dx, dy );
    clearCache();
    invalidateBounds();
  }

  public void translate3D( double dx, double dy, double dz ) {
    pointList.translate3D( dx, dy, dz );
    if ( fFocusPoint != null )
      fFocusPoint.translate3D( dx, dy, dz );
    clearCache();
    invalidateBounds();
  }

  public void move2D( double x, double y ) {
    // An empty list has no focus point to move from, so the call does nothing.
    if ( pointList.getPointCount() > 0 ) {
      // The shift is the target minus the current focus point. Focus (2,3) and target (5,1)
      // translate all points by (3,-2).
      double dx = x - getFocusPoint().getX();
      double dy = y - getFocusPoint().getY();
      pointList.translate2D( dx, dy );
      if ( fFocusPoint != null )
        fFocusPoint.move2D( x, y );
      clearCache();
      invalidateBounds();
    }
  }


  // implementation of the Cache interface
  public void insertIntoCache( Object o, Object o2 ) {
    if ( objectCache == null ) {
      // Created lazily, so shapes that never cache anything hold no cache object.
      objectCache = new ReferenceCache();
    }
    objectCache.insertIntoCache( o, o2 );
  }

  public Object getCachedObject( Object o ) {
    return objectCache == null ? null : objectCache.getCachedObject( o );
  }

  public Object removeCachedObject( Object o ) {
    Object removed = null;
    if ( objectCache != null ) {
      removed = objectCache.removeCachedObject( o );
      // An emptied cache is released, so it takes the same null path as a cache that was never
      // used.
      if ( objectCache.size() == 0 ) {
        objectCache = null;
      }
    }
    return removed;
  }

  public void clearCache() {
    objectCache = null;
  }

  /**
   * Clones this PointListBase; the cached bounds, focus point and cached objects
   * are not copied to the clone.
   */
  public Object clone() {
    // Derived state is reset so the clone computes its own bounds, focus point and cache.
    PointListBase clone = (PointListBase) super.clone();
    clone.bounds = null;
    clone.fFocusPoint = null;
    clone.objectCache = null;
    return clone;
  }

  /*
   * Utility method to create a clone of the given pointlist, try to use
   * both the clone-method and a simple copy for this.
   */
  PointList clonePointList( PointList list ) throws CloneNotSupportedException {
    // A null list gives null rather than an exception.
    if ( list == null ) {
      return null;
    }
    // Use the clone-method if there is one.
    try {
      // Reflection on "clone" needs a public clone method; any failure here falls through to the
      // copying path below.
      if ( list instanceof Buffer3 ) {
        return (PointList) ( (Buffer3) list ).clone();
      }
      if ( list instanceof Cloneable ) {
        return (PointList) ( list.getClass().getMethod( "clone" ).invoke( list ) );
      }
    } catch ( Throwable e ) {
      // ignore
    }
    // if it doesn't have a clone-method, try to create a new instance
    // of the point list using a no-argument constructor and then copy all points
    PointList my_list;
    try {
      // This needs a public no-argument constructor; any failure is reported as
      // CloneNotSupportedException.
      my_list = (PointList) list.getClass().newInstance();
    } catch ( Throwable e ) {
      throw new CloneNotSupportedException( e.getMessage() );
    }
    // copy the points
    for ( int i = 0, n = list.getPointCount(); i < n; i++ ) {
      ILcdPoint point = list.getPoint( i );
      // Inserting at i on the growing copy appends, so point order and x, y and z are kept.
      my_list.insert3DPoint( i, point.getX(), point.getY(), point.getZ() );
    }

    return my_list;
  }


  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }

    if ( !super.equals( o ) ) {
      return false;
    }

    final PointSequence that = (PointSequence) o;
    if ( getPointCount() != that.getPointCount() ) {
      return false;
    }

    // Focus points are compared before the vertices, so unequal bounds centers fail fast.
    if ( !( this.getFocusPoint().equals( that.getFocusPoint() ) ) ) {
      return false;
    }

    for ( int i = 0; i < getPointCount(); i++ ) {
      if ( !( this.getPoint( i ).equals( that.getPoint( i ) ) ) ) {
        return false;
      }
    }
    return true;
  }

  public int hashCode() {
    // XOR of the count, the focus point and all vertex hashes uses the same parts as equals, which
    // keeps them consistent.
    int nHash = super.hashCode() ^ getPointCount() ^ getFocusPoint().hashCode();
    for ( int i = 0; i < getPointCount(); i++ ) {
      nHash ^= getPoint( i ).hashCode();
    }
    return nHash;
  }

  public String toString() {
    return getClass().getName() + "(" + getPointCount() + " points)";
  }

}
