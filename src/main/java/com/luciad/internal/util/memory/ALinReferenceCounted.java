package com.luciad.internal.util.memory;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Arrays;

/**
 * Keeps track of how often an object is retained, and allows freeing resources when done by calling
 * release.
 */
public abstract class ALinReferenceCounted implements ILinReferenceCounted {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALinReferenceCounted.class);

  /**
   * Recording allocation stacks is opt-in through a system property, because capturing a stack on
   * every construction is costly.
   */
  private static final boolean keepStack = Boolean.parseBoolean(System.getProperty("com.luciad.internal.util.memory.ALinReferenceCounted.keepStack", "false"));

  /**
   * A new object starts retained once by its creator, who owes one release.
   */
  private int referenceCount = 1;

  private final StackTraceElement[] allocationStack = keepStack? Thread.getAllStackTraces().get(Thread.currentThread()) : null;

  /**
   * Returns false rather than throwing once the count has reached zero, so a released object is
   * never revived.
   */
  public synchronized boolean tryRetain() {
    if (referenceCount == 0) {
      return false;
    }
    retain();
    return true;
  }

  public synchronized void retain() {
    verifyRetained();
    referenceCount++;
  }

  public synchronized void release(Object aContext) {
    verifyRetained();
    referenceCount--;
    // Resources are freed exactly once, by the release that brings the count to zero; a further
    // release throws.
    if (referenceCount == 0) {
      doRelease(aContext);
    }
  }

  @Override
  protected final synchronized void finalize() throws Throwable {
    if (referenceCount != 0) {
      if (isWarnOnRelease()) {
        sLogger.warn("Resource not released properly: " + this + (keepStack ? " " + Arrays.toString(allocationStack) : ""));
      } else {
        sLogger.debug("Resource not released properly: " + this);
      }
      referenceCount = 0;
      doRelease(null);
    }
    super.finalize();
  }

  /**
   * @return <code>true</code> if a warning should be logged when an object is not properly released.
   */
  protected boolean isWarnOnRelease() {
    return true;
  }

  public synchronized final void verifyRetained() {
    if (referenceCount == 0){
      throw new IllegalStateException("Resource already released: " + this);
    }
  }

  /**
   * Not synchronized, so the value may be stale when read from another thread.
   */
  public final int getReferenceCount() {
    return referenceCount;
  }

  /**
   * Allows performing specific actions when the refcount hits zero.
   */
  protected abstract void doRelease(Object aContext);

}
