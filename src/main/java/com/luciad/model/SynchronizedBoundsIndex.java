package com.luciad.model;

import com.luciad.internal.model.BoundsIndex;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

/**
 * Wraps another index so that every call runs under this object's monitor, one call at a time.
 */
final class SynchronizedBoundsIndex implements BoundsIndex{

  BoundsIndex history;

  public SynchronizedBoundsIndex(BoundsIndex aBoundsIndex)
  {
    history = aBoundsIndex;
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    return history.getBounds();
  }

  @Override
  public synchronized void addElement(Object aBounded)
  {
    history.addElement(aBounded);
  }

  @Override
  public synchronized boolean removeElement(Object aBounded)
  {
    return history.removeElement(aBounded);
  }

  @Override
  public synchronized boolean contains(Object aBounded) {
    return history.contains(aBounded);
  }

  @Override
  public synchronized int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap,
        ILcdFunction aFunctionToApply,
        double aPrecisionX,
        double aPrecisionY,
        double aMinSizeX,
        double aMinSizeY,
        boolean aIncludePoints)
  {
    // The lock is held for the whole walk, including every call to aFunctionToApply.
    return history.applyOnInteract2DBounds (aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

}
