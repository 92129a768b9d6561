package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Listener for property changes of a ValueChoice component.
 */
class WeakValueListener implements PropertyChangeListener {
  private WeakReference<ValueChoice> owner = null;

  /**
   * Creates a listener to a ValueChoice
   *
   * @param choice value choice.
   */
  public WeakValueListener(ValueChoice choice) {
    owner = new WeakReference<>(choice);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    ValueChoice choice = owner.get();
    // Removed under the event's property name, because ValueChoice registers this listener per
    // property name.
    if (choice == null) { // Target is cleaned up, remove this listener.
      ((ALcyProperties) evt.getSource()).removePropertyChangeListener(evt.getPropertyName(), this);
    } else {
      if (evt.getPropertyName().equals(choice.propertyName)) {
        // The stored value is re-read and snapped to the nearest choice instead of using the
        // event's new value.
        choice.setSelectedIndex(choice.indexOfNearest(choice.properties.getDouble(evt.getPropertyName(), choice.defaultValue)));
      }
      // This check is independent of the previous one, so both run if the two names are equal. A
      // missing enabled property counts as true.
      if (evt.getPropertyName().equals(choice.enabledPropertyName)) {
        choice.setEnabled(choice.properties.getBoolean(evt.getPropertyName(), true));
      }
    }
  }
}
