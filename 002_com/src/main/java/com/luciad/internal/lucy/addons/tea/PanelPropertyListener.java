/*
 * Activates the panel's link controller when an application pane is set and deactivates it when
 * the pane is cleared. createContent must have created the controller before such an event
 * arrives.
 */
package com.luciad.internal.lucy.addons.tea;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PanelPropertyListener implements PropertyChangeListener {

  final AbstractTeaPanel panel;

  PanelPropertyListener(AbstractTeaPanel panel) {
    this.panel = panel;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if ("applicationPane".equals(evt.getPropertyName())) {
      panel.linkController.setActive(evt.getNewValue() != null);
    }
  }

}
