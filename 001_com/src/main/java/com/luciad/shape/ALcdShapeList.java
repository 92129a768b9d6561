package com.luciad.shape;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.TLcdCache;

/**
 * <p>Partial implementation of the <code>ILcdShapeList</code> interface.</p>
 *
 */
public abstract class ALcdShapeList extends ALcdShape implements ILcdShapeList, ILcdCache, ILcdInvalidateable {

  /** Determines the bounds of this shape list. */
  private ILcdBounds fBounds;

  /** Determines the focus point of this shape list. */
  private ILcdPoint focusPoint;

  /** Determines the cached hashcode of this shape list. */
  private transient int cachedHashCode;

  /** Determines if the cached hashcode is valid. */
  private transient boolean hashCodeValid;

  /** The <code>TLcdCache</code> instance with information about this shape list. */
  private transient TLcdCache cache = null;


  /**
   * Creates a new shape list with the given bounds.
   * @param aBounds the bounds of the shape list.
   */
  ALcdShapeList( ILcdBounds aBounds ) {
    // Package-private: presets the bounds that getBounds returns until invalidateBounds clears
    // them.
    fBounds = aBounds;
  }

  /**
   * Creates a new shape list.
   */
  public ALcdShapeList() {
  }


  /**
   * Invalidates the bounds of this shape list and clears its cache.
   */
  public void invalidateObject() {
    // Both the bounds and the cache must be dropped, or stale bounds or cached values would
    // survive a change to the shapes.
    invalidateBounds();
    clearCache();
  }

  //-----------------------------------------------
  // methods from ILcdBounded interface
  //-----------------------------------------------

  /**
   * Invalidates the internal bounds object of this shape list. The next call to
   * <code>getBounds()</code> will compute them from scratch.
   */
  public synchronized void invalidateBounds() {
    // The focus point and the hash are derived from the shapes too, so they are reset along with
    // the bounds.
    fBounds = null;
    focusPoint = null;
    hashCodeValid = false;
  }

  public synchronized ILcdBounds getBounds() {
    if ( fBounds != null ) {
      return fBounds;
    } else if ( getShapeCount() == 1 ) {
      return getShape( 0 ).getBounds();
    } else {
      if ( fBounds == null ) {
        calculateBounds();
      }
      return fBounds;
    }
  }

  /**
   * Calculates the bounds of this <code>ILcdShapeList</code> from these of the
   * contained ones.
   */
  private void calculateBounds() {
    // Calculate union of shapes bounds.
    fBounds = null;
    // Starts from this list itself so that nested shape lists are flattened recursively.
    accumulateBounds( this );
    if ( fBounds == null ) {
      // With no leaf shapes, an undefined bounds object is stored so that callers never get null.
      fBounds = new TLcdXYBounds(); // Return an undefined bounds object.
    }
  }

  /**
   * Calculates the bounds of <code>aShape</code> and adds it
   * to the current calculated bounds of this shape list.
   */
  private void accumulateBounds( ILcdShape aShape ) {
    if ( aShape instanceof ILcdShapeList ) {
      // Recursively collect the bounds from the shapes
      // in the child of type ILcdShapeList.
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for ( int i = 0; i < shapeList.getShapeCount(); i++ ) {
        accumulateBounds( shapeList.getShape( i ) );
      }
    } else {
      if ( fBounds == null ) {
        // The first leaf bounds is cloned as editable, so the later unions never change the
        // child's own bounds.
        fBounds = aShape.getBounds().cloneAs3DEditableBounds();
      } else {
        ( (ILcd3DEditableBounds) fBounds ).setTo3DUnion( aShape.getBounds() );
      }
    }
  }

  //-----------------------------------------------
  // methods from ILcdHasFocusPoint interface
  //-----------------------------------------------

  /**
   * Returns the focus point of this shape list if one is already defined. Otherwise, it computes
   * a new one.
   */
  public synchronized ILcdPoint getFocusPoint() {
    if (focusPoint == null) {
      calculateFocusPoint();
    }
    return focusPoint;
  }

