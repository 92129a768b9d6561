/*
 * Activates a decoded frame on the event thread for DockableFrameWorkspaceCodec.decode. A
 * PropertyVetoException leaves the frame inactive and is dropped, so decode still completes.
 */
package com.luciad.internal.lucy.frontend.docking;

import java.beans.PropertyVetoException;

class ActivateFrameTask implements Runnable {
  final AbstractSymbolAdapter frame;
  final DockableFrameWorkspaceCodec codec;

  ActivateFrameTask(DockableFrameWorkspaceCodec aCodec, AbstractSymbolAdapter frame) {
    codec = aCodec;
    this.frame = frame;
  }

  @Override
  public void run() {
    try {
      frame.setActive(true);
    }
    catch (PropertyVetoException e) {
      // ignored
    }
  }
}
