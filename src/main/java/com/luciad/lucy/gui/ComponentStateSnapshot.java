/*
 * Captures a component's visibility and its minimum, preferred and maximum sizes, so that
 * OverflowToolBar can compare snapshots taken at different times and detect changes that need a
 * new overflow layout.
 */
package com.luciad.lucy.gui;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Snapshot of a component's state.
 */
class ComponentStateSnapshot {

  private boolean visible;
  private Dimension minimumSize;
  private Dimension preferredSize;
  private Dimension maximumSize;

  public ComponentStateSnapshot(Component component) {
    visible = component.isVisible();
    minimumSize = component.getMinimumSize();
    preferredSize = component.getPreferredSize();
    maximumSize = component.getMaximumSize();
  }

  /**
   * True only when the visibility and all three sizes match. Because equals(null) is false,
   * updateComponentStates counts a newly added component as a change.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ComponentStateSnapshot)) return false;

    ComponentStateSnapshot that = (ComponentStateSnapshot) o;

    if (visible != that.visible) return false;
    if (!minimumSize.equals(that.minimumSize)) return false;
    if (!preferredSize.equals(that.preferredSize)) return false;

    return maximumSize.equals(that.maximumSize);
  }

  @Override
  public int hashCode() {
    int result = visible ? 1 : 0;
    result = 31 * result + minimumSize.hashCode();
    result = 31 * result + preferredSize.hashCode();
    result = 31 * result + maximumSize.hashCode();
    return result;
  }
}
