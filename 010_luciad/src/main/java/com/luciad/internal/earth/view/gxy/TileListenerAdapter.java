/*
 * Turns tile-set load notifications into TileCallback calls: a ready tile is reported as a
 * TileEntry, and a failure is reduced to its level, coordinates and cause. Equality depends only
 * on the wrapped callback, so adapters created separately for the same callback compare equal.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.internal.view.gxy.raster.tiled.source.TileCallback;
import com.luciad.internal.view.gxy.raster.tiled.source.TileEntry;
import com.luciad.reference.ILcdGeoReference;

class TileListenerAdapter implements TileListener {

  /**
   * The entry being refreshed, or null when the adapter serves a new tile request.
   */
  private final TileEntry cachedTile;
  private final TileCallback listener;

  public TileListenerAdapter(TileCallback aListener) {
    this(null, aListener);
  }

  public TileListenerAdapter(TileEntry aCachedTile, TileCallback aListener) {
    cachedTile = aCachedTile;
    listener = aListener;
  }

  @Override
  public void tileReady(Tile aTile, Object o) {
    // This is an identity check: when the refreshed tile object itself comes back, the existing
    // entry is reported instead of a newly wrapped one.
    if (cachedTile != null && cachedTile.getTile() == aTile){
      listener.tileLoaded(cachedTile);
    } else {
      listener.tileLoaded(new TileEntry(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile));
    }
  }

  @Override
  public void tileFailed(int aLevel, long aTileX, long aTileY, TileSetCoverage aTileSetCoverage, ILcdGeoReference aGeoReference, TileDescriptor aTileDescriptor, Object anUserObject, String aFailureInfo, Exception aCause) {
    listener.tileLoadFailed(aLevel, aTileX, aTileY, aCause);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TileListenerAdapter)) return false;

    TileListenerAdapter that = (TileListenerAdapter) o;

    // cachedTile is ignored both here and in hashCode, which keeps the two consistent with each
    // other.
    if (!listener.equals(that.listener)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return listener.hashCode();
  }
}
