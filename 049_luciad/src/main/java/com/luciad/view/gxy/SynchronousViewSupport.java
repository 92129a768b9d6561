/*
 * Runs view updates directly on the calling thread, and lets dispose block until every update
 * already running has finished. scheduleUpdate counts active updates under disposeLock and
 * notifies that lock when each one ends. dispose waits while inProgress is true, then clears
 * gxyViewSupport, after which scheduleUpdate returns at once.
 */
package com.luciad.view.gxy;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * This implementation refreshes in the calling thread.
 */
class SynchronousViewSupport extends ViewInvalidator {

  private static ILcdLogger sLogger =
          TLcdLoggerFactory.getLogger(SynchronousViewSupport.class.getName());

  private Object disposeLock = new Object();
  private boolean inProgress = false;
  /**
   * Counts updates that are running at the same time, so inProgress stays true until the last of
   * them ends.
   */
  private int activeUpdates = 0;

  public SynchronousViewSupport( ViewSupport aViewSupport ) {
    super( aViewSupport );
  }

  public void dispose() {
    synchronized ( disposeLock ) {
      if (gxyViewSupport == null) return;
      while ( inProgress ) {
        try {
          disposeLock.wait();
        }
        catch ( InterruptedException e ) {
          //ignore
        }
      }
      if ( gxyViewSupport.sLogger.isTraceEnabled() )
        sLogger.trace( "Disposing" );
      gxyViewSupport = null;
    }
  }

  protected void scheduleUpdate( InvalidationState aInvalidationState, boolean aShouldWait, boolean aDuringPaint ) {
    synchronized ( disposeLock ) {
      if ( gxyViewSupport == null ) {
        return;
      }
      activeUpdates++;
      inProgress = true;
    }
    try {
      performUpdate( aInvalidationState, aDuringPaint );
    }
    finally {
      // Runs in finally, so a failing update still lowers the count and wakes dispose; otherwise
      // dispose could wait forever.
      synchronized ( disposeLock ) {
        activeUpdates--;
        inProgress = activeUpdates > 0;
        disposeLock.notifyAll();
      }
    }
  }

  protected boolean runsInBackground() {
    return false;
  }
}
