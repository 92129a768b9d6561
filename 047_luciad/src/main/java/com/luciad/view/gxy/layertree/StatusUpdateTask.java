/*
 * Applies a painter provider's status event on the Swing thread by updating the renderer's set of
 * providers still painting. It then refreshes the busy state of the layer mapped to that provider.
 * A provider with no mapped layer is still tracked but triggers no refresh.
 */
package com.luciad.view.gxy.layertree;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusSource;
import com.luciad.view.ILcdLayer;

/**
 * Forwards the painting progress to the renderer.
 */
class StatusUpdateTask implements Runnable {

  final StatusEvent status;
  final StatusForwarder listener;

  StatusUpdateTask(StatusForwarder aListener, StatusEvent aStatus) {
    listener = aListener;
    status = aStatus;
  }


  @Override
  public void run() {
    // The source is the key used in both the pending set and the layer map.
    StatusSource painterProvider = (StatusSource) status.getSource();
    //done painting
    if (status.getID() == 2) {
      listener.owner.pendingLayers.remove(painterProvider);
      final ILcdLayer layer = listener.owner.layerByPainter.get(painterProvider);
      if (layer != null) {
        listener.owner.refreshBusyState(layer);
      }
    }
    //started painting
    else if (status.getID() == 1) {
      listener.owner.pendingLayers.add(painterProvider);
      if (listener.owner.layerByPainter.get(painterProvider) != null) {
        listener.owner.refreshBusyState(listener.owner.layerByPainter.get(painterProvider));
      }
    }
  }
}
