/*
 * Marks the owning print area editor as having pending changes only for selection events.
 * Deselections are ignored, so one choice change flags once instead of twice.
 */
package com.luciad.internal.lucy.addons.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ChangesPendingSelectListener implements ItemListener {

  final PrintAreaEditor owner;

  ChangesPendingSelectListener(PrintAreaEditor owner) {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      owner.setChangesPending(true);
    }
  }
}
