/*
 * Shows a component while any of a group of watched components is visible, holding all of them
 * only weakly. The state is computed at construction and again on each property change event.
 * After the bound component is collected, the next event makes the listener unregister itself.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * A class to bind the visibility of components. The component is visible when one of the watched components is visible.
 * Else it is hidden.
 */
public class WeakVisibilityGroupListener implements PropertyChangeListener {

  private WeakReference<Component> componentRef = null;
  /**
   * Watched components that have been collected count as hidden.
   */
  private WeakReference[] watchedComponents;

  public WeakVisibilityGroupListener(Component component, Component[] pWatchedComponents) {
    componentRef = new WeakReference<Component>(component);

    watchedComponents = new WeakReference[pWatchedComponents.length];
    for (int i = 0; i < pWatchedComponents.length; i++) {
      watchedComponents[i] = new WeakReference<Component>(pWatchedComponents[i]);
    }
    // Sets the initial visibility at once, before any property event arrives.
    component.setVisible(isVisible());
  }

  private boolean isVisible() {
    boolean result = false;
    // Stops at the first visible watched component; an empty array leaves the result false, hiding
    // the component.
    for (int i = 0; i < watchedComponents.length && !result; i++) {
      Component label = (Component) watchedComponents[i].get();
      result = label != null && label.isVisible();
    }
    return result;
  }

  public void propertyChange(PropertyChangeEvent pEvent) {
    Component label = componentRef.get();
    if (label == null) {
      ((ALcyProperties) pEvent.getSource()).removePropertyChangeListener(pEvent.getPropertyName(), this);
    } else {
      label.setVisible(isVisible());
    }
  }
}
