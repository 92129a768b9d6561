/*
 * Presents an existing tile under a second object. Every tile property and every cache operation
 * forwards to the wrapped delegate, which is also reported as the original tile. Only
 * getUnderlyingTile differs: it returns the tile given at construction or, with the one-argument
 * constructor, the wrapper itself. Equality and hash code depend on the delegate alone.
 */
package com.luciad.internal.earth.tile;

import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

/**
 * Tile impl that delegates all calls to the non-derived tile.
 */
public class TileWrapper extends com.luciad.earth.tile.Tile implements DerivableTile {

  /**
   * Source of every forwarded property and cache entry; also returned by getOriginalTile.
   */
  private final com.luciad.earth.tile.Tile delegate;
  /**
   * Returned only by getUnderlyingTile; equals and hashCode ignore it.
   */
  private final com.luciad.earth.tile.Tile base;

  /**
   * Constructor
   *
   * @param wrapped the tile to derive from.
   * @param original the tile returned as underlying tile.
   */
  public TileWrapper(com.luciad.earth.tile.Tile wrapped, com.luciad.earth.tile.Tile original) {
    delegate = wrapped;
    base = original;
  }

  public TileWrapper(com.luciad.earth.tile.Tile wrapped) {
    delegate = wrapped;
    // With no explicit original, the wrapper is its own underlying tile.
    base = this;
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
  public TileSetCoverage getCoverage() {
    return delegate.getCoverage();
  }

  @Override
  public ILcdGridReference getReference() {
    return delegate.getReference();
  }

  @Override
  public TileDescriptor getTileGrid() {
    return delegate.getTileGrid();
  }

  @Override
  public Object getUserObject() {
    return delegate.getUserObject();
  }

  @Override
  public boolean isComplete() {
    return delegate.isComplete();
  }

  @Override
  public float getQuality() {
    return delegate.getQuality();
  }

  @Override
  public Date getTimestamp() {
    return delegate.getTimestamp();
  }

  @Override
  public com.luciad.earth.tile.Tile getUnderlyingTile() {
    return base;
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public boolean isDerivedValid() {
    // Tile here is the package's own interface; a delegate that does not implement it is never
    // valid as derived.
    return (delegate instanceof Tile && ((Tile) delegate).isDerivedValid());
  }

  @Override
  public com.luciad.earth.tile.Tile getOriginalTile() {
    return delegate;
  }

  @Override
  public void insertIntoCache(Object key, Object value) {
    delegate.insertIntoCache(key, value);
  }

  @Override
  public Object getCachedObject(Object key) {
    return delegate.getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    return delegate.removeCachedObject(key);
  }

  @Override
  public void clearCache() {
    delegate.clearCache();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TileWrapper)) {
      return false;
    }

    TileWrapper that = (TileWrapper) o;

    // Two wrappers around equal delegates are equal even when their underlying tiles differ, which
    // keeps equals consistent with hashCode.
    if (!delegate.equals(that.delegate)) {
      return false;
    }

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
