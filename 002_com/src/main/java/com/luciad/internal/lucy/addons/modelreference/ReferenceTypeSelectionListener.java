package com.luciad.internal.lucy.addons.modelreference;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Updates the selection of the panel when a reference type gets selected.
 */
class ReferenceTypeSelectionListener implements ItemListener {

  final ReferenceSelectionPanel controller;

  ReferenceTypeSelectionListener(ReferenceSelectionPanel aPanel) {
    controller = aPanel;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // A change of item fires DESELECTED for the old item and SELECTED for the new one. Reacting
    // only to SELECTED updates once per change.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      controller.updateSelection();
    }
  }
}
