/*
 * When run, it does not reset at once but queues a ResetWheelRotation on the AWT event queue.
 */
package com.luciad.internal.lucy.map;

import java.awt.EventQueue;

class DeferredReset implements Runnable {
  final WheelZoomHandler owner;

  DeferredReset(WheelZoomHandler aOwner) {
    owner = aOwner;
  }

  public void run() {
    EventQueue.invokeLater(new ResetWheelRotation(this));
  }
}
