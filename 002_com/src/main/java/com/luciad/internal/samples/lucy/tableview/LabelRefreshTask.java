/*
 * Runnable that refreshes a RowCountLabelUpdater's label and, once updateLabel returns false,
 * detaches the updater from the table's property changes.
 */
package com.luciad.internal.samples.lucy.tableview;

import javax.swing.JTable;

class LabelRefreshTask implements Runnable {

  final JTable table;
  final RowCountLabelUpdater owner;

  LabelRefreshTask(final RowCountLabelUpdater aOwner, final JTable aTable) {
    this.owner = aOwner;
    this.table = aTable;
  }

  @Override
  public void run() {
    if (!owner.updateLabel()) {
      table.removePropertyChangeListener(owner);
    }
  }
}
