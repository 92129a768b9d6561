/*
 * Encodes point tiles on four daemon threads and passes the resulting bytes to the store. A tile
 * moves from pendingTiles, which is queued in insertion order, to encodingTiles, which holds tiles
 * in progress, and is removed when done; encodeLock guards both maps and notifyAll wakes waiters.
 * claim lets a caller take back a queued tile or wait for one in progress, and enqueue calls it
 * first so a cell is not encoded twice at once. Tiles without bounds widen the shared bounds and
 * maxLevel under boundsLock, and flush and dispose surface any failure.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.util.NamedLock;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class TileEncoder {
  private final NamedLock encodeLock;
  private final Map<TileIndex, PointTile> pendingTiles;
  private final Map<TileIndex, PointTile> encodingTiles;
  private final ExecutorService executor;
  private final NamedLock boundsLock;
  private final ILcd3DEditableBounds bounds;
  /**
   * Raised by worker threads and read by getMaxLevel, always under boundsLock.
   */
  private int maxLevel;
  /**
   * Keeps only the most recent failure; volatile because workers set it and flush and dispose read
   * it.
   */
  private volatile Exception encodeFailure;

  final AbstractTileStore store;

  public TileEncoder(final AbstractTileStore store,
                     final ILcdBounds bounds,
                     final int maxLevel) {
    this.store = store;

    this.encodeLock = new NamedLock("Lock guarding the tiles to encode map");
    this.pendingTiles = new LinkedHashMap<>();
    this.encodingTiles = new LinkedHashMap<>();

    // 4 daemon threads encode.
    int numEncodeThreads = 4;

    // Daemon threads do not keep the JVM alive if dispose is never called.
    this.executor = Executors.newFixedThreadPool(numEncodeThreads, aRunnable -> {
      Thread thread = new Thread(aRunnable, "Tile encoding");
      thread.setDaemon(true);
      return thread;
    });
    this.boundsLock = new NamedLock("Lock guarding the bounds");
    this.bounds = bounds.cloneAs3DEditableBounds();

    this.maxLevel = maxLevel;
  }

  public ILcd3DEditableBounds getBounds() {
    synchronized (boundsLock) {
      return bounds.cloneAs3DEditableBounds();
    }
  }

  public int getMaxLevel() {
    synchronized (boundsLock) {
      return this.maxLevel;
    }
  }

  /**
   * A queued tile is removed and returned at once so that no worker encodes it; for a tile in
   * progress the call waits until the worker removes it, looping because notifyAll also fires for
   * other cells; returns empty when the cell is in neither map.
   */
  public Optional<PointTile> claim(TileIndex cell) throws InterruptedException {
    synchronized (encodeLock) {
      PointTile pending = pendingTiles.remove(cell);
      if (pending != null) {
        // do not wait for encoding: the tile was not picked up yet
        return Optional.of(pending);
      }
      PointTile encoding = encodingTiles.get(cell);
      if (encoding != null) {
        // wait for the encoding to finish
        do {
          encodeLock.wait();
        } while (encodingTiles.containsKey(cell));
        return Optional.of(encoding);
      }
    }
    return Optional.empty();
  }

  /**
   * The claim result is discarded, because its effect is what matters: an older queued tile for
   * the same cell is removed, or its encoding finishes, before the new one is put. Example:
   * enqueuing A1 and then A2 for one cell submits two tasks, the first encodes A2 and the second
   * finds the map empty.
   */
  public void enqueue(PointTile tile) throws IOException {

    try {
      claim(tile.getCoordinate());
    } catch (InterruptedException e) {
      throw new IOException(e);
    }
    synchronized (encodeLock) {
      pendingTiles.put(tile.getCoordinate(), tile);
      AbstractTileStore.log.traceLazy(() -> "enqueued " + tile.getCoordinate() + ". queue size=" + pendingTiles.size());
    }

    try {
      executor.submit(() -> {
        PointTile target = null;
        synchronized (encodeLock) {
          // Each task takes the oldest queued tile, not necessarily the one its enqueue added, and
          // tasks can outnumber queued tiles, hence the empty check.
          if (!pendingTiles.isEmpty()) {
            //use linked hashmap to have guaranteed order based on when entries were inserted
            TileIndex cell = pendingTiles.keySet().iterator().next();
            target = pendingTiles.remove(cell);
            encodingTiles.put(target.getCoordinate(), target);
          }
        }
        if (target == null) {
          return;
        }
        try {
          AbstractTileStore.log.trace(this + " encoding " + target.getCoordinate());
          // Bounds are computed from the points only for tiles that lack them, and then merged
          // into the shared totals.
          if (!target.hasBounds()) {
            TLcdLonLatHeightBounds bounds = new TLcdLonLatHeightBounds();
            target.getPoints().forEach(bounds::setToIncludePoint3D);
            synchronized (boundsLock) {
              this.bounds.setTo3DUnion(bounds);
              this.maxLevel = Math.max(this.maxLevel, target.getCoordinate().getLevel());
            }
          }

          ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(2 * 1020);
          OutputStream out = byteBuffer;
          // The stored bytes are one octant-mask byte (the low eight bits of maskOf) followed by
          // the codec's encoding of the tile.
          out.write(Octant.maskOf(target.getModes()));
          store.tileFactory.encode(target, out);
          store.fillTile(target.getCoordinate(), byteBuffer);

          AbstractTileStore.log.trace(this + " encoded " + target.getCoordinate());
        } catch (Exception e) {
          AbstractTileStore.log.error("Failed to encode tile.", e);
          encodeFailure = e;
        } finally {
          synchronized (encodeLock) {
            encodingTiles.remove(target.getCoordinate());
            encodeLock.notifyAll();
          }
        }
      });
    } catch (RejectedExecutionException e) {
      throw new IOException(e);
    }
  }

  /**
   * Waits at most 10 minutes; after that, failures or leftover tiles in either map are reported as
   * RuntimeExceptions, with the failure check first.
   */
  public void dispose() throws InterruptedException {
    this.executor.shutdown();

    this.executor.awaitTermination(10, TimeUnit.MINUTES);

    if (this.encodeFailure != null) {
      throw new RuntimeException("Encountered tiles that failed to encode.", this.encodeFailure);
    }

    if (!this.pendingTiles.isEmpty()) {
      throw new RuntimeException("Encountered tiles not encoded.");
    }
    if (!this.encodingTiles.isEmpty()) {
      throw new RuntimeException("Encountered tiles being encoded.");
    }
  }

  /**
   * wait releases encodeLock while it blocks, and the one-second timeout makes the loop recheck
   * both maps even without a notify.
   */
  public void flush() throws IOException {
    try {
      synchronized (encodeLock) {
        if (!encodingTiles.isEmpty() || !pendingTiles.isEmpty()) {
          AbstractTileStore.log.info("Flushing encoder threads...");
          while (!encodingTiles.isEmpty() || !pendingTiles.isEmpty()) {
            encodeLock.wait(1000);
          }
        }
        if (encodeFailure != null) {
          throw new IOException("Failed to encode tile.", encodeFailure);
        }
      }
    } catch (InterruptedException e) {
      throw new IOException(e);
    }
  }
}
