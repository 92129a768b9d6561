/*
 * Relays the pane's disposing notification to the ApplicationPaneTool so its hook runs, its pane
 * is cleared and the settable reports inactive.
 */
package com.luciad.lucy.gui;

import java.util.EventObject;

class ApplicationPaneOwner implements com.luciad.lucy.gui.ILcyApplicationPaneOwner {
  final ApplicationPaneTool owner;
  ApplicationPaneOwner(ApplicationPaneTool aOwner) {
    owner = aOwner;
  }

  @Override
  public void applicationPaneDisposing(EventObject e) {
    // Ignored once the pane is cleared; clearing comes before the event so listeners already see
    // isActive() as false.
    if (owner.getApplicationPane() != null) {
      owner.applicationPaneDisposing();
      owner.setApplicationPane(null);
      // inform the listeners of the settable that it is no longer active
      owner.activeSettable.firePropertyChange("active", Boolean.TRUE, Boolean.FALSE);
    }
  }

  @Override
  public String toString() {
    return owner + "->PaneOwner";
  }
}
