/*
 * Marks the owning print area editor as having pending changes on every item event, selections and
 * deselections alike.
 */
package com.luciad.internal.lucy.addons.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ChangesPendingItemListener implements ItemListener {
  final PrintAreaEditor owner;

  ChangesPendingItemListener(PrintAreaEditor owner) {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e) {
    owner.setChangesPending(true);
  }
}
