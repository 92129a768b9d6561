/*
 * Keeps an active settable and an AWT component's visibility in step both ways: setActive shows or
 * hides the component, and the component listener turns outside show or hide events into setActive
 * calls. The updating flag is false while this class itself changes visibility, so the listener
 * ignores those echoes. Without a component the settable is disabled and inactive.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.gui.ALcyActiveSettable;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class ComponentActiveSettable extends ALcyActiveSettable {
  private Component component;
  /**
   * True means component events are synced; setComponent and setActive clear it around their own
   * changes.
   */
  private boolean updating = true;
  private boolean active = false;

  public ComponentActiveSettable(Component aComponent, String aName) {
    setName(aName);
    setDisplayName(getName());
    setComponent(aComponent);
  }

  public void setComponent(Component aComponent) {
    updating = false;
    try {
      if (component != null) {
        component.removeComponentListener(visibilityListener);
      }
      component = aComponent;
      if (component != null) {
        // A newly attached component takes on the current active state, not the reverse.
        component.setVisible(isActive());
        component.addComponentListener(visibilityListener);
        setEnabled(true);
      } else {
        setEnabled(false);
        // Component is already null here, so this only marks the settable inactive and fires the
        // event.
        setActive(false);
      }
    } finally {
      updating = true;
    }
  }

  private void syncActiveWithComponent() {
    setActive(component != null && component.isVisible());
  }

  private final ComponentListener visibilityListener = new ComponentListener() {
    public void componentResized(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
      if (updating) {
        syncActiveWithComponent();
      }
    }

    public void componentHidden(ComponentEvent e) {
      if (updating) {
        syncActiveWithComponent();
      }
    }
  };

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean aActive) {
    if (isActive() != aActive) {
      updating = false;
      try {
        if (component != null) {
          component.setVisible(aActive);
        }
        active = aActive;
        firePropertyChange("active", !aActive, aActive);
      } finally {
        updating = true;
      }
    }
  }


}
