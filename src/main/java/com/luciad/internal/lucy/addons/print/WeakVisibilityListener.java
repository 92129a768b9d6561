/*
 * Binds a component's visibility to a boolean property while holding the component only weakly,
 * and unregisters itself on the first event after the component is collected.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * A class to bind the visibility of a component to a property
 */
class WeakVisibilityListener implements PropertyChangeListener {

  private WeakReference<Component> componentRef = null;

  public WeakVisibilityListener(Component component) {
    componentRef = new WeakReference<Component>(component);
  }

  public void propertyChange(PropertyChangeEvent pEvent) {
    Component label = componentRef.get();
    if (label == null) {
      ((ALcyProperties) pEvent.getSource()).removePropertyChangeListener(pEvent.getPropertyName(), this);
    } else {
      // The current visibility is the default passed to getBoolean, used when the property yields
      // no boolean.
      label.setVisible(((ALcyProperties) pEvent.getSource()).getBoolean(pEvent.getPropertyName(), label.isVisible()));
    }
  }
}
