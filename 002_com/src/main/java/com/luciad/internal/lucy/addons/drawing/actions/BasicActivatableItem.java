package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.interaction.ActivatableItem;
import com.luciad.internal.lucy.addons.drawing.interaction.ActiveItemGroup;
import com.luciad.lucy.gui.BaseAction;

/**
 * A basic implementation for an ActivatableItem.
 */
public class BasicActivatableItem extends BaseAction implements ActivatableItem {

  private final ActiveItemGroup controller;
  private final String key;
  private boolean active;

  /**
   * Create an instance of the activatable item using the specified key.
   *
   * @param controller The controller that is notified when this item becomes active.
   * @param key        The key of the item.
   */
  public BasicActivatableItem(ActiveItemGroup controller, String key) {
    this.controller = controller;
    this.key = key;
    this.active = false;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean active) {
    // Setting the current value again fires no event and does not notify the controller.
    if (this.active == active) {
      return;
    }

    // The property change fires before the controller is told, and only activation reaches the
    // controller.
    fireActiveChange(active);
    if (this.active) {
      controller.propagateText(getKey());
    }
  }

  private void fireActiveChange(boolean active) {
    boolean prev = this.active;
    this.active = active;
    firePropertyChange("active", prev, active);
  }

  @Override
  public String getKey() {
    return key;
  }
}
