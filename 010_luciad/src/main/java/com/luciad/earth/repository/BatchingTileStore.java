/*
 * Wraps another tile store and commits it once enough writes have built up, so a commit does not
 * follow every single write. Writes to the delegate are counted, and when the count reaches
 * commitInterval (3000 unless the constructor is given another value) the delegate is committed
 * and the count restarts. Every other operation is passed straight to the delegate. Iteration
 * works only when the delegate is itself iterable.
 */
package com.luciad.earth.repository;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Iterator;

/**
 * TileStore wrapper that batches commits.
 */
class BatchingTileStore implements IterableTileStore {
  private static final Logger logger = LoggerFactory.getLogger(TileRepository.class);

  private final TileStore delegate;
  /**
   * Writes since the last successful commit, whether that commit was triggered here or called
   * explicitly.
   */
  private int pendingWrites = 0;
  private int commitInterval = 3000;

  public BatchingTileStore(TileStore delegate) {
    this.delegate = delegate;
  }

  public BatchingTileStore(TileStore delegate, int commitInterval) {
    this(delegate);
    this.commitInterval = commitInterval;
  }

  public void close() throws IOException {
    delegate.close();
  }

  public boolean hasTile(int levelNum, long tileX, long tileY) throws IOException {
    return delegate.hasTile(levelNum, tileX, tileY);
  }

  public void writeTile(int levelNum, long tileX, long tileY, byte[] data, byte[] descriptionData) throws IOException {
    delegate.writeTile(levelNum, tileX, tileY, data, descriptionData);
    pendingWrites++;
    // With an interval of 3000, the 3000th write triggers the commit. An interval of 0 or less
    // commits after every write, because the count is at least 1 here.
    if (pendingWrites >= commitInterval) {
      commit();
    }
  }

  public TileData readTile(int levelNum, long tileX, long tileY) throws IOException {
    return delegate.readTile(levelNum, tileX, tileY);
  }

  public void deleteTile(int levelNum, long tileX, long tileY) throws IOException {
    delegate.deleteTile(levelNum, tileX, tileY);
  }

  public void commit() throws IOException {
    delegate.commit();
    // The count is reset only after the delegate commit returns. If the commit throws, the count
    // stays at or above the interval, so the next write tries the commit again.
    pendingWrites = 0;
  }

  public void clearCache() throws IOException {
    delegate.clearCache();
  }

  public void flush() throws IOException {
    delegate.flush();
  }

  public Iterator iterator() {
    if (delegate instanceof IterableTileStore) {
      return ((IterableTileStore) delegate).iterator();
    } else {
      throw new IllegalStateException("Tile store is not iterable.");
    }
  }
}
