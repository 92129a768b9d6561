/*
 * Records in owner.wasActive whether sync was active, then switches it off; SelectionSyncRestorer
 * uses that record as its default.
 */
package com.luciad.lucy.addons.genericmap;

class SelectionSyncSuspender implements Runnable {

  final SelectionSyncController owner;

  SelectionSyncSuspender(SelectionSyncController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.wasActive = owner.isActive();
    owner.setActive(false);
  }
}
