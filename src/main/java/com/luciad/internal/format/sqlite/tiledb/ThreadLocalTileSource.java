/*
 * Presents a single ILcdEarthTileSet, but forwards every call to a tile set owned by the calling
 * thread. A subclass supplies createDelegate. getDelegate calls it lazily the first time each
 * thread uses the source and reuses the result afterwards. Because of this, delegates are never
 * shared between threads, and each keeps its own state. dispose drops the whole per-thread
 * mapping, so later calls build fresh delegates.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * Base implementation that simply delegates all calls to a thread-local
 * underlying implementation.
 */
abstract class ThreadLocalTileSource implements ILcdEarthTileSet {
  /**
   * Not final: dispose swaps in a new instance, and every later getDelegate call consults that new
   * one.
   */
  private ThreadLocal<ILcdEarthTileSet> delegates = new ThreadLocal<ILcdEarthTileSet>();

  /**
   * Protected, so only subclasses can be instantiated.
   */
  protected ThreadLocalTileSource() {
    // Prevent instantiation by other packages
  }

  /**
   * Returns the thread-local delegate.
   */
  private ILcdEarthTileSet getDelegate() {
    ILcdEarthTileSet delegate = delegates.get();
    // A null result from createDelegate is not cached, so the next call on the same thread asks
    // for a delegate again.
    if (delegate == null) {
      delegate = createDelegate();
      delegates.set(delegate);
    }
    return delegate;
  }

  /**
   * @return the delegate tile source.
   */
  protected abstract ILcdEarthTileSet createDelegate();

  @Override
  public void updateTile(ALcdEarthTile tile, TLcdEarthTileOperationMode listener, ILcdEarthTileSetCallback callback, Object hint) {
    // Every ILcdEarthTileSet call goes to the current thread's delegate, so state built up on one thread
    // is invisible to the others.
    getDelegate().updateTile(tile, listener, callback, hint);
  }

  /**
   * The cancel reaches only the calling thread's delegate; a tile requested from another thread is
   * held by that thread's delegate.
   */
  @Override
  public void cancelTile(int level, long row, long column, ILcdEarthTileSetCoverage tileSetCoverage, ILcdGeoReference geoReference, TLcdEarthTileFormat format, ILcdEarthTileSetCallback callback, Object hint) {
    getDelegate().cancelTile(level, row, column, tileSetCoverage, geoReference, format, callback, hint);
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage tileSetCoverage, int levelIndex, long column, long row, Object hint) {
    // Arguments pass through in the same column, row order as the interface method.
    return getDelegate().containsTile(tileSetCoverage, levelIndex, column, row, hint);
  }

  @Override
  public boolean containsTileSetCoverage(String name) {
    return getDelegate().containsTileSetCoverage(name);
  }

  /**
   * Disposes the held thread locals. Note that they might not get garbage collected
   * until the respective threads terminate.
   */
  public void dispose() {
    // After this, every thread's next call sees no delegate and calls createDelegate again. The
    // replaced delegates are not closed or otherwise notified here.
    delegates = new ThreadLocal<ILcdEarthTileSet>();
  }

  /**
   * Metadata queries like this one also create the thread's delegate on first use.
   */
  @Override
  public ILcdBounds getBounds() {
    return getDelegate().getBounds();
  }

  @Override
  public int getLevelCount() {
    return getDelegate().getLevelCount();
  }

  @Override
  public long getTileColumnCount(int level) {
    return getDelegate().getTileColumnCount(level);
  }

  @Override
  public long getTileRowCount(int level) {
    return getDelegate().getTileRowCount(level);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int index) {
    return getDelegate().getTileSetCoverage(index);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String name) {
    return getDelegate().getTileSetCoverage(name);
  }

  @Override
  public int getTileSetCoverageCount() {
    return getDelegate().getTileSetCoverageCount();
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage tileSetCoverage, TLcdEarthTileFormat tileFormat) {
    return getDelegate().isFormatSupported(tileSetCoverage, tileFormat);
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage tileSetCoverage, ILcdGeoReference geoReference) {
    return getDelegate().isGeoReferenceSupported(tileSetCoverage, geoReference);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage tileSetCoverage, int levelIndex, long column, long row, ILcdGeoReference geoReference, TLcdEarthTileFormat format, Object hint) throws IOException {
    // Any IOException from the delegate propagates to the caller unchanged.
    return getDelegate().produceTile(tileSetCoverage, levelIndex, column, row, geoReference, format, hint);
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage tileSetCoverage, int levelIndex, long column, long row, ILcdGeoReference geoReference, TLcdEarthTileFormat format, TLcdEarthTileOperationMode listener, ILcdEarthTileSetCallback callback, Object hint) {
    // The listener and callback are handed to the calling thread's delegate, which decides how and
    // on which thread the callback runs.
    getDelegate().produceTile(tileSetCoverage, levelIndex, column, row, geoReference, format, listener, callback, hint);
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile tile, Object hint) throws IOException {
    // Returns whatever tile the delegate returns.
    return getDelegate().updateTile(tile, hint);
  }
}
