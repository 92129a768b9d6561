/*
 * Turns styler change notifications into STYLER_CHANGED paint-state events for the layer state
 * listener of a terrain tile set, and holds the terrain and the layer only weakly. Once either has
 * been collected, the forwarder detaches itself from the styler that sent the event.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

import java.lang.ref.WeakReference;

class StyleChangeForwarder implements ILspStyleChangeListener {

  private final WeakReference<TerrainTileSet2> terrainRef;
  private final WeakReference<CachedRasterLayer> layerRef;
  private final TLspPaintRepresentationState paintState;

  public StyleChangeForwarder(TerrainTileSet2 aTerrain, CachedRasterLayer aLayer, TLspPaintRepresentationState aPaintState) {
    paintState = aPaintState;
    terrainRef = new WeakReference<TerrainTileSet2>(aTerrain);
    layerRef = new WeakReference<CachedRasterLayer>(aLayer);
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    TerrainTileSet2 tediousTerrain = terrainRef.get();
    CachedRasterLayer layer = layerRef.get();
    if (tediousTerrain != null && layer != null) {
      // The event passes the layer's current styler for the fixed paint state as both the old and
      // the new styler.
      tediousTerrain.layerStateListener.layerPaintStateEvent(new TLspLayerPaintStateEvent(layer, TLspLayerPaintStateEvent.Type.STYLER_CHANGED, paintState, layer.getStyler(paintState), layer.getStyler(paintState)));
    } else {
      // Clearing both references and removing this listener from the sending styler stops any
      // further forwarding attempts.
      terrainRef.clear();
      layerRef.clear();
      if (aEvent.getStyler() != null) {
        aEvent.getStyler().removeStyleChangeListener(this);
      }
    }
  }

}
