/*
 * Turns a check box's item events into property change events for a fixed array of listeners, then
 * repaints the host's view when one is set.
 */
package com.luciad.internal.samples.common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CheckBoxItemListener implements ItemListener {
  final PropertyChangeListener[] listeners;
  final String propertyName;
  final FormSectionBuilder section;

  CheckBoxItemListener(FormSectionBuilder section, PropertyChangeListener[] listeners, String propertyName) {
    this.section = section;
    this.listeners = listeners;
    this.propertyName = propertyName;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    boolean newValue = e.getStateChange() == ItemEvent.SELECTED;
    for (PropertyChangeListener listener : listeners) {
      // The old value is taken as the negation of the new one, because a check box only moves
      // between two states.
      listener.propertyChange(new PropertyChangeEvent(this, propertyName, !newValue, newValue));
    }
    if (section.host.view != null) {
      section.host.view.repaint();
    }
  }
}
