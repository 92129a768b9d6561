package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tiles.Tile;
import com.luciad.earth.tiles.TileCallback;
import com.luciad.earth.tiles.TileCoverage;
import com.luciad.earth.tiles.TileFormat;
import com.luciad.earth.tiles.TileListener;
import com.luciad.earth.tiles.TileSource;
import com.luciad.reference.SpatialReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * Base implementation that simply delegates all calls to a thread-local
 * underlying implementation.
 */
abstract class ThreadLocalTileSource implements TileSource {
  /**
   * Each thread holds its own delegate, so a delegate is used only by the thread that created it.
   */
  private ThreadLocal<TileSource> delegates = new ThreadLocal<TileSource>();

  protected ThreadLocalTileSource() {
    // Prevent instantiation by other packages
  }

  /**
   * Returns the thread-local delegate.
   */
  private TileSource getDelegate() {
    // Created lazily on a thread's first call. A null result is not cached, so createDelegate runs
    // again on the next call.
    TileSource delegate = delegates.get();
    if (delegate == null) {
      delegate = createDelegate();
      delegates.set(delegate);
    }
    return delegate;
  }

  /**
   * @return the delegate tile source.
   */
  protected abstract TileSource createDelegate();

  @Override
  public void updateTile(Tile tile, TileListener listener, TileCallback callback, Object hint) {
    // Every TileSource call goes to the current thread's delegate, so state built up on one thread
    // is invisible to the others.
    getDelegate().updateTile(tile, listener, callback, hint);
  }

  @Override
  public void cancelTile(int level, long row, long column, TileCoverage tileSetCoverage, SpatialReference geoReference, TileFormat format, TileCallback callback, Object hint) {
    getDelegate().cancelTile(level, row, column, tileSetCoverage, geoReference, format, callback, hint);
  }

  @Override
  public boolean containsTile(TileCoverage tileSetCoverage, int levelIndex, long column, long row, Object hint) {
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
    // A new ThreadLocal makes every thread create a fresh delegate on its next call. The old
    // delegates are not closed or otherwise released here.
    delegates = new ThreadLocal<TileSource>();
  }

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
  public TileCoverage getTileSetCoverage(int index) {
    return getDelegate().getTileSetCoverage(index);
  }

  @Override
  public TileCoverage getTileSetCoverage(String name) {
    return getDelegate().getTileSetCoverage(name);
  }

  @Override
  public int getTileSetCoverageCount() {
    return getDelegate().getTileSetCoverageCount();
  }

  @Override
  public boolean isFormatSupported(TileCoverage tileSetCoverage, TileFormat tileFormat) {
    return getDelegate().isFormatSupported(tileSetCoverage, tileFormat);
  }

  @Override
  public boolean isGeoReferenceSupported(TileCoverage tileSetCoverage, SpatialReference geoReference) {
    return getDelegate().isGeoReferenceSupported(tileSetCoverage, geoReference);
  }

  @Override
  public Tile produceTile(TileCoverage tileSetCoverage, int levelIndex, long column, long row, SpatialReference geoReference, TileFormat format, Object hint) throws IOException {
    return getDelegate().produceTile(tileSetCoverage, levelIndex, column, row, geoReference, format, hint);
  }

  @Override
  public void produceTile(TileCoverage tileSetCoverage, int levelIndex, long column, long row, SpatialReference geoReference, TileFormat format, TileListener listener, TileCallback callback, Object hint) {
    getDelegate().produceTile(tileSetCoverage, levelIndex, column, row, geoReference, format, listener, callback, hint);
  }

  @Override
  public Tile updateTile(Tile tile, Object hint) throws IOException {
    return getDelegate().updateTile(tile, hint);
  }
}
