/*
 * Wraps another tile set and passes each query and tile call through to it unchanged. AsyncTileSet
 * builds on it, overriding the produce, update, cancel and dispose calls while bounds, level and
 * sampling queries still come from the wrapped set.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.shape.ILcdBounds;

/**
 * Forwards every tile set call to the wrapped set. Subclasses override only the calls they change
 * and can use getDelegate to reach the wrapped set directly.
 */
public abstract class DelegatingTileSet implements ILinQuadTreeTileSet {

  /**
   * Set once in the constructor and never replaced, so every forwarded call reaches the same
   * wrapped set.
   */
  private final ILinQuadTreeTileSet delegate;

  protected DelegatingTileSet(ILinQuadTreeTileSet aDelegate) {
    this.delegate = aDelegate;
  }

  /**
   * AsyncTileSet's tasks call the wrapped set through this, which bypasses AsyncTileSet's own
   * overrides so a queued call is not queued again.
   */
  public ILinQuadTreeTileSet getDelegate() {
    return delegate;
  }

  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  public ILcdBounds getBounds(int aLevel) {
    return delegate.getBounds(aLevel);
  }

  public int getLevelCount() {
    return delegate.getLevelCount();
  }

  public long getTileRowCount(int aLevel) {
    return delegate.getTileRowCount(aLevel);
  }

  public long getTileColumnCount(int aLevel) {
    return delegate.getTileColumnCount(aLevel);
  }

  public double getPixelDensity(int aLevel) {
    return delegate.getPixelDensity(aLevel);
  }

  public ELcdImageSamplingMode getSamplingMode(int aLevel) {
    return delegate.getSamplingMode(aLevel);
  }

  /**
   * Passes aAsynchronous on as given. AsyncTileSet reaches this with false when it is disabled or
   * the caller asked for a synchronous call.
   */
  public void produceTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous) {
    delegate.produceTile(aLevel, aTileX, aTileY, aCallback, aAsynchronous);
  }

  public void updateTile(TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous) {
    delegate.updateTile(aTile, aCallback, aAsynchronous);
  }

  public void cancelTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    delegate.cancelTile(aLevel, aTileX, aTileY, aCallback);
  }

  /**
   * Disposing this wrapper also disposes the wrapped set.
   */
  public void dispose() {
    delegate.dispose();
  }

  public boolean isQuadTreeTileSetWithSameBounds() {
    return delegate.isQuadTreeTileSetWithSameBounds();
  }
}
