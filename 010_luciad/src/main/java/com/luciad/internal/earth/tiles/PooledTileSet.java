package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A {@link TileSet} wrapper that internally keeps a pool of {@link TileSet TileSets}.
 *
 * <p>
 * The purpose of this class is to support multi-threaded access to tile sets
 * that do not support multi-threaded use internally.
 * </p>
 */
public abstract class PooledTileSet implements TileSet {

  /**
   * One weak reference shared by every ReleasingCallback. An outstanding asynchronous request
   * therefore does not keep this pool reachable, and if the pool has been collected the callback
   * just skips the release.
   */
  private final WeakReference<PooledTileSet> selfRef = new WeakReference<>(this);

  /**
   * Caps only how many idle tile sets are kept. Acquire never blocks and creates a new tile set
   * whenever the pool is empty, so more than poolSize can be in use at once.
   */
  private final int poolSize;
  /**
   * Created lazily and kept outside the idle pool. It serves only the descriptive getters (bounds,
   * levels, coverages, support checks), so those calls never take a tile set away from tile
   * production.
   */
  private TileSet sharedTilesetForInformation;
  private final ArrayList<TileSet> idlePool = new ArrayList<>();

  /**
   * Creates a pooled tile set with the default pool size.
   */
  protected PooledTileSet() {
    // By default at most 10 idle tile sets are retained.
    this(10);
  }

  /**
   * Creates a pooled tile set with a specific pool size.
   *
   * @param poolSize The maximum number of {@link TileSet TileSets} in the pool.
   */
  protected PooledTileSet(int poolSize) {
    this.poolSize = poolSize;
  }

  /**
   * Obtains an idle {@link TileSet} from the pool, creating it when
   * no idle TileSet is available.
   *
   * @return A {@link TileSet} <b>TS</b> of the same type as the ones produced
   *         by {@link #createTileSet}, that is probably not being used by any other thread.
   */
  protected final TileSet acquire() {
    synchronized (this) {
      // Takes from the end of the list, so removal is constant time and the most recently released
      // tile set is reused first. A new tile set is created while holding the lock.
      return idlePool.isEmpty() ? createTileSet() : idlePool.remove(idlePool.size() - 1);
    }
  }

  /**
   * Releases a {@link TileSet} to the pool.
   *
   * @param ts A {@link TileSet}. It gets stored in the pool until further notice. It is
   *           usually assumed that <b>TS</b> is idle.
   */
  protected final void release(TileSet ts) {
    synchronized (this) {
      // Beyond poolSize the tile set is disposed instead of kept. With a poolSize of zero or less,
      // every released tile set is disposed.
      if (idlePool.size() < poolSize) {
        idlePool.add(ts);
      } else {
        ts.dispose();
      }
    }
  }

  /**
   * Same lock as acquire and release, so the shared tile set is created at most once.
   */
  private TileSet getSharedTileSet() {
    synchronized (this) {
      if (sharedTilesetForInformation == null) {
        sharedTilesetForInformation = createTileSet();
      }
      return sharedTilesetForInformation;
    }
  }

  /**
   * Creates a new {@link TileSet} instance, of a type that is not safe
   * for multi-threaded use.
   *
   * @return A new {@link TileSet} instance.
   */
  protected abstract TileSet createTileSet();

  /**
   * @see TileSet#produceTile(TileSetCoverage, int, long, long, GeoReference, TileDescriptor, ExecutionMode, TileListener, Object)
   */
  @Override
  public void produceTile(TileSetCoverage coverage, int level, long tileX, long tileY, ILcdGeoReference geoRef, TileDescriptor tileDescriptor, ExecutionMode mode, TileListener tileListener, Object userData) {
    TileSet ts = acquire();
    // Only PREFER_ASYNCHRONOUS defers the release to the listener wrapper. Every other mode is
    // taken to finish within the call, so the finally block returns the tile set even when
    // produceTile throws.
    if (mode == ExecutionMode.PREFER_ASYNCHRONOUS) {
      // Not strict, so return the tileset to the pool when completed.
      //
      ts.produceTile(coverage, level, tileX, tileY, geoRef, tileDescriptor, mode, new ReleasingCallback(selfRef, ts, tileListener), userData);
    } else {
      // Run synchronously, so return the tileset immediately.
      //
      try {
        ts.produceTile(coverage, level, tileX, tileY, geoRef, tileDescriptor, mode, tileListener, userData);
      } finally {
        release(ts);
      }
    }
  }

  /**
   * @see TileSet#produceTile(TileSetCoverage, int, long, long, GeoReference, TileDescriptor, Object)
   */
  @Override
  public Tile produceTile(TileSetCoverage coverage, int level, long tileX, long tileY, ILcdGeoReference geoRef, TileDescriptor tileDescriptor, Object userData) throws IOException {
    TileSet ts = acquire();
    try {
      return ts.produceTile(coverage, level, tileX, tileY, geoRef, tileDescriptor, userData);
    } finally {
      release(ts);
    }
  }

