/*
 * Keeps a tile's payload apart from a data-less TLcdEarthTile that holds its bounds, indices,
 * coverage, reference, format and creation date. Property and cache calls other than getData and
 * isOutDated are forwarded to that minimal tile. Equality, hash and text come from the minimal
 * tile alone, so tiles with equal minimal tiles are equal whatever data they carry. Subclasses
 * change what the minimal tile is by overriding createMinimalTile, which runs inside the
 * constructor before fData is assigned.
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
 * {@link ALcdEarthTile} that fully implements ILinEarthTile by delegating to a minimal tile without data.
 */
public class TLinEarthMinNoDataTile extends ALcdEarthTile implements ILinEarthTile {

  /**
   * Created once in the constructor and never replaced; getMinimalTile hands it out, so callers
   * can keep it while dropping this tile and its data.
   */
  private final TLcdEarthTile minimalTile;
  private final Object fData;

  public TLinEarthMinNoDataTile(ILcdBounds aBounds, Object aData, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat) {
    // Without an explicit date the current time is used. createMinimalTile is overridable and runs
    // before fData is set, so an override must not read this object's fields.
    minimalTile = createMinimalTile(aBounds, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, new Date());
    fData = aData;
  }

  public TLinEarthMinNoDataTile(ILcdBounds aBounds, Object aData, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Date aCreationDate) {
    minimalTile = createMinimalTile(aBounds, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);
    fData = aData;
  }

  protected TLcdEarthTile createMinimalTile(ILcdBounds aBounds, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Date aCreationDate) {
    // Null data leaves the payload only in fData.
    return new TLcdEarthTile(aBounds, null, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);
  }

  @Override
  public TLcdEarthTileFormat getDataFormat() {
    return minimalTile.getDataFormat();
  }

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
  public boolean isComplete() {
    // Completeness is read from the minimal tile; fData is not consulted.
    return minimalTile.isComplete();
  }

  @Override
  public float getCompleteness() {
    return minimalTile.getCompleteness();
  }

  @Override
  public Date getCreationDate() {
    return minimalTile.getCreationDate();
  }

  @Override
  public ALcdEarthTile getMinimalTile() {
    return minimalTile;
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // Cache entries live on the minimal tile, so they are shared with every holder of that minimal
    // tile and outlast this object.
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

  @Override
  public boolean isOutDated() {
    // Plain tiles never report themselves outdated; the derived subclass overrides this.
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // An exact class match is required, so a TLinEarthMinNoDataTile never equals a
    // TLinEarthMinNoDataDerivedTile even with matching minimal tiles.
    if (o == null || getClass() != o.getClass()) return false;

    TLinEarthMinNoDataTile that = (TLinEarthMinNoDataTile) o;

    // fData is not compared, so the same tile with different payloads compares equal; hashCode
    // follows the same rule.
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
