/*
 * Stored form of a tile key. It copies level, tile indices and the cached hash from a
 * MosaicTileImageKey and holds the mosaic only through a KeyedReference tied to a reference queue.
 * Because the hash is copied rather than recomputed, it does not depend on the mosaic still being
 * reachable. equals accepts either key type, or a KeyedReference, which it compares through its
 * key.
 */
package com.luciad.internal.imaging.engine;

import com.luciad.imaging.Mosaic;
import com.luciad.internal.util.cache.KeyedReference;
import com.luciad.internal.util.cache.ReferenceEntries;

import java.lang.ref.ReferenceQueue;

/**
 * Weak reference key used for the Mosaic image map.
 */
class WeakMosaicTileImageKey {

  final KeyedReference<WeakMosaicTileImageKey, Mosaic> mosaicRef;
  final int level;
  final long tileX;
  final long tileY;
  final int hash;

  public WeakMosaicTileImageKey(MosaicTileImageKey aKey, ReferenceQueue<Object> aReferenceQueue) {
    // This weak key is given as the reference's key, so a reference taken from the queue can lead
    // back to it.
    mosaicRef = ReferenceEntries.create( aKey.mosaic, this, aReferenceQueue );
    level = aKey.level;
    tileX = aKey.tileX;
    tileY = aKey.tileY;
    hash = aKey.hash;
  }

  @Override
  public boolean equals(Object o) {
    if ( this == o ) {
      return true;
    } else if ( o instanceof MosaicTileImageKey ) {
      MosaicTileImageKey other = (MosaicTileImageKey) o;
      return hash == other.hash && level == other.level && tileX == other.tileX && tileY == other.tileY &&
             ReferenceEntries.nullSafeEquals( mosaicRef.getReferent(), other.mosaic );
    } else if ( o instanceof WeakMosaicTileImageKey ) {
      WeakMosaicTileImageKey other = (WeakMosaicTileImageKey) o;
      return hash == other.hash && level == other.level && tileX == other.tileX && tileY == other.tileY &&
             ReferenceEntries.sameReferent( mosaicRef, other.mosaicRef );
    } else if ( o instanceof KeyedReference ) {
      return equals( ((KeyedReference) o).getKey() );
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    return "MosaicTileImageKey.Weak{" +
           "Mosaic=" + mosaicRef.getReferent() +
           "Level=" + level +
           ", TileX=" + tileX +
           ", TileY=" + tileY +
           "}";
  }
}
