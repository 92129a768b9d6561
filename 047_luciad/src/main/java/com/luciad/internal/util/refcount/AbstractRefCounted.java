package com.luciad.internal.util.refcount;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Arrays;

/**
 * Base class for reference counted objects.
 */
public abstract class AbstractRefCounted implements RefCounted {

  private static final Logger LOG = LoggerFactory.getLogger(AbstractRefCounted.class);
  /**
   * Read once when the class loads; the property defaults to false, so allocation stacks are kept
   * only when it is set explicitly.
   */
  private static final boolean keepStack = Boolean.parseBoolean(System.getProperty("com.luciad.internal.util.memory.ALinReferenceCounted.keepStack", "false"));

  // The reference count
  private int refCount;
  // The stack trace at the point of construction, only kept when keepStack is set
  private final StackTraceElement[] allocationStack;

  public AbstractRefCounted() {
    // A new object starts owned by its creator, so the creator must call release once to bring the
    // count to zero.
    this.refCount = 1;
    this.allocationStack = keepStack ? Thread.getAllStackTraces().get(Thread.currentThread()) : null;
  }

  @Override
  public synchronized boolean tryRetain() {
    // Unlike retain, this reports a released object with false instead of throwing.
    if (refCount == 0) {
      // Can't retain
      return false;
    }

    retain();
    return true;
  }

  @Override
  public synchronized void retain() {
    checkNotReleased();
    refCount++;
  }

  @Override
  public synchronized void release(Object aResource) {
    checkNotReleased();
    refCount--;

    if (refCount == 0) {
      // Runs under the lock, only on the step from one to zero; any later retain or release throws
      // because the count stays zero.
      dispose(aResource);
    }
  }

  @Override
  protected final synchronized void finalize() throws Throwable {
    // Not released properly and not disposed? Message and dispose
    if (refCount != 0) {
      if (shouldWarnOnLeak()) {
        LOG.warn("Resource not released properly: " + this + (keepStack ? ' ' + Arrays.toString(allocationStack) : ""));
      } else {
        LOG.debug("Resource not released properly: " + this);
      }

      // Dispose
      refCount = 0;
      // The count is zeroed first, so any use after this point fails in checkNotReleased. The
      // resource argument is always null here.
      dispose(null);
    }

    super.finalize();
  }

  /**
   * Returns true if a warning should be logged in case of a resource leak.
   * The default implementation simply returns true. When this returns false,
   * the leak is logged at debug level instead.
   *
   * @return true if a warning should be logged in case of a resource leak
   */
  protected boolean shouldWarnOnLeak() {
    return true;
  }

  /**
   * Subclasses that support being disposed should implement this
   * method. Their implementations may assume this method will only
   * be called once.
   *
   * @param aResource the resource that needs to be disposed of.
   */
  protected abstract void dispose(Object aResource);

  public final synchronized void checkNotReleased() {
    if (refCount == 0) {
      throw new IllegalStateException("Resource already released: " + this);
    }
  }

  @Override
  public final int getRefCount() {
    return refCount;
  }
}
