/*
 * Marks a PropertyCustomizerPanel as having pending changes when a non-empty batch of changes
 * arrives for properties whose names start with one of the given prefixes, while tracking is
 * active.
 */
package com.luciad.internal.lucy.gui.binding;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Map;

class ChangeTrackingListener extends BatchingPropertyListener
{
  /**
   * PropertyCustomizerPanel and PropertyMapApplier switch this off while they copy values into the
   * binding, so those copies are not counted as edits.
   */
  private boolean active = true;
  final PropertyCustomizerPanel panel;

  ChangeTrackingListener(PropertyCustomizerPanel panel, String[] keyPrefixes)
  {
    super(false, name -> Arrays.stream(keyPrefixes).anyMatch(name::startsWith));

    this.panel = panel;
  }

  @Override
  protected void dispatch(PropertyChangeEvent evt, Map<String, Object> changes) {
    if (!changes.isEmpty())
      panel.setChangesPending(true);
  }

  @Override
  protected boolean isActive()
  {
    return this.active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }
}
