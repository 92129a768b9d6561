package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;

import java.lang.ref.WeakReference;

/**
 * Weak map view listener, to keep map panes always consistent.  If the controller got gc'ed, this listener removes itself from the manager.
 */
class WeakMapPaneListener implements ILcyMapManagerListener {

  private WeakReference<MapPaneController> controller;


  public WeakMapPaneListener(MapPaneController aController) {
    controller = new WeakReference<MapPaneController>(aController);
  }

  @Override
  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    // Once the controller is collected, this listener removes itself on the next event. That
    // happens only when the source is a ILcyMapManager; otherwise it stays registered and does nothing.
    MapPaneController ctrl = controller.get();
    if (ctrl != null) {
      ctrl.mapManagerChanged(aEvent);
    } else if (aEvent.getSource() instanceof ILcyMapManager) {
      ((ILcyMapManager) aEvent.getSource()).removeMapManagerListener(this);
    }
  }
}
