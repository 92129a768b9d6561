/*
 * Wakes every thread waiting on the window's monitor once the window is closed.
 */
package com.luciad.internal.intersection.demo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
  final IntersectionDemo owner;

  WindowCloseListener(IntersectionDemo intersectionDemo) {
    super();
    owner = intersectionDemo;
  }

  @Override
  public void windowClosed(WindowEvent e) {
    // wake up all threads waiting on the closed window
    synchronized (e.getSource()) {
      // notifyAll requires holding that monitor, hence the synchronized block around it.
      e.getSource().notifyAll();
    }
  }
}
