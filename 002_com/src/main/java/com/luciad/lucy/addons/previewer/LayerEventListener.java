/*
 * Keeps the previewer's bookkeeping in step with layer changes in its main view, ignoring events
 * during workspace decoding.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.view.ILcdLayer;
import com.luciad.view.LayeredStateEvent;
import com.luciad.view.LayeredStateListener;

class LayerEventListener implements LayeredStateListener {

  final SimulatorPreviewer previewer;

  LayerEventListener(SimulatorPreviewer aPreviewer) {
    previewer = aPreviewer;
  }

  @Override
  public void layeredStateChanged(LayeredStateEvent aLayeredStateEvent) {
    if (previewer.workspace.getWorkspaceState().isDecoding()) {
      //This happens during a decoding step.
      return;
    }

    // The previewer raises updating around its own layer adds and removes, so those changes don't
    // feed back here.
    if (previewer.updating || !previewer.addOn.isApplicationPaneActive()) {
      return;
    }
    switch (aLayeredStateEvent.getID()) {
      // For event ID 5, drop the event's layer from whichever track-layer list holds it.
      case 5:
        ILcdLayer layer = aLayeredStateEvent.getLayer();
        if (previewer.containsTrackLayer(layer)) {
          previewer.removeTrackLayer(layer);
        }
        break;
      // Event ID 17 clears all pairs without queuing track-layer removal.
      case 17:
        previewer.removeAll(false);
        break;
    }
  }
}
