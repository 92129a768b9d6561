package com.luciad.internal.util.refcount;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Helper class for reference counting stuff.
 *
 */
public class RefCounter {

  private static final Logger LOG = LoggerFactory.getLogger(AbstractRefCounted.class);

  private int refCount = 1;

  public final void increment() {
    checkAlive();
    refCount++;
  }

  public final boolean decrement() {
    checkAlive();
    refCount--;
    // True only for the decrement that reached zero; after that, increment and decrement both
    // throw.
    return refCount == 0;
  }

  /**
   * Returns true and logs a warning when the count was still nonzero, then forces it to zero.
   * Returns false when already released. Never throws despite the signature.
   */
  public final boolean dispose(Object aResource) throws Throwable {
    // Not released properly and not disposed? Message and dispose
    if (refCount != 0) {
      LOG.warn("Resource not released properly: " + aResource);

      // Dispose
      refCount = 0;
      return true;
    }
    return false;
  }

  public final void checkAlive() {
    requireAlive(this, refCount);
  }

  public static void requireAlive(Object aObject, int aRefCount) {
    if (aRefCount == 0) {
      throw new IllegalStateException("Resource already released: " + aObject);
    }
  }

  public final int getRefCount() {
    return refCount;
  }

  public static <T extends RefCounted> boolean tryRetain(T aValue) {
    // A count of zero gives false instead of the exception retain would throw.
    if (aValue.getRefCount() > 0) {
      aValue.retain();
      return true;
    } else {
      return false;
    }
  }
}
