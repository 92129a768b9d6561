package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

/**
 * Forwards every tile set call to the wrapped set. Subclasses override only the calls they change
 * and can use getDelegate to reach the wrapped set directly.
 */
public abstract class DelegatingTileSet implements ILinQuadTreeTileSet {

  private final ILinQuadTreeTileSet delegate;

  protected DelegatingTileSet(ILinQuadTreeTileSet aDelegate) {
    this.delegate = aDelegate;
  }

  public ILinQuadTreeTileSet getDelegate() {
    return delegate;
  }

  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  public ILcdModelReference getQuadTreeReference() {
    return delegate.getQuadTreeReference();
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

  public void produceTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    delegate.produceTile(aLevel, aTileX, aTileY, aCallback);
  }

  public void updateTile(TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback) {
    delegate.updateTile(aTile, aCallback);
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
}
