package com.luciad.model;

import com.luciad.internal.model.BoundsIndex;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;

/**
 * Wraps another index so that every call runs under this object's monitor, one call at a time.
 * It wraps either index generation: a {@link BoundsIndex} (as {@link TLcd2DBoundsIndexedModel}
 * uses) or a {@link BoundedElementCollection} (as the tiles of
 * {@link TLcd2DRegularTiledBoundsIndexedModel} are), and answers to both interfaces.
 */
final class SynchronizedBoundsIndex implements BoundsIndex, BoundedElementCollection {

  BoundsIndex history;

  /**
   * All access must go through this wrapper. Calls made directly on the delegate bypass the lock.
   */
  BoundedElementCollection delegate;

  public SynchronizedBoundsIndex(BoundsIndex aBoundsIndex)
  {
    history = aBoundsIndex;
  }

  /**
   * Constructs an instance of this class using the provided bounds index as a delegate.
   * @param aBoundsIndex the internal bounds index used by this object.
   */
  public SynchronizedBoundsIndex( BoundedElementCollection aBoundsIndex )
  {
    delegate = aBoundsIndex;
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    return delegate != null ? delegate.getBounds() : history.getBounds();
  }

  @Override
  public synchronized void addElement(Object aBounded)
  {
    if (history != null) {
      history.addElement(aBounded);
    } else {
      delegate.addElement((ILcdBounded) aBounded);
    }
  }

  @Override
  public synchronized boolean removeElement(Object aBounded)
  {
    return history != null ? history.removeElement(aBounded) : delegate.removeElement((ILcdBounded) aBounded);
  }

  @Override
  public synchronized boolean contains(Object aBounded) {
    return history != null ? history.contains(aBounded) : delegate.contains((ILcdBounded) aBounded);
  }

  @Override
  public synchronized void addElement( ILcdBounded aBounded )
  {
    addElement( (Object) aBounded );
  }

  @Override
  public synchronized boolean removeElement( ILcdBounded aBounded )
  {
    return removeElement( (Object) aBounded );
  }

  @Override
  public synchronized boolean contains( ILcdBounded aBounded )
  {
    return contains( (Object) aBounded );
  }

  @Override
  public synchronized void removeAllElements()
  {
    delegate.removeAllElements();
  }

  /**
   * A single locked call, so no other thread can act between the removal and the re-add.
   */
  @Override
  public synchronized boolean elementChanged( ILcdBounded aBounded )
  {
    if (delegate != null) {
      return delegate.elementChanged( aBounded );
    }
    // A wrapped BoundsIndex re-indexes the element by removing it and adding it again, as
    // TLcd2DBoundsIndexedModel does.
    boolean removed = history.removeElement( aBounded );
    if ( removed ) {
      history.addElement( aBounded );
    }
    return removed;
  }

  /**
   * The lock is released when this returns, so callers must synchronize on this wrapper while
   * iterating, or else no other thread may change the index meanwhile.
   */
  @Override
  public synchronized Enumeration elements()
  {
    return delegate.elements();
  }

  /**
   * The function is applied while this wrapper's lock is held. Another thread calling this wrapper
   * from inside the function blocks until the query ends.
   */
  @Override
  public synchronized int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap,
        ILcdFunction aFunctionToApply,
        double aPrecisionX,
        double aPrecisionY,
        double aMinSizeX,
        double aMinSizeY,
        boolean aIncludePoints)
  {
    if (delegate != null) {
      return delegate.applyOnInteract2DBounds( aBounds, aStrictOverlap, aFunctionToApply,
                                               aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY,
                                               aIncludePoints );
    }
    return history.applyOnInteract2DBounds (aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

}
