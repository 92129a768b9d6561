/*
 * Runs a tile life cycle built by a subclass, and lets cancel arrive before, during or after run;
 * the lock on this guards the cancelled flag and the published life cycle, and calls into the life
 * cycle happen outside that lock.
 */
package com.luciad.internal.earth.tileset.util;

public abstract class CancellableTileTask implements CancellableTask {
  private TileLifeCycle lifeCycle;
  private boolean cancelled;

  @Override
  public void run() {
    synchronized (this) {
      if (cancelled) {
        return;
      }
    }
    TileLifeCycle tileLifeCycle = createLifeCycle();
    tileLifeCycle.initialize();
    boolean cancel;
    // Publishing the life cycle under the lock means a cancel that arrived during initialize is
    // seen here.
    synchronized (this) {
      cancel = cancelled;
      this.lifeCycle = tileLifeCycle;
    }
    // The actual cancellation is done outside the synchronized block
    if (cancel) {
      lifeCycle.cancel();
    }
  }

  protected abstract TileLifeCycle createLifeCycle();

  @Override
  public boolean isDone() {
    return false;
  }

  @Override
  public void cancel() {
    TileLifeCycle current;
    synchronized (this) {
      if (cancelled) {
        return;
      }
      cancelled = true;
      current = this.lifeCycle;
    }

    // The actual cancellation is done outside the synchronized block
    if (current != null) {
      current.cancel();
    }
  }
}
