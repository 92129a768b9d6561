/*
 * Reports a button group's selection changes as property change events. All buttons of one group
 * share the reference holding the last selected value, and each listener reports its own button's
 * value. Only SELECTED events are handled, so the group's matching DESELECTED event is ignored and
 * each switch produces one event.
 */
package com.luciad.internal.samples.common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicReference;

class RadioItemListener implements ItemListener {
  final PropertyChangeListener[] listeners;
  final String propertyName;
  final AtomicReference reference;
  final Object value;
  final FormSectionBuilder section;

  RadioItemListener(FormSectionBuilder section, PropertyChangeListener[] listeners, String propertyName, AtomicReference oldValue, Object value) {
    this.section = section;
    this.listeners = listeners;
    this.propertyName = propertyName;
    this.reference = oldValue;
    this.value = value;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    boolean selected = e.getStateChange() == ItemEvent.SELECTED;
    if (selected) {
      if (listeners != null) {
        for (PropertyChangeListener listener : listeners) {
          // The old value comes from the shared reference, so it is whichever button of the group
          // was selected before this one.
          listener.propertyChange(new PropertyChangeEvent(this, propertyName, reference.get(), value));
        }
      }
      // The shared reference is updated only after notifying, so every listener sees the previous
      // value as old.
      reference.set(value);
      if (section.host.view != null) {
        section.host.view.repaint();
      }
    }
  }
}
