/*
 * When an item becomes selected, the owning editor refreshes which spinners are enabled and then
 * marks its changes as pending. Deselections do nothing.
 */
package com.luciad.internal.lucy.addons.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PrintOptionResetListener implements ItemListener {
  final PrintAreaEditor owner;

  PrintOptionResetListener(PrintAreaEditor owner) {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      owner.updateSpinnerEnabledState();
      owner.setChangesPending(true);
    }
  }
}
