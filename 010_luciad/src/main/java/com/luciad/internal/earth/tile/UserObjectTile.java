/*
 * Attaches a user object to a tile by keeping the object itself and building an inner TileImpl
 * that carries every other property. Geometry, grid, coverage, timestamp and all cache operations
 * forward to that inner tile, which getUnderlyingTile exposes. Both constructors build the inner
 * tile through the protected createTile hook, so subclasses such as DerivableWrapperTile can
 * supply a different TileImpl. Equality and hashing depend on the inner tile only.
 */
package com.luciad.internal.earth.tile;

import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileImpl;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

/**
 * A wrapper for a user object to a tile.
 */
public class UserObjectTile extends com.luciad.earth.tile.Tile implements Tile {

  /**
   * Built once in the constructor and never replaced.
   */
  private final TileImpl delegate;
  /**
   * Kept here rather than in the inner tile, which createTile builds without it.
   */
  private final Object userObject;

  public UserObjectTile(ILcdBounds bounds, Object userObject, int level, long tileX, long tileY, TileSetCoverage coverage, ILcdGridReference reference, TileDescriptor descriptor) {
    // Stamps the tile with the time of construction.
    delegate = createTile(bounds, level, tileX, tileY, coverage, reference, descriptor, new Date());
    this.userObject = userObject;
  }

  public UserObjectTile(ILcdBounds bounds, Object userObject, int level, long tileX, long tileY, TileSetCoverage coverage, ILcdGridReference reference, TileDescriptor descriptor, Date timestamp) {
    delegate = createTile(bounds, level, tileX, tileY, coverage, reference, descriptor, timestamp);
    this.userObject = userObject;
  }

  /**
   * Runs from inside the constructor before userObject is assigned, so an override must not read
   * fields of this object or of a subclass.
   */
  protected TileImpl createTile(ILcdBounds bounds, int level, long tileX, long tileY, TileSetCoverage coverage, ILcdGridReference reference, TileDescriptor descriptor, Date timestamp) {
    return new TileImpl(bounds, null, level, tileX, tileY, coverage, reference, descriptor, timestamp);
  }

  @Override
  public TileDescriptor getTileGrid() {
    return delegate.getTileGrid();
  }

  @Override
  public Object getUserObject() {
    return userObject;
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public int getLevel() {
    return delegate.getLevel();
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
  public TileSetCoverage getCoverage() {
    return delegate.getCoverage();
  }

  @Override
  public ILcdGridReference getReference() {
    return delegate.getReference();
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
  public boolean isDerivedValid() {
    // A plain user-object tile is never valid as derived; DerivableWrapperTile overrides this.
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses getClass rather than instanceof, so a UserObjectTile never equals a
    // DerivableWrapperTile, even when their inner tiles are equal.
    if (o == null || getClass() != o.getClass()) return false;

    UserObjectTile that = (UserObjectTile) o;

    // The user object takes no part: two tiles with the same inner tile but different user objects
    // are equal.
    if (!delegate.equals(that.delegate)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public String toString() {
    return delegate.toString();
  }
}
