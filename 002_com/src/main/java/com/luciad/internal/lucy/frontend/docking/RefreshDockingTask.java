/*
 * Resets the docking layout through DockingSetup on the event thread when the codec sees workspace
 * status 0 together with environment state 0.
 */
package com.luciad.internal.lucy.frontend.docking;

class RefreshDockingTask implements Runnable {
  final DockableFrameWorkspaceCodec codec;

  RefreshDockingTask(DockableFrameWorkspaceCodec aCodec) {
    codec = aCodec;
  }

  @Override
  public void run() {
    DockingSetup.resetLayout(codec.dockableHolder.getDockingManager());
  }
}
