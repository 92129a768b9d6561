/*
 * Wraps another bounded element collection so that each call runs while holding this wrapper's
 * monitor. Callers that go through the same wrapper are thus serialized, one operation at a time.
 * Every method forwards unchanged to the delegate.
 */
package com.luciad.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;

/**
 * This class wraps a bounds index and provides synchronized methods to
 * access it.<p/>
 *
 */
final class SynchronizedBoundsIndex
    implements BoundedElementCollection
{
  /**
   * Code that uses the delegate directly does not take this lock.
   */
  BoundedElementCollection delegate;

  /**
   * Constructs an instance of this class using the provided bounds index as a delegate.
   * @param aBoundsIndex the internal bounds index used by this object.
   */
  public SynchronizedBoundsIndex( BoundedElementCollection aBoundsIndex )
  {
    delegate = aBoundsIndex;
  }

  @Override
  public synchronized ILcdBounds getBounds()
  {
    return delegate.getBounds();
  }

  @Override
  public synchronized void addElement( ILcdBounded aBounded )
  {
    delegate.addElement( aBounded );
  }

  @Override
  public synchronized boolean removeElement( ILcdBounded aBounded )
  {
    return delegate.removeElement( aBounded );
  }

  @Override
  public synchronized void removeAllElements()
  {
    delegate.removeAllElements();
  }

  @Override
  public synchronized boolean elementChanged( ILcdBounded aBounded )
  {
    // The delegate's remove and re-add both run under a single hold of the lock.
    return delegate.elementChanged( aBounded );
  }

  @Override
  public synchronized boolean contains( ILcdBounded aBounded )
  {
    return delegate.contains( aBounded );
  }

  @Override
  public synchronized Enumeration elements()
  {
    // Only creating the enumeration is locked; iterating it afterwards happens outside the lock.
    return delegate.elements();
  }

  @Override
  public synchronized int applyOnInteract2DBounds( ILcdBounds aBounds,
                                                   boolean aStrictOverlap,
                                                   ILcdFunction aFunctionToApply,
                                                   double aPrecisionX, double aPrecisionY,
                                                   double aMinSizeX, double aMinSizeY,
                                                   boolean aIncludePoints )
  {
    // The supplied function runs for each matching element while the lock is held.
    return delegate.applyOnInteract2DBounds( aBounds, aStrictOverlap, aFunctionToApply,
                                             aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY,
                                             aIncludePoints );
  }
}
