/*
 * Keeps a set of components enabled or disabled together. While the group is disabled, a shared
 * HoverMouseListener enables all members when the pointer enters any of them and disables them
 * again on exit, except while a press is active.
 */
package com.luciad.gui.swing.navigation;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class HoverEnabledGroup {
  private List<Component> components = new ArrayList<Component>();
  private HoverMouseListener listener = new HoverMouseListener(this);
  boolean pressed;
  boolean groupEnabled;
  /**
   * Whether the last isOverComponent check found the pointer inside a member; only that method
   * updates it.
   */
  private boolean mouseInside;

  public HoverEnabledGroup(boolean aGroupEnabled) {
    groupEnabled = aGroupEnabled;
  }

  public void addComponent(Component aComponent) {
    if (!components.contains(aComponent)) {
      components.add(aComponent);
      if (groupEnabled) {
        aComponent.setEnabled(true);
      } else {
        aComponent.setEnabled(false);
      }
      aComponent.addMouseListener(listener);
    }
  }

  public void remove(Component aComponent) {
    aComponent.removeMouseListener(listener);
    components.remove(aComponent);
  }

  final void setEnabled(boolean aEnabled) {
    for (Component component : components) {
      component.setEnabled(aEnabled);
    }
  }

  final boolean isOverComponent(MouseEvent aMouseEvent) {
    for (Component component : components) {
      // Converts the event point from its source component into each member's coordinates, so one
      // event can be tested against every member.
      Point pointOnComponent = SwingUtilities.convertPoint((Component) aMouseEvent.getSource(), aMouseEvent.getPoint(), component);
      if (component.contains(pointOnComponent)) {
        mouseInside = true;
        return true;
      }
    }
    mouseInside = false;
    return false;
  }

  public boolean isGroupEnabled() {
    return groupEnabled;
  }

  public void setGroupEnabled(boolean aGroupEnabled) {
    if (!groupEnabled && aGroupEnabled) {
      setEnabled(true);
    } else if (groupEnabled && !aGroupEnabled && !mouseInside) {
      setEnabled(false);
    }
    groupEnabled = aGroupEnabled;
  }
}
