/*
 * Refreshes the remove action's enabled state when the selected arrow index changes; a null
 * property name, which signals an unspecified change, is treated the same way.
 */
package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RemoveLevelListener implements PropertyChangeListener {
  final RemoveLevelAction action;

  RemoveLevelListener(RemoveLevelAction action) {
    this.action = action;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName() == null || "selectedArrowIndex".equals(evt.getPropertyName())) {
      action.updateEnabled();
    }
  }
}
