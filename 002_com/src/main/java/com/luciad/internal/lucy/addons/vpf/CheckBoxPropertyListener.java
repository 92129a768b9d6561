/*
 * Turns a checkbox item state change into a property change event and hands it to the options
 * panel's shared dispatcher, creating that dispatcher first if no listener has been added yet.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.events.PropertyChangeDispatcher;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JCheckBox;

/**
 * Listener class for the checkboxes.
 * Fires a property change event from an item state change event.
 */
class CheckBoxPropertyListener implements ItemListener {

  private String propertyName;
  final VpfOptionsPanel optionsPanel;

  public CheckBoxPropertyListener(VpfOptionsPanel aPanel, String aPropertyName) {
    optionsPanel = aPanel;
    propertyName = aPropertyName;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    JCheckBox checkBox = (JCheckBox) aEvent.getSource();
    // The old value is the opposite of the current selection because a checkbox only toggles;
    // selecting gives old FALSE, new TRUE, and the event source is this listener rather than the
    // checkbox.
    PropertyChangeEvent pce =
            new PropertyChangeEvent(this, propertyName, (!checkBox.isSelected()) ? Boolean.TRUE : Boolean.FALSE,
                                    checkBox.isSelected() ? Boolean.TRUE : Boolean.FALSE);
    // VpfOptionsPanel.addPropertyChangeListener creates the same dispatcher lazily, so whichever
    // runs first creates it.
    if (optionsPanel.propertyChangeSupport == null) {
      optionsPanel.propertyChangeSupport = new PropertyChangeDispatcher();
    }
    optionsPanel.propertyChangeSupport.dispatchEvent(pce);
  }
}
