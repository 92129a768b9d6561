/*
 * Window listener that, once the frame is closed, removes all frames from its docking manager and
 * disposes it via DockingSetup.disposeDocking.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockingManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClosedWindowListener extends WindowAdapter {
  final DockingManager manager;

  ClosedWindowListener(DockingManager paramDockingManager) {
    this.manager = paramDockingManager;
  }

  @Override
  public void windowClosed(WindowEvent paramWindowEvent) {
    DockingSetup.disposeDocking(this.manager);
  }
}
