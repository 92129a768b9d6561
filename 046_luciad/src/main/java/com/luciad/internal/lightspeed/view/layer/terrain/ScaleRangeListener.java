/*
 * Passes a layer to the tracker's updateLayer whenever that layer reports a change to its map
 * scale range.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;

/**
 * Updates a layer in the tracker when its map scale range changes.
 */
class ScaleRangeListener implements ILspLayerStateListener {

  final TerrainLayerTracker controller;

  ScaleRangeListener(TerrainLayerTracker controller) {
    this.controller = controller;
  }

  @Override
  public void layerStateEvent(TLspLayerStateEvent aEvent) {
    TLspLayerStateEvent.Type type = aEvent.getType();
    // All other layer state types are ignored.
    if (type.equals(TLspLayerStateEvent.Type.MAP_SCALE_RANGE_CHANGED)) {
      controller.updateLayer(aEvent.getLayer());
    }
  }

  @Override
  public void layerPaintStateEvent(TLspLayerPaintStateEvent aStateChange) {
  }
}
