/*
 * Runs on the Swing event thread, refreshing the view's pane first and then its visibility.
 */
package com.luciad.lucy.addons.errorlog;

class UiRefreshRunnable implements Runnable {
  // Instance Members
  final UiRefreshListener owner;

  // Instance Constructors, initializers.
  UiRefreshRunnable(UiRefreshListener owner) {
    this.owner = owner;
  }

  // Runnable Implementation.
  public void run() {
    // Does nothing while the view has no table listener.
    if (owner.owner.tableListener != null) {
      owner.owner.refreshPane();
      owner.owner.updateVisibility();
    }
  }
}
