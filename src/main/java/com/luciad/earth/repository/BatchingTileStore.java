package com.luciad.earth.repository;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Iterator;

/**
 * An implementation for {@link IterableTileStore} that wraps an {@link ILcdEarthTileStore} instance.
 * It will batch put calls to the underlying index structure and commit the structure after a number
 * of writes has passed.
 * The commit interval can be set using {@link #BatchingTileStore(ILcdEarthTileStore, int)}.
 */
class BatchingTileStore implements IterableTileStore {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthTileRepository.class);
  private final ILcdEarthTileStore store;

  /**
   * Counts puts since the last commit; only commit() resets it, so a failed auto-commit leaves it
   * at or above the limit and the next put tries again.
   */
  private int fCount = 0;
  /**
   * Default of 3000 puts between automatic commits; a value of zero or less makes every put
   * commit.
   */
  private int commitFrequency = 3000;

  public BatchingTileStore(ILcdEarthTileStore aStore) {
    store = aStore;
  }

  public BatchingTileStore(ILcdEarthTileStore aStore, int aCommitFrequency) {
    this(aStore);
    commitFrequency = aCommitFrequency;
  }


  @Override
  public void close() throws IOException {
    store.close();
  }

  @Override
  public boolean contains(int aLevel, long aX, long aY) {
    return store.contains(aLevel, aX, aY);
  }

  @Override
  public void put(int aLevel, long aX, long aY, byte[] aProperties, byte[] aData) {
    store.put(aLevel, aX, aY, aProperties, aData);
    ++fCount;

    if (fCount >= commitFrequency)
    {
      try {
        commit();
      }
      catch (IOException e) {
        sLogger.error("Error while committing putTile", e);
      }
    }
  }

  @Override
  public TileValue get(int aLevel, long aX, long aY) {
    return store.get(aLevel, aX, aY);
  }

  @Override
  public void remove(int aLevel, long aX, long aY) {
    store.remove(aLevel, aX, aY);
  }

  @Override
  public void commit() throws IOException {
    store.commit();
    fCount = 0;
  }

  @Override
  public void clearCache() throws IOException {
    store.clearCache();
  }

  @Override
  public void open() throws IOException {
    store.open();
  }

  @Override
  public Iterator iterator() {
    if (store instanceof IterableTileStore) {
      return ((IterableTileStore) store).iterator();
    } else {
      throw new IllegalStateException("Tile store is not iterable.");
    }
  }
}
