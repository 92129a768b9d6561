/*
 * Copies each element of a tree selection change into the panel's selectionSupport with that
 * element's new state and mask 1.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;

// Mirrors selection changes of the tree into the panel's own selection support.
class SelectionSyncListener implements SelectionListener {

  final DatabaseSelectionPanel panel;

  SelectionSyncListener(DatabaseSelectionPanel panel) {
    this.panel = panel;
  }

  @Override
  public void selectionChanged(SelectionChange selectionChange) {
    for (int i = 0; i < selectionChange.getElementCount(); i++) {
      Object o = selectionChange.getElementAt(i);
      panel.selectionSupport.selectObject(o, selectionChange.isSelected(o), 1);
    }
    // Fired once after the loop, so listeners get one batched event per tree change.
    panel.selectionSupport.fireCollectedSelectionChanges();
  }
}
