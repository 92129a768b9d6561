/*
 * Keeps an identity map from each raster layer of a view to the paintable layer made for it,
 * filled first by the constructor's scan and then by the view's layered events. The map and the
 * disposed flag are guarded by the instance lock, while unregistering paintable layers and
 * invalidating the terrain layer happen outside it. dispose must be called to stop listening;
 * after it, no new paintable layers are made.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the raster layers of a view: each {@link TLspRasterLayer} of the view gets a
 * {@link RasterTerrainLayer} that paints it on the terrain, registered with the view for as long as
 * the raster layer is in it. A change in the raster layers (added, removed, moved) changes what is
 * draped on the terrain, so the terrain layer is invalidated.
 */
public class RasterLayerTracker implements ILcdLayeredListener {

  private final ILspView view;
  private final DrapingTerrainLayer terrainLayer;
  /**
   * Keyed by identity, so two distinct raster layers that are equal still get their own entries.
   */
  private final Map<TLspRasterLayer, RasterTerrainLayer> paintableLayers = new IdentityHashMap<TLspRasterLayer, RasterTerrainLayer>();
  /**
   * Set last in dispose and checked under the lock by addLayer, so an add event that arrives
   * during or after disposal makes nothing.
   */
  private boolean disposed;

  public RasterLayerTracker(ILspView aView, DrapingTerrainLayer aTerrainLayer) {
    view = aView;
    terrainLayer = aTerrainLayer;
    // The listener is added before the scan, so no layer added in between is missed; a layer seen
    // both ways is tracked once thanks to the containsKey check in addLayer.
    view.addLayeredListener(this);
    for (int i = 0; i < view.layerCount(); i++) {
      addLayer(view.getLayer(i));
    }
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    switch (aEvent.getID()) {
      case TLcdLayeredEvent.LAYER_ADDED:
        addLayer((ILspLayer) aEvent.getLayer());
        break;
      case TLcdLayeredEvent.LAYER_REMOVED:
        removeLayer((ILspLayer) aEvent.getLayer());
        break;
      case TLcdLayeredEvent.LAYER_MOVED:
        if (aEvent.getLayer() instanceof TLspRasterLayer) {
          terrainChanged();
        }
        break;
      case TLcdLayeredEvent.ALL_REMOVED:
        removeAll();
        break;
      default:
        break;
    }
  }

  /**
   * Returns the layer that paints the given raster layer of the view, or null when the raster layer
   * is not in the view.
   */
  public synchronized RasterTerrainLayer getPaintableRasterLayer(TLspRasterLayer aRasterLayer) {
    return paintableLayers.get(aRasterLayer);
  }

  /**
   * Stops following the view and unregisters all paintable raster layers.
   */
  public void dispose() {
    // The listener goes first, so no new event refills the map while it is being cleared.
    view.removeLayeredListener(this);
    removeAll();
    synchronized (this) {
      disposed = true;
    }
  }

  private void addLayer(ILspLayer aLayer) {
    if (!(aLayer instanceof TLspRasterLayer)) {
      return;
    }
    TLspRasterLayer rasterLayer = (TLspRasterLayer) aLayer;
    synchronized (this) {
      if (disposed || paintableLayers.containsKey(rasterLayer)) {
        return;
      }
      // The paintable layer registers itself with the view.
      paintableLayers.put(rasterLayer, new RasterTerrainLayer(rasterLayer, view));
    }
    terrainChanged();
  }

  private void removeLayer(ILspLayer aLayer) {
    if (!(aLayer instanceof TLspRasterLayer)) {
      return;
    }
    RasterTerrainLayer paintableLayer;
    synchronized (this) {
      // A layer that was never tracked gives null here, and the terrain is then left alone.
      paintableLayer = paintableLayers.remove(aLayer);
    }
    if (paintableLayer != null) {
      unregister(paintableLayer);
      terrainChanged();
    }
  }

  private void removeAll() {
    List<RasterTerrainLayer> removed;
    synchronized (this) {
      // The values are copied under the lock, so unregistering runs on a snapshot without holding
      // it.
      removed = new ArrayList<RasterTerrainLayer>(paintableLayers.values());
      paintableLayers.clear();
    }
    for (RasterTerrainLayer paintableLayer : removed) {
      unregister(paintableLayer);
    }
    // Clearing an already empty map does not invalidate the terrain.
    if (!removed.isEmpty()) {
      terrainChanged();
    }
  }

  private void unregister(RasterTerrainLayer aPaintableLayer) {
    // Unregistering happens only if the view is still among the paintable layer's views.
    if (aPaintableLayer.getCurrentViews().contains(view)) {
      aPaintableLayer.unregisterView(view);
    }
  }

  private void terrainChanged() {
    // The terrain layer may be null; then changes are only tracked, with nothing to invalidate.
    if (terrainLayer != null) {
      terrainLayer.invalidate();
    }
  }
}
