/*
 * Mutable lookup key naming one tile by mosaic, level and tile column and row. setValues can be
 * called again to reuse the key, and it caches the hash. createKey turns the key into a
 * WeakMosaicTileImageKey that holds the mosaic only through a reference on the given queue. The
 * two key types compare equal to each other, so a lookup with this key finds an entry stored under
 * the weak one.
 */
package com.luciad.internal.imaging.engine;

import com.luciad.imaging.Mosaic;
import com.luciad.internal.util.cache.KeyedReference;
import com.luciad.internal.util.cache.ReferenceEntries;
import com.luciad.internal.util.cache.ReferenceKeyFactory;

import java.lang.ref.ReferenceQueue;

/**
 * Key used for the Mosaic image map.
 */
public class MosaicTileImageKey implements ReferenceKeyFactory {

  Mosaic mosaic;
  int level;
  long tileX;
  long tileY;
  /**
   * Computed by setValues from the values passed at that time; hashCode returns it, and both key
   * types compare it first in equals.
   */
  int hash;

  public MosaicTileImageKey() {
  }

  public MosaicTileImageKey(Mosaic aMosaic, int aLevel, long aTileX, long aTileY) {
    setValues(aMosaic, aLevel, aTileX, aTileY);
  }

  public void setValues(Mosaic aMosaic, int aLevel, long aTileX, long aTileY) {
    mosaic = aMosaic;
    level = aLevel;
    tileX = aTileX;
    tileY = aTileY;
    hash = computeHash( aMosaic, aLevel, aTileX, aTileY );
  }

  /**
   * Drops only the mosaic so a reused key stops keeping it reachable; level, tile indices and hash
   * stay until the next setValues.
   */
  public void clear() {
    mosaic = null;
  }

  @Override
  public Object createKey(ReferenceQueue<Object> aReferenceQueue) {
    return new WeakMosaicTileImageKey( this, aReferenceQueue );
  }

  public Mosaic getMosaic() {
    return mosaic;
  }

  public int getLevel() {
    return level;
  }

  public long getTileX() {
    return tileX;
  }

  public long getTileY() {
    return tileY;
  }

  @Override
  public boolean equals(Object o) {
    if ( this == o ) {
      return true;
    } else if ( o instanceof MosaicTileImageKey ) {
      MosaicTileImageKey other = (MosaicTileImageKey) o;
      return hash == other.hash && level == other.level && tileX == other.tileX && tileY == other.tileY && mosaic.equals( other.mosaic );
    } else if ( o instanceof WeakMosaicTileImageKey ) {
      WeakMosaicTileImageKey other = (WeakMosaicTileImageKey) o;
      return hash == other.hash && level == other.level && tileX == other.tileX && tileY == other.tileY &&
             ReferenceEntries.nullSafeEquals( mosaic, other.mosaicRef.getReferent() );
    } else if ( o instanceof KeyedReference ) {
      return equals( ((KeyedReference) o).getKey() );
    } else {
      return false;
    }
  }

  /**
   * Uses the usual 31 multiplier and folds each long to an int by xoring its halves. With mosaic
   * hash 1, level 2 and tiles 5 and 7 the steps give 33, then 1028, then 31875. aMosaic must not
   * be null.
   */
  private static int computeHash(Mosaic aMosaic, int aLevel, long aTileX, long aTileY) {
    int result = aMosaic.hashCode();
    result = 31 * result + aLevel;
    result = 31 * result + (int) (aTileX ^ (aTileX >>> 32));
    result = 31 * result + (int) (aTileY ^ (aTileY >>> 32));
    return result;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    return "MosaicTileImageKey{" +
           "Mosaic=" + mosaic +
           "Level=" + level +
           ", TileX=" + tileX +
           ", TileY=" + tileY +
           "}";
  }
}
