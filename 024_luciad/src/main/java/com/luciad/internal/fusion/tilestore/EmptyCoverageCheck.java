/*
 * Listens to one tile retrieval from the sweeper's empty-coverage pass, which issues one such
 * retrieval per listed tile of a coverage. All checks for that coverage share one pending counter
 * and one emptiness flag. Each terminal callback lowers the counter, and the sweeper polls it
 * until it reaches zero. A range ending at or after the sweep time clears the flag, which keeps
 * the coverage from being deleted. Earlier ranges hand this check to the sweeper's work executor
 * instead.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.fusion.tilestore.ProgressListener;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileStoreException;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.commons.lang3.mutable.MutableLong;

class EmptyCoverageCheck implements ProgressListener {

  final long sweepTime;
  final TileChannelStore coverage;

  final MutableLong maxTime;
  final AtomicLong pendingCount;
  final TileIndex tile;
  final MutableBoolean empty;

  final TileCacheSweeper owner;

  EmptyCoverageCheck(TileCacheSweeper owner, long sweepTime, TileChannelStore coverage, MutableLong maxTime, AtomicLong pendingCount, TileIndex tile, MutableBoolean empty) {
    this.owner = owner;
    this.sweepTime = sweepTime;
    this.coverage = coverage;
    this.maxTime = maxTime;
    this.pendingCount = pendingCount;
    this.tile = tile;
    this.empty = empty;
  }

  @Override
  public void onRange(long start, long end) {
    // sweepTime is the checkpoint the sweeper is using. For example, with sweepTime 100 a range
    // ending at 99 is queued as a task, while one ending at 100 marks the coverage non-empty.
    if (end < sweepTime) {
      // The owner's monitor guards both the submission and the shared flag, and the sweeper holds
      // the same monitor when it reads the flag.
      synchronized (owner) {
        PrioritizedTask task = new PrioritizedTask(new SubmitTask(this), 4);
        owner.workExecutor.execute(task);
      }
    } else {
      synchronized (owner) {
        empty.setValue(false);
      }
      pendingCount.getAndDecrement();
    }
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onFinish() {
    pendingCount.getAndDecrement();
  }

  @Override
  public void onDone() {
    pendingCount.getAndDecrement();
  }

  @Override
  public void onFailure(TileStoreException e) {
    pendingCount.getAndDecrement();
  }

  @Override
  public void onCancellation(CancellationException e) {
    pendingCount.getAndDecrement();
  }

  @Override
  public void onInterruption(InterruptedException e) {
    pendingCount.getAndDecrement();
  }

  @Override
  public void onIOError(IOException e) {
    pendingCount.getAndDecrement();
  }

  @Override
  public void onRuntimeError(RuntimeException e) {
    pendingCount.getAndDecrement();
  }

  @Override
  public void onError(Error e) {
    pendingCount.getAndDecrement();
  }
}
