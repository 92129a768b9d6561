/*
 * Guards a tile store with one ReentrantLock so that threads sharing it run the store's operations
 * one at a time. Each method takes the lock, calls the delegate and releases the lock in finally,
 * so an exception from the delegate never leaves the lock held. Only iterator() runs outside the
 * lock.
 */
package com.luciad.earth.repository;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wrapper class for other tile store implementations that synchronizes all access.
 */
class SynchronizedTileStore implements IterableTileStore {
  private final TileStore delegate;
  /**
   * One lock shared by every method. Because it is reentrant, a thread that already holds it may
   * take it again without blocking.
   */
  private final ReentrantLock lock = new ReentrantLock();

  public SynchronizedTileStore(TileStore delegate) {
    this.delegate = delegate;
  }

  public boolean hasTile(int levelNum, long tileX, long tileY) throws IOException {
    lock.lock();
    try {
      return delegate.hasTile(levelNum, tileX, tileY);
    } finally {
      lock.unlock();
    }
  }

  public TileData readTile(int levelNum, long tileX, long tileY) throws IOException {
    lock.lock();
    try {
      return delegate.readTile(levelNum, tileX, tileY);
    } finally {
      lock.unlock();
    }
  }

  public void writeTile(int levelNum, long tileX, long tileY, byte[] data, byte[] descriptionData) throws IOException {
    lock.lock();
    try {
      delegate.writeTile(levelNum, tileX, tileY, data, descriptionData);
    } finally {
      lock.unlock();
    }
  }

  public void deleteTile(int levelNum, long tileX, long tileY) throws IOException {
    lock.lock();
    try {
      delegate.deleteTile(levelNum, tileX, tileY);
    } finally {
      lock.unlock();
    }
  }

  public void flush() throws IOException {
    lock.lock();
    try {
      delegate.flush();
    } finally {
      lock.unlock();
    }
  }

  public void close() throws IOException {
    lock.lock();
    try {
      delegate.close();
    } finally {
      lock.unlock();
    }
  }

  public void commit() throws IOException {
    lock.lock();
    try {
      delegate.commit();
    } finally {
      lock.unlock();
    }
  }

  public void clearCache() throws IOException {
    lock.lock();
    try {
      delegate.clearCache();
    } finally {
      lock.unlock();
    }
  }

  /**
   * The iterator is obtained without the lock, and walking it is not guarded either. Iterating
   * while another thread writes gets no protection from this wrapper.
   */
  public Iterator iterator() {
    if (delegate instanceof IterableTileStore) {
      return ((IterableTileStore) delegate).iterator();
    }
    throw new IllegalStateException("Tile store is not iterable.");
  }
}
