package com.luciad.internal.util.memory;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Keeps track of how often an object is retained, and allows freeing resources when done by calling
 * release.
 */
public class TLinReferenceCountedSupport {

  /**
   * Logs under the ALinReferenceCounted category, so warnings from both implementations appear
   * together.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALinReferenceCounted.class);

  /**
   * Starts at one for the creator's reference. Unlike ALinReferenceCounted, this class does no
   * locking, so callers must synchronize access themselves.
   */
  private int referenceCount = 1;

  public final void retaining() {
    verifyRetained();
    referenceCount++;
  }

  /**
   * @return <code>true</code> if the refCount has reached zero (and the resources should be freed
   *         immediately), <code>false</code> if not yet.
   */
  public final boolean releasing() {
    verifyRetained();
    referenceCount--;

    return referenceCount == 0;
  }

  /**
   * Returns true when the owner still has to free its resources; the count is zeroed so this
   * happens only once.
   */
  public final boolean finalizing(Object aObject) throws Throwable {
    if (referenceCount != 0) {
      sLogger.warn("Resource not released properly: " + aObject);
      referenceCount = 0;
      return true;
    }
    return false;
  }

  public final void verifyRetained() {
    verifyRetained(this, referenceCount);
  }

  public static void verifyRetained(Object aResource, int aReferenceCount) {
    if (aReferenceCount == 0){
      throw new IllegalStateException("Resource already released: " + aResource);
    }
  }

  public final int getReferenceCount() {
    return referenceCount;
  }

  /**
   * The check and the retain are two separate steps, so a concurrent release in between can still
   * make retain throw.
   */
  public static <T extends ILinReferenceCounted> boolean tryRetain(T aRefCounted) {
    if (aRefCounted.getReferenceCount() > 0) {
      aRefCounted.retain();
      return true;
    }
    return false;
  }
}
