package com.luciad.view.lightspeed.navigation;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * <p>Mouse listener that will toggle the enablement state of a group of components. If the group is enabled by default,
 * the components within the group are always enabled. When not enabled, the group will become enabled only
 * when the mouse hovers over the group (i.e. any of the components contained in the group).</p>
 */
class HoverEnabledGroup {

  /**
   * A single listener instance is shared by every component, so it can be removed by reference.
   */
  private List<Component> components = new ArrayList<Component>();
  private HoverMouseListener listener = new HoverMouseListener(this);

  /**
   * This holds the enabled-by-default setting, not the components' current state. The fields
   * pressed and hovered are written by HoverMouseListener.
   */
  boolean enabled;
  boolean pressed;
  private boolean hovering;
  boolean hovered;

  public HoverEnabledGroup(boolean aEnabledByDefault) {
    enabled = aEnabledByDefault;
  }

  /**
   * Duplicates are ignored so the listener is never registered twice. A new component's state
   * follows enabled alone, even while the group is enabled by hover.
   */
  public void addComponent(Component aComponent) {
    if (!components.contains(aComponent)) {
      components.add(aComponent);
      if (enabled) {
        aComponent.setEnabled(true);
      } else {
        aComponent.setEnabled(false);
      }
      aComponent.addMouseListener(listener);
      aComponent.addMouseMotionListener(listener);
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public void remove(Component aComponent) {
    aComponent.removeMouseListener(listener);
    aComponent.removeMouseMotionListener(listener);
    components.remove(aComponent);
  }

  final void setEnabled(boolean aEnabled) {
    for (Component component : components) {
      component.setEnabled(aEnabled);
    }
  }

  /**
   * Converts the event point from the source's coordinates into each component's own. The result
   * is kept in hovering for updateEnabled, and it is only refreshed when this runs, which is on
   * mouse release.
   */
  final boolean containsMouse(MouseEvent event) {
    for (Component component : components) {
      if (component.contains(SwingUtilities.convertPoint((Component)event.getSource(), event.getPoint(), component))) {
        hovering = true;
        return true;
      }
    }
    hovering = false;
    return false;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Controls whether the group will be enabled by default after leaving the Mouse hovering over the group of components
   * <p>
   * If the new value is <code>true</code> and not enabled, the group of components will become enabled. If the new value
   * is <code>false</code> and enabled, the group of components will become disabled, but only if the Mouse is not hovering
   * over the group of components.
   * </p>
   *
   * @param aEnabled True to make this group active even when the Mouse is not hovering over the group's components, false otherwise.
   */
  public void updateEnabled(boolean aEnabled) {
    // Turning the default off while the mouse was last seen inside the group leaves the components
    // enabled until the mouse leaves.
    if (!enabled && aEnabled) {
      setEnabled(true);
    } else if (enabled && !aEnabled && !hovering) {
      setEnabled(false);
    }
    enabled = aEnabled;
  }
}
