package com.luciad.internal.lucy.addons.modelreference;

/**
 * A user-controlled enabled flag, kept apart from the Swing enabled state. In UnitTextField it
 * gates setEnabled.
 */
public interface Toggleable {

  /**
   * Returns whether this item is enabled by the user.
   */
  public boolean isUserEnabled();

  /**
   * Sets whether this item is enabled by the user.
   */
  public void setUserEnabled(boolean aEnabled);
}
