package com.luciad.earth.tileset;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdCache;

import java.util.Date;

/**
 * Implementation of ALcdEarthTile.
 * <p/>
 * <p>You can use the property cache, for example, to cache expensive calculations.
 * With the {@link #insertIntoCache(Object, Object)} method, an object can be cached with a given key.
 * <p/>
 * <p>If objects are set in the cache, make sure they are thread safe.
 * Objects can be retrieved with the {@link #getCachedObject(Object)} method.</p>
 *
 */
public class TLcdEarthTile extends ALcdEarthTile {

  /**
   * All tile fields are final, so a tile's identity never changes. Only the lazily created cache
   * can change.
   */
  private final Object fData;

  private final ILcdBounds fBounds;

  private final ILcdGeoReference fGeoReference;

  private final int level;

  private final long fTileX;

  private final long fTileY;

  private final ILcdEarthTileSetCoverage coverage;

  private final TLcdEarthTileFormat format;

  private final Date creationDate;

  /**
   * The cache for additional properties. Initialized at first usage.
   */
  private TLcdCache cache;

  /**
   * Creates an earth-tile with the provided according arguments.
   * @param aBounds    the bounds of the data in the tile.
   * @param aData      the data in the tile.
   * @param aLevel     the level of the tile.
   * @param aTileX    the column index of the tile.
   * @param aTileY    the row index of the tile.
   * @param aCoverage  the coverage of the tile.
   * @param aGeoReference the geo-reference in which this tile is contained.
   * @param aDataFormat the format of the given <code>aData</code>
   */
  public TLcdEarthTile(ILcdBounds aBounds,
                       Object aData,
                       int aLevel,
                       long aTileX,
                       long aTileY,
                       ILcdEarthTileSetCoverage aCoverage,
                       ILcdGeoReference aGeoReference, TLcdEarthTileFormat aDataFormat) {
    // The creation date is set to the moment of construction.
    this(aBounds, aData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aDataFormat, new Date());
  }

  /**
   * Creates an earth-tile with the provided according arguments.
   * @param aBounds    the bounds of the data in the tile.
   * @param aData      the data in the tile.
   * @param aLevel     the level of the tile.
   * @param aTileX    the column index of the tile.
   * @param aTileY    the row index of the tile.
   * @param aCoverage  the coverage of the tile.
   * @param aGeoReference the geo-reference in which this tile is contained.
   * @param aDataFormat the format of the given <code>aData</code>
   * @param aCreationDate the creation date or <code>null</code> if not known
   */
  public TLcdEarthTile(ILcdBounds aBounds,
                       Object aData,
                       int aLevel,
                       long aTileX,
                       long aTileY,
                       ILcdEarthTileSetCoverage aCoverage,
                       ILcdGeoReference aGeoReference, TLcdEarthTileFormat aDataFormat, Date aCreationDate) {
    fBounds = aBounds;
    fData = aData;
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;
    coverage = aCoverage;
    fGeoReference = aGeoReference;
    format = aDataFormat;
    creationDate = aCreationDate;
  }

  public TLcdEarthTileFormat getDataFormat() {
    return format;
  }

  public Object getData() {
    return fData;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public int getLevel() {
    return level;
  }

  public long getTileX() {
    return fTileX;
  }

  public long getTileY() {
    return fTileY;
  }

  public ILcdEarthTileSetCoverage getTileSetCoverage() {
    return coverage;
  }

  public ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  public boolean isComplete() {
    // This tile always reports itself as complete. A subclass that overrides getCompleteness
    // changes this result too.
    return getCompleteness() >= 1.0f;
  }

  public float getCompleteness() {
    return 1.0f;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLcdEarthTile that = (TLcdEarthTile) o;

    if (level != that.level) return false;
    if (fTileX != that.fTileX) return false;
    if (fTileY != that.fTileY) return false;
    // Coverage, format and geo-reference must not be null on a tile that gets compared, or this
    // throws a NullPointerException. Bounds and data play no part in equality.
    if (!coverage.equals(that.coverage)) return false;
    if (!format.equals(that.format)) return false;
    if (!fGeoReference.equals(that.fGeoReference)) return false;
    if (creationDate != null ? !creationDate.equals(that.creationDate) : that.creationDate != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // The hash uses only level, x, y and coverage, a subset of the fields equals compares, so
    // equal tiles always get equal hashes.
    int result = level;
    // This folds the 64-bit index into 32 bits, the same way Long.hashCode does.
    result = 31 * result + (int) (fTileX ^ (fTileX >>> 32));
    result = 31 * result + (int) (fTileY ^ (fTileY >>> 32));
    result = 31 * result + coverage.hashCode();
    return result;
  }

  public String toString() {
    return "TLcdEarthTile{" +
           "Level=" + level +
           ", TileX=" + fTileX +
           ", TileY=" + fTileY +
           ", Coverage=" + coverage +
           '}';
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      // The cache is created only on first insert, so tiles that never cache anything carry no
      // cache object.
      cache = new TLcdCache(true, false);
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // Dropping an empty cache returns the tile to its uncreated state, which frees the memory.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
  }
}
