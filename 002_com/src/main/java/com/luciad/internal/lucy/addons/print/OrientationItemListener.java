package com.luciad.internal.lucy.addons.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sets the pending changes flag when the selection of an orientation button changes.
 */
class OrientationItemListener implements ItemListener {
  final OrientationCustomizer owner;

  OrientationItemListener(OrientationCustomizer owner) {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent pEvent) {
    // Only SELECTED events count; deselecting the other button in the group would otherwise report
    // the same change twice.
    if (pEvent.getStateChange() == ItemEvent.SELECTED) {
      owner.setChangesPending(true);
    }
  }
}
