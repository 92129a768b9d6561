package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.util.collection.NotifyingMap;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

/**
 * Removes the tracker's listeners from a layer and disposes its tile set holder when the entry is removed.
 */
class TileSetRemover extends NotifyingMap<CachedRasterLayer, TileSetHolder> {

  final TerrainLayerTracker controller;

  TileSetRemover(TerrainLayerTracker controller) {
    this.controller = controller;
  }

  /**
   * A null key skips the listener removal, but the holder is still disposed, so aHolder must not
   * be null.
   */
  protected void disposeEntry(Object aKey, TileSetHolder aHolder) {
    if (aKey != null) {
      CachedRasterLayer layer = (CachedRasterLayer) aKey;
      layer.removePropertyChangeListener(controller.propertyListener);
      layer.removeLayerStateListener(controller.layerStateListener);
    }
    aHolder.dispose();
  }

  /**
   * Called for each removed entry; the value must be a TileSetHolder.
   */
  protected void onRemove(Object aObject, Object aValue) {
    disposeEntry(aObject, (TileSetHolder) aValue);
  }
}
