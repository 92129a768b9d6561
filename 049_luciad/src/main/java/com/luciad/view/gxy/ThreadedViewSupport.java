/*
 * Runs view updates on one lazily started daemon thread that folds all pending requests into a
 * single invalidation state. Callers hand a state to scheduleUpdate, which merges it into
 * queuedState under queueLock. It then starts the thread or interrupts it. The run loop moves
 * queuedState into currentState, paints it, and releases waiters only after an uninterrupted pass.
 * dispose sets disposed, interrupts the thread and waits on threadLock until run has cleared its
 * state and updateThread.
 */
package com.luciad.view.gxy;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * This implementation refreshes in a background thread.
 */
class ThreadedViewSupport extends ViewInvalidator implements Runnable {

  private static ILcdLogger sLogger =
          TLcdLoggerFactory.getLogger(ThreadedViewSupport.class.getName());

  private static final Object threadNameLock = new Object();

  /**
   * Shared by all instances and guarded by threadNameLock, so each updater thread gets its own
   * sequence number in its name.
   */
  private static int threadCounter = 1;

  private Thread updateThread;
  private InvalidationState currentState = null;
  private InvalidationState queuedState = null;
  private final Object queueLock = new Object();
  private final Object threadLock = new Object();
  private volatile boolean disposed = false;

  public ThreadedViewSupport( ViewSupport aViewSupport ) {
    super( aViewSupport );
  }

  public void dispose() {
    boolean trace_on = gxyViewSupport.isTraceOn();
    if ( trace_on )
      sLogger.trace( "Dispose." );
    synchronized ( threadLock ) {
      if ( trace_on )
        sLogger.trace( "Setting disposed to true." );
      disposed = true;
      // wait releases threadLock, which lets run's shutdown block take it, set updateThread to
      // null and notify; the loop re-checks in case of spurious or interrupted wakeups.
      while ( updateThread != null ) {
        if ( trace_on )
          sLogger.trace( "Interrupting update thread." );
        updateThread.interrupt();
        try {
          if ( trace_on )
            sLogger.trace( "Waiting for update thread to finish." );
          threadLock.wait();
        }
        catch ( InterruptedException e ) {
          //Ignore
        }
      }
      if ( trace_on )
        sLogger.trace( "Update thread has stopped." );
    }

  }

  protected void scheduleUpdate( InvalidationState aInvalidationState, boolean aShouldWait, boolean aDuringPaint ) {
    if ( aShouldWait ) {
      // The lock is held while the state is queued, so a notify on it can only come once this
      // thread is inside wait.
      Object lock = new Object();
      synchronized ( lock ) {
        aInvalidationState.setLock( lock );
        queueUpdate( aInvalidationState );
        try {
          lock.wait();
        } catch ( InterruptedException e ) {
          // ignore
        }
      }
    }
    else{
      queueUpdate( aInvalidationState );
    }
  }

  private void queueUpdate( InvalidationState aInvalidationState ) {
    synchronized ( queueLock ) {
      // The first request becomes the pending state, and later requests are merged into it until
      // the loop picks it up.
      if ( queuedState == null ) {
        queuedState = aInvalidationState;
      }
      else {
        queuedState.merge( aInvalidationState );
      }
    }
    synchronized ( threadLock ) {
      if ( updateThread == null ) {
        if ( gxyViewSupport.sLogger.isTraceEnabled() )
          sLogger.trace( "Starting update thread." );
        updateThread = new Thread( this );
        updateThread.setDaemon( true );
        updateThread.setPriority( Thread.NORM_PRIORITY );
        try {
          synchronized ( threadNameLock ) {
            updateThread.setName( "ViewSupport-Updater-" + threadCounter );
            // Wraps the counter before it overflows; for example, MAX_VALUE - 1 becomes 0 rather
            // than a negative number.
            threadCounter = ( threadCounter + 1 ) % Integer.MAX_VALUE;
          }
        }
        catch ( SecurityException e ) {
          //ignore.
        }
        updateThread.start();
      }
      else {
        if ( gxyViewSupport.sLogger.isTraceEnabled() )
          sLogger.trace( "Interrupting update thread." );
        // Nothing here notifies queueLock, so this interrupt both wakes a loop sleeping in
        // queueLock.wait and marks a running update as interrupted. run then keeps currentState
        // and merges the new request into it.
        updateThread.interrupt();
      }
    }
  }

  public void run() {
    if ( gxyViewSupport.sLogger.isTraceEnabled() )
      sLogger.trace( "Update loop started." );
    while ( ( !disposed ) ) {
      //Clear interrupted flag
      Thread.interrupted();

      synchronized ( queueLock ) {
        if ( queuedState != null ) {
          if ( gxyViewSupport.sLogger.isTraceEnabled() )
            sLogger.trace( "Merging new invalidation state into existing invalidation state." );
          if ( currentState == null ) {
            // A copy becomes the working state; requests that arrive while it is being painted are
            // merged into it on the next pass.
            currentState = (InvalidationState) queuedState.clone();
          }
          else {
            currentState.merge( queuedState );
          }
          queuedState = null;
        }
        // The thread sleeps only when it has no work and is not disposed; an interrupt from
        // queueUpdate or dispose wakes it.
        if ( currentState == null && !disposed ) {
          try {
            if ( gxyViewSupport.sLogger.isTraceEnabled() )
              sLogger.trace( "Nothing to do, going to sleep." );
            queueLock.wait();

          }
          catch ( InterruptedException e1 ) {
            //Ignore
          }
          if ( gxyViewSupport.sLogger.isTraceEnabled() )
            sLogger.trace( "Woke up." );
        }
      }
      // An interrupt during the wait means new work or disposal, so the loop goes round again
      // instead of painting a state that may be stale.
      if ( !Thread.currentThread().isInterrupted() && currentState != null ) {
        if ( gxyViewSupport.sLogger.isTraceEnabled() )
          sLogger.trace( "Updating offscreen image." );
        performUpdate( currentState, true );
        // If the pass was interrupted, currentState is kept and waiters are not released; the next
        // pass merges the newer request into it and paints again.
        if ( !Thread.currentThread().isInterrupted() ) {
          if ( gxyViewSupport.sLogger.isTraceEnabled() )
            sLogger.trace( "Update iteration finished. Notifying waiting threads." );
          currentState.notifyWaitingThreads();
          currentState = null;
        }
        else if ( gxyViewSupport.sLogger.isTraceEnabled() )
          sLogger.trace( "Update was interrupted." );
      }
    }
    if ( gxyViewSupport.sLogger.isTraceEnabled() )
      sLogger.trace( "Update loop stopped." );
    InvalidationState current_state;
    InvalidationState queued_state;
    // The shutdown block clears all state under threadLock, so dispose sees updateThread as null
    // only after cleanup, and notify wakes that waiting dispose.
    synchronized ( threadLock ) {
      if ( gxyViewSupport.sLogger.isTraceEnabled() )
        sLogger.trace( "Notifying threads waiting for shutdown." );
      gxyViewSupport = null;
      synchronized ( queueLock ) {
        queued_state = queuedState;
        queuedState = null;
      }
      current_state = currentState;
      currentState = null;
      updateThread = null;
      threadLock.notify();
    }
    // Waiters are released outside the locks: a caller holds its own lock while it queues, so
    // notifying under queueLock or threadLock could deadlock with it.
    if ( current_state != null )
      current_state.notifyWaitingThreads();
    if ( queued_state != null )
      queued_state.notifyWaitingThreads();
  }

  protected boolean runsInBackground() {
    return true;
  }
}
