/*
 * Disposes the owner's open application pane when the map view's active controller no longer
 * matches the owner's controller.
 */
package com.luciad.internal.lucy.map.contextmenu;

class ControllerCheckTask implements Runnable {
  final AppPaneController owner;

  ControllerCheckTask(AppPaneController aOwner) {
    owner = aOwner;
  }

  @Override
  public void run() {
    if (owner.mapView.getView().getController() != owner.controller && owner.appPane != null) {
      owner.appPane.disposeApp();
    }
  }
}
