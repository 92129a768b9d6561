/*
 * Reapplies the stored active flag from preferences; when none is stored, owner.wasActive, as
 * recorded by SelectionSyncSuspender, is the default.
 */
package com.luciad.lucy.addons.genericmap;

class SelectionSyncRestorer implements Runnable {

  final SelectionSyncController owner;

  SelectionSyncRestorer(SelectionSyncController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.setActive(owner.preferences.getBoolean(owner.keyPrefix + "layerSelectionSynchronizationActive", owner.wasActive));
  }
}
