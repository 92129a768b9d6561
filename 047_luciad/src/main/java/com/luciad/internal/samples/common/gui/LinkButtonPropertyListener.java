package com.luciad.internal.samples.common.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the link when the action name or enabled state changes.
 */
class LinkButtonPropertyListener implements PropertyChangeListener {
  final LinkButton owner;

  LinkButtonPropertyListener(LinkButton linkButton) {
    this.owner = linkButton;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only "Name" and "enabled" change the label, cursor or underline, so other action properties
    // are ignored.
    if ("Name".equals(evt.getPropertyName()) || "enabled".equals(evt.getPropertyName())) {
      this.owner.update();
    }
  }
}
