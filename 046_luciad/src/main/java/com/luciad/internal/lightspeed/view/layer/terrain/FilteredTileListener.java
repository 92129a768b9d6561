/*
 * Wraps a caller's listener for asynchronous tile production: each produced tile first passes
 * through the producer's colour filter, and failures are forwarded unchanged. The producer is held
 * only weakly, so pending requests do not keep it alive.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.RectifiedBounds;
import com.luciad.earth.tileset.TileContext;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TileListener;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;

/**
 * Listener that applies the color filter of the wrapped <code>FilteredTileProducer</code> to produced tiles
 * before passing them on to its delegate.
 */
class FilteredTileListener implements TileListener {

  private final WeakReference<FilteredTileProducer> filterRef;
  private final TileListener delegate;

  FilteredTileListener(WeakReference<FilteredTileProducer> filterRef, TileListener delegate) {
    this.filterRef = filterRef;
    this.delegate = delegate;
  }

  @Override
  public void tileProduced(TLcdEarthTile aProducedEntry, Object aBusyObject) {
    FilteredTileProducer filteredProducer = filterRef.get();
    // Once the producer has been garbage-collected its filter can no longer run, so the tile is
    // not delivered unfiltered; the delegate is told it failed, with the reason text and no
    // exception.
    if(filteredProducer == null) {
      delegate.tileFailed(aProducedEntry.getLevel(), aProducedEntry.getTileY(), aProducedEntry.getTileX(), aProducedEntry.getContext(), aProducedEntry.getGeoReference(), aProducedEntry.getRectifiedBounds(), aBusyObject,  "TileSet GC'd", null);
      return;
    }

    delegate.tileProduced(filteredProducer.applyColorFilter(aProducedEntry), aBusyObject);
  }

  @Override
  public void tileFailed(int aLevel, long aRow, long aColumn, TileContext aThread, ILcdGeoReference aReference, RectifiedBounds aRectifiedBounds, Object aBusyObject, String aReason, Exception exception) {
    delegate.tileFailed(aLevel, aRow, aColumn, aThread, aReference, aRectifiedBounds, aBusyObject, aReason, exception);
  }
}
