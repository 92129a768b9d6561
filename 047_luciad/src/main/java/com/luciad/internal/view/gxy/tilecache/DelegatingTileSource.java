/*
 * Forwards every TileSource call unchanged to the source given at construction. Subclasses
 * override only the calls they change and use super to fall back to the delegate. Bounds, level
 * and pixel queries, tile requests, cancellation, disposal and validity all come from that one
 * delegate.
 */
package com.luciad.internal.view.gxy.tilecache;

import com.luciad.band.PixelDomain;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

public abstract class DelegatingTileSource implements TileSource {
  /**
   * Set once in the constructor and never replaced; the constructor does not check it for null, so
   * a null delegate throws on the first forwarded call.
   */
  private final TileSource delegate;

  protected DelegatingTileSource(TileSource delegate) {
    this.delegate = delegate;
  }

  public TileSource getDelegate() {
    return delegate;
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public ILcdBounds getTileBounds(int level) {
    return delegate.getTileBounds(level);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return delegate.getModelReference();
  }

  @Override
  public int getLevelCount() {
    return delegate.getLevelCount();
  }

  @Override
  public long getTileRowCount(int level) {
    return delegate.getTileRowCount(level);
  }

  @Override
  public long getTileColumnCount(int level) {
    return delegate.getTileColumnCount(level);
  }

  @Override
  public double getPixelDensity(int level) {
    return delegate.getPixelDensity(level);
  }

  @Override
  public PixelDomain getLevelInfo(int level) {
    return delegate.getLevelInfo(level);
  }

  @Override
  public void requestTile(int level, long column, long row, TileListener listener, boolean asyncOnMainThread) {
    delegate.requestTile(level, column, row, listener, asyncOnMainThread);
  }

  @Override
  public void requestTileAt(Tile tile, TileListener listener, boolean asyncOnMainThread) {
    delegate.requestTileAt(tile, listener, asyncOnMainThread);
  }

  @Override
  public void cancelTiles(int level, long column, long row, TileListener listener) {
    delegate.cancelTiles(level, column, row, listener);
  }

  /**
   * Disposing this wrapper also disposes the wrapped delegate.
   */
  @Override
  public void dispose() {
    delegate.dispose();
  }

  @Override
  public boolean isValid() {
    return delegate.isValid();
  }
}
