/*
 * Wraps an existing earth tile and forwards every getter and cache operation to it, while letting
 * the caller choose which tile getMinimalTile returns. The wrapped tile also serves as the
 * original tile of the ILinEarthDerivedTile contract. The wrapper counts as outdated only when
 * that tile is an ILinEarthTile that reports itself outdated.
 */
package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

public class TLinEarthTileWrapper extends ALcdEarthTile implements ILinEarthDerivedTile {
  private final ALcdEarthTile delegate;
  /**
   * Either the tile passed by the caller or, with the one-argument constructor, the wrapper
   * itself.
   */
  private final ALcdEarthTile minimalTile;

  public TLinEarthTileWrapper(ALcdEarthTile aDelegate, ALcdEarthTile aMinimalTile) {
    delegate = aDelegate;
    minimalTile = aMinimalTile;
  }

  public TLinEarthTileWrapper(ALcdEarthTile aDelegate) {
    this.delegate = aDelegate;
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
  public Date getCreationDate() {
    return delegate.getCreationDate();
  }

  @Override
  public ALcdEarthTile getMinimalTile() {
    return minimalTile;
  }

  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  /**
   * A delegate that is not an ILinEarthTile never counts as outdated.
   */
  @Override
  public boolean isOutDated() {
    return delegate instanceof ILinEarthTile && ((ILinEarthTile) delegate).isOutDated();
  }

  public ALcdEarthTile getOriginalTile() {
    return delegate;
  }

  /**
   * Cache entries are stored on the delegate, not on the minimal tile.
   */
  public void insertIntoCache(Object aKey, Object aObject) {
    delegate.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return delegate.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    return delegate.removeCachedObject(aKey);
  }

  public void clearCache() {
    delegate.clearCache();
  }

  /**
   * Accepts subclasses and compares only the delegates. The minimal tile plays no part, which
   * keeps this consistent with hashCode.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLinEarthTileWrapper)) return false;

    TLinEarthTileWrapper that = (TLinEarthTileWrapper) o;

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
