/*
 * Window listener that calls DockingSupport.disposeDocking on windowClosed, after the window has
 * closed, not while it is closing.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockingManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DockingWindowCloseListener extends WindowAdapter {
  final DockingManager dockingManager;

  DockingWindowCloseListener(DockingManager aDockingManager) {
    dockingManager = aDockingManager;
  }

  @Override
  public void windowClosed(WindowEvent aE) {
    DockingSupport.disposeDocking(dockingManager);
  }
}
