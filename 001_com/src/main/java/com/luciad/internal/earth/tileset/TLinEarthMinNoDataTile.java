/*
 * Splits an earth tile into its payload, which is held here, and a data-free TLcdEarthTile that
 * carries the bounds, level, tile coordinates, coverage, reference, format and creation date.
 * Every descriptive getter and every cache operation forwards to that minimal tile. Equality, hash
 * code and text come from the minimal tile alone, and the data plays no part in them.
 */
package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

/**
 * An earth tile that delegates to a similar {@link com.luciad.earth.tileset.TLcdEarthTile} without data.
 * The data is kept in a field.
 */
public class TLinEarthMinNoDataTile extends ALcdEarthTile implements ILinEarthTile {

  /**
   * Holds all descriptive state and the cache. It is built with null data.
   */
  private final TLcdEarthTile minimalTile;
  private final Object fData;

  public TLinEarthMinNoDataTile(ILcdBounds aBounds, Object aData, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat) {
    // Without an explicit date, the creation date is the construction time. createMinimalTile is
    // overridable and runs from the constructor, so an override must not rely on subclass fields,
    // which are not yet assigned at that point.
    minimalTile = createMinimalTile(aBounds, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, new Date());
    fData = aData;
  }

  public TLinEarthMinNoDataTile(ILcdBounds aBounds, Object aData, int aLevel, long aTileX, long aTileY,
                                ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Date aCreationDate) {
    minimalTile = createMinimalTile(aBounds, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);
    fData = aData;
  }

  protected TLcdEarthTile createMinimalTile(ILcdBounds aBounds, int aLevel, long aTileX, long aTileY,
                                            ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Date aCreationDate) {
    return new TLcdEarthTile(aBounds, null, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);
  }

  @Override
  public TLcdEarthTileFormat getDataFormat() {
    return minimalTile.getDataFormat();
  }

  /**
   * The data comes only from this field; the minimal tile never holds it.
   */
  @Override
  public Object getData() {
    return fData;
  }

  @Override
  public ILcdBounds getBounds() {
    return minimalTile.getBounds();
  }

  @Override
  public int getLevel() {
    return minimalTile.getLevel();
  }

  @Override
  public long getTileX() {
    return minimalTile.getTileX();
  }

  @Override
  public long getTileY() {
    return minimalTile.getTileY();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage() {
    return minimalTile.getTileSetCoverage();
  }

  @Override
  public ILcdGeoReference getGeoReference() {
    return minimalTile.getGeoReference();
  }

  @Override
  public Date getCreationDate() {
    return minimalTile.getCreationDate();
  }

  @Override
  public ALcdEarthTile getMinimalTile() {
    return minimalTile;
  }

  /**
   * Cache entries live on the minimal tile, so they are shared with anything holding the result of
   * getMinimalTile().
   */
  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    minimalTile.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return minimalTile.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return minimalTile.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    minimalTile.clearCache();
  }

  /**
   * A base tile never reports itself outdated; the derived subclass overrides this.
   */
  public boolean isOutDated() {
    return false;
  }

  /**
   * Uses getClass, so this tile never equals an instance of a subclass or of another tile type.
   * Two tiles with equal minimal tiles but different data are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinEarthMinNoDataTile that = (TLinEarthMinNoDataTile) o;

    if (!minimalTile.equals(that.minimalTile)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return minimalTile.hashCode();
  }

  @Override
  public String toString() {
    return minimalTile.toString();
  }
}
