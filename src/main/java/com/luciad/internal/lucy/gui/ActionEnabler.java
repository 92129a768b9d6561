/*
 * Enables or disables two actions together, using the Boolean carried by a "changesValid" property
 * change; other property names are ignored.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ActionEnabler implements PropertyChangeListener {

  final Action primaryAction;
  final AbstractAction secondaryAction;

  ActionEnabler(Action aPrimary, AbstractAction aSecondary) {
    primaryAction = aPrimary;
    secondaryAction = aSecondary;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    if ("changesValid".equals(aEvt.getPropertyName())) {
      // The new value must be a non-null Boolean; anything else throws before either action
      // changes.
      boolean state = ((Boolean) aEvt.getNewValue()).booleanValue();
      primaryAction.setEnabled(state);
      secondaryAction.setEnabled(state);
    }
  }
}
