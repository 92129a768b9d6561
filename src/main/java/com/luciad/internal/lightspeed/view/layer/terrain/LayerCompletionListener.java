/*
 * Merges the completeness status of several layers into one status that is fired on a raster
 * layer. Each event updates the entry for its source in a weak map, and the combined state is the
 * logical AND of all entries. The raster layer receives an event with ID 1 when that state turns
 * incomplete and ID 2 when it turns complete again.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;

import java.util.WeakHashMap;

class LayerCompletionListener implements ILcdStatusListener<ILspLayer> {

  private final TLspRasterLayer rasterLayer;
  /**
   * Weak keys let an entry vanish once its source is no longer referenced elsewhere, which removes
   * that source from the combined state.
   */
  private final WeakHashMap<Object, Boolean> layerCompleteness = new WeakHashMap<Object, Boolean>();
  /**
   * Starts true, so the first event that marks any source incomplete fires ID 1.
   */
  private boolean complete = true;

  public LayerCompletionListener(TLspRasterLayer aRasterLayer) {
    rasterLayer = aRasterLayer;
  }

  @Override
  public void statusChanged(TLcdStatusEvent<ILspLayer> aEvent) {
    boolean currComplete;

    switch (aEvent.getID()) {
      case 1:
        currComplete = false;
        break;
      case 2:
        currComplete = true;
        break;
      default:
        // Other event IDs leave the source's state unchanged and treat an unseen source as
        // complete.
        currComplete = !layerCompleteness.containsKey(aEvent.getSource()) || layerCompleteness.get(aEvent.getSource());
    }

    layerCompleteness.put(aEvent.getSource(), currComplete);

    boolean newComplete = true;
    for (Boolean compl : layerCompleteness.values()) {
      newComplete &= compl;
    }

    boolean oldComplete = this.complete;
    this.complete = newComplete;

    // Only fire an event on the raster layer when the combined completeness changes
    if (oldComplete && !newComplete) {
      rasterLayer.fireStatusEvent(new TLcdStatusEvent<ILspLayer>(rasterLayer, 1, ""));
    } else if (!oldComplete && newComplete) {
      rasterLayer.fireStatusEvent(new TLcdStatusEvent<ILspLayer>(rasterLayer, 2, ""));
    }
  }

}
