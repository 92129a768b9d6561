/*
 * Relays error log changes to the table model by queueing a refresh, so fireModelChanged runs on
 * the Swing event thread whatever thread changed the log.
 */
package com.luciad.lucy.addons.errorlog;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

import javax.swing.SwingUtilities;

class TableRefreshListener implements ILcdChangeListener {
  // Instance Members
  final ErrorLogTableModel owner;

  // Instance Constructors, initializers.
  TableRefreshListener(ErrorLogTableModel owner) {
    this.owner = owner;
  }

  public void stateChanged(TLcdChangeEvent changeEvent) {
    SwingUtilities.invokeLater(new TableRefreshRunnable(this));
  }
}
