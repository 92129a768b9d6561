/*
 * Writes the controller's current active flag to its preferences under keyPrefix plus
 * "layerSelectionSynchronizationActive", the key SelectionSyncRestorer reads.
 */
package com.luciad.lucy.addons.genericmap;

class SelectionSyncPersister implements Runnable {

  final SelectionSyncController owner;

  SelectionSyncPersister(SelectionSyncController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.preferences.setBoolean(owner.keyPrefix + "layerSelectionSynchronizationActive",
                                 owner.isActive());
  }
}
