/*
 * Waits for a component to join a registered application pane: on each hierarchy change it
 * searches the manager's panes, and once one contains the component it runs the callback.
 */
package com.luciad.lucy.gui;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class PaneHierarchyListener implements HierarchyListener {
  final Component comp;
  final ApplicationPaneCallback callback;
  final ApplicationPaneManager manager;

  PaneHierarchyListener(ApplicationPaneManager manager, Component comp, ApplicationPaneCallback callback) {
    this.manager = manager;
    this.comp = comp;
    this.callback = callback;
  }

  @Override
  public void hierarchyChanged(HierarchyEvent aE) {
    ApplicationPane pane = manager.findPane(comp);
    if (pane != null) {
      // Unregisters before the callback runs, so the callback fires only once.
      comp.removeHierarchyListener(this);
      callback.applyOnApplicationPane(pane);
    }
  }
}
