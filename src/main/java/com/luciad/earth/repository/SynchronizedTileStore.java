/*
 * Serializes access to a wrapped store within one process: each tile and lifecycle method runs
 * under one ReentrantLock owned by this wrapper, so calls from several threads through it take
 * turns.
 */
package com.luciad.earth.repository;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An implementation for {@link IterableTileStore} that wraps an {@link ILcdEarthTileStore}
 * to implement an thread-safe store. It delegates all calls to the underlying store,
 * but holds a lock during all method calls.
 */
class SynchronizedTileStore implements IterableTileStore {

  private final ILcdEarthTileStore delegate;
  /**
   * Always released in finally, so an exception from the delegate still leaves the lock free.
   */
  private final ReentrantLock lock = new ReentrantLock();

  public SynchronizedTileStore(ILcdEarthTileStore aDelegate) {
    delegate = aDelegate;
  }


  @Override
  public boolean contains(int aLevel, long aX, long aY) {
    // A thread blocked here waits, with no timeout, until the current holder returns.
    lock.lock();
    try {
      return delegate.contains(aLevel, aX, aY);
    } finally {
      lock.unlock();
    }
  }

  @Override
  public TileValue get(int aLevel, long aX, long aY) {
    lock.lock();
    try {
      return delegate.get(aLevel, aX, aY);
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void put(int aLevel, long aX, long aY, byte[] aProperties, byte[] aData) {
    lock.lock();
    try {
      delegate.put(aLevel, aX, aY, aProperties, aData);
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void remove(int aLevel, long aX, long aY) {
    lock.lock();
    try {
      delegate.remove(aLevel, aX, aY);
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void open() throws IOException {
    lock.lock();
    try {
      delegate.open();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void close() throws IOException {
    lock.lock();
    try {
      delegate.close();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void commit() throws IOException {
    lock.lock();
    try {
      delegate.commit();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void clearCache() throws IOException {
    lock.lock();
    try {
      delegate.clearCache();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public Iterator iterator() {
    // The iterator is returned without taking the lock, so walking it is not guarded against puts
    // or removes made through this wrapper.
    if (delegate instanceof IterableTileStore) {
      return ((IterableTileStore) delegate).iterator();
    } else {
      throw new IllegalStateException("Tile store is not iterable.");
    }
  }
}
