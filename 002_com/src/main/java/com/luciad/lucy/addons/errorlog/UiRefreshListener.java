package com.luciad.lucy.addons.errorlog;

import com.luciad.util.StateChangeEvent;
import com.luciad.util.StateChangeListener;

import javax.swing.SwingUtilities;

class UiRefreshListener implements StateChangeListener {
  // Instance Members
  final ErrorLogView owner;

  // Instance Constructors, initializers.
  UiRefreshListener(ErrorLogView owner) {
    this.owner = owner;
  }

  public void stateChanged(StateChangeEvent changeEvent) {
    // Runs the refresh on the Swing event thread, whatever thread fired the change.
    SwingUtilities.invokeLater(new UiRefreshRunnable(this));
  }
}
