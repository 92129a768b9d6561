package com.luciad.lucy.addons.errorlog;

class TableRefreshRunnable implements Runnable {
  // Instance Members
  final TableRefreshListener owner;

  // Instance Constructors, initializers.
  TableRefreshRunnable(TableRefreshListener owner) {
    this.owner = owner;
  }

  // Runnable Implementation.
  public void run() {
    // A full-table change is needed because rows are shown newest first, so each new record shifts
    // every row index.
    owner.owner.fireModelChanged();
  }
}
