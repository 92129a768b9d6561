/*
 * Runnable that copies the owner's layer selection into its table by calling
 * syncSelectionFromLayer.
 */
package com.luciad.internal.samples.lucy.tableview;

class SelectionSyncTask implements Runnable {
  final TableFilter owner;
  final SelectionChangeListener listener;

  SelectionSyncTask(final SelectionChangeListener aListener, final TableFilter aOwner) {
    this.listener = aListener;
    this.owner = aOwner;
  }

  @Override
  public void run() {
    owner.syncSelectionFromLayer();
  }
}
