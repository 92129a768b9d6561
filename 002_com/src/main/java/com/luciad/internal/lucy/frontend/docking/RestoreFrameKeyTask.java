/*
 * Gives a decoded frame its saved key and dock ID, after first moving any other frame that holds
 * that key to a free key.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockingManager;

class RestoreFrameKeyTask implements Runnable {
  final String frameKey;
  final AbstractSymbolAdapter frame;
  final int dockIDIndex;
  final DockableFrameWorkspaceCodec codec;

  RestoreFrameKeyTask(DockableFrameWorkspaceCodec aCodec, String frameKey, AbstractSymbolAdapter frame, int dockIDIndex) {
    codec = aCodec;
    this.frameKey = frameKey;
    this.frame = frame;
    this.dockIDIndex = dockIDIndex;
  }

  @Override
  public void run() {
    // With no saved key nothing changes, not even the dock ID.
    if (frameKey != null) {
      // reset the key of the pane
      DockingManager dockingManager = codec.dockableHolder.getDockingManager();
      AbstractSymbolAdapter existingFrame = (AbstractSymbolAdapter) dockingManager.getFrame(frameKey);
      if (existingFrame != null) {
        // move the frame that currently uses the key to an unused key
        int counter = 0;
        // Example: the saved key is TLcyDockableFrameAppPane 0 and keys 0 and 1 are taken. Counter
        // 0 equals the saved key and 1 is in use, so the existing frame gets
        // TLcyDockableFrameAppPane 2.
        while (("TLcyDockableFrameAppPane " +
                +counter).equals(frameKey) || dockingManager.getFrame("TLcyDockableFrameAppPane " + counter) != null) {
          counter++;
        }
        existingFrame.setKey("TLcyDockableFrameAppPane " + counter);
      }
      frame.setKey(frameKey);
      frame.setDockID(dockIDIndex);
    }
  }
}
