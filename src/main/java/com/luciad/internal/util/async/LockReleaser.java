/*
 * A Releasable that unlocks the wrapped Lock when closed, with one unlock per close call.
 */
package com.luciad.internal.util.async;

import com.luciad.util.lifecycle.Releasable;

import java.util.concurrent.locks.Lock;

class LockReleaser implements Releasable {
  private final Lock lock;

  LockReleaser(Lock lock) {
    this.lock = lock;
  }

  @Override
  public void close() {
    lock.unlock();
  }
}
