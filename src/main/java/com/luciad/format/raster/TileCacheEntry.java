/*
 * Holds one cached raster with a weak link to its source image, an eviction metric, its map key, a
 * byte size fixed at construction, and a time stamp. The time stamp comes from a counter shared by
 * all entries, and JaiTileCache refreshes it on each hit. A cleared owner reference marks the
 * entry for removal.
 */
package com.luciad.format.raster;

import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

import javax.media.jai.CachedTile;

class TileCacheEntry implements CachedTile {

  /**
   * Because the counter is shared, each touch gets a larger value than any earlier one across all
   * entries.
   */
  private static final AtomicLong timeStampCounter = new AtomicLong( );

  private Reference<RenderedImage> ownerRef;
  private Raster raster;
  private Object metric;
  private TileKey key;
  private long timeStamp;
  private long tileSize;

  TileCacheEntry( RenderedImage owner, Raster tile, Object metric, TileKey key ) {
    this.ownerRef = new WeakReference<RenderedImage>( owner );
    this.raster = tile;
    this.metric = ( metric == null ) ? TilePriority.defaultPriority : metric;
    this.key = key;
    touch();

    DataBuffer buf = this.raster.getDataBuffer();
    // The size in bytes is element bits / 8 × elements per bank × number of banks; for example,
    // one TYPE_INT bank of 65536 elements gives 4 × 65536 × 1 = 262144 bytes.
    this.tileSize = DataBuffer.getDataTypeSize(buf.getDataType()) / 8L * buf.getSize() * buf.getNumBanks();
  }

  public TileKey getKey() {
    return key;
  }

  public void touch() {
    this.timeStamp = timeStampCounter.incrementAndGet();
  }

  // ==================================================================================================================
  // CachedTile implementation
  //

  public int getAction() {
    // Always ignore
    return 0;
  }

  public RenderedImage getOwner() {
    return ownerRef.get();
  }

  public Raster getTile() {
    return raster;
  }

  public Object getTileCacheMetric() {
    return metric;
  }

  public long getTileTimeStamp() {
    return timeStamp;
  }

  public long getTileSize() {
    return tileSize;
  }

  public String toString() {
    return "Tile Entry [time:" + timeStamp + ", metric:" + metric + "]";
  }

}
