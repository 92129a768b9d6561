package com.luciad.internal.lucy.util;

/**
 * Wrapper class for a <code>Runnable</code> that can be cancelled.
 */
public class CancellableRunnable implements Runnable {

  private final Runnable delegate;
  private boolean cancelled = false;

  public CancellableRunnable(Runnable delegate) {
    this.delegate = delegate;
  }

  @Override
  public void run() {
    // Cancelling only skips a run that has not started yet; a delegate already running is not
    // interrupted.
    if(!cancelled) {
      delegate.run();
    }
  }

  public void cancel() {
    cancelled = true;
  }
}
