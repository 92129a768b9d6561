/*
 * Generic-map counterpart of DeselectMapComponentTask, queued on the event dispatch thread when a
 * component is added.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;

class DeselectMapTask implements Runnable {
  final TLcyGenericMapManagerEvent mapManager;
  final ILcyGenericMapComponent mapComponent;
  final ActiveMapListener listener;

  DeselectMapTask(ActiveMapListener aListener, TLcyGenericMapManagerEvent aEvent, ILcyGenericMapComponent aMapComponent) {
    listener = aListener;
    mapManager = aEvent;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    // Membership is checked when the task runs, because the component may have been removed after
    // the event fired.
    if (mapManager.getMapManager().contains(mapComponent)) {
      listener.activeMapView.setActiveMapComponent(mapComponent);
    }
  }
}
