/*
 * Gathers, for the sweeper's checkpoint setup, the smallest and largest values reported across
 * many tile retrievals. All collectors for one setup share the same two holders and pending
 * counter. onRange widens the min/max pair under the sweeper's monitor, which the sweeper also
 * takes to read the result. Each terminal callback lowers the counter, which the sweeper polls
 * down to zero.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ProgressListener;
import com.luciad.fusion.tilestore.TileStoreException;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.mutable.MutableLong;

class TileSizeCollector implements ProgressListener {

  final MutableLong minSize;
  final MutableLong maxSize;
  final AtomicLong pendingCount;

  final TileCacheSweeper owner;

  TileSizeCollector(TileCacheSweeper owner, MutableLong minSize, MutableLong maxSize, AtomicLong pendingCount) {
    this.owner = owner;
    this.minSize = minSize;
    this.maxSize = maxSize;
    this.pendingCount = pendingCount;
  }

  @Override
  public void onRange(long actualSize, long requestedSize) {
    synchronized (owner) {
      // Only the second argument is recorded and the first is ignored. For example, holders at 10
      // and 50 with a report of 70 keep the minimum at 10 and raise the maximum to 70.
      long size = requestedSize;
      if (size < minSize.longValue()) {
        minSize.setValue(size);
      }
      if (size > maxSize.longValue()) {
        maxSize.setValue(size);
      }
    }
    pendingCount.getAndDecrement();
  }

  @Override
  public void onStart() {
    //do nothing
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
