package com.luciad.internal.lucy.gui;

/**
 * Same as DeselectMapTask for the second event type. The map is found by identity in the manager's
 * list, and nothing happens if it has been removed.
 */
class DeselectMapComponentTask implements Runnable {
  final com.luciad.lucy.map.MapManagerEvent2 mapManager;
  final com.luciad.lucy.map.MapComponent2 mapComponent;
  final ActiveMapListener listener;

  DeselectMapComponentTask(ActiveMapListener aListener, com.luciad.lucy.map.MapManagerEvent2 aEvent, com.luciad.lucy.map.MapComponent2 aMapComponent) {
    listener = aListener;
    mapManager = aEvent;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    com.luciad.lucy.map.MapComponentManager tMapManager = (com.luciad.lucy.map.MapComponentManager) mapManager.getMapManager();
    for (int i = 0; i < tMapManager.getMapComponentCount(); ++i) {
      if (tMapManager.getMapComponent(i) == mapComponent) {
        listener.activeMapView.setActiveMapComponent(mapComponent);
        break;
      }
    }
  }
}
