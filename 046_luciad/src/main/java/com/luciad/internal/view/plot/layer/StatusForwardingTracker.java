/*
 * Reuses the terrain-layer status handling for a given terrain layer, but routes each status event
 * it produces to the owning plot layer's fireStatusEvent.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.view.grouping.TerrainLayerStatusHandler;
import com.luciad.util.StatusEvent;
import com.luciad.view.lightspeed.layer.ILspLayer;

class StatusForwardingTracker extends TerrainLayerStatusHandler {
  final PlotLayer owner;

  StatusForwardingTracker(PlotLayer aOwner, ILspLayer aTerrainLayer) {
    super(aTerrainLayer);
    owner = aOwner;
  }

  @Override
  protected void fireStatusEvent(StatusEvent<ILspLayer> aStatusEvent) {
    owner.fireStatusEvent(aStatusEvent);
  }
}
