/*
 * Handles the update button. It fires the panel's collected selection changes first, then passes
 * the same event to each update listener in the order they were added.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateAction implements ActionListener {

  final DatabaseSelectionPanel panel;

  UpdateAction(DatabaseSelectionPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.selectionSupport.fireCollectedSelectionChanges();
    for (int i = 0; i < panel.updateListeners.size(); i++) {
      ActionListener listener = (ActionListener) panel.updateListeners.get(i);
      listener.actionPerformed(e);
    }
  }
}
