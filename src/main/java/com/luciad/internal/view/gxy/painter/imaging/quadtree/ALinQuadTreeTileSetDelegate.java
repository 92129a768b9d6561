/*
 * Forwards every ILinQuadTreeTileSet call, unchanged, to one wrapped tile set. A subclass
 * overrides only the calls it wants to alter and inherits pass-through behaviour for all the
 * others. The wrapped set is fixed at construction and reachable through getDelegate.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.shape.ILcdBounds;

/**
 * A base implementation for {@link ILinQuadTreeTileSet} delegates. This way any custom implementation can only override the
 * minimal number of methods.
 */
public abstract class ALinQuadTreeTileSetDelegate implements ILinQuadTreeTileSet {

  /**
   * Must not be null, because every forwarding method dereferences it without a check.
   */
  private final ILinQuadTreeTileSet delegate;

  protected ALinQuadTreeTileSetDelegate(ILinQuadTreeTileSet aDelegate) {
    delegate = aDelegate;
  }

  /**
   * Lets overriding methods in subclasses reach the wrapped set, since the field itself is
   * private.
   */
  public ILinQuadTreeTileSet getDelegate() {
    return delegate;
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public ILcdBounds getBounds(int level) {
    return delegate.getBounds(level);
  }

  @Override
  public int getLevelCount() {
    return delegate.getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return delegate.getTileRowCount(aLevel);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return delegate.getTileColumnCount(aLevel);
  }

  @Override
  public double getPixelDensity(int aLevel) {
    return delegate.getPixelDensity(aLevel);
  }

  @Override
  public ELcdImageSamplingMode getSamplingMode(int aLevel) {
    return delegate.getSamplingMode(aLevel);
  }

  /**
   * The delegate receives the caller's own callback, so results bypass this wrapper unless a
   * subclass overrides this method and passes its own callback instead.
   */
  @Override
  public void produceTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous) {
    delegate.produceTile(aLevel, aTileX, aTileY, aCallback, aAsynchronous);
  }

  @Override
  public void updateTile(TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous) {
    delegate.updateTile(aTile, aCallback, aAsynchronous);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    delegate.cancelTile(aLevel, aTileX, aTileY, aCallback);
  }

  @Override
  public void dispose() {
    // Disposing the wrapper also disposes the wrapped set, so the delegate should not be shared
    // with code that keeps using it afterwards.
    delegate.dispose();
  }

  @Override
  public boolean isQuadTreeTileSetWithSameBounds() {
    return delegate.isQuadTreeTileSetWithSameBounds();
  }
}
