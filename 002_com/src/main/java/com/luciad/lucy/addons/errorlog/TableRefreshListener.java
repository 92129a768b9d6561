package com.luciad.lucy.addons.errorlog;

import com.luciad.util.StateChangeEvent;
import com.luciad.util.StateChangeListener;

import javax.swing.SwingUtilities;

class TableRefreshListener implements StateChangeListener {
  // Instance Members
  final ErrorLogTableModel owner;

  // Instance Constructors, initializers.
  TableRefreshListener(ErrorLogTableModel owner) {
    this.owner = owner;
  }

  public void stateChanged(StateChangeEvent changeEvent) {
    // Table events are fired on the Swing event thread, whatever thread changed the buffer.
    SwingUtilities.invokeLater(new TableRefreshRunnable(this));
  }
}
