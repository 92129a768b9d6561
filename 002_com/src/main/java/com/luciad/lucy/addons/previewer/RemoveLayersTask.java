/*
 * Removes the given layers from the previewer's main view with updating raised, so its layer
 * listener ignores these removals.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.view.ILcdLayer;

import java.util.List;

class RemoveLayersTask implements Runnable {
  final List layers;
  final SimulatorPreviewer previewer;

  RemoveLayersTask(SimulatorPreviewer aPreviewer, List aList) {
    previewer = aPreviewer;
    layers = aList;
  }

  @Override
  public void run() {
    boolean oldUpdating = previewer.updating;
    previewer.updating = true;
    try {
      for (Object o : layers) {
        ILcdLayer trackLayer = (ILcdLayer) o;
        previewer.mapComponent.getMainView().getLayers().removeLayer(trackLayer);
      }
    }
    finally {
      // Restores the earlier value rather than clearing it, so an enclosing update keeps the flag
      // raised.
      previewer.updating = oldUpdating;
    }
  }
}
