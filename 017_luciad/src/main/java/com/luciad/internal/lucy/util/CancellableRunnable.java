package com.luciad.internal.lucy.util;

/**
 * This runnable can be cancelled, so the actual work won't be done.
 */
public class CancellableRunnable implements Runnable {

  private final Runnable delegate;

  /**
   * Not volatile, so a cancel from another thread may not be visible to a run already scheduled
   * elsewhere.
   */
  private boolean cancelled = false;

  public CancellableRunnable( Runnable aDelegate ) {
    delegate = aDelegate;
  }


  @Override
  public void run() {
    // Only perform action if still relevant
    if ( !cancelled ) {
      delegate.run();
    }
  }


  /**
   * Only prevents future runs; a delegate that is already running is not stopped.
   */
  public void interrupt() {
    cancelled = true;
  }

}
