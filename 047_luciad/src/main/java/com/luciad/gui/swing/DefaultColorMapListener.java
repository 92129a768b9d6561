/*
 * Refreshes the revert action's enabled state only when the "defaultColorMap" property changes,
 * because its availability depends only on whether a default map exists.
 */
package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DefaultColorMapListener implements PropertyChangeListener {
  final RevertDefaultColoringAction action;

  DefaultColorMapListener(RevertDefaultColoringAction action) {
    this.action = action;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if ("defaultColorMap".equals(evt.getPropertyName())) {
      action.updateEnabled();
    }
  }
}
