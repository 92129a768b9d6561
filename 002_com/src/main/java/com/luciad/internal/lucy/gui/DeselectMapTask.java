package com.luciad.internal.lucy.gui;

import com.luciad.lucy.map.MapComponent;
import com.luciad.lucy.map.MapManagerEvent;

/**
 * Makes the added map active only if its manager still contains it when the task runs.
 */
class DeselectMapTask implements Runnable {
  final MapManagerEvent mapManager;
  final MapComponent mapComponent;
  final ActiveMapListener listener;

  DeselectMapTask(ActiveMapListener aListener, MapManagerEvent aEvent, MapComponent aMapComponent) {
    listener = aListener;
    mapManager = aEvent;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    if (mapManager.getManager().contains(mapComponent)) {
      listener.activeMapView.setActiveMapComponent(mapComponent);
    }
  }
}
