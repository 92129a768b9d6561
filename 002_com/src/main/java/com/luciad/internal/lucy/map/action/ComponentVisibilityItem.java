/*
 * Ties a toggle action's active flag to a component's visibility: activating shows the component,
 * deactivating hides it, and syncActiveWithVisibility pulls the flag back from the component. The
 * updating flag is false while this class itself changes visibility or listeners, and is reset in
 * a finally block.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.gui.BaseAction;

import java.awt.Component;
import java.awt.event.ComponentListener;

public class ComponentVisibilityItem extends BaseAction {

  private Component component;
  boolean updating = true;
  private boolean active = false;
  private final ComponentListener componentListener = new ModelHeightProviderFactoryWrapper(this);

  public ComponentVisibilityItem(Component component, String name) {
    setName(name);
    setDisplayName(getName());
    setComponent(component);
  }

  /**
   * The component to look at and make visible / invisible.
   */
  public void setComponent(Component component) {
    updating = false;
    try {
      if (this.component != null) {
        this.component.removeComponentListener(componentListener);
      }
      this.component = component;
      if (this.component != null) {
        // A newly set component takes the action's current state, so an active action shows it and
        // an inactive one hides it.
        component.setVisible(isActive());
        this.component.addComponentListener(componentListener);
        setEnabled(true);
      } else {
        setEnabled(false);
        setActive(false);
      }
    } finally {
      updating = true;
    }

  }

  final void syncActiveWithVisibility() {
    // A null component counts as hidden, so this deactivates the action.
    setActive(component != null && component.isVisible());
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    if (isActive() != active) {
      updating = false;
      try {
        if (component != null) {
          component.setVisible(active);
        }
        this.active = active;
        this.firePropertyChange("active", !active, active);
      } finally {
        updating = true;
      }
    }
  }
}
