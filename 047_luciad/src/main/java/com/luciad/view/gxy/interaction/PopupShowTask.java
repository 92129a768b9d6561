/*
 * Shows the handler's shared popup menu at a precomputed point on the view component, then
 * requests focus; showPopup queues this task on the Swing thread once the menu is built.
 */
package com.luciad.view.gxy.interaction;

import java.awt.Component;

/**
 * A task that shows the selection popup menu at the given location.
 */
class PopupShowTask implements Runnable {

  final Component component;
  /**
   * Offsets are in the component's coordinate space, already shifted by the popup deltas.
   */
  final int popupX;
  final int popupY;
  final SwingPopupSelectionHandler popupHandler;

  PopupShowTask(SwingPopupSelectionHandler handler, Component component, int x, int y) {
    this.popupHandler = handler;
    this.component = component;
    this.popupX = x;
    this.popupY = y;
  }

  @Override
  public void run() {
    popupHandler.popupMenu.show(component, popupX, popupY);
    component.requestFocus();
    popupHandler.popupMenu.requestFocus();
  }
}
