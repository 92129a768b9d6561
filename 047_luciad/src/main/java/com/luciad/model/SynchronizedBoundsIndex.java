/*
 * Forwards every BoundedElementCollection2 call to the wrapped index while holding this wrapper's
 * monitor, so threads that share one wrapper run these calls one at a time. Code that reaches the
 * wrapped index directly, bypassing the wrapper, is not covered by this lock.
 */
package com.luciad.model;

import com.luciad.internal.model.BoundedElementCollection2;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;

/**
 * Decorator to synchronize access to the methods of a BoundsIndex.
 */
final class SynchronizedBoundsIndex implements BoundedElementCollection2 {
  BoundedElementCollection2 fBoundsIndex;

  public SynchronizedBoundsIndex(BoundedElementCollection2 aBoundsIndex) {
    fBoundsIndex = aBoundsIndex;
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    return fBoundsIndex.getBounds();
  }

  @Override
  public synchronized void addElement(Object aObj) {
    fBoundsIndex.addElement(aObj);
  }

  @Override
  public synchronized boolean removeElement(Object aObj) {
    return fBoundsIndex.removeElement(aObj);
  }

  @Override
  public synchronized void removeAllElements() {
    fBoundsIndex.removeAllElements();
  }

  @Override
  public synchronized boolean updateElement(Object aObj) {
    return fBoundsIndex.updateElement(aObj);
  }

  @Override
  public synchronized boolean contains(Object aObj) {
    return fBoundsIndex.contains(aObj);
  }

  /**
   * The lock is held only while the enumeration is obtained; stepping through it later happens
   * outside the monitor.
   */
  @Override
  public synchronized Enumeration elements() {
    return fBoundsIndex.elements();
  }

  @Override
  public synchronized int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aOnInteraction, ILcdFunction aApplicable, double aWidth, double aHeight, double aMinWidth, double aMinHeight, boolean aReportAll) {
    return fBoundsIndex.applyOnInteract2DBounds(aBounds, aOnInteraction, aApplicable, aWidth, aHeight, aMinWidth, aMinHeight, aReportAll);
  }
}
