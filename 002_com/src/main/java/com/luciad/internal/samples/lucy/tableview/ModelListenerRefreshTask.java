/*
 * Runnable that refreshes a RowCountLabelUpdater's label and, when updateLabel returns false,
 * unregisters the updater from the table model.
 */
package com.luciad.internal.samples.lucy.tableview;

import javax.swing.table.TableModel;

class ModelListenerRefreshTask implements Runnable {

  final TableModel model;
  final RowCountLabelUpdater owner;

  ModelListenerRefreshTask(final RowCountLabelUpdater aOwner, final TableModel aModel) {
    this.owner = aOwner;
    this.model = aModel;
  }

  @Override
  public void run() {
    if (!owner.updateLabel()) {
      model.removeTableModelListener(owner);
    }
  }
}
