package com.luciad.earth.tileset.async;

import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.TileListener;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * <p>This tile set pools multiple instances of a given non-thread-safe tile set so it becomes thread-safe.
 * The amount of concurrent requests that can be processed by this tile set is limited by the pool size.</p>
 */
public class PooledTileSet extends DelegatingTileSet {

  /**
   * Logger for pool waits and interrupts.
   */
  private static Logger sLogger = LoggerFactory.getLogger(PooledTileSet.class.getName());

  private int poolSize;
  private ArrayBlockingQueue<TileSet> pool;
  private HashMap<TileSetCoverage, Integer> coverageIndices;

  /**
   * <p>Creates an new instance of PooledTileSet. The user simply provides a number of instances of a non-thread-safe tile set.
   * The coverages are taken from the first of these tile sets.</p>
   *
   * @param aDelegateTileSets the non-thread-safe tile set instances to use internally. At least one is required.
   */
  public PooledTileSet(TileSet[] aDelegateTileSets) {
    super(aDelegateTileSets[0]);

    poolSize = aDelegateTileSets.length;
    // Capacity equals the number of instances, and an instance is only put back after being taken.
    // Returning one therefore always finds room.
    pool = new ArrayBlockingQueue<TileSet>(aDelegateTileSets.length);
    pool.addAll(Arrays.asList(aDelegateTileSets));

    // Load factor 1 with the coverage count as capacity avoids a rehash. For example, 5 coverages
    // get a table of 8 whose threshold is 8.
    coverageIndices = new HashMap<TileSetCoverage, Integer>(getTileSetCoverageCount(), 1);
    for (int i = 0; i < getTileSetCoverageCount(); i++) {
      // Coverages are matched by position because each pooled instance has its own coverage
      // objects. All instances must list their coverages in the same order.
      coverageIndices.put(getTileSetCoverage(i), i);
    }
  }

  @Override
  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor,
                          ExecutionMode executionMode, final TileListener aCallback, Object aContext) {
    int i = coverageIndices.get(aCoverage);
    SyncTileCallback callback = new SyncTileCallback();
    TileSet tileSet = null;
    try {
      // Obtain a TileSet from the pool. We will remain blocked here until
      // one becomes available.
      tileSet = pool.take();
      // Index i picks the matching coverage of whichever instance was taken, since this set's
      // coverages come from the first instance.
      tileSet.produceTile(tileSet.getTileSetCoverage(i), aLevel, aTileX, aTileY, aTileReference, aTileDescriptor, executionMode, callback, aContext);
    } catch (InterruptedException e) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Interrupted while waiting for tileset", e);
      }
      // An interrupted wait means no instance was taken, so the finally block returns nothing to
      // the pool.
      CoverageLookup.reportTileError(aCoverage, aLevel, aTileX, aTileY, aTileReference, aTileDescriptor, aCallback, aContext, e);
      return;
    } finally {
      // Return the TileSet to the pool, if one was taken.
      if (tileSet != null) {
        try {
          pool.put(tileSet);
        } catch (InterruptedException e) {
          sLogger.error("Interrupted while releasing tileset", e);
        }
      }
    }

    // The listener runs only after the instance is back in the pool, so a slow listener does not
    // hold a pool slot.
    if (callback.hasTile()) {
      aCallback.tileReady(callback.getTile(), aContext);
    } else {
      aCallback.tileFailed(aLevel, aTileX, aTileY, aCoverage, aTileReference, aTileDescriptor, aContext, callback.getErrorMessage(), callback.getException());
    }
  }

  @Override
  public Tile produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor, Object aContext) throws IOException {
    int i = coverageIndices.get(aCoverage);
    TileSet tileSet = null;
    try {
      tileSet = pool.take();
      return tileSet.produceTile(tileSet.getTileSetCoverage(i), aLevel, aTileX, aTileY, aTileReference, aTileDescriptor, aContext);
    } catch (InterruptedException e) {
      // Wrapped so the interrupt fits the IOException signature, with the original kept as the
      // cause.
      InterruptedIOException ex = new InterruptedIOException();
      ex.initCause(e);
      throw ex;
    } finally {
      if (tileSet != null) {
        try {
          pool.put(tileSet);
        } catch (InterruptedException e) {
          sLogger.error(e.getMessage(), e);
        }
      }
    }
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor, TileListener aListener, Object aContext) {
  }

  @Override
  public void updateTile(Tile aTile, ExecutionMode executionMode, TileListener aListener, Object aContext) {
    // Hands the tile back unchanged.
    aListener.tileReady(aTile, aContext);
  }

  @Override
  public Tile updateTile(Tile aTile, Object aContext) throws IOException {
    return aTile;
  }

  @Override
  public boolean containsTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext) {
    int i = coverageIndices.get(aCoverage);
    TileSet tileSet = null;
    try {
      // Obtain a TileSet from the pool. We will remain blocked here until
      // one becomes available.
      tileSet = pool.take();
      return tileSet.containsTile(tileSet.getTileSetCoverage(i), aLevel, aTileX, aTileY, aContext);
    } catch (InterruptedException ex) {
        sLogger.warn("Interrupted", ex);
        return false;
    } finally {
      // Return the TileSet to the pool, if one was taken.
      if (tileSet != null) {
        try {
          pool.put(tileSet);
        } catch (InterruptedException e) {
          sLogger.error(e.getMessage(), e);
        }
      }
    }
  }

  @Override
  public void dispose() {
    int disposed = 0;
    // Takes every instance once, so this blocks until all in-flight requests have returned theirs.
    // An interrupt does not count as a disposal, and the loop keeps waiting.
    while (disposed < poolSize) {
      try {
        TileSet tileSet = pool.take();
        tileSet.dispose();

        disposed++;
      } catch (InterruptedException e) {
        sLogger.warn("Interrupted");
      }
    }
  }
}