  /**
   * @see TileSet#updateTile(Tile, ExecutionMode, TileListener, Object)
   */
  @Override
  public void updateTile(Tile tile, ExecutionMode mode, TileListener tileListener, Object userData) {
    TileSet ts = acquire();
    // Same split as produceTile: asynchronous updates release through ReleasingCallback, the
    // others release in the finally block.
    if (mode == ExecutionMode.PREFER_ASYNCHRONOUS) {
      // Not strict, so return the tileset to the pool when completed.
      //
      ts.updateTile(tile, mode, new ReleasingCallback(selfRef, ts, tileListener), userData);
    } else {
      // Run synchronously, so return the tileset immediately.
      //
      try {
        ts.updateTile(tile, mode, tileListener, userData);
      } finally {
        release(ts);
      }
    }
  }

  /**
   * @see TileSet#updateTile(Tile, Object)
   */
  @Override
  public Tile updateTile(Tile tile, Object userData) throws IOException {
    TileSet ts = acquire();
    try {
      return ts.updateTile(tile, userData);
    } finally {
      release(ts);
    }
  }

  /**
   * @see TileSet#cancelTile(int, long, long, TileSetCoverage, GeoReference, TileDescriptor, TileListener, Object)
   */
  @Override
  public void cancelTile(int level, long tileX, long tileY, TileSetCoverage tileSetCoverage, ILcdGeoReference geoReference, TileDescriptor tileDescriptor, TileListener tileListener, Object userData) {
    // Cancellation is not forwarded to the pooled tile sets.
  }

  /**
   * @see TileSet#containsTile(TileSetCoverage, int, long, long, Object)
   */
  @Override
  public boolean containsTile(TileSetCoverage coverage, int level, long tileX, long tileY, Object userData) {
    TileSet ts = acquire();
    try {
      return ts.containsTile(coverage, level, tileX, tileY, userData);
    } finally {
      release(ts);
    }
  }

  /**
   * @see TileSet#dispose()
   */
  @Override
  public void dispose() {
    // Disposes only the shared tile set and the idle ones. Tile sets currently acquired by a
    // request are not tracked here.
    synchronized (this) {
      if (sharedTilesetForInformation != null) {
        sharedTilesetForInformation.dispose();
        sharedTilesetForInformation = null;
      }
      for (TileSet tileSet : idlePool) {
        tileSet.dispose();
      }
      idlePool.clear();
    }
  }

  /**
   * @see TileSet#getBounds()
   */
  @Override
  public ILcdBounds getBounds() {
    return getSharedTileSet().getBounds();
  }

  /**
   * @see TileSet#getLevelCount()
   */
  @Override
  public int getLevelCount() {
    return getSharedTileSet().getLevelCount();
  }

  /**
   * @see TileSet#getTileRowCount(int)
   */
  @Override
  public long getTileRowCount(int level) {
    return getSharedTileSet().getTileRowCount(level);
  }

  /**
   * @see TileSet#getTileColumnCount(int)
   */
  @Override
  public long getTileColumnCount(int level) {
    return getSharedTileSet().getTileColumnCount(level);
  }

  /**
   * @see TileSet#getTileSetCoverageCount()
   */
  @Override
  public int getTileSetCoverageCount() {
    return getSharedTileSet().getTileSetCoverageCount();
  }

  /**
   * @see TileSet#getTileSetCoverage(int)
   */
  @Override
  public TileSetCoverage getTileSetCoverage(int index) {
    return getSharedTileSet().getTileSetCoverage(index);
  }

  /**
   * @see TileSet#containsTileSetCoverage(String)
   */
  @Override
  public boolean containsTileSetCoverage(String coverageName) {
    return getSharedTileSet().containsTileSetCoverage(coverageName);
  }

  /**
   * @see TileSet#getTileSetCoverage(String)
   */
  @Override
  public TileSetCoverage getTileSetCoverage(String coverageName) {
    return getSharedTileSet().getTileSetCoverage(coverageName);
  }

  /**
   * @see TileSet#isGeoReferenceSupported(TileSetCoverage, GeoReference)
   */
  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage tileSetCoverage, ILcdGeoReference geoReference) {
    return getSharedTileSet().isGeoReferenceSupported(tileSetCoverage, geoReference);
  }

  /**
   * @see TileSet#isFormatSupported(TileSetCoverage, TileDescriptor)
   */
  @Override
  public boolean isFormatSupported(TileSetCoverage tileSetCoverage, TileDescriptor tileDescriptor) {
    return getSharedTileSet().isFormatSupported(tileSetCoverage, tileDescriptor);
  }
}
