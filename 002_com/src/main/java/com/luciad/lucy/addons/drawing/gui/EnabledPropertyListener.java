/*
 * Keeps a DialogOpenAction's enabled state in step with a component by copying each new "enabled"
 * value onto the action.
 */
package com.luciad.lucy.addons.drawing.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EnabledPropertyListener implements PropertyChangeListener {
  final DialogOpenAction owner;

  EnabledPropertyListener(DialogOpenAction aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    owner.setEnabled((Boolean) aEvent.getNewValue());
  }
}
