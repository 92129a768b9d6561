/*
 * Relays error log changes to ErrorLogView by queueing a UiRefreshRunnable on the Swing event
 * thread instead of refreshing on the notifying thread.
 */
package com.luciad.lucy.addons.errorlog;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

import javax.swing.SwingUtilities;

class UiRefreshListener implements ILcdChangeListener {
  // Instance Members
  final ErrorLogView owner;

  // Instance Constructors, initializers.
  UiRefreshListener(ErrorLogView owner) {
    this.owner = owner;
  }

  public void stateChanged(TLcdChangeEvent changeEvent) {
    SwingUtilities.invokeLater(new UiRefreshRunnable(this));
  }
}
