package com.luciad.lucy.gui;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listens for a component being shown or hidden and asks the ActionBar host to refresh the
 * visibility of that component's parent container; events from a component without a parent are
 * ignored.
 */
class ComponentVisibilityListener
    extends ComponentAdapter {

  final ActionBar host;

  ComponentVisibilityListener(ActionBar host) {
    this.host = host;
  }

  public void componentHidden(ComponentEvent event) {
    notifyParent(event.getComponent());
  }

  public void componentShown(ComponentEvent event) {
    notifyParent(event.getComponent());
  }

  private void notifyParent(Component component) {
    if (component.getParent() != null) {
      host.refreshVisibility(component.getParent());
    }
  }
}
