/*
 * Shows or hides a button to follow the "Visible" property of the action firing the event; the
 * source must be an ILcdAction or the cast fails.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

class VisibilityButtonListener implements PropertyChangeListener {

  final JButton button;

  VisibilityButtonListener(JButton button) {
    this.button = button;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    if ("Visible".equals(aEvt.getPropertyName())) {
      button.setVisible(ComponentLabels.isActionVisible((com.luciad.gui.ILcdAction) aEvt.getSource()));
    }
  }
}
