/*
 * Merges status events from several sources into one readiness state for a cached raster layer,
 * and fires a layer status event only when that combined state flips.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.util.StatusEvent;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.util.WeakHashMap;

class LayerStatusAggregator implements ILcdStatusListener<ILspLayer> {

  private final CachedRasterLayer layer;
  /**
   * Keys are held weakly, so a source that is garbage-collected drops out of the combined state.
   */
  private final WeakHashMap<Object, Boolean> sourceStates = new WeakHashMap<Object, Boolean>();
  private boolean ready = true;

  public LayerStatusAggregator(CachedRasterLayer aLayer) {
    layer = aLayer;
  }

  @Override
  public void statusChanged(StatusEvent<ILspLayer> aEvent) {
    boolean newState;
    switch (aEvent.getID()) {
      case 1:
        newState = false;
        break;
      case 2:
        newState = true;
        break;
      default:
        // Unknown status: keep the last known state of this source, ready if none
        newState = !sourceStates.containsKey(aEvent.getSource()) || sourceStates.get(aEvent.getSource());
        break;
    }
    sourceStates.put(aEvent.getSource(), newState);

    // The layer counts as ready only when every recorded source is ready, and as ready when there
    // are no sources; for example, source A ready and source B sending ID 1 give false.
    boolean newOverallState = true;
    for (Boolean value : sourceStates.values()) {
      newOverallState &= value;
    }

    boolean oldOverallState = ready;
    ready = newOverallState;

    // Only transitions fire: going from ready to not ready fires ID 1 on the layer, the reverse
    // fires ID 2, and a repeated identical state fires nothing.
    if (oldOverallState && !newOverallState) {
      layer.fireStatusEvent(new StatusEvent(layer, 1, ""));
    } else if (!oldOverallState && newOverallState) {
      layer.fireStatusEvent(new StatusEvent(layer, 2, ""));
    }
  }

}
