/*
 * Greys out a MinMaxAction's manual minimum and maximum fields and their labels while the
 * automatic-range button is selected, and enables them again when it is deselected.
 */
package com.luciad.lucy.addons.vertical;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AutoModeListener implements ItemListener {

  final MinMaxAction owner;

  AutoModeListener(MinMaxAction aOwner) {
    owner = aOwner;
  }

  public void itemStateChanged(ItemEvent aItemEvent) {
    boolean select = aItemEvent.getStateChange() == ItemEvent.SELECTED;
    owner.minField.setEnabled(!select);
    owner.maxField.setEnabled(!select);
    owner.minLabel.setEnabled(!select);
    owner.maxLabel.setEnabled(!select);
  }
}