  /**
   * Computes the focus point of this shape list. Without shapes, it is a new point; with
   * one shape, it is the focus point of that shape; otherwise it is the center of the
   * bounds of this shape list.
   */
  protected void calculateFocusPoint() {
    // Without shapes the focus point is a new, default point; with one shape it is that shape's
    // focus point.
    switch (getShapeCount()) {
      case 0:
        focusPoint = new TLcdXYPoint();
        break;
      case 1:
        focusPoint = getShape(0).getFocusPoint();
        break;
      default:
        ILcdBounds bounds = getBounds();
        ILcd3DEditablePoint focus_point = bounds.getLocation().cloneAs3DEditablePoint();
        // Translating the lower corner by half the width, height and depth gives the centre: for
        // example, a corner at (0,0,0) with size (10,20,0) gives (5,10,0).
        focus_point.translate3D(bounds.getWidth() / 2, bounds.getHeight() / 2, bounds.getDepth() / 2);
        focusPoint = focus_point;
        break;
    }
  }

  public void setFocusPoint(ILcd3DEditablePoint aFocusPoint) {
    // Not synchronized and not checked; the value stays until invalidateBounds sets it to null.
    focusPoint = aFocusPoint;
    hashCodeValid = false;
  }

  //-----------------------------------------------
  // methods from ILcdShape interface
  //-----------------------------------------------

  public boolean contains2D( double aX, double aY ) {
    // The bounds test is a quick reject before each child is tested.
    if ( !getBounds().contains2D( aX, aY ) ) {
      return false;
    }

    // Iterates through all shapes contained in this shape. If one of the shapes
    // contains the given point, the point is contained in this shape too.
    for ( int i = 0; i < getShapeCount(); i++ ) {
      if ( getShape( i ).contains2D( aX, aY ) ) {
        return true;
      }
    }
    return false;
  }

  public boolean contains3D( double aX, double aY, double aZ ) {
    if ( !getBounds().contains3D( aX, aY, aZ ) ) {
      return false;
    }

    // Iterates through all shapes contained in this shape. If one of the shapes
    // contains the given point, the point is contained in this shape too.
    for ( int i = 0; i < getShapeCount(); i++ ) {
      if ( getShape( i ).contains3D( aX, aY, aZ ) ) {
        return true;
      }
    }
    return false;
  }

  //-----------------------------------------------
  // methods from Object class
  //-----------------------------------------------

  public Object clone() {
    ALcdShapeList shape_list = (ALcdShapeList) super.clone();
    // Derived state is reset so the clone recomputes it from its own shapes instead of sharing
    // this list's objects.
    shape_list.fBounds = null;
    shape_list.focusPoint = null;
    shape_list.cachedHashCode = 0;
    shape_list.hashCodeValid = false;
    shape_list.cache = null;

    return shape_list;
  }

  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    if ( !super.equals( aObject ) ) {
      return false;
    }
    ILcdShapeList other = (ILcdShapeList) aObject;
    // Lists with the same shapes in a different order are not equal, since the shapes are compared
    // by index.
    if ( getShapeCount() != other.getShapeCount() || !getFocusPoint().equals( other.getFocusPoint() ) ) {
      return false;
    }
    for ( int i = 0; i < getShapeCount(); i++ ) {
      if ( !getShape( i ).equals( other.getShape( i ) ) ) {
        return false;
      }
    }
    return true;
  }

  public synchronized int hashCode() {
    if ( !hashCodeValid ) {
      computeHashCode();
    }
    return cachedHashCode;
  }

  private void computeHashCode() {
    // XOR combines the child hashes without regard to order, while equals does depend on order;
    // equal lists still always share a hash.
    cachedHashCode = super.hashCode() ^ getShapeCount() ^ getFocusPoint().hashCode();
    for ( int i = 0; i < getShapeCount(); i++ ) {
      cachedHashCode ^= getShape( i ).hashCode();
    }
    hashCodeValid = true;
  }

  public String toString() {
    return getClass().getName() + "(" + getShapeCount() + " shapes)";
  }

  //-----------------------------------------------
  // methods from ILcdCache interface
  //-----------------------------------------------

  public void clearCache() {
    cache = null;
  }

  public Object removeCachedObject( Object aKey ) {
    Object value = null;
    if ( cache != null ) {
      value = cache.removeCachedObject( aKey );
      // An empty cache is dropped so that getCachedObject takes the cheap null path.
      if ( cache.size() == 0 ) {
        cache = null;
      }
    }
    return value;
  }

  public Object getCachedObject( Object aKey ) {
    return cache == null ? null : cache.getCachedObject( aKey );
  }

  public void insertIntoCache( Object aKey,
                               Object aValue ) {
    // The cache is created lazily on the first insert.
    if ( cache == null ) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache( aKey, aValue );
  }
}
