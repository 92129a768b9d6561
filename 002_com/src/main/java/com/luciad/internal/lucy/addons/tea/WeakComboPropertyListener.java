package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Pushes property changes into an ObjectComboBox. It holds the combo box only weakly, so being
 * registered on a longer-lived properties object does not keep the combo box alive.
 */
class WeakComboPropertyListener implements PropertyChangeListener {

  // A weak reference to the owner ObjectComboBox
  private WeakReference owner = null;

  /**
   * Constructs with a given ObjectComboBox.
   */
  public WeakComboPropertyListener(ObjectComboBox owner) {
    this.owner = new WeakReference(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    ObjectComboBox combo = (ObjectComboBox) owner.get();
    // Removal uses the event's source and property name. This relies on those being the properties
    // object and name this listener was registered under.
    if (combo == null) {
      // The ObjectComboBox has been garbage collected, so [this] can also be
      // collected at the next GC.  As a convenience, remove this
      // PropertyChangeListener
      ((ALcyProperties) e.getSource()).removePropertyChangeListener(e
          .getPropertyName(), this);

    } else {
      // The owner ObjectComboBox still exists, so update its currently
      // selected value with the new value from the property.

      // First, remove the ItemListener, since we don't want itemStateChanged
      // to get called since the external value has changed.
      combo.removeItemListener(combo.itemListener);

      // Now, set the selected item.
      combo.setSelectedItem(combo.properties.get(
          e.getPropertyName(), combo.defaultValue, combo.valueClass));

      // Add the ItemListener again.
      combo.addItemListener(combo.itemListener);
    }
  }
}
