/*
 * Queued on the event dispatch thread by ActiveMapListener when a map component is added; when
 * run, it makes that component the active map only if its manager still holds it.
 */
package com.luciad.internal.lucy.gui;

class DeselectMapComponentTask implements Runnable {
  final com.luciad.lucy.map.TLcyMapManagerEvent mapManager;
  final com.luciad.lucy.map.ILcyMapComponent mapComponent;
  final ActiveMapListener listener;

  DeselectMapComponentTask(ActiveMapListener aListener, com.luciad.lucy.map.TLcyMapManagerEvent aEvent, com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
    listener = aListener;
    mapManager = aEvent;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    com.luciad.lucy.map.TLcyMapManager tMapManager = (com.luciad.lucy.map.TLcyMapManager) mapManager.getMapManager();
    // The scan compares by identity, so a component removed before this task ran gives no match
    // and leaves the active map unchanged.
    for (int i = 0; i < tMapManager.getMapComponentCount(); ++i) {
      if (tMapManager.getMapComponent(i) == mapComponent) {
        listener.activeMapView.setActiveMapComponent(mapComponent);
        break;
      }
    }
  }
}
