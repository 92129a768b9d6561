/*
 * Runs view invalidation synchronously on the Swing thread, and lets dispose wait for any running
 * invalidation before it detaches the view support. During paint, invalidateState calls
 * invalidateNow directly without firing an event. Otherwise it hands the call to the Swing thread
 * and blocks until the call returns. invalidateNow raises the invalidating flag under the lock,
 * and dispose waits on that flag before it clears viewSupport.
 */
package com.luciad.view.gxy;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class SwingViewInvalidator extends ViewInvalidator {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SwingViewInvalidator.class.getName());

  /**
   * Guards viewSupport and invalidating; its monitor also carries the wait/notify handshake
   * between invalidateNow and dispose.
   */
  private Object lock = new Object();
  private boolean invalidating = false;

  public SwingViewInvalidator(ViewSupport aViewSupport) {
    super(aViewSupport);
  }

  @Override
  public void dispose() {
    synchronized (lock) {
      if (viewSupport == null) {
        return; // Already disposed
      }
      // The loop checks the flag again after every wakeup, so an interrupt or spurious wakeup
      // cannot let disposal run during an invalidation.
      while (invalidating) {
        try {
          lock.wait();
        } catch (InterruptedException e) {
          // Interrupted, ignore
        }
      }
      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Disposing");
      }
      viewSupport = null;
    }
  }

  @Override
  protected void invalidateState(final InvalidationState aInvalidationState,
                                 boolean aShouldWait,
                                 boolean aDuringPaint) {
    if (aDuringPaint) {
      invalidateNow(aInvalidationState, false);
    } else {
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new Runnable() {
        public void run() {
          invalidateNow(aInvalidationState, true);
        }
      });
    }
  }

  private void invalidateNow(final InvalidationState aInvalidationState, boolean aFireEventWhenDone) {
    //noinspection SynchronizeOnNonFinalField
    synchronized (lock) {
      if (viewSupport == null) {
        return; // Already disposed
      }
      invalidating = true;
    }
    // The lock is released while performInvalidation runs, so dispose blocks in its wait loop
    // instead of on the monitor.
    try {
      performInvalidation(aInvalidationState, aFireEventWhenDone);
    } finally {
      synchronized (lock) {
        invalidating = false;
        lock.notify();
      }
    }
  }

  @Override
  protected boolean isAsynchronous() {
    return false;
  }
}
