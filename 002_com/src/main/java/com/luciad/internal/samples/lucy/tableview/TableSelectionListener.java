package com.luciad.internal.samples.lucy.tableview;

import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for selection changes in a <code>JTable</code>. If the change is final, and we are in "syncing" mode, then we are going to copy the
 * selection to the original map.
 */
class TableSelectionListener implements ListSelectionListener {

  private final Timer timer;
  final TableFilter owner;

  TableSelectionListener(final TableFilter aOwner) {
    this.owner = aOwner;
    // Timer to delay slightly before we select layer objects based on a selection in a table.
    timer = new Timer(200, (e) -> owner.selectInLayer());
    // One-shot: fires a single time, 200 ms after start.
    timer.setRepeats(false);
  }

  @Override
  public void valueChanged(final ListSelectionEvent aEvent) {
    // Only handle selection changes in the table if we are in "syncing" mode.
    if (!owner.syncing) {
       return;
    }

    owner.fitMap(owner.autoFit, owner.autoCenter);
    if (!owner.syncing) {
      return;
    }

    // Select objects in the layer based on the selection in the table(s), if required.
    if (owner.autoSelect) {
      // While the selection is still adjusting, the layer update is deferred by the timer. The
      // final, non-adjusting event selects immediately.
      if (!aEvent.getValueIsAdjusting()) {
        // If we're ready with the selection, we can just select the objects in the layer as well.
        owner.selectInLayer();
      } else {
        // The selection is not ready yet, so select the objects in the layer after a short delay.
        timer.start();
      }
    }
  }
}
