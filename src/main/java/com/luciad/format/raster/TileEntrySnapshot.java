/*
 * Wraps a cache entry for sorting, freezing its time stamp at construction while every other value
 * is still read live from the entry.
 */
package com.luciad.format.raster;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;

import javax.media.jai.CachedTile;

class TileEntrySnapshot implements CachedTile {
  private final TileCacheEntry entry;
  private final long timeStamp;

  TileEntrySnapshot( TileCacheEntry entry ) {
    this.entry = entry;
    // Freezing the time stamp keeps comparisons stable if a concurrent cache hit touches the entry
    // while Collections.sort is running.
    this.timeStamp = entry.getTileTimeStamp();
  }

  public RenderedImage getOwner() {
    return entry.getOwner();
  }

  public Raster getTile() {
    return entry.getTile();
  }

  public Object getTileCacheMetric() {
    return entry.getTileCacheMetric();
  }

  public long getTileTimeStamp() {
    // the time stamp as it was when this snapshot was taken
    return timeStamp;
  }

  public long getTileSize() {
    return entry.getTileSize();
  }

  public int getAction() {
    return 0;
  }

  public TileKey getKey() {
    return entry.getKey();
  }

}
