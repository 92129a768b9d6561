/*
 * Keeps a header label and its separator enabled or disabled together with their panel by copying
 * each enabled property change onto both.
 */
package com.luciad.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JSeparator;

/**
 * Propagates changes of the "enabled" property to a label and a separator.
 */
class EnabledSyncListener
  implements PropertyChangeListener {
  private final JLabel label;
  private final JSeparator separator;

  public EnabledSyncListener(JLabel aLabel, JSeparator aSeparator) {
    label = aLabel;
    separator = aSeparator;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("enabled".equals(evt.getPropertyName())) {
      // The cast relies on enabled changes carrying a Boolean value.
      boolean newState = ((Boolean) evt.getNewValue()).booleanValue();
      label.setEnabled(newState);
      separator.setEnabled(newState);
    }
  }
}
