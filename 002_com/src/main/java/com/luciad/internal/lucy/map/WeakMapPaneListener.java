package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.MapLayers;
import com.luciad.lucy.map.MapManagerEvent2;
import com.luciad.lucy.map.MapViewListener;

import java.lang.ref.WeakReference;

/**
 * Weak map view listener, to keep map panes always consistent.  If the controller got gc'ed, this listener removes itself from the manager.
 */
class WeakMapPaneListener implements MapViewListener {

  private WeakReference<MapPaneController> controller;


  public WeakMapPaneListener(MapPaneController aController) {
    controller = new WeakReference<MapPaneController>(aController);
  }

  @Override
  public void mapManagerChanged(MapManagerEvent2 aEvent) {
    // Once the controller is collected, this listener removes itself on the next event. That
    // happens only when the source is a MapLayers; otherwise it stays registered and does nothing.
    MapPaneController ctrl = controller.get();
    if (ctrl != null) {
      ctrl.mapManagerChanged(aEvent);
    } else if (aEvent.getSource() instanceof MapLayers) {
      ((MapLayers) aEvent.getSource()).removeListener(this);
    }
  }
}
