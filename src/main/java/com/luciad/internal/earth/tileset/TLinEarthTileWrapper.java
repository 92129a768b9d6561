/*
 * Presents an existing tile through the ILinEarthDerivedTile contract, forwarding the properties,
 * data and cache calls to the wrapped tile and reporting that tile as the origin. The minimal tile
 * is either supplied by the caller or, with the one-argument constructor, the wrapper itself.
 * Equality and hash depend only on the wrapped tile, so the chosen minimal tile does not affect
 * them.
 */
package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

public class TLinEarthTileWrapper extends ALcdEarthTile implements ILinEarthDerivedTile {

  /**
   * Also returned as the origin by getOriginalTile.
   */
  private final ALcdEarthTile delegate;
  /**
   * May be this wrapper itself, in which case holding the minimal tile keeps the delegate
   * reachable.
   */
  private final ALcdEarthTile minimalTile;

  public TLinEarthTileWrapper(ALcdEarthTile aDelegate, ALcdEarthTile aMinimalTile) {
    delegate = aDelegate;
    minimalTile = aMinimalTile;
  }

  public TLinEarthTileWrapper(ALcdEarthTile aDelegate) {
    delegate = aDelegate;
    // Using this as the minimal tile means anyone keeping the minimal tile keeps the whole wrapped
    // tile, data included.
    minimalTile = this;
  }

  @Override
  public long getTileX() {
    return delegate.getTileX();
  }

  @Override
  public long getTileY() {
    return delegate.getTileY();
  }

  @Override
  public int getLevel() {
    return delegate.getLevel();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage() {
    return delegate.getTileSetCoverage();
  }

  @Override
  public ILcdGeoReference getGeoReference() {
    return delegate.getGeoReference();
  }

  @Override
  public TLcdEarthTileFormat getDataFormat() {
    return delegate.getDataFormat();
  }

  @Override
  public Object getData() {
    return delegate.getData();
  }

  @Override
  public boolean isComplete() {
    return delegate.isComplete();
  }

  @Override
  public float getCompleteness() {
    return delegate.getCompleteness();
  }

  @Override
  public Date getCreationDate() {
    return delegate.getCreationDate();
  }

  @Override
  public ALcdEarthTile getMinimalTile() {
    return minimalTile;
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public boolean isOutDated() {
    // A delegate that does not implement ILinEarthTile is treated as never outdated.
    return delegate instanceof ILinEarthTile && ((ILinEarthTile) delegate).isOutDated();
  }

  @Override
  public ALcdEarthTile getOriginalTile() {
    return delegate;
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // Cache entries go straight to the wrapped tile, so they are shared with it and with any other
    // wrapper of the same tile.
    delegate.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return delegate.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return delegate.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    delegate.clearCache();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // instanceof lets a subclass instance equal a plain wrapper of the same tile.
    if (!(o instanceof TLinEarthTileWrapper)) return false;

    TLinEarthTileWrapper that = (TLinEarthTileWrapper) o;

    // The minimal tile is ignored, so wrappers of equal delegates are equal even with different
    // minimal tiles.
    if (!delegate.equals(that.delegate)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public String toString() {
    return "TileWrapper{" +
           "Delegate=" + delegate +
           '}';
  }
}
