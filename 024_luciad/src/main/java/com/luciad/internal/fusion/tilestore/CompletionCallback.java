/*
 * Tracks completion of one tile fetch started by a SubmitTask. Every outcome, a success or any
 * kind of failure, decrements the owning check's pending counter, and an update also raises the
 * check's maximum seen version. Failures are not passed on; they only count as done.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileUpdateListener;

import java.io.IOException;
import java.util.concurrent.CancellationException;

class CompletionCallback implements TileUpdateListener {
  CompletionCallback(SubmitTask aTask) {
    this.task = aTask;
  }


  @Override
  public void onTileUpdate(long aMinX, long aMinY, long aVersion) {
    // The read-compare-write of maxTime is not atomic, so it runs under this monitor; for example,
    // versions 5 and 7 arriving together leave 7.
    synchronized (this.task.owner.owner) {
      if (aVersion > this.task.owner.maxTime.longValue()) {
        this.task.owner.maxTime.setValue(aVersion);
      }
    }
    // The count drops only after the maximum has been updated, and outside the lock.
    this.task.owner.pendingCount.getAndDecrement();
  }

  @Override
  public void onTileDone() {
    this.task.owner.pendingCount.getAndDecrement();
  }

  @Override
  public void onFailure(TileStoreException aFailure) {
    this.task.owner.pendingCount.getAndDecrement();
  }

  @Override
  public void onCancelled(CancellationException aFailure) {
    this.task.owner.pendingCount.getAndDecrement();
  }

  @Override
  public void onInterrupted(InterruptedException aFailure) {
    this.task.owner.pendingCount.getAndDecrement();
  }

  @Override
  public void onIoError(IOException aFailure) {
    this.task.owner.pendingCount.getAndDecrement();
  }

  @Override
  public void onRuntimeError(RuntimeException aFailure) {
    this.task.owner.pendingCount.getAndDecrement();
  }

  @Override
  public void onError(Error aFailure) {
    this.task.owner.pendingCount.getAndDecrement();
  }

  final SubmitTask task;


}
