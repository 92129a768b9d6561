/*
 * Applies the combo box's selected mode to the owning panel and refreshes its distance labels.
 */
package com.luciad.internal.lucy.map.contextmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeSelectionListener implements ActionListener {
  final MeasureModePanel owner;

  ModeSelectionListener(MeasureModePanel aOwner) {
    owner = aOwner;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // The index fits modes because the combo items are inserted in the same order.
    owner.applyMode(owner.modes[owner.modeCombo.getSelectedIndex()]);
    owner.updateLabels();
  }
}
